/*
 * Chat screen between the logged-in user and one other user, kept up to date by polling. initView
 * reads the stored user and the friend's id and name from the intent, binds chatMessages to a
 * ChatAdapter, wires the send button and starts a poll every 3 seconds; initData loads the
 * conversation once at the start. Loading and sending both post JSON bodies through ChatPresenter
 * with the user's token. The presenter answers through onChatMessagesLoaded and onSendResult.
 * initView must set currentUser and friendId before any load runs.
 */
package com.norvilio.music.ui.main.my.message;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.message.QueryChatMsgBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ChatAdapter;
import unnamed.ChatPresenter;
import unnamed.ChatView;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.KeyboardUtil;
import io.reactivex.Observable;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatActivity extends BaseActivity<ChatPresenter> implements ChatView {
    /**
     * Handle on the polling stream; onDestroy disposes it so no loads are issued after the screen
     * is gone.
     */
    public Disposable refreshSubscription;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned.
     */
    public List<QueryChatMsgBean.DataBean> chatMessages;
    public ChatAdapter chatAdapter;
    public String friendId;
    public String friendName;
    public EditText inputEdit;
    public Button sendButton;
    public TextView titleText;
    public RecyclerView messageList;
    public RegisterBean.DataBean currentUser;

    @Override
    public void initData() {
        loadChatMessages();
    }

    @Override
    public void onChatMessagesLoaded(QueryChatMsgBean result) {
        // The list is replaced only when the server's count differs from the count shown. For
        // example, with 5 shown and 6 returned, the list is cleared, all 6 are copied and the view
        // scrolls to position 5, the last one. When the counts match, nothing is redrawn, so
        // polling does not jump the scroll.
        if (result.getData().size() != chatMessages.size()) {
            chatMessages.clear();
            chatMessages.addAll(result.getData());
            chatAdapter.notifyDataSetChanged();
            messageList.scrollToPosition(chatMessages.size() - 1);
        }
    }

    @Override
    public void onSendResult(ResultBean bean) {
        Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
        // A successful send reloads at once instead of waiting for the next poll.
        if (bean.getCode() == 200) {
            loadChatMessages();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public ChatPresenter createPresenter() {
        return new ChatPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_message_chat;
    }


    /**
     * userId carries the current user and fuserId the friend; the token goes to the presenter
     * separately.
     */
    public final void loadChatMessages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", currentUser.getUserId());
            jsonObject.put("fuserId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        presenter.queryChatMsg(body, currentUser.getToken());
    }

    @Override
    public void initView() {
        currentUser = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        friendId = getIntent().getStringExtra("userid");
        friendName = getIntent().getStringExtra("username");
        inputEdit = findViewById(R.id.et_input);
        sendButton = findViewById(R.id.btn_send);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());
        titleText = findViewById(R.id.tv_title);
        messageList = findViewById(R.id.rv_message);
        chatMessages = new ArrayList<>();
        messageList.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(this, chatMessages, friendId, currentUser.getUserId());
        messageList.setAdapter(chatAdapter);
        titleText.setText(friendName);
        sendButton.setOnClickListener(v -> {
            String message = inputEdit.getText().toString();
            // Only a fully empty input is refused; text made only of spaces is still sent.
            if (message.equals("")) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            } else {
                // The input is cleared and the keyboard hidden before the request goes out, so the
                // text is gone even if the send fails.
                inputEdit.setText("");
                KeyboardUtil.hideKeyboard(inputEdit);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", currentUser.getUserId());
                    jsonObject.put("fuserId", friendId);
                    jsonObject.put("tconText", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.sendChatMsg(body, currentUser.getToken());
            }
        });
        // Poll the conversation every 3 seconds
        refreshSubscription = Observable.interval(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        loadChatMessages();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the interval. Without this it would keep calling loadChatMessages after the
        // activity is destroyed.
        refreshSubscription.dispose();
    }
}
