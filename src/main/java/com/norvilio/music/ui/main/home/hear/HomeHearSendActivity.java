/*
 * Collects a song's name, singer, lyric, an MP3 file and a cover image, then posts them as one
 * multipart form to the music/saveMusic endpoint. initView wires the inputs: the audio button and
 * the cover image launch pickers, and their results come back through onActivityResult, which
 * fills the musicFile and coverFile fields that the submit handler later reads. The submit handler
 * checks that all five inputs are present, builds the request from the stored user's id and token,
 * and sends it on the client created in initData. Results of the background call reach the UI
 * through uploadHandler messages or runOnUiThread.
 */
package com.norvilio.music.ui.main.home.hear;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ImageEngineFactory;
import unnamed.SpUtils;
import unnamed.FileUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeHearSendActivity extends BaseActivity {
    public EditText musicNameInput;
    public EditText singerNameInput;
    public EditText lyricInput;
    public TextView lyricCounterView;
    public ImageView coverImageView;
    public DrawableTextView musicFileButton;
    public Button submitButton;
    /**
     * Set only in onActivityResult once a path with an MP3 suffix is accepted; while null,
     * submission is blocked.
     */
    public File musicFile;
    /**
     * Set from the first picked image's real path; also null until a cover is picked, which blocks
     * submission.
     */
    public File coverFile;
    /**
     * Loaded from stored preferences in initView; supplies the userId form field and the token
     * header at submit time.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Created in initData; submit clicks depend on it having been set first.
     */
    public OkHttpClient httpClient;
    /**
     * Built during construction without an explicit Looper, so it binds to the creating thread's
     * looper, the main thread, and the network callback can post UI work with sendEmptyMessage.
     * Message 0 shows a generic failure toast; message 1 shows success and closes the screen.
     */
    public final Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(HomeHearSendActivity.this, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(HomeHearSendActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    public void initView() {
        // Deserialized from the preferences key "userinfo"; its id and token are read later, when
        // the user submits.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        ImageView headImageView = findViewById(R.id.img_hear_send_head);
        TextView nickNameView = findViewById(R.id.nickName);
        TextView musicNameLabel = findViewById(R.id.musicname);
        musicNameInput = findViewById(R.id.et_music_name);
        TextView singerNameLabel = findViewById(R.id.singername);
        singerNameInput = findViewById(R.id.et_singer_name);
        TextView lyricLabel = findViewById(R.id.lyric);
        lyricInput = findViewById(R.id.et_lyric);
        lyricCounterView = findViewById(R.id.et_countdown);
        TextView musicFileLabel = findViewById(R.id.tv_music_file);
        coverImageView = findViewById(R.id.cover_pic);
        TextView coverLabel = findViewById(R.id.cover);
        musicFileButton = findViewById(R.id.musicfile);
        submitButton = findViewById(R.id.apply);

        // Request code 1 does not match the first branch of onActivityResult, so the pick lands in
        // its else branch, which checks the MP3 suffix.
        musicFileButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");  //选择音频
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        });
        lyricInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 800: a 30-character lyric shows 770, and a
                // lyric longer than 800 shows a negative number.
                lyricCounterView.setText(800 - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public String musicFileName;
            public String coverFileName;

            @Override
            public void onClick(View v) {
                String muchName = musicNameInput.getText().toString();
                String singerName = singerNameInput.getText().toString();
                String lyric = lyricInput.getText().toString();
                // Any empty text field or unpicked file stops the upload with one toast; text is
                // not trimmed, so input of only spaces passes.
                if (muchName.equals("") || singerName.equals("") || lyric.equals("") || musicFile == null || coverFile == null) {
                    Toast.makeText(HomeHearSendActivity.this, "请完整填写所有信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // File names are URL-encoded before they become the parts' filenames, so a space
                // becomes '+', for example.
                try {
                    musicFileName = URLEncoder.encode(musicFile.getName(), "UTF-8");
                    coverFileName = URLEncoder.encode(coverFile.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Parts go in this order: user id, name, singer, cover file, lyric, then the audio
                // file; the two file parts carry the encoded names.
                builder.addFormDataPart("userId", userInfo.getUserId());
                builder.addFormDataPart("musicName", muchName);
                builder.addFormDataPart("singerName", singerName);
                builder.addFormDataPart("musicCoverFile", coverFileName, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), coverFile));
                builder.addFormDataPart("musicLyric", lyric);
                builder.addFormDataPart("musicUrlFile", musicFileName, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), musicFile));

                Request.Builder builder1 = new Request.Builder();
                // The token travels in the Authenticator-token header, not in the form body.
                builder1.addHeader("Authenticator-token", userInfo.getToken());
                builder1.url(ApiConfig.BASE_URL + "music/saveMusic");
                builder1.post(builder.build());
                final Request request = builder1.build();
                // enqueue runs the call on OkHttp's worker threads, so every UI change below is
                // routed back through uploadHandler or runOnUiThread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An HTTP 200 body is parsed as a ResultBean, and success is decided by
                        // that bean's own code field, not by the status alone.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(response.body().string(), ResultBean.class);
                            if (resultBean.getCode() == 200) {
                                // Returns before the shared failure message; string() has already
                                // read and closed the body on this path.
                                uploadHandler.sendEmptyMessage(1);
                                return;
                            } else {
                                // A rejection from the server shows its message, then falls
                                // through to the generic failure message below as well.
                                HomeHearSendActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(HomeHearSendActivity.this, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // Reached for any non-200 status and for a rejected result; both end in
                        // message 0.
                        response.close();
                        uploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport errors show the exception's message instead of sending message
                        // 0.
                        HomeHearSendActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HomeHearSendActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        // Opens the gallery for one image with queryMaxFileSize 10; request code 188 brings the
        // pick back to onActivityResult.
        coverImageView.setOnClickListener(v -> PictureSelector.create(HomeHearSendActivity.this).openGallery(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.create()).previewVideo(true).queryMaxFileSize(10.0F).maxSelectNum(1).forResult(188));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_hear_send;
    }

    @Override
    public void initData() {
        // One client, reused by every submit click.
        httpClient = new OkHttpClient();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this screen calls the network directly.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this reads (RESULT_OK and 909) or 188: request 188 enters
        // here whatever the result code, and every other request, including audio request 1, goes
        // to the else branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 909 || requestCode == 188) {
            if (requestCode == 188) {

                // Only the first item is used, since the picker was opened with maxSelectNum 1.
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result.size() > 0) {
                    coverFile = new File(result.get(0).getRealPath());
                    Glide.with(this).load(coverFile).into(coverImageView);
                }
            }
        } else {
            // With no returned Intent there is no Uri, so the current music selection is left
            // unchanged.
            if (data == null) return;
            Uri uri = data.getData();
            // Resolves the content Uri to a file path so it can be wrapped in a File for upload.
            String path = FileUtils.getPath(this, uri);
            // Only the exact suffixes .mp3 and .MP3 pass; a mixed-case suffix such as .Mp3 is
            // rejected.
            if (!path.endsWith(".MP3") && !path.endsWith(".mp3")) {
                Toast.makeText(this, "请上传MP3格式文件!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            musicFile = new File(path);
            // The button label shows the chosen file's name as confirmation.
            musicFileButton.setText(musicFile.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
