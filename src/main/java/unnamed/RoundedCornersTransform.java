/*
 * Glide transformation that center-crops a bitmap to the requested size and then redraws it into a
 * same-sized bitmap with rounded corners. The radius is given in dp and converted to pixels once
 * in the constructor. transform uses the instance radius, while the public static roundCorners
 * uses the radius stored by the last constructed instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    
    /**
     * Static, so the two-argument roundCorners uses the radius given by the most recently built
     * instance.
     */
    private static float cornerRadius;

    private final float radius;

    /**
     * Uses the system display density, so a density of 3.0 with dp 8 gives a 24-pixel radius.
     */
    public RoundedCornersTransform(Context context, int dp) {
        // 将dp转换为像素
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        cornerRadius = radius;
    }


    // 处理bitmap
    public static Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        return roundCorners(pool, source, cornerRadius);
    }

    private static Bitmap roundCorners(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;
        // Reuses a pooled ARGB_8888 bitmap of the source's size when the pool has one, and
        // otherwise allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The clamped shader fills shapes with the source pixels, so drawing one rounded rectangle
        // the size of the source copies the image with its corners cut off; anti-aliasing smooths
        // the curved edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool,
                TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
