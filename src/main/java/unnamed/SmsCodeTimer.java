package unnamed;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts the send-code button down: disabled and showing the seconds left, then enabled again.
 */
public class SmsCodeTimer extends CountDownTimer {
    private final Button button;

    public SmsCodeTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
