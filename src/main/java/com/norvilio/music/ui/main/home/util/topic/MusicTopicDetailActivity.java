/*
 * Shows one topic's discussions in a paged, pull-to-refresh list, plus a bottom popup where the
 * user reads and posts comments on one discussion. The topic comes from the launching intent and
 * the user from stored preferences. Nearly every request reads the user's id and token, so both
 * must exist before initView runs. Discussion pages are fetched directly with OkHttp, and their
 * outcome reaches the views through the handler. Likes, follows, comments, comment loading and
 * seen reports go through the presenter, and the public on... methods take result beans and update
 * the popup or show toasts. The popup and its comment list are built on first use and then reused,
 * with currentServiceId recording which discussion it shows.
 */
package com.norvilio.music.ui.main.home.util.topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.QueryTopicAllBean;
import com.norvilio.music.bean.home.topic.QueryTopicBean;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ChatView;
import unnamed.KeyboardHelper;
import unnamed.KeyboardObserver;
import unnamed.KeyboardUtil;
import unnamed.ScreenUtil;
import unnamed.SpUtils;
import unnamed.TopicCommentAdapter;
import unnamed.TopicDetailPresenter;
import unnamed.TopicDiscussionAdapter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MusicTopicDetailActivity extends BaseActivity<TopicDetailPresenter> implements ChatView{

    /**
     * Created in initData and used only for the discussion list requests. Calls are queued with
     * enqueue, so their callbacks run on an OkHttp worker thread, not the main thread.
     */
    public OkHttpClient httpClient;

    public ImageView backButton;
    public TextView titleText;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView publishButton;
    public Button sendButton;
    public EditText commentInput;

    /**
     * Backing list shared with discussionAdapter. It is cleared on refresh and grown one page at a
     * time.
     */
    public List<QueryTopicAllBean.DataBean.DataxBean> discussions;
    public TopicDiscussionAdapter discussionAdapter;
    /**
     * Last page number requested. loadMoreDiscussions pre-increments it, so after a refresh sets
     * it to 0 the first request asks for page 1, the next load-more asks for page 2, and so on.
     */
    public int page=0;

    /**
     * Created only when the popup is first built. onCommentsLoaded and onCommentResult use it, so
     * they expect showCommentPopup to have run at least once.
     */
    public List<TopicDetailCommentBean.DataBean.DataxBean> comments;
    /**
     * Discussion whose comments the popup currently shows. It is set on every showCommentPopup
     * call and read by onCommentResult to reload that same discussion after posting.
     */
    public String currentServiceId;

    public RegisterBean.DataBean user;
    public QueryTopicBean.DataBean.DataxBean topic;

    public View popupView;
    public PopupWindow popupWindow;
    public ConstraintLayout popupContent;

    public TopicCommentAdapter commentAdapter;
    public SmartRefreshLayout popupRefreshLayout;
    public RecyclerView popupRecyclerView;

    /**
     * Dims or undims the whole activity window behind the popup. It is set to 0.60 while the popup
     * is shown and back to 1 when the popup is dismissed.
     */
    public final void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Built as a field while the activity is constructed, so it runs on the main thread, and
     * network callbacks can post here to touch views. Message 0 stops both refresh and load-more
     * spinners and shows a failure toast; message 1 stops them and redraws the discussion list.
     * Returning false leaves the message unmarked as handled.
     */
    public final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(MusicTopicDetailActivity.this,"网络连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    discussionAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public TopicDetailPresenter createPresenter() {
        return new TopicDetailPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_topic;
    }

    @Override
    public void initData() {
        httpClient=new OkHttpClient();
    }

    public void onLikeResult(ResultBean resultBean) {
    }

    /**
     * On code 200 it clears the list and reloads page 1 for currentServiceId, so the new comment
     * shows up in the fresh result; any other code only shows a failure toast.
     */
    public void onCommentResult(ResultBean resultBean) {
        if(resultBean.getCode()==200){
            Toast.makeText(this,"评论成功",Toast.LENGTH_SHORT).show();
            comments.clear();
            loadComments(currentServiceId);
        }else{
            Toast.makeText(this,"评论失败",Toast.LENGTH_SHORT).show();
        }
    }

    public void onFollowResult(ResultBean resultBean) {
    }

    public void onSeeResult(ResultBean resultBean) {
    }

    /**
     * Replaces the list content instead of appending, because loadComments always asks for page 1.
     * A reply whose code is not 200 leaves the shown comments as they were.
     */
    public void onCommentsLoaded(TopicDetailCommentBean commentBean) {
        if(commentBean.getCode()==200){
            comments.clear();
            comments.addAll(commentBean.getData().getData());
            commentAdapter.notifyDataSetChanged();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        // Both values are dereferenced below without null checks, so this screen needs a "topic"
        // extra and a saved "userinfo" object.
        topic= getIntent().getParcelableExtra("topic");
        user=(RegisterBean.DataBean)(SpUtils.getObject("userinfo",RegisterBean.DataBean.class));

        backButton=(ImageView)(findViewById(R.id.backButton));
        titleText=(TextView) findViewById(R.id.title);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        backButton.setOnClickListener(v -> onBackClick(v));

        publishButton=(ImageView)(findViewById(R.id.publishButton));
        ImageView button=(ImageView)(findViewById(R.id.attentionButton));

        titleText.setText(topic.getTopicName());

        discussions=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        discussionAdapter=new TopicDiscussionAdapter(this,discussions,user.getUserId());
        recyclerView.setAdapter(discussionAdapter);


        // A comment tap on any row opens the shared popup for that row's discussion id.
        discussionAdapter.setCommentListener(new TopicDiscussionAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(String serviceId) {
                showCommentPopup(serviceId);
            }
        });

        // Toggling a like sends the user id, discussion id, type "HT" and status "Y" or "N"
        // through the presenter with the user's token.
        discussionAdapter.setLikeListener(new TopicDiscussionAdapter.OnLikeListener() {
            @Override
            public void onLikeChanged(String serviceId, boolean isLiked) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userId",user.getUserId());
                    jsonObject.put("serviceId",serviceId);
                    jsonObject.put("type", "HT");
                    jsonObject.put("serviceId",serviceId);
                    jsonObject.put("status",isLiked?"Y":"N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                presenter.like(requestBody,user.getToken());
            }
        });

        // Follow toggles send the current user id, the other user's id and "Y" or "N" through the
        // presenter.
        discussionAdapter.setAttentionListener(new TopicDiscussionAdapter.OnAttentionListener() {
            @Override
            public void onAttentionChanged(String userId, boolean isAttention) {
                JSONObject jsonObject=new JSONObject();
                try{
                    jsonObject.put("userId",user.getUserId());
                    jsonObject.put("attentionUserId",userId);
                    jsonObject.put("attentionStatus",isAttention?"Y":"N");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                presenter.attend(requestBody,user.getToken());
            }
        });

        // Passes the same topic parcel on, so the new post is saved under this topic's id.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MusicTopicDetailActivity.this,MusicTopicSendDynamicActivity.class);
                intent.putExtra("topic",topic);
                startActivity(intent);
            }
        });

        // Refresh resets page to 0 and empties the list before loading, so the following request
        // fetches page 1 from scratch. Load-more only asks for the next page and appends it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=0;
                discussions.clear();
                loadMoreDiscussions();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreDiscussions();
            }
        });

        // Triggers onRefresh above, so the first page loads as soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    /**
     * Posts page, a limit of 15 and the topic id to discussion/selectAllDiscussion with the token
     * header. An empty page ends loading with the "no more data" state, a non-empty page is
     * appended and reported as seen, and a non-200 HTTP status or body code sends message 0.
     */
    public final void loadMoreDiscussions(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("page",++page);
            jsonObject.put("limit",15);
            jsonObject.put("topicId",topic.getTopicId());
        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        Request.Builder requestBuilder=new Request.Builder();
        requestBuilder.addHeader("Authenticator-token",user.getToken());
        requestBuilder.url(ApiConfig.baseUrl+"discussion/selectAllDiscussion");
        requestBuilder.post(requestBody);
        Request request=requestBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read with string(), which consumes it, so this response needs no
                // separate close on this path.
                if(response.code()==200){
                    Gson gson=new Gson();
                    QueryTopicAllBean discussionBean=gson.fromJson(response.body().string(),QueryTopicAllBean.class);
                    if(discussionBean.getCode()==200){
                        // An empty page is handled directly on the UI thread. Marking "no more
                        // data" stops further load-more attempts for this list.
                        if(discussionBean.getData().getData().size()==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    discussionAdapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                        }else {
                            // Items are appended on the main thread before message 1 is handled,
                            // so the redraw includes them.
                            runOnUiThread(() -> discussions.addAll(discussionBean.getData().getData()));
                            handler.sendEmptyMessage(1);
                            // Runs on the OkHttp thread with the page just received, issuing one
                            // seen report per discussion in it.
                            reportSeen(discussionBean.getData().getData());
                        }
                    }else{
                        handler.sendEmptyMessage(0);
                    }
                }else{
                    // The body is never read here, so the response is closed to release its
                    // connection.
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Always asks for page 1 with a limit of 15, so the popup shows at most the first 15 comments
     * of a discussion. The reply arrives through the presenter.
     */
    public final void loadComments(String serviceId){
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("serviceId",serviceId);
            jsonObject.put("page",1);
            jsonObject.put("limit",15);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        presenter.loadComments(requestBody,user.getToken());
    }

    @SuppressLint("WrongConstant")
    public final void showCommentPopup(String serviceId) {
        currentServiceId=serviceId;
        if(popupView==null) {
            popupView= LayoutInflater.from(this).inflate(R.layout.popup_item_comment, null);
            // The popup takes two thirds of the screen height
            popupWindow=new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getScreenHeight(this)-(ScreenUtil.getScreenHeight(this)/3)
            );

            popupContent=(ConstraintLayout) popupView.findViewById(R.id.popupContent);
            sendButton=(Button) popupView.findViewById(R.id.sendButton);
            commentInput=(EditText) popupView.findViewById(R.id.etMsg);
            popupRefreshLayout=(SmartRefreshLayout)popupView.findViewById(R.id.popupRefreshLayout);
            popupRecyclerView=(RecyclerView)popupView.findViewById(R.id.popupRecyclerView);

            popupWindow.setAnimationStyle(R.style.AnimBottomPopup);
            // An outside tap can dismiss the popup, and being focusable lets the comment box
            // inside it take keyboard input.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            comments=new ArrayList<>();

            commentAdapter=new TopicCommentAdapter(this,comments);
            popupRecyclerView.setAdapter(commentAdapter);

            // Comments come as a single page, so pulling up for more is switched off.
            popupRefreshLayout.setEnableLoadMore(false);

            popupRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {

                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    List<String> moreData = new ArrayList<>();
                    for (int i = 30; i < 60; i++) {
                        moreData.add(i + ""); // 添加更多数据
                    }

                    // 更新适配器
                    commentAdapter.notifyDataSetChanged();

                    popupRefreshLayout.finishLoadMore();
                }
            });

            // 恢复背景透明度
            popupWindow.setOnDismissListener(() -> restoreWindowAlpha());

            // Registered once with the popup. It moves the content up by the keyboard height while
            // the keyboard shows and puts it back to 0 when it hides.
            KeyboardObserver keyboardObserver= new KeyboardObserver();
            keyboardObserver.observe(popupContent,new KeyboardObserver.OnKeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean isVisible, int orientation, int keyboardHeight) {
                    if (isVisible) {
                        // 键盘弹出时调整内容布局
                        popupContent.setTranslationY(popupContent.getTranslationY() - keyboardHeight);
                    } else {
                        // 键盘隐藏时恢复布局
                        popupContent.setTranslationY(0);
                    }
                }
            });
        }

        // The listener is replaced on every call so it captures the current serviceId, not the one
        // from the first time the popup opened. Empty text is ignored. Otherwise the box is
        // cleared and the keyboard hidden before the request, and onCommentResult handles the
        // reply.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText=commentInput.getText().toString();
                if(commentText.equals("")){
                    return;
                }else{
                    commentInput.setText("");
                    KeyboardUtil.hideKeyboard(MusicTopicDetailActivity.this);
                    JSONObject jsonObject=new JSONObject();
                    try{
                        jsonObject.put("serviceId",serviceId);
                        jsonObject.put("commentContent",commentText);
                        jsonObject.put("userId",user.getUserId());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                    presenter.comment(requestBody,user.getToken());
                }
            }
        });

        // The window is dimmed just before showing; the dismiss listener set above restores it.
        setWindowAlpha(0.60f);
        // 显示弹窗
        popupWindow.showAtLocation(
                backButton,
                Gravity.BOTTOM,
                0,
                KeyboardHelper.getKeyboardHeight(this)
        );

        // Loaded on every opening, so the previous discussion's comments are replaced once the new
        // reply arrives.
        loadComments(serviceId);
    }

    // Reports every loaded discussion as seen by the current user
    public final void reportSeen(List<QueryTopicAllBean.DataBean.DataxBean> data){
        // One presenter request per discussion, so a full page of 15 items sends 15 separate seen
        // reports.
        for(int i=0;i<data.size();i++){
            JSONObject jsonObject=new JSONObject();
            try{
                jsonObject.put("userId",user.getUserId());
                jsonObject.put("serviceId",data.get(i).getDiscussionId());
            }catch (JSONException e){
                e.printStackTrace();
            }
            RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
            presenter.seeDiscussion(requestBody,user.getToken());
        }
    }
}
