/*
 * Lists the teachers linked to the stored user and lets the user delete a checked subset of them.
 * initView reads the saved user record, binds the RecyclerView to the shared teachers list and
 * sets the select-all, delete and back listeners. initData then fetches the user's teachers over
 * OkHttp and fills that list, and it relies on initView having already set userInfo, teachers and
 * adapter. The delete button gathers the checked rows into selectedTeachers, the confirm dialog
 * asks before deleteTeachers posts their ids, and a successful reply replaces the list with the
 * server's data. OkHttp callbacks run off the main thread, so list changes go through
 * runOnUiThread and toasts go through messageHandler.
 */
package com.norvilio.music.ui.main.home.util.family;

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
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherByIdBean;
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
import unnamed.SpUtils;
import unnamed.TeacherAdapter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MuiscFamilyManageActivity extends BaseActivity {

    /**
     * Built in initView over the teachers list itself, so every in-place change to that list shows
     * on screen once the adapter is notified.
     */
    public TeacherAdapter adapter;
    /**
     * Assigned only in initView and only mutated after that, so the adapter's reference stays
     * valid; each row's check flag drives selection.
     */
    public List<MusicFamilyQueryTeacherByIdBean.DataBean> teachers;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public DrawableTextView selectAllText;
    public Button deleteButton;
    /**
     * Refilled by the delete button on every click; it is also the list that the dialog's confirm
     * listener deletes from.
     */
    public List<MusicFamilyQueryTeacherByIdBean.DataBean> selectedTeachers;
    /**
     * Created lazily on the first delete and reused for every later one.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this activity sends its own requests.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_family_manage;
    }
    /**
     * Loaded in initView from the "userinfo" entry; it supplies the userId and token that both
     * requests need.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Created while the activity is being constructed, so it posts to the main-thread looper.
     * Message 0 shows the failure toast, and message 1 shows a success toast and redraws the list.
     * Returning false passes the message on to Handler's default handleMessage, which does
     * nothing.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    Toast.makeText(MuiscFamilyManageActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MuiscFamilyManageActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });
    /**
     * Created in initData and reused by deleteTeachers, so a delete needs initData to have run
     * first.
     */
    public OkHttpClient httpClient;

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a body such as {"userId":…} as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.url(ApiConfig.BASE_URL + "teacher/selectTeacherByuserId");
        // The token from the stored user goes in a custom header on every request here.
        builder.header("Authenticator-token",userInfo.getToken());
        builder.post(body);
        Request request = builder.build();
        httpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Success needs both HTTP status 200 and a code field of 200 in the body;
                        // if either fails, control falls through to the failure toast below.
                        if (response.code() == 200){
                            // The body is read and parsed on OkHttp's worker thread, and only the
                            // list update is moved to the main thread.
                            MusicFamilyQueryTeacherByIdBean musicFamilyQueryTeacherByIdBean = new Gson().fromJson(response.body().string(), MusicFamilyQueryTeacherByIdBean.class);
                            if (musicFamilyQueryTeacherByIdBean.getCode() == 200){
                                runOnUiThread(() -> {
                                    // Appends to whatever the list already holds.
                                    teachers.addAll(musicFamilyQueryTeacherByIdBean.getData());
                                    adapter.notifyDataSetChanged();
                                    messageHandler.sendEmptyMessage(1);
                                });
                                return;
                            }
                        }
                        response.close();
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        messageHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Posts a body of the form {"teacherIds":[…],"userId":…}. For example, two checked teachers
     * with ids 7 and 9 send teacherIds [7,9]. The reply is parsed as the same bean as the query,
     * and its data becomes the whole new list.
     */
    public final void deleteTeachers(List<MusicFamilyQueryTeacherByIdBean.DataBean> mSelectedTeachers) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (int i = 0 ; i < mSelectedTeachers.size() ; i++ ){
            try {
                // Each id is stored at the same index that its teacher has in the selection.
                jsonArray.put(i,mSelectedTeachers.get(i).getTeacherId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("teacherIds",jsonArray);
            jsonObject.put("userId",userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();

        // The order of these builder calls does not matter, because build() reads them all at the
        // end.
        builder.post(body);
        builder.addHeader("Authenticator-token",userInfo.getToken());
        builder.url(ApiConfig.BASE_URL + "teacher/deleteTeacherById");
        Request request = builder.build();
        httpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200){
                            MusicFamilyQueryTeacherByIdBean musicFamilyQueryTeacherByIdBean = new Gson().fromJson(response.body().string(), MusicFamilyQueryTeacherByIdBean.class);
                            if (musicFamilyQueryTeacherByIdBean.getCode() == 200){
                                // On the main thread together with the redraw, so no layout pass
                                // sees the list changed before the adapter is told.
                                runOnUiThread(() -> {
                                    // The whole list is replaced by the server's list rather than
                                    // having the deleted rows removed locally.
                                    teachers.clear();
                                    messageHandler.sendEmptyMessage(1);
                                    teachers.addAll(musicFamilyQueryTeacherByIdBean.getData());
                                    adapter.notifyDataSetChanged();
                                });
                                return;
                            }
                        }
                        response.close();
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        messageHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * The dialog and its listeners are set up once. The confirm listener keeps the list passed on
     * that first call, but the delete button always passes the same selectedTeachers object and
     * refills it beforehand, so a confirm deletes the current selection.
     */
    public final void showDeleteConfirmDialog(List<MusicFamilyQueryTeacherByIdBean.DataBean> selectedTeachers) {
        if (confirmDialog == null){
            confirmDialog = new ConfirmDialog(this,0.5f, Gravity.CENTER);
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is sent, so it does not wait for the
                    // reply.
                    confirmDialog.cancel();
                    deleteTeachers(selectedTeachers);
                }
            });

            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });

        }
        // Told on each show, so the count is that of the rows checked now.
        confirmDialog.setMessage("确认将这"+selectedTeachers.size()+"个老师删除?");
        confirmDialog.show();
    }


    @Override
    public void initView() {
        // Read first because initData builds its request from this record.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.image_book_back);
        TextView titleText = findViewById(R.id.text_title);
        TextView excutiveText = findViewById(R.id.text_common_executive);
        recyclerView = findViewById(R.id.recyclerView);
        selectAllText = findViewById(R.id.diaSelectedAllButton);
        deleteButton = findViewById(R.id.button);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        teachers = new ArrayList<>();
        selectedTeachers = new ArrayList<>();
        adapter = new TeacherAdapter(this,teachers);
        recyclerView.setAdapter(adapter);

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the select-all state, and every row's check flag is then set to
                // match it.
                selectAllText.setSelected(!selectAllText.isSelected());
                if (selectAllText.isSelected()) {
                    for (int i = 0; i < teachers.size(); i++) {
                        teachers.get(i).setCheck(true);
                    }
                } else {
                    for (int i = 0; i < teachers.size(); i++) {
                        teachers.get(i).setCheck(false);
                    }

                }
                // Redraws all rows so their check boxes follow the new flags.
                adapter.notifyDataSetChanged();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the rescan so that rows from an earlier click are not kept.
                selectedTeachers.clear();
                for (int i = 0; i < teachers.size(); i++) {
                    if (teachers.get(i).isCheck()) {
                        selectedTeachers.add(teachers.get(i));
                    }
                }
                // With nothing checked, no dialog appears and nothing is sent.
                if (selectedTeachers.size() > 0){
                    showDeleteConfirmDialog(selectedTeachers);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
