/*
 * Shows the signed-in user's teaching videos in a list and lets the user check rows and delete
 * them in bulk. initView reads the stored user, finds the views and binds dataList to the adapter.
 * initData then posts the user id to load the list, so it depends on userInfo already being set.
 * Network callbacks run off the main thread, so list changes go through runOnUiThread and each
 * outcome is posted to the shared handler as message 0 (failure toast) or 1 (success toast plus
 * adapter refresh). Deleting collects checked rows into selectedList, asks for confirmation, and
 * then replaces dataList with the list the delete response returns.
 */
package com.norvilio.music.ui.main.home.util.eduacation;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.eduacation.QueryEduacationByIdBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.EduacationAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicEduacationManageActivity extends BaseActivity {
    public Button deleteButton;
    public RecyclerView recyclerView;
    /**
     * This is the same instance handed to the adapter, so it is changed in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old rows.
     */
    public List<QueryEduacationByIdBean.DataBean> dataList;
    /**
     * Refilled on each delete-button press; the confirm dialog's listener holds a reference to
     * this same instance.
     */
    public List<QueryEduacationByIdBean.DataBean> selectedList;
    public DrawableTextView selectAllView;
    public ImageView backButton;
    public EduacationAdapter adapter;
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    /**
     * Created on the first delete attempt and reused for every later one.
     */
    public ConfirmDialog confirmDialog;
    @Override
    public int getLayoutId() {
        return R.layout.activity_music_eduacation_manage;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // The client is kept in a field and reused by sendDeleteRequest, so deleting only works
        // after initData has run.
        httpClient=new OkHttpClient();
        JSONObject object=new JSONObject();
        try {
            // The request body is {"userId": ...}; userInfo is assigned in initView, which must
            // run before this.
            object.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody=RequestBody.create(JSON,object.toString());
        Request.Builder builder=new Request.Builder();
        builder.post(requestBody);
        String url= ApiConfig.BASE_URL+"musicteach/selectTeachListByTeachId";
        builder.url(url);
        builder.header("Authenticator-token",userInfo.getToken());
        Request request=builder.build();
        Call call=httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 body is parsed; any other status closes the response and shows
                // the failure toast. A 200 whose JSON code is not 200 is also reported as failure.
                if (response.code()==200){
                    Gson gson=new Gson();
                    QueryEduacationByIdBean familyBean=gson.fromJson(response.body().string(),QueryEduacationByIdBean.class);
                    if (familyBean.getCode()==200){
                        // addAll runs on the main thread before message 1 is queued there, so the
                        // handler's notifyDataSetChanged already sees the new rows.
                        runOnUiThread(() -> {
                        dataList.addAll(familyBean.getData());
                        MusicEduacationManageActivity.this.handler.sendEmptyMessage(1);
                        });
                    }else {
                        MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
                    }
                }else {
                    response.close();
                    MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Posts the ids of the given rows and, on success, replaces the whole list with the response's
     * data instead of removing rows locally. Example: two rows with teachIds a and b give the body
     * {"teachIds":[a,b]}.
     */
    public final void sendDeleteRequest(List<QueryEduacationByIdBean.DataBean> selectList){
        JSONArray array=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        for (int i = 0; i < selectList.size(); i++) {
            try {
                // Index i runs from 0 to size-1, so the ids fill the array in row order.
                array.put(i,selectList.get(i).getTeachId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("teachIds",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody=RequestBody.create(JSON,jsonObject.toString());
        //构造请求
        Request.Builder requestBuilder=new Request.Builder();
        requestBuilder.header("Authenticator-token",userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL+"musicteach/deleteMusicTeach");
        requestBuilder.post(requestBody);
        Request request=requestBuilder.build();
        Call call=httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    Gson gson=new Gson();
                    QueryEduacationByIdBean familyBean=gson.fromJson(response.body().string(),QueryEduacationByIdBean.class);
                    if (familyBean.getCode()==200){
                        // The adapter's list changes on the main thread, together with its redraw.
                        runOnUiThread(() -> {
                        dataList.clear();
                        dataList.addAll(familyBean.getData());
                        MusicEduacationManageActivity.this.handler.sendEmptyMessage(1);
                        });
                    }else {
                        MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
                    }
                }else {
                    response.close();
                    MusicEduacationManageActivity.this.handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * The confirm listener is attached only when the dialog is first built, so it keeps the list
     * from that first call. The delete button always passes the same selectedList instance and
     * refills it before each call, so later confirmations see the current selection. Only the
     * message is refreshed on each call; for example, 3 rows give "确认将这3个视频删除?".
     */
    public final void showDeleteDialog(List<QueryEduacationByIdBean.DataBean> deleteList) {
        if (confirmDialog==null){
            confirmDialog=new ConfirmDialog(this,0.5f, Gravity.CENTER);
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first; the request is asynchronous and reports back
                    // through the handler.
                    confirmDialog.cancel();
                    sendDeleteRequest(deleteList);
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
        }
        confirmDialog.setMessage("确认将这"+deleteList.size()+"个视频删除?");
        confirmDialog.show();
    }

    /**
     * The handler is built without an explicit Looper, so it uses the thread that creates the
     * activity, which lets background callbacks reach views through it. what 0 shows the failure
     * toast, and what 1 shows the success toast and redraws the list; other values do nothing.
     */
    public final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==0){
                Toast.makeText(MusicEduacationManageActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            }else if (msg.what==1){
                Toast.makeText(MusicEduacationManageActivity.this, "请求成功", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    public void initView() {
        // The profile saved under "userinfo" supplies the user id and token for every request on
        // this screen.
        userInfo= (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        selectedList=new ArrayList<>();
        backButton=findViewById(R.id.backButton);
        TextView title=findViewById(R.id.title);
        TextView rightButton=findViewById(R.id.rightButton);
        recyclerView=findViewById(R.id.recyclerView);
        selectAllView=findViewById(R.id.selectAllView);
        deleteButton=findViewById(R.id.deleteButton);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataList=new ArrayList<>();
        // The cast is needed because the adapter takes an ArrayList; it holds because dataList was
        // created as an ArrayList on the line above.
        adapter=new EduacationAdapter(this, (ArrayList<QueryEduacationByIdBean.DataBean>) dataList);
        recyclerView.setAdapter(adapter);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state is flipped and then copied to every row, so a second
                // tap unchecks all rows again.
                selectAllView.setSelected(!selectAllView.isSelected());
                if (selectAllView.isSelected()){
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(true);
                    }
                }else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so rows from an earlier press are not added a second time.
                selectedList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isCheck()){
                        selectedList.add(dataList.get(i));
                    }
                }
                // When nothing is checked, no dialog is shown and nothing is sent.
                if (selectedList.size()>0) {
                    showDeleteDialog(selectedList);
                }
            }
        });
    }
}
