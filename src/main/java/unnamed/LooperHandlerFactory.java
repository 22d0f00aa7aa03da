/*
 * Builds event-bus posters bound to one Looper. LooperFactory hands its stored looper to a
 * LooperMessageHandler, and isOnLooper reports whether the calling thread's looper is that same
 * one.
 */
package unnamed;

import android.os.Looper;

public interface LooperHandlerFactory {
    Poster createHandler(EventBus eventBus);

    boolean isOnLooper();

    public static class LooperFactory implements LooperHandlerFactory {
        public final Looper looper;

        public LooperFactory(Looper looper) {
            this.looper = looper;
        }

        @Override
        public Poster createHandler(EventBus eventBus) {
            return new LooperMessageHandler(eventBus, looper, 10);
        }

        @Override
        public boolean isOnLooper() {
            return looper == Looper.myLooper();
        }
    }
}
