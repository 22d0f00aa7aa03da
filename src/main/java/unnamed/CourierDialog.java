package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvilio.music.R;

/**
 * A dialog with a title (hidden until the caller shows it), one input line and cancel and confirm
 * buttons; the caller sets their texts and actions.
 */
public class CourierDialog extends Dialog {
    private final TextView titleText;
    private final EditText inputEdit;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public CourierDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_courier);
        Window window = getWindow();
        window.setDimAmount(0.5f);
        window.setGravity(Gravity.CENTER);
        titleText = findViewById(R.id.tv_courier_title);
        inputEdit = findViewById(R.id.et_courier_number);
        cancelButton = findViewById(R.id.tv_courier_cancel);
        confirmButton = findViewById(R.id.tv_courier_confirm);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
