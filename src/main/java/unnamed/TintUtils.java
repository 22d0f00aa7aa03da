package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Colours a drawable in place (the price sort arrows).
 */
public class TintUtils {

    /**
     * Tints this drawable itself, so the caller keeps using the same object; it is mutated first so
     * other users of the same resource keep their colour.
     */
    public static void tint(Drawable drawable, int color) {
        drawable.mutate();
        drawable.setTint(color);
    }
}
