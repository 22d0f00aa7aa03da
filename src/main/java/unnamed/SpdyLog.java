/*
 * Both methods return early unless flag and message are non-null and SpdyAgent.g is set, then
 * build the message prefixed with the current thread id.
 */
package unnamed;

import org.android.spdy.SpdyAgent;

public class SpdyLog {
    public static void logDebug(String flag, String msg) {
        if (flag != null && msg != null) {
            if (SpdyAgent.g) {
                String nMsg = Thread.currentThread().getId() + " - " + msg;
            }
        }
    }

    public static void logInfo(String flag, String msg) {
        if (flag != null && msg != null) {
            if (SpdyAgent.g) {
                String nMsg = Thread.currentThread().getId() + " - " + msg;
            }
        }
    }
}
