package unnamed;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * The app's local store: each value is kept as JSON in MMKV under its key. init must run after
 * MMKV.initialize.
 */
public class SpUtils {
    private static final Gson GSON = new Gson();
    private static MMKV mmkv;

    public static void init() {
        mmkv = MMKV.defaultMMKV();
    }

    /**
     * Returns whether the value was written.
     */
    public static boolean put(String key, Object value) {
        return mmkv.encode(key, GSON.toJson(value));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = mmkv.decodeString(key);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static int getInt(String key) {
        Integer value = getObject(key, Integer.class);
        return value == null ? 0 : value;
    }

    public static String getString(String key) {
        return getObject(key, String.class);
    }
}
