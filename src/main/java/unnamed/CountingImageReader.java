/*
 * Wraps another image reader and counts the images it hands out, so that closing can wait until
 * the wrapped images have been closed. Images from b and f are wrapped, and each wrapper gets a
 * close listener that lowers the count. closeWhenIdle marks the reader for closing and closes at
 * once if no wrapped image is open; otherwise the close that brings the count to zero closes the
 * reader. Calls to the delegate run under one lock, and availability callbacks are rerouted so
 * listeners receive this wrapper instead of the delegate.
 */
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public class CountingImageReader implements ImageReaderProxy {

    /**
     * Guards the count, the close flag and the delegate. Java monitors are reentrant, so close can
     * run while onImageClosed or closeWhenIdle already holds the lock.
     */
    private final Object lock = new Object();

    private final ImageReaderProxy delegate;
    private final Surface surface;

    /**
     * Number of wrapped images not yet closed: raised in wrapImage and lowered by the close
     * listener.
     */
    private volatile int pendingImageCount = 0;

    private volatile boolean closeRequested = false;

    /**
     * One listener instance is shared by every wrapped image.
     */
    private ImageProxyBase.OnImageCloseListener onImageCloseListener = image -> onImageClosed(image);

    public CountingImageReader(ImageReaderProxy imageReader) {
        delegate = imageReader;
        surface = imageReader.getSurface();
    }

    /**
     * Runs when a wrapped image closes. Before closeWhenIdle is called, a close only lowers the
     * count; after it, the close that reaches zero also closes the reader.
     */
    private void onImageClosed(ImageProxy image) {
        synchronized (lock) {
            pendingImageCount--;
            if (closeRequested && pendingImageCount == 0) {
                close();
            }
        }
    }

    private void onDelegateImageAvailable(ImageReaderProxy.OnImageAvailableListener listener,
                                          ImageReaderProxy imageReader) {
        // Passes this wrapper, not the delegate, so images the listener acquires from it go
        // through wrapImage and are counted.
        listener.onImageAvailable(this);
    }

    @Override
    public ImageProxy b() {
        synchronized (lock) {
            return wrapImage(delegate.b());
        }
    }

    @Override
    public void c() {
        synchronized (lock) {
            delegate.c();
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // Release the surface obtained from the delegate
            if (surface != null) {
                surface.release();
            }
            delegate.close();
        }
    }

    @Override
    public Surface getSurface() {
        synchronized (lock) {
            return delegate.getSurface();
        }
    }

    @Override
    public int e() {
        synchronized (lock) {
            return delegate.e();
        }
    }

    @Override
    public ImageProxy f() {
        synchronized (lock) {
            return wrapImage(delegate.f());
        }
    }

    @Override
    public void setOnImageAvailableListener(ImageReaderProxy.OnImageAvailableListener listener, Executor executor) {
        synchronized (lock) {
            delegate.setOnImageAvailableListener(imageReader -> CountingImageReader.this.onDelegateImageAvailable(listener, imageReader), executor);
        }
    }

    @Override
    public int getHeight() {
        synchronized (lock) {
            return delegate.getHeight();
        }
    }

    @Override
    public int getWidth() {
        synchronized (lock) {
            return delegate.getWidth();
        }
    }


    /** Ensures a close request for the delegate gets processed at the right time. */
    public void closeWhenIdle() {
        synchronized (lock) {
            closeRequested = true;
            delegate.c();
            if (pendingImageCount == 0) {
                close();
            }
        }
    }

    public final ImageProxy wrapImage(ImageProxy delegateProxy) {
        synchronized (lock) {
            if (delegateProxy != null) {
                pendingImageCount++;
                ImageProxyBase wrappedImageProxy = new WrappedImageProxy(delegateProxy);
                wrappedImageProxy.addOnImageCloseListener(onImageCloseListener);
                return wrappedImageProxy;
            } else {
                return null;
            }
        }
    }
}
