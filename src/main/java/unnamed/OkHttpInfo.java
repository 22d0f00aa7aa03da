/*
 * Supplies a fixed user-agent string that names OkHttp.
 */
package unnamed;

public final class OkHttpInfo {
    public static String getUserAgent() {
        return "okhttp/3.12.0";
    }
}
