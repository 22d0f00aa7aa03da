package unnamed;

import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.message.QueryChatMsgBean;

/**
 * The view side of a screen's presenter.
 */
public interface ChatView {

    /**
     * A short message for the user.
     */
    default void showToast(String message) {
    }

    /**
     * The conversation, as ChatPresenter.queryChatMsg answers it.
     */
    default void onChatMessagesLoaded(QueryChatMsgBean result) {
    }

    /**
     * The answer to ChatPresenter.sendChatMsg.
     */
    default void onSendResult(ResultBean bean) {
    }
}
