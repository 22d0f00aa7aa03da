package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without a frame of its own: its content view is all it shows, at the size set through
 * getLayoutParams.
 */
public class TransparentDialog extends Dialog {

    public TransparentDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The window's layout parameters; changes take effect when the dialog shows.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return getWindow().getAttributes();
    }

    @Override
    public void show() {
        super.show();
        getWindow().setAttributes(getLayoutParams());
    }
}
