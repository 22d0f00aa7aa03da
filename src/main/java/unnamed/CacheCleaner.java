package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder (pictures, compressed uploads and other cached files).
 */
public class CacheCleaner {

    public static void clear(Context context) {
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
            file.delete();
        }
    }
}
