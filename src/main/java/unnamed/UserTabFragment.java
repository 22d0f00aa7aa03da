package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.DrawableTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A tab of the profile (MyUserinfoActivity) listing what one user published, in
 * fragment_training_list. A request that fails ends the loading and says so.
 */
public abstract class UserTabFragment extends BaseFragment {
    public final String userId;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DrawableTextView emptyView;

    public UserTabFragment(String userId) {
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
    }

    /**
     * Posts {userId, then the fields given as name, value, ...} to path; the answer, parsed into
     * type, goes to answer on the main thread.
     */
    public <T> void request(String path, Class<T> type, ApiModel.Answer<T> answer, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RegisterBean.DataBean user = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        new ApiModel().post(path, body, user == null ? null : user.getToken(), type, answer, message -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
        });
    }
}
