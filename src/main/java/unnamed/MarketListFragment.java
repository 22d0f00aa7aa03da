/*
 * initView builds the list and calls autoRefresh, which loads page 1 through onRefresh.
 * Pull-to-refresh reloads page 1, and reaching the end asks for page + 1. Each request goes
 * through ApiModel with the stored user's token. Success and failure both land in showPage, which
 * changes the list the adapter holds by reference and ends the refresh layout's spinners.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.market.QueryMarketBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.market.HomeMarketDetailActivity;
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
 * One tab of the market: the services ("SERVICE", issueType "1") or the needs ("NEED",
 * issueType "2") users published with SendServiceorNeedActivity, newest first, page by page. A
 * row opens HomeMarketDetailActivity with the item under "market".
 */
public class MarketListFragment extends BaseFragment {
    public final String type;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MarketAdapter adapter;
    /**
     * Shared with the adapter by reference: showPage changes it, then notifies.
     */
    public final List<QueryMarketBean.DataBean.DataxBean> items = new ArrayList<>();
    /**
     * Read from "userinfo" in initView. loadPage sends its token, so it must be set before any
     * page loads.
     */
    public RegisterBean.DataBean userInfo;
    public final ApiModel model = new ApiModel();
    /**
     * The last page shown.
     */
    public int page;

    public MarketListFragment(String type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_list;
    }

    /**
     * No presenter: requests go straight through model.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        refreshLayout = view.findViewById(R.id.market_refresh);
        recyclerView = view.findViewById(R.id.market_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MarketAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> {
            Intent intent = new Intent(getActivity(), HomeMarketDetailActivity.class);
            intent.putExtra("market", item);
            startActivity(intent);
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page holds the last page that brought items, so after a failed load the next
                // load-more asks for the same page again.
                loadPage(page + 1);
            }
        });
        // Starts the first load through onRefresh, so page 1 comes without a user gesture.
        refreshLayout.autoRefresh();
    }

    /**
     * Asks for one page of this tab's type; page 1 replaces the list, a later page adds to it.
     */
    public void loadPage(int wanted) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", wanted);
            json.put("limit", 10);
            // Any type other than "SERVICE" sends "2".
            json.put("issueType", "SERVICE".equals(type) ? "1" : "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // A failure comes in as a null bean, so showPage handles both outcomes in one place and
        // the message is dropped.
        model.post("issue/selectIssueList", body, userInfo.getToken(), QueryMarketBean.class,
                bean -> showPage(wanted, bean), message -> showPage(wanted, null));
    }

    public void showPage(int wanted, QueryMarketBean bean) {
        // The answer can arrive after the fragment has left its activity. Returning here keeps it
        // from touching views or the context then.
        if (!isAdded()) {
            return;
        }
        // Ended on every answer, whether the load came from refresh or load-more.
        refreshLayout.finishRefresh();
        // On a failure or a code other than 200, the list stays as it is and load-more ends, so it
        // can be tried again.
        if (bean == null || bean.getCode() != 200) {
            refreshLayout.finishLoadMore();
            Toast.makeText(context, "网络请求错误,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Page 1 is a refresh: the old rows go before the new ones are added, so no row shows
        // twice.
        if (wanted == 1) {
            items.clear();
        }
        List<QueryMarketBean.DataBean.DataxBean> got = bean.getData().getData();
        items.addAll(got);
        adapter.notifyDataSetChanged();
        // An empty page marks the end: load-more closes and page does not move. For example, an
        // empty page 3 leaves page at 2.
        if (got.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            page = wanted;
            refreshLayout.finishLoadMore();
        }
    }
}
