/*
 * Builds a dialog from dialog_confirm with no title bar and keeps its four text views, which
 * callers reach through getters to set texts and click actions. The content view is set in the
 * constructor before the views are looked up, so findViewById finds them and the final fields are
 * never null afterwards.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.norvilio.music.R;

/**
 * A dialog with a title, a message and cancel and confirm buttons; the caller sets their texts
 * and actions.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleText;
    private final TextView contentText;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public ConfirmDialog(Activity activity) {
        // The one-argument form dims the screen behind by half and centres the dialog.
        this(activity, 0.5f, Gravity.CENTER);
    }

    /**
     * dimAmount darkens the screen behind the dialog; gravity places it.
     */
    public ConfirmDialog(Activity activity, float dimAmount, int gravity) {
        super(activity);
        // Android requires requestWindowFeature before setContentView and throws if the content is
        // set first, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(gravity);
        titleText = findViewById(R.id.tv_dialog_title);
        contentText = findViewById(R.id.tv_dialog_content);
        cancelButton = findViewById(R.id.tv_dialog_cancel);
        confirmButton = findViewById(R.id.tv_dialog_confirm);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public TextView getContentText() {
        return contentText;
    }

    public void setMessage(String message) {
        contentText.setText(message);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
