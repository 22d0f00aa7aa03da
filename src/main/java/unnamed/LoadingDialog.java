package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.norvilio.music.R;

/**
 * A small dialog with a spinner and "加载中...", shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * dimAmount darkens the screen behind the dialog; gravity places it.
     */
    public LoadingDialog(Activity activity, float dimAmount, int gravity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(gravity);
    }
}
