package unnamed;

import java.io.File;

/**
 * Where compressed images are written before upload.
 */
public class CachePaths {
    /**
     * The app's image cache dir (made if missing).
     */
    public static String getImageCacheDir() {
        File dir = new File(AppContext.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
