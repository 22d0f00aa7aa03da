package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherByIdBean;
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
 * The profile's 家教 tab: the tutor offers one user made (teacher/selectTeacherByuserId), a row
 * each with the teacher's name, what is taught and the price.
 */
public class TutorFragment extends BaseFragment implements HttpClient2.HttpCallback {
    public final String userId;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DrawableTextView emptyView;
    public List<String> rows;
    public StringListAdapter adapter;

    public TutorFragment(String type, String userId) {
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
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "teacher/selectTeacherByuserId", requestBody);
    }

    @Override
    public void onResponse(int requestCode, Response response) throws IOException {
        if (response.code() != 200) {
            onError(requestCode, null);
            return;
        }
        MusicFamilyQueryTeacherByIdBean bean = new Gson().fromJson(response.body().string(), MusicFamilyQueryTeacherByIdBean.class);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean.getCode() != 200) {
                    Toast.makeText(context, "" + bean.getCode(), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (MusicFamilyQueryTeacherByIdBean.DataBean teacher : bean.getData()) {
                    rows.add(teacher.getTeacherName() + "  " + teacher.getTeachTypeName() + "  ￥" + teacher.getTeacherPrice());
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
