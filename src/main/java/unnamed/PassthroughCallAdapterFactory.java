/*
 * Supplies an adapter only when the raw return type is LibraryCall, and returns null for any other
 * type. The adapter reports the response type taken from the return type, and adapt returns the
 * same call object it was given.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

// Handles LibraryCall return types by handing back the call unchanged
public final class PassthroughCallAdapterFactory extends CallAdapter.Factory {
    /**
     * A single shared instance; the factory holds no state.
     */
    public static final CallAdapter.Factory FACTORY = new PassthroughCallAdapterFactory();

    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, RetrofitConfig retrofit) {
        if (CallAdapter.Factory.getRawType(returnType) != LibraryCall.class) {
            return null;
        }
        // For a return type of LibraryCall<User>, this yields User.
        final Type responseType = TypeUtils.getCallResponseType(returnType);

        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public LibraryCall<Object> adapt(LibraryCall<Object> call) {
                return call;
            }
        };
    }
}
