/*
 * Lets the user write a text post with up to nine photos for a topic and upload it as a multipart
 * form. Photos are chosen in a gallery picker opened from the nine-photo grid. onActivityResult
 * adds the picked file paths to selectedPhotos and hands them back to the grid. Tapping publish
 * sends the user id, text, topic id and each photo to discussion/saveDiscussion with the user's
 * token. A 200 reply whose body code is also 200 closes the screen; anything else shows a failure
 * toast. No presenter is used, and requests go through this activity's own OkHttp client.
 */
package com.norvilio.music.ui.main.home.util.topic;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.QueryTopicBean;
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
import java.util.List;

import unnamed.ApiConfig;
import unnamed.ImageEngineFactory;
import unnamed.BasePresenter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicTopicSendDynamicActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    public Button publishButton;
    public EditText contentInput;
    public BGASortableNinePhotoLayout photoLayout;
    /**
     * File paths from picker results, in the order picked. The same list is given to the grid and
     * read when building the upload parts.
     */
    public ArrayList<String> selectedPhotos;
    public OkHttpClient httpClient;

    /**
     * Holds the URL-encoded name of the photo currently being added to the form. It is overwritten
     * for each photo in turn.
     */
    public String fileName;

    public RegisterBean.DataBean user;
    public QueryTopicBean.DataBean.DataxBean topic;

    /**
     * Returns no presenter because this screen makes its own network call.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_topic_send_dynamic;
    }

    @Override
    public void initData() {
        httpClient=new OkHttpClient();
    }

    @Override
    public void initView() {
        // Both the user and the topic are dereferenced when publishing, so the screen needs a
        // saved "userinfo" object and a "topic" extra.
        user=(RegisterBean.DataBean)(SpUtils.getObject("userinfo",RegisterBean.DataBean.class));
        selectedPhotos=new ArrayList<>();
        topic=getIntent().getParcelableExtra("topic");

        TextView backButton=(TextView) findViewById(2131363192);
        backButton.setOnClickListener(v -> finish());
        TextView titleText=(TextView) findViewById(2131363642);
        publishButton=(Button) findViewById(2131362024);
        contentInput=(EditText) findViewById(2131362191);
        TextView mWordNumberTv=(TextView) findViewById(R.id.mWordNumberTv);
        photoLayout=(BGASortableNinePhotoLayout)findViewById(R.id.photoLayout);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=contentInput.getText().toString();
                // A post needs text; photos alone are rejected with a toast.
                if(content.equals("")){
                    Toast.makeText(MusicTopicSendDynamicActivity.this,"请输入内容",Toast.LENGTH_SHORT).show();
                }else{
                    MultipartBody.Builder multipartRequestBody=new MultipartBody.Builder();
                    multipartRequestBody.setType(MultipartBody.FORM);
                    multipartRequestBody.addFormDataPart("userId",user.getUserId());
                    multipartRequestBody.addFormDataPart("discussionText",content);
                    multipartRequestBody.addFormDataPart("topicId",topic.getTopicId());
                    // Each photo becomes an "imgFile" part named with its URL-encoded file name,
                    // so "my photo.jpg" is sent as "my+photo.jpg". Zero photos still give a valid
                    // text-only form.
                    for(int i=0;i<selectedPhotos.size();i++){
                        File file=new File(selectedPhotos.get(i));
                        try{
                            fileName= URLEncoder.encode(file.getName(),"utf-8");
                        }catch (UnsupportedEncodingException e){
                            e.printStackTrace();
                        }
                        multipartRequestBody.addFormDataPart("imgFile",fileName,RequestBody.create(MediaType.parse("image/*"),file));
                    }
                    MultipartBody requestBody=multipartRequestBody.build();
                    Request.Builder request=new Request.Builder();
                    request.post(requestBody);
                    request.url(ApiConfig.baseUrl+"discussion/saveDiscussion");
                    request.addHeader("Authenticator-token",user.getToken());
                    Request httpRequest=request.build();
                    // Callbacks run on an OkHttp thread, so every toast and finish below is posted
                    // with runOnUiThread.
                    httpClient.newCall(httpRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MusicTopicSendDynamicActivity.this,"网络连接失败请稍后重试",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.code()==200){
                                Gson gson=new Gson();
                                // Reading the body with string() consumes it, so this branch needs
                                // no extra close.
                                ResultBean returnResult=gson.fromJson(response.body().string(),ResultBean.class);
                                if(returnResult.getCode()==200){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MusicTopicSendDynamicActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                                            // Closes the screen only after the server confirms the
                                            // post.
                                            finish();
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MusicTopicSendDynamicActivity.this,"发布失败!",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }else{
                                // The body is not read on a non-200 status, so the response is
                                // closed here to free its connection.
                                response.close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MusicTopicSendDynamicActivity.this,"发布失败!",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        photoLayout.setDelegate(this);
    }

    // Request code 909 replaces the current photo list with the new selection; 188 adds to it
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the two picker request codes are handled; cancelled picks
        // and other codes change nothing.
        if(resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)){
            switch (requestCode){
                case 909:
                    selectedPhotos.clear();
                    // Each picked item contributes its real file path, which is later opened as a
                    // File for upload.
                    List<LocalMedia> localMedia=PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia ImgSrc:localMedia){
                        selectedPhotos.add(ImgSrc.getRealPath());
                    }
                    photoLayout.setData(selectedPhotos);
                    break;
                case 188:
                    List<LocalMedia> localMediaTwo=PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia ImgSrcTwo:localMediaTwo){
                        selectedPhotos.add(ImgSrcTwo.getRealPath());
                    }
                    photoLayout.setData(selectedPhotos);
                    break;
            }
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // Opens an image-only gallery with the camera and bottom controls hidden. The limit is
        // nine minus the photos already shown, so with 4 in the grid up to 5 more can be picked.
        // Request code 188 makes onActivityResult append the picks.
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera (false)
                .maxSelectNum(9 - arrayList.size())
                .hideBottomControls(true)
                .forResult(188);
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the tapped photo from the grid by its position.
        photoLayout.removeItem(i);
    }

    /**
     * Tapping a photo does nothing, and reordering in the grid below is not handled either.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }
}
