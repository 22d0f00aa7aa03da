/*
 * A Glide BitmapTransformation: transform draws the source through a shader into a rounded
 * rectangle inset by the margin, while equals, hashCode and updateDiskCacheKey identify an
 * instance by radius and margin, so Glide caches results separately for each pair.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds an image's corners with the given radius (px) and leaves a clear margin (px) around it.
 */
public class RoundedCornersTransform2 extends BitmapTransformation {
    private static final String ID = "unnamed.RoundedCornersTransform2";
    private final int radius;
    private final int margin;

    public RoundedCornersTransform2(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size rather than outWidth and outHeight; alpha stays on so
        // the corners and margin are transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The clamped shader paints the source at its own coordinates, so the inset rectangle
        // crops the edges rather than shrinking the image: a 100x80 source with margin 5 shows
        // pixels 5 to 95 across and 5 to 75 down.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedCornersTransform2
                && ((RoundedCornersTransform2) other).radius == radius
                && ((RoundedCornersTransform2) other).margin == margin;
    }

    @Override
    public int hashCode() {
        // Radius 10 with margin 2 adds 10020 to the ID's hash.
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Both values go into the key, so images cached on disk under one radius or margin are not
        // reused for another.
        messageDigest.update((ID + "(radius=" + radius + ",margin=" + margin + ")").getBytes(Charset.forName("UTF-8")));
    }
}
