package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;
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

/**
 * The profile's 服务 tab: the music services one user offers (musicservice/selectServiceByUserId),
 * a row each with the service's name and price.
 */
public class ServiceFragment extends BaseFragment implements HttpClient2.HttpCallback {
    public final String userId;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DrawableTextView emptyView;
    public List<String> rows;
    public StringListAdapter adapter;

    public ServiceFragment(String type, String userId) {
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
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rows = new ArrayList<>();
        adapter = new StringListAdapter(context, rows);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "musicservice/selectServiceByUserId", requestBody);
    }

    @Override
    public void onResponse(int requestCode, Response response) throws IOException {
        if (response.code() != 200) {
            onError(requestCode, null);
            return;
        }
        MusicServiceQueryByIdServiceBean bean = new Gson().fromJson(response.body().string(), MusicServiceQueryByIdServiceBean.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean.getCode() != 200) {
                    Toast.makeText(context, "" + bean.getCode(), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (MusicServiceQueryByIdServiceBean.DataBean service : bean.getData()) {
                    rows.add(service.getServiceName() + "  ￥" + service.getServicePrice());
                }
                emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(int requestCode, String message) {
        context.runOnUiThread(() -> Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show());
    }
}
