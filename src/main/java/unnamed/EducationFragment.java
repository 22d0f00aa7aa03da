/*
 * Shows one education type's videos in a two-column grid and pages through them with
 * pull-to-refresh and load-more. initView reads the stored login and builds the model, the list
 * and the adapter. initListener wires card taps and both refresh gestures, and initData loads the
 * first page. Every load goes through loadPage. On success it sets page and updates the very list
 * the adapter holds. It uses no presenter and calls ApiModel directly.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One tab of HomeMusicEduactionActivity: the videos of one education type, two a row, 8 a page
 * (musicteach/selectMusicTeachList). A card opens MusicEduacationDetailActivity with the video
 * under "eduacation".
 */
public class EducationFragment extends BaseFragment<BasePresenter> {
    /**
     * Its code is sent as teachTypeCode on every request.
     */
    public final CodeTabel.DataBean type;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public List<QueryEduacationVideoBean.DataBean.DataxBean> videoList;
    public EduacationVideoAdapter adapter;
    public RegisterBean.DataBean userInfo;
    public ApiModel model;
    /**
     * The last page that loaded with code 200; load-more asks for page + 1.
     */
    public int page = 1;

    public EducationFragment(CodeTabel.DataBean type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_education;
    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter; requests go straight through model.
        return null;
    }

    @Override
    public void initView(View view) {
        // Login must have stored userinfo before this screen opens, because loadPage reads its
        // token.
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        model = new ApiModel();
        refreshLayout = view.findViewById(R.id.srl_education);
        recyclerView = view.findViewById(R.id.rv_education);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        videoList = new ArrayList<>();
        // The adapter holds this same list object, so loads change it in place and notify the
        // adapter instead of replacing it.
        adapter = new EduacationVideoAdapter(context, videoList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new EduacationVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryEduacationVideoBean.DataBean.DataxBean videoBean) {
                Intent intent = new Intent(context, MusicEduacationDetailActivity.class);
                intent.putExtra("eduacation", videoBean);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh asks for page 1, and its answer clears the list before adding.
                loadPage(1);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadPage(page + 1);
            }
        });
    }

    @Override
    public void initData() {
        loadPage(1);
    }

    /**
     * Page 1 replaces the list, a later page is added to it.
     */
    public void loadPage(int wanted) {
        JSONObject json = new JSONObject();
        try {
            json.put("teachTypeCode", type.getCode());
            // Numbers are sent as strings, for example limit "8" and page "2".
            json.put("limit", "8");
            json.put("page", String.valueOf(wanted));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        model.post("musicteach/selectMusicTeachList", body, userInfo.getToken(), QueryEduacationVideoBean.class, bean -> {
            // The answer may arrive after the fragment is detached. Its context and views must not
            // be used then, so the answer is dropped.
            if (!isAdded()) {
                return;
            }
            // Both indicators are stopped whichever gesture started the request, so neither
            // spinner keeps running.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (bean.getCode() != 200) {
                Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a successful answer moves page. For example, if page 2 has loaded and page 3
            // fails, page stays 2 and the next load-more asks for 3 again.
            page = wanted;
            if (wanted == 1) {
                videoList.clear();
            }
            videoList.addAll(bean.getData().getData());
            // Only an empty page marks the end and stops load-more; a short, non-empty page does
            // not.
            if (bean.getData().getData().size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            adapter.notifyDataSetChanged();
        }, error -> {
            // A network failure stops the spinners and shows a toast, leaving page and the list as
            // they were.
            if (isAdded()) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
