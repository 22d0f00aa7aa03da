/*
 * Serves one shared static header map that holds an sdk-version entry; each getSdkHeaders call
 * first runs SdkEnvironment.init and restores that entry if it was removed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SdkInfo {

    public static final Map<String, String> sdkHeaders = new HashMap<>();

    static {
        sdkHeaders.put("sdk-version", "2.6.4.10_for_bc");
    }

    public static Map<String, String> getSdkHeaders() {
        SdkEnvironment.init();
        if (!sdkHeaders.containsKey("sdk-version")) {
            sdkHeaders.put("sdk-version", "2.6.4.10_for_bc");
        }
        return sdkHeaders;
    }
}
