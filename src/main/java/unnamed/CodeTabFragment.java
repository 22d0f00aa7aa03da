/*
 * Loads devices of one code-table type from the server in pages of 14 and shows them in a
 * two-column staggered grid. initView builds the list, adapter and refresh layout, then
 * autoRefresh fires onRefresh, which runs loadDevices(true). Pull-down runs loadDevices(true) and
 * pull-up loadDevices(false); each posts a JSON body through ApiModel with the saved user's token.
 * On a 200 answer the devices are replaced or appended and page is updated; a non-200 code or a
 * failed request goes to failed, which shows a toast and stops both spinners.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.util.dev.MusicDevDetailActivity;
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
 * One tab of the device market: the devices of one instrument type, page by page, two a row. A
 * tapped device opens MusicDevDetailActivity with the device as JSON ("dev") and this type
 * ("codetable").
 */
public class CodeTabFragment extends BaseFragment {
    public final CodeTabel.DataBean instrumentType;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DeviceAdapter adapter;
    public List<QueryMusicDevBean.DataBean.DataxBean> devices;
    /**
     * Read from the saved "userinfo" object in initView; loadDevices calls getToken on it, so it
     * must not be null.
     */
    public RegisterBean.DataBean userInfo;
    public ApiModel model;
    /**
     * The last page asked for; a refresh starts again from page 1.
     */
    public int page = 0;

    public CodeTabFragment(CodeTabel.DataBean instrumentType) {
        this.instrumentType = instrumentType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_code_tab;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        model = new ApiModel();
        refreshLayout = view.findViewById(R.id.code_tab_refresh);
        recyclerView = view.findViewById(R.id.code_tab_rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6));
        devices = new ArrayList<>();
        adapter = new DeviceAdapter(context, devices);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMusicDevBean.DataBean.DataxBean device) {
                Intent intent = new Intent(context, MusicDevDetailActivity.class);
                intent.putExtra("dev", new Gson().toJson(device, QueryMusicDevBean.DataBean.DataxBean.class));
                intent.putExtra("codetable", instrumentType);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadDevices(true);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadDevices(false);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Asks for the next page of 14 devices of this type; a refresh replaces the list.
     */
    public final void loadDevices(boolean refresh) {
        // A refresh always asks for page 1; a load-more asks for one past the last page received,
        // e.g. after pages 1 and 2 it asks for 3. page changes only once an answer arrives, so a
        // failed load-more retries the same number.
        final int asked = refresh ? 1 : page + 1;
        JSONObject obj = new JSONObject();
        try {
            // All values are sent as strings; a JSONException is only logged, and the request
            // still goes out with whatever fields were put.
            obj.put("limit", "14");
            obj.put("page", String.valueOf(asked));
            obj.put("equipmentType", instrumentType.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        model.post("equipment/selectEquipmentList", body, userInfo.getToken(), QueryMusicDevBean.class, bean -> {
            // The answer can arrive after the fragment is detached; returning then keeps it from
            // touching the context or views of a screen that is gone.
            if (!isAdded()) {
                return;
            }
            if (bean.getCode() != 200) {
                failed();
                return;
            }
            page = asked;
            List<QueryMusicDevBean.DataBean.DataxBean> got = bean.getData().getData();
            // A refresh clears first so page 1 replaces the grid; a load-more appends after what
            // is shown.
            if (refresh) {
                devices.clear();
            }
            devices.addAll(got);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            // A page shorter than the 14 asked for is taken as the last one and switches load-more
            // off, e.g. 9 items end it while 14 keep it on.
            if (got.size() < 14) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }, message -> failed());
    }

    /**
     * Ends the loading and says the request failed, while the tab is shown.
     */
    public void failed() {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(context, "网络请求错误,请重试", Toast.LENGTH_SHORT).show();
        // Both are finished because the failed request may have been either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
