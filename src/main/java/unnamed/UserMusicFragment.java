/*
 * Drives a paged song list for one user. The refresh layout's listener posts JSON requests through
 * HttpClient2 with this fragment as the callback. onResponse parses each reply on the thread that
 * delivers it and posts list changes to the handler. The adapter is built over musicList, so the
 * list is changed first and the adapter is then notified. The long-press listener, the cancel
 * listener and the confirm listener hold the fragment and end in requestDeleteMusic. page and
 * deletingMusicId carry state from a request to its reply.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.main.hear.QueryAllMusicBean;
import com.norvilio.music.bean.music.MusicPlayBean;
import com.norvilio.music.ui.music.MusicPlayActivity;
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
 * Shows one user's songs page by page with pull-to-refresh and load-more. A long press asks for
 * confirmation and then deletes the song on the server. Request code 200 marks a page reply and
 * 201 marks a delete reply in onResponse.
 */
public class UserMusicFragment extends BaseFragment implements HttpClient2.HttpCallback {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent in every page request and fixed for the fragment's life.
     */
    private final String userId;

    /**
     * Reply handling changes this list only inside runnables posted to the handler, and then
     * notifies the adapter.
     */
    private List<QueryAllMusicBean.DataBean.DataxBean> musicList;
    private HearMusicAdapter adapter;
    /**
     * Next page to request. Refresh resets it to 1, and a reply with rows advances it.
     */
    private int page = 1;
    /**
     * Shown only when a page comes back empty while the list is still empty, and hidden again when
     * rows arrive.
     */
    private DrawableTextView emptyTextView;

    // 选中删除的歌曲 选中的索引
    private int selectedPosition;
    /**
     * Id of the last song sent for deletion; the delete branch of onResponse matches rows against
     * it.
     */
    private String deletingMusicId;

    /*
    - 可上拉加载更多
     */

    public UserMusicFragment(String type, String userId) {
        this.userId = userId;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_music;
    }

    @Override
    public void initView(View contentView) {
        RegisterBean.DataBean userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        initViews(contentView);
        initData();
    }

    @Override
    public void initListener() {

    }

    public void loadData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /*
     - 删除歌曲
     */
    private void requestDeleteMusic(String musicId) {
        // Stored before the request goes out, so the row can be found when the 201 reply arrives.
        deletingMusicId = musicId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("musicId", musicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON object as text, for example {"musicId":"42"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // Code 201 routes the reply to the delete branch of onResponse.
        HttpClient2.getInstance().post(201, this,
                ApiConfig.HEAD + "music/deleteMusicByMusicId", requestBody);
    }


    /*
    - 获取本用户点歌数据
     */
    private void requestMusicPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            // Sends the current page. The counter advances only when a reply brings rows, so after
            // a refresh the request sends 1 and leaves 2 for the next load-more.
            jsonObject.put("page",page);
            // Ten rows per page. A reply with fewer rows still advances page, and only an empty
            // reply ends load-more.
            jsonObject.put("limit",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.HEAD + "music/selectMusicByUserId", requestBody);
    }

    private void initViews(View view) {
        emptyTextView = view.findViewById(R.id.empty_tv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is built over this list; later code changes the list and then only notifies
        // the adapter.
        musicList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HearMusicAdapter(getActivity(), musicList);
        adapter.setLongClickEnabled(true);
        recyclerView.setAdapter(adapter);
        // 长按点击
        adapter.setOnMusicLongClickListener(new MusicLongPressListener(this));
        adapter.setOnMusicClickListener(new HearMusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClick(QueryAllMusicBean.DataBean.DataxBean music) {
                // Copies the row's name, singer, lyric, like flag, id, URL and cover into the bean
                // the player activity receives under the music extra.
                MusicPlayBean musicPlayBean = new MusicPlayBean(music.getMusicName(),music.getSingerName(),
                        music.getMusicLyric(),music.getIsLike(),music.getMusicId(),
                        music.getMusicUrl(),music.getMusicCover());
                Intent intent = new Intent(context, MusicPlayActivity.class);
                intent.putExtra("music",musicPlayBean);
                startActivity(intent);
            }
        });
        // 下拉刷新
        refreshLayout.autoRefresh();
        // Refresh empties the list and the view and resets page to 1 before requesting, so the
        // reply fills an empty list. Load-more leaves page where the last non-empty reply set it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                musicList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestMusicPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the page already advanced by the previous reply.
                requestMusicPage();
            }
        });
    }

    public void initData() {

    }

    @Override
    public void onError(int requestCode, String errorMsg) {
        // Routes through the handler so that toasts and layout calls run on the handler's Looper,
        // whichever thread reports the error.
        handler.sendEmptyMessage(2);
    }


    @Override
    public void onResponse(int requestCode, Response response) {
        // Any HTTP status other than 200 is handled like an error for both request codes.
        if (response.code() == 200) {
            switch (requestCode) {
                case 200: // 分页查询
                    try {
                        // The body is read and parsed here, before posting, so only the finished
                        // bean crosses to the handler's thread.
                        QueryAllMusicBean queryAllMusicBean = new Gson().fromJson
                                (response.body().string(), QueryAllMusicBean.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bean's own code is checked separately from the HTTP status.
                                if (queryAllMusicBean.getCode() == 200) {
                                    refreshLayout.finishRefresh();
                                    // An empty page on an empty list means the user has no songs.
                                    // For example, refresh sends page 1 and gets 0 rows, so
                                    // load-more is disabled and the empty text is shown.
                                    if (queryAllMusicBean.getData().getData().size() == 0 &&
                                            musicList.size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        // 显示无数据
                                        emptyTextView.setVisibility(View.VISIBLE);
                                    } else if (queryAllMusicBean.getData().getData().size() == 0) {
                                        // An empty page after earlier rows stops load-more, and
                                        // page stays where it is.
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        // For example, page 1 returns 10 rows, page becomes 2, and
                                        // the next load-more asks for page 2; message 1 then
                                        // redraws the whole list.
                                        page++;
                                        emptyTextView.setVisibility(View.GONE);
                                        refreshLayout.finishLoadMore();
                                        musicList.addAll(queryAllMusicBean.getData().getData());
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    // Shows only the numeric code from the body.
                                    Toast.makeText(context,
                                            queryAllMusicBean.getCode()+"", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read ends loading the same way as a failed
                        // request.
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case 201: // 删除音乐
                    try {
                        ResultBean resultBean = new Gson().fromJson(response.body()
                                .string(), ResultBean.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBean.getCode() == 200) {
                                    // 从列表中移除点歌对象
                                    for (int i = 0; i < musicList.size(); i++) {
                                        // String.valueOf lets the row id be compared with the
                                        // stored string whatever the id's type; the loop stops at
                                        // the first match.
                                        if (String.valueOf(musicList.get(i).getMusicId()).equals(deletingMusicId)) {
                                            musicList.remove(i);
                                            break;
                                        }
                                    }
                                    // Redraws the whole list, even when no row matched.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context,
                                            "删除失败" + resultBean.getCode(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        // A delete reply whose body cannot be read only logs the trace, and the
                        // list stays as it was.
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /*
    - 长按监听
     */
    static class MusicLongPressListener implements HearMusicAdapter.OnMusicLongClickListener {
        // 弹窗
        private ConfirmDialog dialog;
        /**
         * The class is static and holds an explicit reference, so the dialog listeners reach the
         * fragment's fields and requestDeleteMusic through it.
         */
        private final UserMusicFragment fragment;

        public MusicLongPressListener(UserMusicFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onMusicLongClick(String musicId, int position) {
            // Saved here when the dialog opens.
            fragment.selectedPosition = position;
            // The dialog and its cancel listener are built on the first long press and reused
            // afterwards. The confirm listener below is replaced on every press, so it carries the
            // song that was just pressed.
            if (dialog == null) {
                dialog = new ConfirmDialog(fragment.context, 0.5f, Gravity.CENTER);
                dialog.setMessage("确认将这首音乐删除?");
                // 取消
                dialog.getCancelButton().setOnClickListener(new CancelDeleteListener(this));
            }
            // 确认按钮
            dialog.getConfirmButton().setOnClickListener(new ConfirmDeleteListener(this, musicId));
            dialog.show();
        }
    }

    /*
    - 取消按钮
     */
    static class CancelDeleteListener implements View.OnClickListener{
        private final MusicLongPressListener listener;

        public CancelDeleteListener(MusicLongPressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The dialog is non-null here because this listener is only created right after the
            // dialog is built.
            listener.dialog.cancel();
        }
    }

    /*
    - 确认删除
     */
    static class ConfirmDeleteListener implements View.OnClickListener {
        private final MusicLongPressListener listener;
        // 选择删除的音乐id
        private final String musicId;

        public ConfirmDeleteListener(MusicLongPressListener listener, String musicId) {
            this.listener = listener;
            this.musicId = musicId;
        }

        /**
         * The dialog closes before the request is sent; the row stays in the list until a 201
         * reply with code 200 arrives.
         */
        @Override
        public void onClick(View v) {
            // 关闭
            listener.dialog.cancel();
            // 进行删除
            listener.fragment.requestDeleteMusic(musicId);
        }
    }

    /**
     * Bound to the Looper of the thread that builds the fragment. Message 1 redraws the list and
     * message 2 shows the generic error and ends any loading.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 网络错误
                    Toast.makeText(context, "网络连接错误,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:// 获取歌曲成功
                    adapter.notifyDataSetChanged();
                    break;
                // Ends both the refresh and the load-more indicators, since the failing request
                // may have come from either.
                case 2:
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(context, "未知错误,请联系客服", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
