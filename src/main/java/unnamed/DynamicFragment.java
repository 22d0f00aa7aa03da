/*
 * Fragment that shows a paged list of dynamics with pull-to-refresh and load-more, plus a bottom
 * popup for reading and posting comments on one dynamic. Each action builds a JSON body and passes
 * it, with the stored user's token, to a presenter method. The public on… methods handle the
 * responses by updating dynamicList or commentList and notifying the adapter that wraps that same
 * list. The page counter and commentServiceId are shared between the request builders and those
 * handlers. initView must run first, because it creates the list, the adapter and userInfo. The
 * comment popup, with its views, list and adapter, is built on the first showCommentPopup call and
 * reused afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.bean.factionalism.QueryDynamicBean;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.factionalism.FactionalismRecommendSendDynamicActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 动态列表，带评论弹窗
 */
public class DynamicFragment extends BaseFragment<DynamicPresenter> implements ChatView {

    /**
     * Stays null until the first showCommentPopup; that null check decides whether the popup has
     * to be built.
     */
    public View popupView;
    public PopupWindow popupWindow;
    public SmartRefreshLayout refreshLayout;
    /**
     * The 1-based page last requested. Refresh resets it to 1, load-more increments it before
     * sending, and onLoadError steps it back after a failed load-more.
     */
    public int page=1;
    public RecyclerView recyclerView;
    /**
     * The adapter wraps this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged updates the screen; reassigning the field would detach it from the
     * adapter.
     */
    public List<QueryDynamicBean.DataBean.DataxBean> dynamicList;
    public DynamicListAdapter dynamicAdapter;
    public MaterialHeader header;
    public ClassicsFooter footer;
    public FragmentActivity activity;
    public String tabType;
    public RegisterBean.DataBean userInfo;
    public String address;
    public ImageView img_publish;
    public String authorId; // 个人主页: 只列出这个用户的动态

    public RecyclerView m_comment_lv; // 显示评论内容的列表
    public SmartRefreshLayout m_comment_srl; // 评论的刷新
    public TopicCommentAdapter commentAdapter;
    public List<TopicDetailCommentBean.DataBean.DataxBean> commentList; // 评论内容信息列表
    /**
     * Set on every item click and read by onCommentResult to reload that item's comments after a
     * successful post.
     */
    public String commentServiceId; // 评论的服务ID

    public ConstraintLayout m_comment_layout;
    public Button m_btn_send;
    public EditText m_et_input;

    public DynamicFragment(){};

    /**
     * With the no-arg constructor, tabType stays null; initView takes a null activity from the host.
     */
    public DynamicFragment(FragmentActivity activity, String tabType){
        // Keeps the given activity so initView doesn't need to look it up; tabType selects which
        // "type" value the list requests send.
        this.activity=activity;
        this.tabType=tabType;

    }

    /**
     * The profile's 动态 tab (type "PRIVATE" or "PUBLIC"): the dynamics of userId.
     */
    public DynamicFragment(String type, String userId){
        // activity stays null here and is filled from getActivity() in initView.
        this.tabType=type;
        this.authorId=userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        // 初始化数据
        if (activity == null) activity = getActivity();
        // Only sent with CITY requests.
        address = SpUtils.getString("address");
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);

        // 初始化控件
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.dynamicSrlRefresh);
        img_publish=(ImageView) view.findViewById(R.id.ivPublish);
        recyclerView=(RecyclerView) view.findViewById(R.id.dynamicRvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dynamicList=new ArrayList<>();
        // The cast holds because dynamicList was created as an ArrayList on the previous line.
        dynamicAdapter=new DynamicListAdapter(activity, (ArrayList<QueryDynamicBean.DataBean.DataxBean>) dynamicList,userInfo.getUserId());
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.notifyDataSetChanged();
        // Follow and like send the same JSON shape: the flag becomes "Y" when true and "N"
        // otherwise, plus the current userId.
        dynamicAdapter.setFollowListener(new DynamicListAdapter.FollowListener() {
            @Override
            public void onFollowChanged(String AttentionUserId,boolean att) {
                String attStr="N";
                if(att){
                    attStr="Y";
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", userInfo.getUserId());
                    object.put("attentionUserId", AttentionUserId);
                    object.put("attentionStatus", attStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                presenter.follow(requestBody,userInfo.getToken());
            }
        });
        dynamicAdapter.setLikeListener(new DynamicListAdapter.LikeListener() {
            @Override
            public void onLikeChanged(String ServiceId,boolean att) {
                String attStr="N";
                if(att){
                    attStr="Y";
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", userInfo.getUserId());
                    object.put("serviceId", ServiceId);
                    object.put("type", "QZ"); // 圈子
                    object.put("status", attStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                presenter.like(requestBody,userInfo.getToken());
            }
        });


        header = new MaterialHeader(getActivity());
        footer = new ClassicsFooter(getActivity());
        //设置Header的样式
        refreshLayout.setRefreshHeader(header);
        //设置Footer的样式
        refreshLayout.setRefreshFooter(footer);
        // Starts the first load through the refresh indicator instead of calling the presenter
        // directly.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The old items are cleared before the request, so the list stays empty while it
                // is pending and also if it fails.
                dynamicList.clear();
                dynamicAdapter.notifyDataSetChanged();
                page = 1;
                JSONObject object = new JSONObject();
                try {
                    // Both refresh and load-more ask for 8 items per page.
                    object.put("limit", 8);
                    object.put("page", 1);
                    // FOLLOW maps to "GZ", CITY to "TC" together with the stored address, and
                    // RECOMMEND to "TJ". Any other tabType, including the profile's PRIVATE/PUBLIC
                    // or null, sends no type key.
                    if("FOLLOW".equals(tabType)){
                        //关注
                        object.put("type", "GZ");
                    }else if("CITY".equals(tabType)){
                        //同城
                        object.put("type", "TC");
                        object.put("address", address);
                    }else if("RECOMMEND".equals(tabType)){
                        //推荐
                        object.put("type", "TJ");
                    }
                    object.put("userId", userInfo.getUserId());
                    // On Android, JSONObject.put with a null value removes the key, so authorId is
                    // left out unless the profile constructor set it.
                    object.put("authorId", authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                presenter.loadDynamics(requestBody,userInfo.getToken());
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                JSONObject object = new JSONObject();
                try {
                    object.put("limit", 8);
                    // Pre-increment: with page 1 loaded, this sends page 2 and leaves page at 2;
                    // onLoadError moves it back to 1 if that request fails.
                    object.put("page", ++page);
                    // Load-more sends "TJ" only for RECOMMEND, like refresh.
                    if("FOLLOW".equals(tabType)){
                        //关注
                        object.put("type", "GZ");
                    }else if("CITY".equals(tabType)){
                        //同城
                        object.put("type", "TC");
                        object.put("address", address);
                    }else if("RECOMMEND".equals(tabType)){
                        //推荐
                        object.put("type", "TJ");
                    }
                    object.put("userId", userInfo.getUserId());
                    object.put("authorId", authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                presenter.loadDynamics(requestBody,userInfo.getToken());
            }
        });

        img_publish.setOnClickListener(v->{
            onPublishClick(v);
        });

        dynamicAdapter.setItemClickListener(new DynamicListAdapter.DynamicClickListener() {
            @Override
            public void onDynamicClick(String ServiceId) {
                commentServiceId = ServiceId;
                showCommentPopup(ServiceId);
            }
        });
    }

    @Override
    public DynamicPresenter createPresenter() {
        return new DynamicPresenter();
    }

    public void onLoadError(String msg) {
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        // The state is checked before the finish calls below reset it. Only a failed load-more
        // (Loading state) rolls the page back, so a failed refresh leaves page at 1.
        if(refreshLayout.getState() == RefreshState.Loading && page > 1){
            page--;
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Codes other than 200 show the server message and stop the indicators.
     */
    public void onDynamicsLoaded(QueryDynamicBean info) {
        // The indicators are stopped first on success. An empty page marks the footer as having no
        // more data and returns without touching the list; this also applies to an empty refresh.
        if(info.getCode()==200){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if(info.getData().getData().size()==0){
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            // One exposure request per returned item is posted before the items are appended.
            sendExposure(info.getData().getData());
            dynamicList.addAll((info.getData().getData()));
            dynamicAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(activity,info.getMessage(),Toast.LENGTH_SHORT).show();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    public void onFollowResult(ResultBean result) {
    }

    public void onSeeResult(ResultBean result) {
    }

    public void onLikeResult(ResultBean result) {
    }

    /** 加载评论 */
    public final void loadComments(String serviceId){
        // 初始化请求的参数
        JSONObject object1 = new JSONObject();
        // Always asks for the first 15 comments. onCommentsLoaded replaces the list, so at most
        // one page is ever shown.
        try {
            object1.put("serviceId", serviceId);
            object1.put("page", 1);
            object1.put("limit", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object1.toString());

        // 请求主题评论
        presenter.fetchComments(body, userInfo.getToken());
    }

    public void onCommentsLoaded(TopicDetailCommentBean bean) {
        if(bean.getCode() == 200){
            // commentList and commentAdapter exist only after showCommentPopup has run once. A
            // non-200 response leaves the current comments unchanged, with no message.
            commentList.clear();
            commentList.addAll(bean.getData().getData());
            commentAdapter.notifyDataSetChanged();
        }
    }

    public void onCommentResult(ResultBean result) {
        if(result.getCode() == 200){
            Toast.makeText(activity,"评论成功",Toast.LENGTH_SHORT).show();
            // Reloads the comments of the item clicked most recently, not necessarily the one the
            // comment was posted to.
            loadComments(commentServiceId);
        }else{
            Toast.makeText(activity,"评论失败",Toast.LENGTH_SHORT).show();
        }
    }
    /** 打开评论的窗体 */
    @SuppressLint("WrongConstant")
    public final void showCommentPopup(final String serviceId){
        // The views, comment list and listeners are built on the first call only. Later calls
        // reuse them, rebind the send button and request comments again.
        if(popupView == null){
            popupView = LayoutInflater.from(activity).inflate(R.layout.popup1, null);
            // Height is two thirds of the screen using integer division: for a screen 1920 high,
            // 1920 - 640 = 1280.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.getScreenHeight(activity)-ScreenUtil.getScreenHeight(activity)/3);
            m_comment_layout=popupView.findViewById(R.id.comment_layout);
            m_comment_srl= popupView.findViewById(R.id.m_comment_srl);
            m_comment_lv = popupView.findViewById(R.id.listview);
            m_btn_send=popupView.findViewById(R.id.btn_send);
            m_et_input=popupView.findViewById(R.id.edit_input);
            popupWindow.setAnimationStyle(R.style.popWindow_animation);
            popupWindow.setOutsideTouchable(true);
            // Focusable lets the popup's EditText receive keyboard input.
            popupWindow.setFocusable(true);
            // 初始化控件
            m_comment_lv.setLayoutManager(new LinearLayoutManager(activity));
            commentList = new ArrayList<>();
            commentAdapter = new TopicCommentAdapter(activity, (ArrayList<TopicDetailCommentBean.DataBean.DataxBean>) commentList);
            m_comment_lv.setAdapter(commentAdapter);

            // Load-more is switched off, so the onLoadMore handler below only re-notifies and
            // finishes; onRefresh does nothing.
            m_comment_srl.setEnableLoadMore(false);
            // 刷新
            m_comment_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                }

                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    commentAdapter.notifyDataSetChanged();
                    m_comment_srl.finishLoadMore();
                }
            });

            // Restores full opacity on dismiss, undoing the 0.6 dimming applied each time the
            // popup opens.
            popupWindow.setOnDismissListener(()->resetWindowAlpha());

            new KeyboardObserver().observe(m_comment_layout, new KeyboardObserver.OnKeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean isShow, int keyboardSize, int visibleBottomHeight) {
                    // When the keyboard shows, the layout is shifted up by subtracting
                    // visibleBottomHeight from its current translation; when it hides, the
                    // translation returns to 0.
                    if (!isShow) { // 隐藏
                        m_comment_layout.setTranslationY(0);
                    } else { // 显示
                        float y = m_comment_layout.getTranslationY();
                        m_comment_layout.setTranslationY(y - visibleBottomHeight);
                    }
                }
            });
        }

        // Rebound on every call because the listener captures this call's serviceId, so the button
        // posts to the item opened most recently.
        m_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = m_et_input.getText().toString();
                // Only an empty string is ignored; whitespace-only text is still sent. The input
                // is cleared before the request, so the text is not restored if posting fails.
                if(content.equals("")){
                    return;
                }
                m_et_input.setText("");
                // 初始化请求的参数
                JSONObject object = new JSONObject();
                try {
                    object.put("serviceId", serviceId);
                    object.put("commentContent", content);
                    object.put("userId", userInfo.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                presenter.sendComment(body,userInfo.getToken());

            }
        });
        setWindowAlpha(0.6F);
        // When not logged in, the popup is raised by the helper's keyboard height; otherwise it
        // sits at the bottom with no offset.
        if(!LoginChecker.isLogin()){
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, KeyboardHelper.getKeyboardHeight(activity));
        }else {
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }


        // commentList is not cleared first, so the previous item's comments stay visible until
        // this response replaces them.
        loadComments(serviceId);
    }

    /** 恢复窗体透明度 */
    private void resetWindowAlpha(){
        setWindowAlpha(1);
    }
    /**
     * Applies to the whole activity window: 1 is fully opaque and 0.6 dims it while the popup is
     * open.
     */
    public final void setWindowAlpha(float alpha){
        // 设置窗体透明度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
    /** 点击发布按钮 */
    private void onPublishClick(View v){
        // Opens the publish screen; the list is not refreshed when the user returns.
        startActivity(new Intent(activity,FactionalismRecommendSendDynamicActivity.class));
    }


    /**
     * 完成曝光，上传服务器
     */
    public void sendExposure(List<QueryDynamicBean.DataBean.DataxBean> dataxBeans){
        // Sends one request per item, with its dynamicId as serviceId, so a full page of 8
        // produces 8 exposure calls.
        for(int i=0;i<dataxBeans.size();i++){
            JSONObject object = new JSONObject();
            try {
                object.put("userId", userInfo.getUserId());
                object.put("serviceId", dataxBeans.get(i).getDynamicId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            presenter.postExposure(requestBody,userInfo.getToken());
        }

    }

}
