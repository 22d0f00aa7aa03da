package unnamed;

import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.message.QueryChatMsgBean;
import com.norvilio.music.ui.main.my.message.ChatActivity;

import okhttp3.RequestBody;

/**
 * ChatActivity's requests: the conversation with one user and sending a message. Answers reach
 * the screen on the main thread; a failed request shows a toast.
 */
public class ChatPresenter extends BasePresenter<ChatActivity, ApiModel> {

    @Override
    public ApiModel createModel() {
        return new ApiModel();
    }

    /**
     * {userId, fuserId}: the messages between the two, oldest first.
     */
    public void queryChatMsg(RequestBody body, String token) {
        model.post("chat/queryChatMsg", body, token, new ResponseCallback<QueryChatMsgBean>() {
            @Override
            public void onSuccess(QueryChatMsgBean result) {
                if (view != null) {
                    view.onChatMessagesLoaded(result);
                }
            }

            @Override
            public void onFailure(String message) {
                failed();
            }
        });
    }

    /**
     * {userId, fuserId, tconText}: sends the text from userId to fuserId.
     */
    public void sendChatMsg(RequestBody body, String token) {
        model.post("chat/sendChatMsg", body, token, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view != null) {
                    view.onSendResult(result);
                }
            }

            @Override
            public void onFailure(String message) {
                failed();
            }
        });
    }

    private void failed() {
        if (view != null) {
            view.showToast("网络连接失败,请稍后重试");
        }
    }
}
