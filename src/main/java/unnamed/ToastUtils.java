package unnamed;

import android.widget.Toast;

/**
 * Short toasts from anywhere, on the app's context.
 */
public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
