/*
 * Supplies DRM sessions and crypto types per media format. The built-in DEFAULT checks only
 * whether the format's o field is null: if it is null, both methods return null; otherwise it
 * returns a session wrapping DrmError(1) and the EmptyMarker class. prepare and release default to
 * doing nothing.
 */
package unnamed;

import android.os.Looper;

import com.google.android.exoplayer2.Format;

public interface DrmSessionProvider {
    public static final DrmSessionProvider DEFAULT = new DrmSessionProvider() {
        @Override
        public DrmSession createDrmSession(Looper looper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
            if (format.o == null) {
                return null;
            }
            return new DrmSessionWrapper(new DrmSession.DrmSessionBuilder(new DrmError(1)));
        }

        @Override
        public Class<EmptyMarker> getCryptoType(Format format) {
            return format.o != null ? EmptyMarker.class : null;
        }
    };

    DrmSession createDrmSession(Looper looper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format);

    Class<? extends Marker> getCryptoType(Format format);

    default void prepare() {
    }

    default void release() {
    }
}
