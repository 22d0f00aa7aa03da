/*
 * Feedback form. It collects text, a contact phone and at least one picked image, and sends them
 * in one multipart form post through HttpClient2, with this activity as the callback. The
 * nine-photo layout's add tile opens the gallery picker, limited to the free slots left. Picked
 * paths are appended to imagePaths, and the whole list is pushed back into the layout. The reply
 * arrives in onResponse or onError, and both move to the UI thread before showing a toast. A
 * successful body code closes the screen.
 */
package com.norvilio.music.ui.main.my.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.HttpClient2;
import unnamed.ImageEngineFactory;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

//意见反馈
public class MySuggestActivity extends BaseActivity implements
        BGASortableNinePhotoLayout.Delegate, HttpClient2.HttpCallback {

    public ImageView backButton;
    /**
     * Grows with each pick result and is handed whole to setData each time.
     */
    public ArrayList<String> imagePaths;
    public EditText feedbackEdit;
    public BGASortableNinePhotoLayout photoLayout;
    public EditText phoneEdit;
    public Button submitBtn;
    public RegisterBean.DataBean userBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_suggest;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        userBean =  SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        imagePaths = new ArrayList<>();
        backButton = findViewById(R.id.back);
        TextView titleText = findViewById(R.id.tv_title);
        feedbackEdit = findViewById(R.id.edt_suggest);
        photoLayout = findViewById(R.id.snpl);
        TextView contactText = findViewById(R.id.tv_phone_number);
        phoneEdit = findViewById(R.id.edt_phone_number);
        submitBtn = findViewById(R.id.bt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s1 = feedbackEdit.getText().toString();
                String s2 = phoneEdit.getText().toString();
                ArrayList<String> data = photoLayout.getData();
                // All three inputs are required. The text checks test only for an exactly empty
                // string, so spaces pass. Images are counted from the layout, not from imagePaths.
                if (s1.equals("") || s2.equals("") || data.size() == 0) {
                    Toast.makeText(MySuggestActivity.this, "请完整填写所有数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                // userId comes from the cached user, so initView must have found a saved record.
                multipartBuilder.addFormDataPart("userId", userBean.getUserId());
                multipartBuilder.addFormDataPart("feedbackText", s1);
                multipartBuilder.addFormDataPart("phone", s2);
                // Each image becomes its own part under the same "imgUrls" field. Its filename is
                // URL-encoded as UTF-8, so "my photo.jpg" becomes "my+photo.jpg". Each file's
                // content is read from disk when the body is written.
                for (int i = 0; i < data.size(); i++) {
                    File file = new File(data.get(i));
                    try {
                        multipartBuilder.addFormDataPart("imgUrls",
                                URLEncoder.encode(file.getName(), "UTF-8"),
                                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        file));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a standard charset in Java, so this branch is never reached.
                        e.printStackTrace();
                    }
                }
                MultipartBody rb = multipartBuilder.build();
                HttpClient2.getInstance().post(200,
                        MySuggestActivity.this,
                        ApiConfig.BASE_URL+"comment/saveOpinionFeedback",
                        rb
                );
            }
        });
        //设置九宫格选择图片回调
        photoLayout.setDelegate(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the tapped index from the layout's own list.
        photoLayout.removeItem(i);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // maxSelectNum is the capacity minus the current count, so a capacity of 9 with 3 shown
        // allows 6 more picks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .queryMaxFileSize(10f)
                .maxSelectNum(photoLayout.getMaxItemCount() - photoLayout.getData().size())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code change nothing.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList;
            switch (requestCode) {
                // CHOOSE_REQUEST matches the forResult call above. The 909 branch does the same
                // append for results that arrive with that request code.
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia1 : selectList) {
                        imagePaths.add(localMedia1.getRealPath());
                    }
                    // The full list is passed, so the layout shows earlier picks plus the new
                    // ones.
                    photoLayout.setData(imagePaths);
                    break;
                case 909:
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : localMedia) {
                        imagePaths.add(media.getRealPath());
                    }
                    photoLayout.setData(imagePaths);
                    break;
            }
        }
    }


    @Override
    public void onResponse(int code,Response response) {
        // Only HTTP 200 is handled. Other statuses fall through with no toast.
        if (response.code() == 200) {
            try {
                // string() reads the whole body. A read failure goes to onError with a fixed
                // failure text.
                ResultBean resultBean = new Gson().fromJson(response.body().string(),ResultBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body's code decides the outcome: 200 shows a toast and closes the
                        // screen, and anything else shows the server's message.
                        if (resultBean.getCode() == 200){
                            Toast.makeText(MySuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(MySuggestActivity.this, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                onError(code, "提交失败");
            }
        }
    }

    @Override
    public void onError(int code, String reason) {
        // onError can be reached from a worker thread, as from the catch in onResponse, so the
        // toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MySuggestActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
