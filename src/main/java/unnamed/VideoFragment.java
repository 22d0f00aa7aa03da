package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;
import com.norvilio.music.view.DrawableTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The profile's 视频 tab: one user's music-education videos, 10 a page, with pull-to-refresh and
 * load-more. A video opens MusicEduacationDetailActivity.
 */
public class VideoFragment extends BaseFragment implements HttpClient2.HttpCallback {
    public final String userId;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DrawableTextView emptyView;
    public List<QueryEduacationVideoBean.DataBean.DataxBean> videoList;
    public EduacationVideoAdapter adapter;
    /**
     * Next page to request. Refresh resets it to 1, and every request advances it.
     */
    public int page = 1;

    public VideoFragment(String type, String userId) {
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_training_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        videoList = new ArrayList<>();
        adapter = new EduacationVideoAdapter(context, videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EduacationVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryEduacationVideoBean.DataBean.DataxBean video) {
                Intent intent = new Intent(context, MusicEduacationDetailActivity.class);
                intent.putExtra("eduacation", video);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                videoList.clear();
                page = 1;
                requestVideoPage();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                requestVideoPage();
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * musicteach/selectMusicTeachList {userId, page, limit}: a page of the user's videos.
     */
    public void requestVideoPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("page", page++);
            jsonObject.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "musicteach/selectMusicTeachList", requestBody);
    }

    @Override
    public void onResponse(int requestCode, Response response) throws IOException {
        if (response.code() != 200) {
            onError(requestCode, null);
            return;
        }
        QueryEduacationVideoBean bean = new Gson().fromJson(response.body().string(), QueryEduacationVideoBean.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (bean.getCode() != 200) {
                    Toast.makeText(context, "" + bean.getCode(), Toast.LENGTH_SHORT).show();
                } else if (bean.getData().getData().size() == 0) {
                    // An empty first page shows the empty view; a later one only ends loading.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    emptyView.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    videoList.addAll(bean.getData().getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onError(int requestCode, String message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
