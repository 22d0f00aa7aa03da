/*
 * Declares an adapter that turns an ApiCall<R> into some other value T and reports a response
 * type. It also declares an abstract Factory whose get returns an adapter for a return type and
 * annotations, or null. The factory's two static helpers forward to TypeUtils2.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

public interface CallAdapter<R, T> {

    abstract class Factory {
        @Nullable
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, RetrofitConfig retrofit);

        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return TypeUtils2.getParameterUpperBound(index, type);
        }

        public static Class<?> getRawType(Type type) {
            return TypeUtils2.getRawType(type);
        }
    }

    T adapt(ApiCall<R> call);

    Type responseType();
}
