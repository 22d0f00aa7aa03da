/*
 * Shows the signed-in user's music services in a list, lets the user tick them one by one or all
 * at once, and deletes the ticked ones after a confirmation dialog. initView reads the stored
 * user, wires the views and builds an adapter over serviceList. initData creates the shared OkHttp
 * client and posts the user id to load services into that list. The delete button gathers ticked
 * rows into checkedList, showDeleteConfirm asks for confirmation, and deleteServices posts their
 * ids and replaces the list with the server's reply. Network callbacks move list changes to the
 * main thread and report outcomes through messageHandler.
 */
package com.norvilio.music.ui.main.home.util.service;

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
import com.google.gson.JsonParseException;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;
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
import unnamed.MusicServiceAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicServiceManageActivity extends BaseActivity {

    /**
     * Read from shared preferences in initView. Its user id and token go into every request, so it
     * must be set before initData or deleteServices run.
     */
    public RegisterBean.DataBean userInfo;
    public ImageView backButton;
    public RecyclerView serviceRecyclerView;
    public MusicServiceAdapter adapter;
    /**
     * Backing list the adapter was built over. It is changed in place with addAll and clear rather
     * than reassigned, so the adapter keeps seeing the same list, and those changes are made on
     * the main thread.
     */
    public List<MusicServiceQueryByIdServiceBean.DataBean> serviceList;
    /**
     * Reused buffer of ticked rows, refilled on each delete click. The same instance is handed to
     * the confirm dialog.
     */
    public List<MusicServiceQueryByIdServiceBean.DataBean> checkedList;
    public DrawableTextView selectAllView;
    public Button deleteButton;
    public ConfirmDialog confirmDialog;
    /**
     * Created in initData and shared by deleteServices, so a delete needs initData to have run
     * first.
     */
    public OkHttpClient httpClient;

    // what == 0: request failed, what == 1: list updated
    public final Handler messageHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(MusicServiceManageActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MusicServiceManageActivity.this,"Success",Toast.LENGTH_SHORT).show();
                    // For case 1, the list was already changed and redrawn before the message was
                    // sent, so this notify repeats that redraw.
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_manager;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Cast from the object stored under the key userinfo. Later requests call its getters
        // directly.
        userInfo=(RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        backButton=(ImageView)findViewById(R.id.iv_back);
        TextView navigation, classification;
        navigation=(TextView)findViewById(R.id.tv_navigation_button);
        classification=(TextView)findViewById(R.id.tv_navigation_button_category);
        serviceRecyclerView=(RecyclerView)findViewById(R.id.rv_service_manager);
        selectAllView=(DrawableTextView)findViewById(R.id.tv_select_all);
        deleteButton=(Button)findViewById(R.id.btn_delete);
        serviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        serviceList=new ArrayList<>();
        checkedList=new ArrayList<>();
        adapter=new MusicServiceAdapter(MusicServiceManageActivity.this,serviceList);
        serviceRecyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state serves as the toggle: it is flipped first, then every
                // row is ticked or unticked to match.
                selectAllView.setSelected(!selectAllView.isSelected());
                if(selectAllView.isSelected()){
                    for(int i=0;i<serviceList.size();i++){
                        serviceList.get(i).setCheck(true);
                    }
                }
                else{
                    for(int i=0;i<serviceList.size();i++){
                        serviceList.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before refilling so that rows ticked on an earlier click but unticked
                // since are not carried over. Example: with five rows where rows two and four are
                // ticked, checkedList ends with those two and the dialog shows the count 2.
                checkedList.clear();
                for(int i=0;i<serviceList.size();i++){
                    if(serviceList.get(i).isCheck()){
                        checkedList.add(serviceList.get(i));
                    }
                }
                // With nothing ticked, no dialog opens and no request is sent.
                if(checkedList.size()>0){
                    showDeleteConfirm(checkedList);
                }
            }
        });
    }

    @Override
    public void initData(){
        httpClient=new OkHttpClient();
        // The body is a single JSON object holding userId, sent as UTF-8 JSON with the user's
        // token in the Authenticator-token header.
        JSONObject parameters=new JSONObject();
        try {
            parameters.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),parameters.toString());
        Request.Builder builder=new Request.Builder();
        builder.url(ApiConfig.BASE_URL+"musicservice/selectServiceByUserId");
        builder.addHeader("Authenticator-token",userInfo.getToken());
        builder.post(body);
        Request request= builder.build();
        // enqueue runs the call off the main thread, and the callbacks below run there too, so UI
        // work goes back through runOnUiThread or messageHandler.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both HTTP 200 and a parsed body whose own code is 200 with
                // non-null data. Any other outcome ends in message 0.
                if(response.code()==200){
                    Gson gson=new Gson();
                    MusicServiceQueryByIdServiceBean musicServiceQueryByIdServiceBean=null;
                    try {
                        // A malformed body throws JsonParseException. It is caught and leaves the
                        // bean null, which sends control to the failure branch.
                        musicServiceQueryByIdServiceBean=gson.fromJson(response.body().string(),MusicServiceQueryByIdServiceBean.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if(musicServiceQueryByIdServiceBean!=null&&musicServiceQueryByIdServiceBean.getCode()==200&&musicServiceQueryByIdServiceBean.getData()!=null){
                        final List<MusicServiceQueryByIdServiceBean.DataBean> data=musicServiceQueryByIdServiceBean.getData();
                        runOnUiThread(() -> {
                            // Rows are appended rather than replacing the list, so each load adds
                            // to whatever serviceList already holds.
                            serviceList.addAll(data);
                            adapter.notifyDataSetChanged();
                            messageHandler.sendEmptyMessage(1);
                        });
                    }
                    else{
                        messageHandler.sendEmptyMessage(0);
                    }
                }
                else{
                    // Closed here because this branch never reads the body, while the 200 branch
                    // consumes it through string().
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, which is why the callback below qualifies
     * the field with MusicServiceManageActivity.this.
     */
    public final void deleteServices(List<MusicServiceQueryByIdServiceBean.DataBean> serviceList){
        JSONArray serviceIds=new JSONArray();
        JSONObject parameters=new JSONObject();
        // Each id is placed at the index of its row. Two selected rows with ids a and b give the
        // body {"serviceIds":[a,b],"userId":...}.
        for(int i=0;i<serviceList.size();i++){
            try {
                serviceIds.put(i,serviceList.get(i).getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            parameters.put("serviceIds",serviceIds);
            parameters.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),parameters.toString());
        Request.Builder builder=new Request.Builder();
        builder.post(requestBody);
        builder.url(ApiConfig.BASE_URL+"musicservice/deleteMusicServiceById");
        builder.addHeader("Authenticator-token",userInfo.getToken());
        Request request=builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    Gson gson=new Gson();
                    // The body is read once with string() and parsed into the same bean type the
                    // load path uses.
                    MusicServiceQueryByIdServiceBean musicServiceQueryByIdServiceBean=gson.fromJson(response.body().string(),MusicServiceQueryByIdServiceBean.class);
                    if(musicServiceQueryByIdServiceBean.getCode()==200){
                        // The delete reply is parsed with the same bean as the query, and its data
                        // replaces the whole list. The server's answer is taken as the set of
                        // remaining services. The list changes on the main thread together with its
                        // redraw, so no layout pass sees it changed before the adapter is told.
                        runOnUiThread(() -> {
                            MusicServiceManageActivity.this.serviceList.clear();
                            MusicServiceManageActivity.this.serviceList.addAll(musicServiceQueryByIdServiceBean.getData());
                            adapter.notifyDataSetChanged();
                            messageHandler.sendEmptyMessage(1);
                        });
                    }
                    else {
                        messageHandler.sendEmptyMessage(0);
                    }
                }
                else {
                    response.close();
                    // As in the load path, the unread body is closed before failure is reported.
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    public final void showDeleteConfirm(final List<MusicServiceQueryByIdServiceBean.DataBean> items){
        // The dialog and its listeners are built only once, and the confirm listener keeps the
        // list from that first call. This holds up because the delete button always passes the
        // same checkedList instance, which is refilled before each call.
        if(confirmDialog==null){
            confirmDialog=new ConfirmDialog(this,0.5f,Gravity.CENTER);
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog before the asynchronous delete starts.
                    confirmDialog.cancel();
                    deleteServices(items);
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
        }
        // The message is rebuilt on every call so the count matches the current selection.
        confirmDialog.setMessage("确认将这"+items.size()+"个视频删除?");
        confirmDialog.show();
    }
}
