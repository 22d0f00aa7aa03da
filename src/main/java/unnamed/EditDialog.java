/*
 * Builds a title-less dialog from dialog_edit and keeps its title, input and two button views.
 * Callers attach their own click handlers through the getters and read the text through
 * getEditText.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvilio.music.R;

/**
 * A dialog with a title, one input line and cancel and confirm buttons; the caller sets the
 * buttons' actions and reads the input.
 */
public class EditDialog extends Dialog {
    private final TextView titleText;
    private final EditText editText;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public EditDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must run before setContentView, or the platform throws. It also
        // hides the window title, since the layout has its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        titleText = findViewById(R.id.tv_edit_dialog_title);
        editText = findViewById(R.id.et_edit_dialog_input);
        cancelButton = findViewById(R.id.tv_edit_dialog_cancel);
        confirmButton = findViewById(R.id.tv_edit_dialog_confirm);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so the layout's own title view shows the text, because the window title is
        // hidden.
        titleText.setText(title);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
