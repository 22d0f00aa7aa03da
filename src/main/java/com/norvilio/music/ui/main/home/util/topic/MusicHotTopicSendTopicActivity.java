/*
 * Lets the user write a hot topic and attach a cover image, then posts both to the server as a
 * multipart form. The sortable nine-photo grid reports its events to this activity. Tapping "add"
 * opens the gallery picker under request 188, and tapping a photo opens a preview under request
 * 199. onActivityResult then writes the returned paths back into the grid. The send button checks
 * the grid and the text, builds the request from the stored user's id and token, and enqueues it.
 * The network callback posts message 1 or 0 to the handler, which shows a toast and closes the
 * activity.
 */
package com.norvilio.music.ui.main.home.util.topic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ImageEngineFactory;
import unnamed.BasePresenter;
import unnamed.LogUtils;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicHotTopicSendTopicActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    /**
     * Clicking this button validates the input and sends it.
     */
    public Button backAndSend;
    /**
     * Closes the screen without sending anything.
     */
    public TextView backView;
    public EditText contentEdit;
    /**
     * Shows 10 minus the current length of the text.
     */
    public TextView countView;
    public Handler handler;
    /**
     * Reused buffer for the picker result; it is cleared before each fill, so the grid only ever
     * gets the latest selection.
     */
    public ArrayList<String> selectedPaths;
    public BGASortableNinePhotoLayout photoLayout;
    /**
     * Its user id and token go into every upload request.
     */
    public RegisterBean.DataBean userInfo;
    public boolean photoChanged = false;
    /**
     * Message 1 shows the success toast and finishes, and message 0 shows the failure toast and
     * finishes. Other values are ignored. Returning false lets Handler still run its own
     * handleMessage.
     */
    public Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int i = message.what;
            if (i == 1) {
                Toast.makeText(MusicHotTopicSendTopicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                MusicHotTopicSendTopicActivity.this.finish();
                return false;
            } else if (i != 0) {
                return false;
            } else {
                Toast.makeText(MusicHotTopicSendTopicActivity.this, "发布失败,请检查网络环境", Toast.LENGTH_SHORT).show();
                MusicHotTopicSendTopicActivity.this.finish();
                return false;
            }
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_hot_topic_send_topic;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid's current list is passed both as the preview list and as the selection, so the
        // preview opens with every photo selected. Its result comes back as request 199.
        BGAPhotoPickerPreviewActivity.IntentBuilder builder = new BGAPhotoPickerPreviewActivity.IntentBuilder(this);
        builder.previewPhotos(models);
        builder.selectedPhotos(models);
        // The preview's selection is capped at the grid's own maximum.
        builder.maxChooseCount(this.photoLayout.getMaxItemCount());
        builder.currentPosition(position);
        builder.isFromTakePhoto(false);
        startActivityForResult(builder.build(), 199);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        LogUtils.log("排序发生变化");
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableLayout, View view, int position, ArrayList<String> models) {
        // Opens the gallery for images only, with a camera entry and at most one selection. The
        // size limit passed is 10.0f. The result returns as request 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.create()).previewImage(true).isCamera(true).maxSelectNum(1).hideBottomControls(true).queryMaxFileSize(10.0f).forResult(188);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing the item here changes what getData returns when the user sends.
        this.photoLayout.removeItem(position);
        if (this.photoChanged) {
            this.photoChanged = false;
        }
    }

    @Override
    public void initView() {
        // Created before any picker result can arrive, because onActivityResult clears and refills
        // it.
        this.selectedPaths = new ArrayList<>();
        TextView textView = findViewById(R.id.topic_set_cover);
        this.countView = findViewById(R.id.tv_money);
        this.backView = findViewById(R.id.tv_save);
        this.contentEdit = findViewById(R.id.topic_title_tv);
        this.backAndSend = findViewById(R.id.backAndSend);
        this.photoLayout = findViewById(R.id.npl_item_moments_photos);
        Button continueUpload = findViewById(R.id.mContinueUpload);
        // Must run before the first send, because the network callbacks post to this handler.
        initHandler();
        new ArrayList();
        // Read from preferences under "userinfo". The send click reads getUserId and getToken from
        // it.
        this.userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        // Routes the grid's add, click, delete and reorder events to this activity.
        this.photoLayout.setDelegate(this);
        this.backAndSend.setOnClickListener(new View.OnClickListener() {
            // Holds the URL-encoded name of the file being added. It is overwritten for each photo
            // and on each click.
            public String fileName;

            @Override
            public void onClick(View view) {
                String content = MusicHotTopicSendTopicActivity.this.contentEdit.getText().toString();
                ArrayList<String> data = MusicHotTopicSendTopicActivity.this.photoLayout.getData();
                // The cover is checked before the text. A request is only built when the grid is
                // non-empty and the text is not "".
                if (data.size() == 0) {
                    Toast.makeText(MusicHotTopicSendTopicActivity.this, "请选择话题封面", Toast.LENGTH_SHORT).show();
                } else if (content.equals("")) {
                    Toast.makeText(MusicHotTopicSendTopicActivity.this, "请添加内容", Toast.LENGTH_SHORT).show();
                } else {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);
                    multipartBuilder.addFormDataPart("userId", MusicHotTopicSendTopicActivity.this.userInfo.getUserId());
                    multipartBuilder.addFormDataPart("topicName", content);
                    // Each grid path becomes its own "coverFile" part under the same field name.
                    // The file name is URL-encoded, so "my pic.jpg" is sent as "my+pic.jpg". Every
                    // part is labelled image/png.
                    for (int i = 0; i < data.size(); i++) {
                        File file = new File(data.get(i));
                        try {
                            this.fileName = URLEncoder.encode(file.getName(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        multipartBuilder.addFormDataPart("coverFile", this.fileName, RequestBody.create(MediaType.parse("image/png"), file));
                    }
                    OkHttpClient httpClient = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.post(multipartBuilder.build());
                    requestBuilder.url(ApiConfig.BASE_URL + "discussionhot/saveDiscussionHot");
                    // The stored token is sent in the "Authenticator-token" header.
                    requestBuilder.addHeader("Authenticator-token", MusicHotTopicSendTopicActivity.this.userInfo.getToken());
                    // enqueue returns at once, and OkHttp runs these callbacks on a worker thread.
                    // The handler carries the outcome back to the thread that owns it, so the
                    // toast and finish run there.
                    httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            MusicHotTopicSendTopicActivity.this.handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success needs both HTTP 200 and a JSON body whose code is 200. For
                            // example, HTTP 200 with a body code of 500 takes the failure branch.
                            // The body is read only once.
                            if (response.code() == 200 && new Gson().fromJson(response.body().string(), ResultBean.class).getCode().intValue() == 200) {
                                MusicHotTopicSendTopicActivity.this.handler.sendEmptyMessage(1);
                            } else {
                                response.close();
                                MusicHotTopicSendTopicActivity.this.handler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
            }
        });
        this.contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing three characters shows "7".
                MusicHotTopicSendTopicActivity.this.countView.setText(((10 - s.length()) + ""));
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaves without sending. No network call has been made at this point.
                MusicHotTopicSendTopicActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 188 and 909 are handled only with RESULT_OK.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            // Both codes copy each LocalMedia real path into selectedPaths and replace the grid's
            // data. Because the picker allows one image, the grid ends up with that single path,
            // and earlier photos are dropped.
            if (requestCode == 188) {
                this.selectedPaths.clear();
                for (LocalMedia localMedia : PictureSelector.obtainMultipleResult(data)) {
                    this.selectedPaths.add(localMedia.getRealPath());
                }
                this.photoLayout.setData(this.selectedPaths);
            } else if (requestCode == 909) {
                this.selectedPaths.clear();
                for (LocalMedia localMedia : PictureSelector.obtainMultipleResult(data)) {
                    this.selectedPaths.add(localMedia.getRealPath());
                }
                this.photoLayout.setData(this.selectedPaths);
            }
        } else if (resultCode == RESULT_OK || requestCode == 199) {
            this.photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    public void initHandler() {
        // The Handler is bound to the looper of the thread that calls initHandler.
        this.handler = new Handler(this.handlerCallback);
    }
}
