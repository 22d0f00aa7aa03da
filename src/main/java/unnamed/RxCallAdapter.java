/*
 * Turns an ApiCall into an Rx type chosen by flags that are fixed at construction. adapt first
 * picks an enqueue-based or execute-based observable and optionally wraps each response in a
 * result or body wrapper. It then passes the scheduler to n when one is set. Finally it converts
 * the observable to the first requested type among flowable, single, maybe and completable, and
 * otherwise falls back to the plain observable.
 */
package unnamed;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
    private final Type responseType;
    private final @Nullable
    Scheduler scheduler;
    private final boolean isAsync;
    private final boolean isResult;
    private final boolean isBody;
    private final boolean isFlowable;
    private final boolean isSingle;
    private final boolean isMaybe;
    private final boolean isCompletable;

    public RxCallAdapter(
            Type responseType,
            @Nullable Scheduler scheduler,
            boolean isAsync,
            boolean isResult,
            boolean isBody,
            boolean isFlowable,
            boolean isSingle,
            boolean isMaybe,
            boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(ApiCall<R> call) {
        Observable observable = isAsync
                ? new CallEnqueueObservable<>(call)
                : new CallExecuteObservable<>(call);

        // Result wrapping takes precedence over body wrapping; when neither flag is set, the call
        // observable is left unwrapped.
        if (isResult) {
            observable = new ResultObservable<>(observable);
        } else if (isBody) {
            observable = new BodyObservable<>(observable);
        }

        final Scheduler scheduler = this.scheduler;
        if (scheduler != null) {
            observable = observable.n(scheduler);
        }

        // The flags are checked in this order, so if several are set the first one wins. The
        // flowable keeps only the latest item under backpressure.
        if (isFlowable) {
            return observable.toFlowable(BackpressureStrategy.LATEST);
        }
        if (isSingle) {
            return observable.j();
        }
        if (isMaybe) {
            return observable.i();
        }
        if (isCompletable) {
            return observable.c();
        }
        return RxJavaPlugins.onAssembly(observable);
    }
}
