/*
 * Fills a two-column grid from a list that refresh empties and load-more extends, both through
 * requestVideoPage, which hands page to UserTabFragment.request and advances it at once. The
 * answer ends both loading states, then either shows the code, marks the list as exhausted, or
 * appends the page. autoRefresh at the end of initView starts the first load.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's 视频 tab: one user's music-education videos, 10 a page, with pull-to-refresh and
 * load-more. A video opens MusicEduacationDetailActivity.
 */
public class VideoFragment extends UserTabFragment {
    /**
     * The same list object the adapter shows, so only in-place changes such as clear and addAll
     * reach the grid.
     */
    public List<QueryEduacationVideoBean.DataBean.DataxBean> videoList;
    public EduacationVideoAdapter adapter;
    /**
     * Next page to request. Refresh resets it to 1, and every request advances it.
     */
    public int page = 1;

    public VideoFragment(String type, String userId) {
        super(userId);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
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
                // Clears before the request so rows from old pages do not mix with page 1. page is
                // reset before requestVideoPage because that call reads it.
                videoList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                requestVideoPage();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Asks for whatever page the last request left behind: after pages 1 and 2, page
                // is 3. A request that failed has still advanced page, so the next load-more asks
                // for the page after it.
                requestVideoPage();
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * musicteach/selectMusicTeachList {userId, page, limit}: a page of the user's videos.
     */
    public void requestVideoPage() {
        // page++ passes the current page and advances it before any answer arrives. With 10 per
        // page, a user with 23 videos gets 10, 20 and then 23 rows, and the fourth request, which
        // comes back empty, ends with no more data.
        request("musicteach/selectMusicTeachList", QueryEduacationVideoBean.class, bean -> {
            // Both loading states are ended because this one callback serves refresh and load-more
            // alike.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (bean.getCode() != 200) {
                // A code other than 200 is shown as its bare number, and nothing is added to the
                // list.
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
        }, "page", page++, "limit", 10);
    }
}
