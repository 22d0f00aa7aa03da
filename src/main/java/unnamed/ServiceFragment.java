/*
 * Loads one user's services into a single text list: initData asks the inherited request for
 * musicservice/selectServiceByUserId, turns each service into "name  ￥price", and showRows appends
 * the texts. initView must run first, since it creates rows and the adapter that showRows fills;
 * load-more is off, so one answer fills the tab.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's 服务 tab: the music services one user offers (musicservice/selectServiceByUserId),
 * a row each with the service's name and price.
 */
public class ServiceFragment extends UserTabFragment {
    public List<String> rows;
    public StringListAdapter adapter;

    public ServiceFragment(String type, String userId) {
        super(userId);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rows = new ArrayList<>();
        adapter = new StringListAdapter(context, rows);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Texts stay empty on any code but 200, and showRows gets the code to decide; for example,
        // code 500 only toasts "500" and leaves the rows as they were.
        request("musicservice/selectServiceByUserId", MusicServiceQueryByIdServiceBean.class, bean -> {
            List<String> texts = new ArrayList<>();
            if (bean.getCode() == 200) {
                for (MusicServiceQueryByIdServiceBean.DataBean service : bean.getData()) {
                    texts.add(service.getServiceName() + "  ￥" + service.getServicePrice());
                }
            }
            showRows(bean.getCode(), texts);
        });
    }

    /**
     * Adds the rows of an answer with code 200, or shows another code.
     */
    public void showRows(int code, List<String> texts) {
        if (code != 200) {
            Toast.makeText(context, "" + code, Toast.LENGTH_SHORT).show();
            return;
        }
        rows.addAll(texts);
        // The empty view is judged on the whole list after the append, so an answer with no
        // services shows it only if nothing was added before.
        emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
