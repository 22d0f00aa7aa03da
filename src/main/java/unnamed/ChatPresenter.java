package unnamed;

import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.message.QueryChatMsgBean;
import com.norvilio.music.ui.main.my.message.ChatActivity;

import okhttp3.RequestBody;

/**
 * ChatActivity's requests: the conversation with one user and sending a message. Answers reach
 * the screen on the main thread; a failed request shows a toast.
 */
public class ChatPresenter extends ApiPresenter<ChatActivity> {

    /**
     * {userId, fuserId}: the messages between the two, oldest first.
     */
    public void queryChatMsg(RequestBody body, String token) {
        post("chat/queryChatMsg", body, token, QueryChatMsgBean.class, result -> view.onChatMessagesLoaded(result));
    }

    /**
     * {userId, fuserId, tconText}: sends the text from userId to fuserId.
     */
    public void sendChatMsg(RequestBody body, String token) {
        post("chat/sendChatMsg", body, token, ResultBean.class, result -> view.onSendResult(result));
    }

    @Override
    public void failed(String message) {
        view.showToast("网络连接失败,请稍后重试");
    }
}
