/*
 * Loads a user's class list through two chained JSON POST requests and lets the user open a class
 * or go to payment to enroll. initView resolves the user id, builds the list, then sends the
 * status request (id 200). That response yields a training id, which feeds the detail request (id
 * 201), and the detail response's classes are appended to courseList. onResponse parses each reply
 * and touches views only inside runOnUiThread, while list redraws and the connection-failure toast
 * go through the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.home.train.QueryClassBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.util.train.MusicTrainCourseDetailActivity;
import com.norvilio.music.view.DrawableTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TrainingCourseFragment extends BaseFragment implements HttpClient2.HttpCallback{

    /**
     * Set by the constructor and replaced by the stored user's id in PRIVATE mode.
     */
    public String userId;
    public final String mode;
    public RecyclerView recyclerView;
    public DrawableTextView emptyView;
    public SmartRefreshLayout refreshLayout;
    public OkHttpClient statusClient;
    public ArtClassAdapter adapter;
    /**
     * Backing list shared with the adapter; responses append to it and nothing here clears it.
     */
    public List<QueryClassBean.DataBean.ArtClassVoListBean> courseList;
    public RegisterBean.DataBean userInfo;
    public MerchantResultBean merchantResult;

    /**
     * Bound to the looper of the thread that constructs the fragment; message 0 shows the
     * connection-failure toast and message 1 redraws the adapter.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0){
                Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();

            }
            if (msg.what == 1){
                adapter.notifyDataSetChanged();
            }

            return false;
        }
    });

    public TrainingCourseFragment(String mode, String userId) {
        this.userId = userId;
        this.mode = mode;

    }

    @Override
    public void initView(View root) {
        // A user must already be stored under "userinfo", since PRIVATE mode and the enroll button
        // both dereference it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        if ("PRIVATE".equals(mode)){
            userId = userInfo.getUserId();
        }
        // Views and the adapter must exist before the request chain starts, because its callbacks
        // write to them.
        bindViews(root);

        refreshTrainingStatus();
    }

    public final void refreshTrainingStatus() {
        requestTrainingStatus(statusClient);
    }

    public final void bindViews(View root) {

        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh list on each bindViews call; the adapter holds this same instance, so appending
        // and notifying is enough to show new rows.
        courseList = new ArrayList<>();
        adapter = new ArtClassAdapter(getActivity(), courseList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ArtClassAdapter.OnClassItemClickListener() {
            @Override
            public void onItemClick(QueryClassBean.DataBean.ArtClassVoListBean course) {
                Intent intent = new Intent(getActivity(),MusicTrainCourseDetailActivity.class);
                intent.putExtra("course",course);
                startActivity(intent);
            }
        });
        adapter.setEnrollClickListener(new ArtClassAdapter.OnEnrollClickListener() {
            @Override
            public void onEnrollClick(QueryClassBean.DataBean.ArtClassVoListBean course) {
                Intent intent = new Intent(getActivity(), MusicPayActivity.class);
                // The price goes in as a string and the phone comes from the stored user; the
                // other PayBean arguments are fixed values.
                intent.putExtra("info",new PayBean(course.getClassName(),"1",String.valueOf(course.getClassPrice()),userInfo.getPhone(),course.getClassId(),"YSPX"));
                startActivity(intent);
            }
        });

    }

    public final void requestTrainingStatus(OkHttpClient client) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        // Request id 200 routes the reply to the status branch of onResponse.
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL +"arttraining/checkArtTrainingByID", requestBody);
    }

    public final void requestTrainingDetail(String trainingId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trainingId", trainingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        // Request id 201 routes the reply to the class-list branch of onResponse.
        HttpClient2.getInstance().post(201, this, ApiConfig.BASE_URL +"arttraining/selectArtTriningById", requestBody);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_training_list;
    }

    public void onNetworkStart() {

    }

    public void onNetworkEnd() {

    }

    @Override
    public void onResponse(int id, Response response) {
        // Replies with any other HTTP code are dropped without feedback.
        if (response.code() == 200) {
            switch (id) {
                case 200:
                    try {
                        merchantResult = new Gson().fromJson(response.body().string(), MerchantResultBean.class);
                        final Activity activity = getActivity();
                        // With no attached activity there is no UI thread to post to, so the
                        // parsed result is discarded.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Code 200 chains into the detail request with the returned
                                // training id; code 541 shows the empty view with a
                                // merchant-verification prompt and stops load-more; any other code
                                // is shown in a toast.
                                if (merchantResult.getCode() == 200){
                                    requestTrainingDetail(merchantResult.getData().getTrainingId());
                                }else if (merchantResult.getCode() == 541){
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("请先认证商家");
                                    refreshLayout.finishLoadMoreWithNoMoreData();

                                }else {
                                    Toast.makeText(context, ""+merchantResult.getCode(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Reading the body failed, so the handler shows the connection-failure
                        // toast.
                        handler.sendEmptyMessage(0);
                    }
                    break;
                case 201:
                    try {
                        QueryClassBean queryResult = new Gson().fromJson(response.body().string(), QueryClassBean.class);

                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (queryResult.getCode() == 200){
                                   refreshLayout.finishRefresh();
                                   // The empty view appears only when this page is empty and
                                   // nothing was loaded before; an empty page after ten classes
                                   // just stops load-more and keeps the list.
                                   if (queryResult.getData().getArtClassVoList().size() == 0 && courseList.size() == 0){
                                       emptyView.setVisibility(View.VISIBLE);
                                       refreshLayout.finishLoadMoreWithNoMoreData();
                                       return;
                                   }
                                   if (queryResult.getData().getArtClassVoList().size() == 0 ){
                                       refreshLayout.finishLoadMoreWithNoMoreData();
                                   }
                                   emptyView.setVisibility(View.GONE);
                                   courseList.addAll(queryResult.getData().getArtClassVoList());
                                   // The redraw runs as a later handler message rather than
                                   // inline.
                                   handler.sendEmptyMessage(1);
                                }else {
                                    // A non-200 body code shows only the number in a toast, and
                                    // finishRefresh is not called on this path.
                                    Toast.makeText(context, ""+queryResult.getCode(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }

        }

    }

    @Override
    public void onError(int id, String error) {

    }
}
