/*
 * Wraps an ImageProxy with its own ImageInfo, a size that can differ from the wrapped image's, and
 * a crop rectangle kept inside that size. Width and height are fixed at construction. The crop
 * rectangle is guarded by the object's lock and copied on the way in and out, so callers never
 * hold the stored instance.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class CropImageProxy extends ImageProxyBase {
    public Rect cropRect;
    public final int height;
    public final ImageInfo imageInfo;
    public final int width;

    public CropImageProxy(ImageProxy imageProxy, ImageInfo imageInfo) {
        this(imageProxy, null, imageInfo);
    }

    /**
     * A null size takes the wrapped proxy's width and height once, here; otherwise the given size
     * is reported instead, and crop clipping uses it too.
     */
    public CropImageProxy(ImageProxy imageProxy, Size size, ImageInfo imageInfo) {
        super(imageProxy);
        if (size == null) {
            this.width = super.getWidth();
            this.height = super.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.imageInfo = imageInfo;
    }

    @Override
    public synchronized void setCropRect(Rect rect) {
        if (rect != null) {
            Rect rect2 = new Rect(rect);
            if (!rect2.intersect(0, 0, getWidth(), getHeight())) {
                rect2.setEmpty();
            }
            rect = rect2;
        }
        this.cropRect = rect;
    }

    @Override
    public synchronized Rect getCropRect() {
        Rect rect;
        Rect rect2 = this.cropRect;
        if (rect2 == null) {
            rect = new Rect(0, 0, getWidth(), getHeight());
        } else {
            rect = new Rect(rect2);
        }
        return rect;
    }

    @Override
    public synchronized int getWidth() {
        return this.width;
    }

    @Override
    public synchronized int getHeight() {
        return this.height;
    }

    @Override
    public ImageInfo getImageInfo() {
        return this.imageInfo;
    }
}
