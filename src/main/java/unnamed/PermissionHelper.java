/*
 * Asks for runtime permissions through a builder: with stores the activity, permissions stores the
 * names, and callback adds a RequestFragment carrying both, so permissions must be called before
 * callback. The fragment asks in onStart, reports in onRequestPermissionsResult and then removes
 * itself.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for runtime permissions: with(activity).permissions(names).callback(callback) asks the user
 * and tells the callback the answers. A fragment without a view receives the system's answer.
 */
public class PermissionHelper {
    private final FragmentActivity activity;
    /**
     * Starts empty, so calling callback without permissions requests an empty array.
     */
    private String[] permissions = {};

    private PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(FragmentActivity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions now.
     */
    public void callback(PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitNow adds the fragment at once, so it starts without waiting for the next frame;
        // the state-loss variant still commits after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 1);
                // Cleared so that a later onStart, e.g. when the permission dialog closes, does
                // not ask again.
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grants) {
            Map<String, PermissionResult> results = new LinkedHashMap<>();
            // LinkedHashMap keeps the order the system reported; an interrupted request can come
            // back with empty arrays, giving the callback an empty map.
            for (int i = 0; i < names.length; i++) {
                results.put(names[i], new PermissionResult(grants[i] == PackageManager.PERMISSION_GRANTED));
            }
            if (callback != null) {
                callback.onResult(results);
            }
            // The fragment leaves once it has answered, so repeated requests don't pile up
            // fragments.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
