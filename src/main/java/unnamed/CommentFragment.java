/*
 * Shows a paged list of music scores for one spectrum type, and lets the user like entries, follow
 * their authors, and read or post comments in a bottom popup. initView connects the score
 * adapter's like, comment and follow callbacks to request methods. Each method posts a JSON body
 * through HttpClient2 with its own request code: 200 list, 201 like, 202 post comment, 203 comment
 * list, 204 follow. Every reply comes back to onResponse, which parses it with Gson and applies
 * the result on the UI thread. The stored user info and the page counter are shared by these
 * requests, so initView has to run before any of them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.see.QueryMusicscoreBean;
import com.norvilio.music.view.DrawableTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Serves as the HttpClient2 callback for all of its own requests and tells replies apart only by
 * request code.
 */
public class CommentFragment extends BaseFragment implements HttpClient2.HttpCallback {

    public SmartRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    /**
     * Id of the item whose comments the popup shows. It is set each time the popup opens and read
     * again by the send button and by the reply to a posted comment.
     */
    public String serviceId;

    public DrawableTextView emptyView;
    public MusicScoreAdapter spectrumAdapter;
    /**
     * Loaded once in initView; like, follow and post requests read its user id.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Latest parsed list reply, kept in a field so the UI runnable in onResponse can read it.
     */
    public QueryMusicscoreBean queryResult;

    /**
     * The score adapter holds this same list instance, so pages are appended here and then the
     * adapter is notified.
     */
    public List<QueryMusicscoreBean.DataBean.DataxBean> dataList;

    //弹出窗口
    public PopupWindow popupWindow;
    /**
     * Stays null until the first showCommentPopup call, and serves as the marker that the popup
     * has already been built.
     */
    public View popupView;
    public SmartRefreshLayout popupRefreshLayout;
    //弹出窗口适配器
    public TopicCommentAdapter commentAdapter;
    //弹出窗口适配器数据
    public ArrayList<TopicDetailCommentBean.DataBean.DataxBean> comments;
    //弹出窗口发表
    public Button sendButton;
    //弹出窗口输入框
    public EditText commentInput;

    /**
     * Next page number to send. requestSpectrumList posts the current value and then increments
     * it, and a pull-to-refresh resets it to 1.
     */
    public int page;

    public String spectrumType;

    /**
     * When true, list queries also carry spectrumName.
     */
    public boolean filterByName;
    public String spectrumName;

    /**
     * The type is sent as spectrumType with every list query. With the no-argument constructor it
     * stays null, and JSONObject.put with a null value leaves the key out of the body.
     */
    public CommentFragment(String spectrumType) {
        this.spectrumType = spectrumType;
    }

    public CommentFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; network calls go directly through HttpClient2.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {

    }

    /**
     * Dims or restores the whole host activity window by writing its layout alpha. It needs the
     * fragment to be attached, since getActivity is dereferenced.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Used by the popup's dismiss listener to undo the 0.6 dimming applied when the popup opens.
     */
    private void restoreAlpha() {
        setWindowAlpha(1.0F);
    }
    /**
     * 关注
     * @param attentionUserId
     * @param attentionStatus
     */
    public final void requestAttention(String attentionUserId, String attentionStatus){
        // Builds a follow or unfollow request for the current user. The reply is handled under
        // code 204, which only shows a success or failure toast.
        JSONObject  jsonObject = new JSONObject();
        try{

            // userInfo is loaded in initView, so this must not be called before it.
            jsonObject.put("userId",userInfo.getUserId());
            jsonObject.put("attentionUserId",attentionUserId);
            jsonObject.put("attentionStatus",attentionStatus);

        } catch (JSONException e) {
            e.printStackTrace();;
        }
        RequestBody  requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        HttpClient2.getInstance().post(204,this, ApiConfig.BASE_URL +"comment/attentionUser",requestBody);
    }
    /**
     * 查询乐谱列表
     */
    public final void requestSpectrumList(){
        JSONObject  jsonObject = new JSONObject();

        try{

            // Post-increment: after a refresh sets page to 1, the first request sends 1 and leaves
            // 2, so the next load-more asks for page 2.
            jsonObject.put("page",page++);
            // Fixed page size of 15 items.
            jsonObject.put("limit",15);
            jsonObject.put("spectrumType",spectrumType);

            if(filterByName){

                jsonObject.put("spectrumName",spectrumName);

            }
        } catch (JSONException e) {
            e.printStackTrace();;
        }

        RequestBody  requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        // The reply arrives in onResponse under code 200, which appends its items to dataList.
        HttpClient2.getInstance().post(200,this, ApiConfig.BASE_URL +"spectrum/selectSpectrumList",requestBody);

    }
    public SmartRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }
    /**
     * Opens the comment popup for one item. The popup, its list and its send button are built once
     * on first use and reused afterwards.
     */
    @SuppressLint("WrongConstant")
    public final void showCommentPopup(final String id) {
        // Stored in the field rather than captured, because the send listener is created only once
        // and must post to whichever item was opened last.
        serviceId = id;

        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.popup_comment, null);

            // Height is the screen height minus a third of it; for example, 1920 px gives 1920 -
            // 640 = 1280 px.
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getScreenHeight(context) - ScreenUtil.getScreenHeight(context) / 3);


            final ConstraintLayout layout = popupView.findViewById(R.id.root_view);
            popupRefreshLayout = popupView.findViewById(R.id.comment_refresh);
            RecyclerView commentRecyclerView = popupView.findViewById(R.id.comment_list);
            sendButton = popupView.findViewById(R.id.btn_send);
            commentInput = popupView.findViewById(R.id.et_comment);

            // 设置PopupWindow的属性
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            // Focusable so that the comment input can take the keyboard.
            popupWindow.setFocusable(true);

            // 设置RecyclerView
            commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter holds this same list, so later clears and appends act on it directly.
            comments = new ArrayList<>();
            commentAdapter = new TopicCommentAdapter(context, comments);
            commentRecyclerView.setAdapter(commentAdapter);


            // 设置SmartRefreshLayout的刷新监听器
            popupRefreshLayout.setEnableLoadMore(false);
            // Load-more is turned off just above and neither handler fetches anything, so the
            // popup only ever shows the first page of comments.
            popupRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {

                }
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // 上拉加载逻辑


                    commentAdapter.notifyDataSetChanged();

                    popupRefreshLayout.finishLoadMore();

                }

            });

            // 设置PopupWindow的关闭监听器，恢复透明度
            popupWindow.setOnDismissListener(() -> { // 弹出窗口关闭后的回调
                restoreAlpha();
            });

            // While the keyboard is shown, moves the popup content up by the keyboard height so
            // the input stays visible. When the keyboard hides, the content goes back to zero
            // offset.
            new KeyboardObserver().observe(layout, new KeyboardObserver.OnKeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean visible, int position, int keyboardHeight) {
                    if (visible) { //键盘显示时，让内容整体上移键盘的高度
                        layout.setTranslationY(layout.getTranslationY() - keyboardHeight);
                    } else { //键盘隐藏，内容回到初始位置
                        layout.setTranslationY(0);
                    }

                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String comment = commentInput.getText().toString();
                    // Empty input sends nothing and leaves the popup as it is.
                    if (comment.equals("")) {
                        return;
                    }
                    // The input is cleared before the request is built, because the text is
                    // already held in comment.
                    commentInput.setText("");



                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("serviceId", serviceId);
                        jsonObject.put("commentContent", comment);
                        jsonObject.put("userId", userInfo.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    // On a server code of 200 under request code 202, the comment list is cleared
                    // and fetched again so the new comment appears.
                    HttpClient2.getInstance().post(202,CommentFragment.this ,ApiConfig.BASE_URL+"comment/saveComment", requestBody);
                    // Hides the keyboard once the comment has been sent.
                    KeyboardUtil.hideKeyboard(commentInput);


                }

            });


        }

        // 设置窗口透明度
        setWindowAlpha(0.6f);
        // 显示PopupWindow
        if(!LoginChecker.isLogin()){

            // The extra vertical offset applies only when LoginChecker.isLogin() returns false.
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, KeyboardHelper.getKeyboardHeight(context));
        }
        else{
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
        // Cleared before each fetch because the 203 handler appends results. Without this, a
        // reopened popup would keep the previous item's comments.
        comments.clear();
        requestComments(id);
    }

    /**
     * Must run before any use of the list views; initView calls it first.
     */
    public final void bindViews(View view) {

        refreshLayout = view.findViewById(R.id.smart_refresh);

        recyclerView = view.findViewById(R.id.recycler_view);

        emptyView = view.findViewById(R.id.tv_empty);
    }
    /**
     * 点赞
     * @param status
     * @param serviceId
     * @param type
     */
    public final void requestLike(String status, String serviceId, String type){
        // Sends a like or unlike for an item, passing the adapter's status and type values through
        // unchanged. Under code 201, only a failing server code produces a toast.
        JSONObject  jsonObject = new JSONObject();
        try{

            jsonObject.put("userId",userInfo.getUserId());
            jsonObject.put("serviceId",serviceId);
            jsonObject.put("type",type);
            jsonObject.put("status",status);

        } catch (JSONException e) {
            e.printStackTrace();;
        }
        RequestBody  requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        HttpClient2.getInstance().post(201,this, ApiConfig.BASE_URL +"comment/like",requestBody);
    }

    /**
     * 查询评论列表
     * @param serviceId
     */
    public final void requestComments(String serviceId){
        // Always asks for page 1 with up to 20 comments. The reply under code 203 is appended to
        // comments.
        JSONObject  jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId",serviceId);
            jsonObject.put("page", 1);
            jsonObject.put("limit", 20);


        } catch (JSONException e) {
            e.printStackTrace();;
        }
        RequestBody  requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        HttpClient2.getInstance().post(203,this,ApiConfig.BASE_URL +"comment/selectDynamicCommentById",requestBody);
    }

    /**
     * Takes effect on the next requestSpectrumList call; the current list is not fetched again by
     * this setter.
     */
    public void setFilterByName(boolean filterByName) {
        this.filterByName = filterByName;
    }

    public void setSpectrumName(String spectrumName) {
        this.spectrumName = spectrumName;
    }

    /**
     * Binds views, loads the stored user, connects the adapter callbacks to the request methods,
     * and starts the first refresh.
     */
    @Override
    public void initView(View view) {
        bindViews(view);

        userInfo = (RegisterBean.DataBean) SpUtils.getObject(("userinfo"), RegisterBean.DataBean.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dataList = new ArrayList<>();
        spectrumAdapter = new MusicScoreAdapter(context, dataList);
        recyclerView.setAdapter(spectrumAdapter);
        spectrumAdapter.setUserId(userInfo.getUserId());
        spectrumAdapter.setLikeListener(new MusicScoreAdapter.LikeListener() {
            @Override
            public void onLike(String status, String serviceId, String type) {
                requestLike(status,serviceId,type);
            }
        });
        spectrumAdapter.setCommentListener(new MusicScoreAdapter.CommentListener() {
            @Override
            public void onComment(String serviceId)
            {
                showCommentPopup(serviceId);
            }
        });
        spectrumAdapter.setAttentionListener(new MusicScoreAdapter.AttentionListener() {
            @Override
            public void onAttention(String userId, String status) {
                requestAttention(userId,status);
            }
        });
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared before the request is sent, so a failed refresh leaves it
                // empty.
                dataList.clear();
                spectrumAdapter.notifyDataSetChanged();
                page = 1;
                requestSpectrumList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestSpectrumList();

            }
        });

    }

    /**
     * Bodies are read here, and every view change is handed to the UI thread through runOnUiThread
     * or View.post.
     */
    @Override
    public void onResponse(int requestCode, Response response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            response.close();
            return;
        }
        // Only HTTP status 200 is parsed. Any other status closes the body and shows the bare
        // status code as a toast, for example "500".
        if (response.code() == 200) {


            switch (requestCode) {
                case 200:
                    try {
                        queryResult = new Gson().fromJson(response.body().string(), QueryMusicscoreBean.class);
                        Activity activity = getActivity();
                        if (activity == null) {
                            break;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A server code other than 200 inside an HTTP 200 reply counts as
                                // a failure, and only its code is shown.
                                if (queryResult.getCode() == 200) {
                                    // Both indicators are finished because the same request code
                                    // serves both refresh and load-more.
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                    // An empty page with an empty list means there are no results
                                    // at all, so the empty view appears; a name filter that
                                    // matches nothing ends here.
                                    if (queryResult.getData().getData().size() == 0 && dataList.size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else if (queryResult.getData().getData().size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        // Hidden again as soon as a page brings items, in case an
                                        // earlier empty result had shown it.
                                        emptyView.setVisibility(View.GONE);
                                        dataList.addAll(queryResult.getData().getData());
                                        spectrumAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(context, "获取数据失败,错误码: " + queryResult.getCode(), Toast.LENGTH_SHORT).show();
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Posted through the view because this catch block runs outside the
                        // runnable that reaches the UI thread.
                        refreshLayout.post(() -> {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                    break;
                case 201:
                    try {
                        ResultBean result = new Gson().fromJson(response.body().string(), ResultBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs no UI change; only a failing server code is
                                // reported.
                                if (result.getCode() == 200) {

                                } else {
                                    Toast.makeText(context, "点赞失败 - " + result.getCode(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 202:
                    try {
                        ResultBean result = new Gson().fromJson(response.body().string(), ResultBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getCode() == 200) {
                                    Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
                                    // Clearing and then refetching the first page shows the new
                                    // comment together with the others.
                                    comments.clear();
                                    requestComments(serviceId);

                                } else {
                                    Toast.makeText(context, "发布失败,错误码: " + result.getCode(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 203:
                    try {
                        TopicDetailCommentBean result = new Gson().fromJson(response.body().string(), TopicDetailCommentBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getCode() == 200) {
                                    popupRefreshLayout.finishLoadMore();
                                    // Both empty-page branches only mark the popup list as having
                                    // no more data. The list itself stays as the caller left it
                                    // after clearing.
                                    if (result.getData().getData().size() == 0 && comments.size() == 0) {
                                        popupRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else if (result.getData().getData().size() == 0) {
                                        popupRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {

                                        // Appends to the list the adapter already holds, then
                                        // redraws it.
                                        comments.addAll(result.getData().getData());
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(context, "查询失败,错误码: " + result.getCode(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 204:
                    try {
                        ResultBean result = new Gson().fromJson(response.body().string(), ResultBean.class);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getCode() == 200) {
                                    // Any 200 server code gives the same toast, whether the user
                                    // followed or unfollowed.
                                    Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(context, "操作失败,错误码: " + result.getCode(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }


        } else {

            // The body is closed first, since only the status code is shown.
            response.close();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "" + response.code(), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public void onError(int code, String msg) {

        // Network-level failures for every request code end up here with a toast. The refresh
        // indicators are finished as well.
        if (getActivity() == null) return;
        // These are the score list's indicators, and they are finished even when the failing
        // request came from the popup, a like or a follow.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }
}
