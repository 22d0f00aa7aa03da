package unnamed;

import java.util.Map;

/**
 * Told each asked permission's result once the user has answered.
 */
public interface PermissionCallback {
    void onResult(Map<String, PermissionResult> results);
}
