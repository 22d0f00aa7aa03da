package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

/** 数据转换器，把 F 类型的数据转换为 T 类型 */
public  interface Converter<F, T> {

    /**
     * May return null.
     */
    @Nullable T convert(F value) ;

    /**
     * Creates {@link Converter} instances based on a type and target usage.
     * 创建Converter的基于类型的实例
     */
    abstract class Factory {
        /**
         * Returns a {@link Converter} for converting an HTTP response body to {@code type}, or null
         * if {@code type} cannot be handled by this factory.
         */
        @Nullable
        public Converter<ResponseBody, ?> responseBodyConverter(
                Type type, Annotation[] annotations, RetrofitConfig retrofit) {
            return null;
        }

        /**
         * Returns a {@link Converter} for converting {@code type} to an HTTP request body, or null if
         * {@code type} cannot be handled by this factory.
         */
        @Nullable
        public Converter<?, RequestBody> requestBodyConverter(
                Type type,
                Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations,
                RetrofitConfig retrofit) {
            return null;
        }

        /**
         * Returns a {@link Converter} for converting {@code type} to a {@link String}, or null if
         * {@code type} cannot be handled by this factory.
         */
        @Nullable
        public Converter<?, String> stringConverter(
                Type type, Annotation[] annotations, RetrofitConfig retrofit) {
            return null;
        }

        /**
         * Returns the generic parameter at {@code index} of {@code type}.
         */
        public static Type getParameterType(int index, ParameterizedType type) {
            // Delegates to TypeUtils2. For example, index 0 of a List<String> type gives String.
            return TypeUtils2.getParameterType(index, type);
        }

        public static Class<?> getRawType(Type type) {
            return TypeUtils2.getRawType(type);
        }
    }
}
