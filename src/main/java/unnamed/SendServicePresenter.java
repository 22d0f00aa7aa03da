package unnamed;

import android.widget.Toast;

import com.norvilio.music.bean.factionalism.SendDynamicBean;
import com.norvilio.music.ui.main.main.SendServiceorNeedActivity;

import okhttp3.RequestBody;

/**
 * Publishes a service or a need for SendServiceorNeedActivity (issue/saveIssue); the answer
 * reaches the screen's showSendResult on the main thread.
 */
public class SendServicePresenter extends ApiPresenter<SendServiceorNeedActivity> {

    public void publishIssue(RequestBody body, String token) {
        post("issue/saveIssue", body, token, SendDynamicBean.class, bean -> view.showSendResult(bean),
                e -> Toast.makeText(view, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show());
    }
}
