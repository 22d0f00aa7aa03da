/*
 * Carries a byte array with headers, which stay null until assigned, and a cache flag that starts
 * true.
 */
package unnamed;

import java.util.Map;

public class RawPayload {

    public byte[] data;
    public Map<String, String> headers;
    public boolean useCache = true;
    public RawPayload(byte[] data) {
        this.data = data;
        headers = null;
    }

}
