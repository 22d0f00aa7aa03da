package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    /**
     * The last page asked for; a refresh starts again from page 1.
     */
    public int page = 0;

    // 0: request failed, 1: a page arrived, 2: no more data
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "网络请求错误,请重试", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    break;
            }
            return false;
        }
    });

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
        httpClient = new OkHttpClient();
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
                page = 0;
                loadDevices(true);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadDevices(false);
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Asks for the next page of 14 devices of this type; a refresh replaces the list.
     */
    public final void loadDevices(boolean refresh) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("limit", "14");
            obj.put("page", String.valueOf(++page));
            obj.put("equipmentType", instrumentType.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        Request request = new Request.Builder()
                .url(ApiConfig.BASE_URL + "equipment/selectEquipmentList")
                .addHeader("Authenticator-token", userInfo.getToken())
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    QueryMusicDevBean bean = new Gson().fromJson(response.body().string(), QueryMusicDevBean.class);
                    if (bean.getCode() == 200) {
                        List<QueryMusicDevBean.DataBean.DataxBean> got = bean.getData().getData();
                        // The list is changed on the main thread, just before the adapter hears of it.
                        handler.post(() -> {
                            if (refresh) {
                                devices.clear();
                            }
                            devices.addAll(got);
                        });
                        handler.sendEmptyMessage(got.size() < 14 ? 2 : 1);
                        return;
                    }
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });
    }
}
