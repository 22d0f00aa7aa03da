package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.market.QueryMarketBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.market.HomeMarketDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
    public final List<QueryMarketBean.DataBean.DataxBean> items = new ArrayList<>();
    public RegisterBean.DataBean userInfo;
    public final OkHttpClient httpClient = new OkHttpClient();
    public final Handler handler = new Handler(Looper.getMainLooper());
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
                loadPage(page + 1);
            }
        });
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
            json.put("issueType", "SERVICE".equals(type) ? "1" : "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(ApiConfig.BASE_URL + "issue/selectIssueList")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .addHeader("Authenticator-token", userInfo.getToken()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> showPage(wanted, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QueryMarketBean bean = response.code() == 200
                        ? new Gson().fromJson(response.body().string(), QueryMarketBean.class) : null;
                handler.post(() -> showPage(wanted, bean));
            }
        });
    }

    public void showPage(int wanted, QueryMarketBean bean) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh();
        if (bean == null || bean.getCode() != 200) {
            refreshLayout.finishLoadMore();
            Toast.makeText(context, "网络请求错误,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (wanted == 1) {
            items.clear();
        }
        List<QueryMarketBean.DataBean.DataxBean> got = bean.getData().getData();
        items.addAll(got);
        adapter.notifyDataSetChanged();
        if (got.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            page = wanted;
            refreshLayout.finishLoadMore();
        }
    }
}
