/*
 * A form screen publishes a class under the signed-in user's training venue, taking a name, price,
 * age stage, time, content and up to six photos. initData asks the presenter for the user's
 * merchant record. onMerchantInfoLoaded then either sends a user answered with code 541 to the
 * merchant page and closes, or, on 200, caches the record and keeps it as trainingInfo. Photos are
 * picked with PictureSelector from the grid's add tile and appended in onActivityResult.
 * Submitting builds a multipart form, posts it with OkHttp off the main thread, and sends the
 * outcome through resultHandler back to the main thread for a toast.
 */
package com.norvilio.music.ui.main.home.util.train;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.home.train.SendClassBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageEngineFactory;
import unnamed.ApiConfig;
import unnamed.ChatView;
import unnamed.SendPresenter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as its own delegate for the photo grid; trainingInfo stays null until a 200 merchant
 * response arrives, and submit refuses to send without it.
 */
public class MusicTrainSendActivity extends BaseActivity<SendPresenter> implements BGASortableNinePhotoLayout.Delegate, ChatView {

    public ImageView btnBack;
    public BGASortableNinePhotoLayout photoLayout;
    /**
     * User read from the "userinfo" entry; its token authorizes both requests and its user id keys
     * the merchant query.
     */
    public RegisterBean.DataBean userInfo;
    public MerchantResultBean.DataBean trainingInfo;
    public Button btnSubmit;
    public EditText etClassName;
    public EditText etPrice;
    public EditText etAgeStage;
    public EditText etClassTime;
    public EditText etClassContent;
    /**
     * Working list rebuilt on each pick and then handed to the grid, whose data is what submit
     * actually sends.
     */
    public ArrayList<String> selectedPhotos;
    /**
     * Built while the activity is being created, so it runs its messages on the activity's thread;
     * the OkHttp callbacks post here so that toasts and finish() run on that thread. A what of 1
     * means the server answered code 200; any other value shows the failure toast and keeps the
     * form open.
     */
    public final Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(MusicTrainSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(MusicTrainSendActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return 2131558509;
    }

    @Override
    public SendPresenter createPresenter() {
        return new SendPresenter();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        selectedPhotos = new ArrayList<>();
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        btnBack = findViewById(R.id.btn_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvClassName = findViewById(R.id.tv_class_name);
        etClassName = findViewById(R.id.et_class_name);
        TextView tvPrice = findViewById(R.id.tv_price);
        etPrice= findViewById(R.id.et_price);
        TextView tvAgeStage = findViewById(R.id.tv_age_stage);
        etAgeStage= findViewById(R.id.et_age_stage);
        TextView tvClassTime = findViewById(R.id.tv_class_time);
        etClassTime= findViewById(R.id.et_class_time);
        TextView tvClassContent = findViewById(R.id.tv_class_content);
        TextView tvPhoto = findViewById(R.id.tv_photo);
        TextView tvPromptContent = findViewById(R.id.tv_prompt_content);
        photoLayout = findViewById(R.id.photo_layout);
        etClassContent = findViewById(R.id.et_class_content);
        btnSubmit = findViewById(R.id.save_button);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are taken as typed, empty text included, and sent as form parts.
                String className = etClassName.getText().toString();
                String ageStage = etAgeStage.getText().toString();
                String classTime = etClassTime.getText().toString();
                String classContent = etClassContent.getText().toString();
                String classPrice = etPrice.getText().toString();
                // The grid's data, not selectedPhotos, decides which files are uploaded, so photos
                // deleted from the grid are not sent.
                ArrayList<String> selectImgs = photoLayout.getData();
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                // Without a loaded venue record there is no trainingId, so the request is never
                // built.
                if (trainingInfo == null) {
                    showToast("发布失败");
                    return;
                }
                multipartBodyBuilder.addFormDataPart("trainingId", trainingInfo.getTrainingId());
                multipartBodyBuilder.addFormDataPart("classPrice", classPrice);
                multipartBodyBuilder.addFormDataPart("className", className);
                multipartBodyBuilder.addFormDataPart("classContent", classContent);
                multipartBodyBuilder.addFormDataPart("ageStage", ageStage);
                multipartBodyBuilder.addFormDataPart("classTime", classTime);
                // Each photo becomes its own "coverFile" part named after its file, e.g. two
                // photos give two parts under the same field name.
                for (int i = 0; i < selectImgs.size(); i++) {
                    File file = new File(selectImgs.get(i));
                    String fileName = file.getName();
                    multipartBodyBuilder.addFormDataPart("coverFile", fileName, RequestBody.create(MediaType.parse("image/*"), file));
                }
                MultipartBody build = multipartBodyBuilder.build();
                // A new client is made for each submit; enqueue runs the call on an OkHttp worker
                // thread, which is why the callbacks below post to resultHandler instead of
                // touching views.
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiConfig.BASE_URL+"arttraining/saveArtClass");
                builder.post(build);
                // The token travels in the "Authenticator-token" header rather than in the form.
                builder.addHeader("Authenticator-token", userInfo.getToken());

                httpClient.newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string; a reply that fails to parse leaves
                        // the bean null, and that counts as failure.
                        String string = response.body().string();
                        Gson gson = new Gson();
                        SendClassBean sendtrainclassbean = null;
                        try {
                            sendtrainclassbean = gson.fromJson(string, SendClassBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        // Success depends only on the parsed code being 200, not on the HTTP
                        // status.
                        if (sendtrainclassbean != null && sendtrainclassbean.getCode() == 200) {
                            msg.what = 1;
                        }else {
                            msg.what = 0;
                        }
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = new Message();
                        msg.what = 0;
                        resultHandler.sendMessage(msg);
                    }
                });
            }
        });

        photoLayout.setDelegate(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 909 or 188 enters here. An OK result for 909 enters but
        // changes nothing.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            if (requestCode == 188){
                // The list is rebuilt from the grid's current photos, so this pick is appended
                // after them, in picker order.
                ArrayList<String> current = new ArrayList<>(photoLayout.getData());
                selectedPhotos.clear();
                selectedPhotos.addAll(current);
                // obtainMultipleResult reads the chosen media from the result Intent; each real
                // path is later turned into a File by the submit step.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    selectedPhotos.add(selectList.get(i).getRealPath());
                }
                photoLayout.setData(selectedPhotos);
            }
        } else if (resultCode == RESULT_OK || requestCode == 199) {
            ArrayList<String> photos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
            photoLayout.setData(photos);
        }
    }


    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Deleting removes the tapped index from the grid's data directly; selectedPhotos is left
        // as is, but the next pick rebuilds it from the grid.
        photoLayout.removeItem(i);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // Opens the image gallery with camera and preview enabled and caps the pick so the grid
        // holds at most six photos, e.g. with four already shown, up to two more can be chosen;
        // files are also filtered by the size limit passed to queryMaxFileSize, and result 188 is
        // handled in onActivityResult.
        PictureSelector.create(MusicTrainSendActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .maxSelectNum(6 - arrayList.size())
                .queryMaxFileSize(10)
                .forResult(188);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }


    @Override
    public void initData() {
        // Queries when no venue record is held, or when the held record's user id differs from the
        // user's getUserCount value; on a fresh screen nothing is held yet, so it queries.
        if (trainingInfo == null ||(trainingInfo != null && !trainingInfo.getUserId().equals(userInfo.getUserCount()))){
            JSONObject jsonObject = new JSONObject();
            try {
                // The body is JSON holding only userId; on a JSONException the error is only
                // logged and the object is sent as built.
                jsonObject.put("userId", userInfo.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            presenter.queryMerchantInfo(requestBody,userInfo.getToken());

        }
    }

    /**
     * Code 541 opens the merchant page and closes this form; code 200 saves the record under
     * "traininginfo" and reads it back as trainingInfo, which lets submit proceed. Any other code
     * leaves trainingInfo as it was, so with none held, submit shows the failure toast.
     */
    public void onMerchantInfoLoaded(MerchantResultBean bean) {
        if (bean.getCode() == 541) {
            startActivity(new Intent(this,HomeMusicTrainMerchantActivity.class));
            finish();
            Toast.makeText(this, "认证", Toast.LENGTH_SHORT).show();
        }else if (bean.getCode() == 200) {
            SpUtils.put("traininginfo",bean.getData());
            // trainingInfo is read from the entry just saved under "traininginfo".
            trainingInfo = (MerchantResultBean.DataBean) SpUtils.getObject("traininginfo", MerchantResultBean.DataBean.class);
            Toast.makeText(this, "已通过认证", Toast.LENGTH_SHORT).show();
        }
    }
}
