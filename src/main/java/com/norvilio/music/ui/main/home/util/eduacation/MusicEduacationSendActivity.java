/*
 * Lets the user publish a teaching video. The user picks a type from the list passed in the intent
 * extra "eduacation", chooses a cover image and a video with the gallery picker, and fills in a
 * title and content, and all of it is uploaded as one multipart POST. Both pickers use request
 * code 188, so the imageMode flag set before launching decides whether a result becomes the cover
 * or the video. On publish the text and video parts are added first, then the cover is compressed
 * with Luban, and only the compression success callback adds the cover part and runs the delayed
 * upload task. The upload outcome reaches the handler, which shows a toast, finishes on success
 * and restores the window brightness lowered at publish time.
 */
package com.norvilio.music.ui.main.home.util.eduacation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.familyorservice.MusicFamilySendTeacherBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.TestVideoPlayer;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.CompressExecutors;
import unnamed.DelayedTask;
import unnamed.ImageEngineFactory;
import unnamed.OnItemPickListener;
import unnamed.OptionPicker;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MusicEduacationSendActivity extends BaseActivity {
    public ImageView backButton;
    public TextView typeView;
    public EditText titleInput;
    public Button publishButton;
    public EditText contentInput;
    public ImageView coverButton;
    public ImageView videoButton;
    public TestVideoPlayer videoPlayer;
    public List<CodeTabel.DataBean> typeList;
    public RegisterBean.DataBean userInfo;
    /**
     * True while the cover picker is open and false for the video picker; onActivityResult reads
     * it to route the picked file.
     */
    public boolean imageMode=false;
    /**
     * An empty string means no cover has been chosen yet, and publishing is refused while this or
     * videoPath is empty.
     */
    public String coverPath="";
    public String videoPath="";
    /**
     * what 1 shows the success toast and finishes the activity. Any other value shows the failure
     * toast and keeps the form open. Brightness is restored in both cases, undoing
     * setWindowAlpha(0.5f) from the publish click.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(MusicEduacationSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(MusicEduacationSendActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
            setWindowAlpha(1f); // 恢复为正常亮度
            return false;
        }
    });
    /**
     * The window alpha ranges from 0 to 1 and dims the whole window; publish sets 0.5 and the
     * handler sets it back to 1.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_music_eduacation_send;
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
        // Unchecked cast: the caller must put a List of CodeTabel.DataBean under "eduacation", and
        // both the type picker and publish iterate it.
        typeList= (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("eduacation");
        userInfo= (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton=findViewById(R.id.sendBackButton);
        TextView title=findViewById(R.id.sendTitle);
        TextView rightButton=findViewById(R.id.sendRightButton);
        titleInput=findViewById(R.id.titleInput);
        typeView=findViewById(R.id.typeView);
        TextView coverTitle=findViewById(R.id.coverTitle);
        TextView videoTitle=findViewById(R.id.videoTitle);
        TextView textLength=findViewById(R.id.textLength);
        TextView uploadHint=findViewById(R.id.uploadHint);
        videoButton=findViewById(R.id.videoButton);
        publishButton=findViewById(R.id.publishButton);
        videoPlayer=findViewById(R.id.videoPlayer);
        contentInput=findViewById(R.id.contentInput);
        LinearLayout typeLayout=findViewById(R.id.typeLayout);
        ProgressBar progressBar=findViewById(R.id.progressBar);
        TextView coverHint=findViewById(R.id.coverHint);
        coverButton=findViewById(R.id.coverButton);
        coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens so that onActivityResult treats the picked file as
                // the cover.
                imageMode=true;
                // Opens the gallery for one image, cropped to a 16:9 frame; the result comes back
                // with request code 188.
                PictureSelector.create(MusicEduacationSendActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.create())
                        .maxSelectNum(1)
                        .isEnableCrop(true)
                        .cropImageWideHigh(160,110)
                        .withAspectRatio(16, 9)
                        .forResult(188);
            }
        });
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> typeStringList=new ArrayList<>();
                // The picker shows only the names; the matching code is looked up again by name
                // when publishing.
                for (int i=0;i<typeList.size();i++){
                    typeStringList.add(typeList.get(i).getName());
                }
                OptionPicker<String> picker = new OptionPicker<>(MusicEduacationSendActivity.this, typeStringList);
                picker.setCyclic(false);
                picker.setShowTitle(true);
                picker.setTextSize(18);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        // Only the name is kept, as typeView's text, and publish reads it back
                        // from there.
                        typeView.setText(item);
                    }
                });
                picker.show();

            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageMode=false;
                PictureSelector.create(MusicEduacationSendActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .loadImageEngine(ImageEngineFactory.create())
                        .previewVideo(true)
                        .maxSelectNum(1)
                        .queryMaxFileSize(300)
                        .forResult(188);
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            // This is a field of the listener, so it keeps the last matched code between clicks.
            public String typeCode;
            @Override
            public void onClick(View v) {
                String title=titleInput.getText().toString();
                String type=typeView.getText().toString();
                String content=contentInput.getText().toString();
                // All five values are required; a type text still equal to "未选择" counts as no type
                // chosen.
                if (title.equals("")||type.equals("未选择")||content.equals("")||videoPath.equals("")||coverPath.equals("")){
                    Toast.makeText(MusicEduacationSendActivity.this, "请填写必要信息", Toast.LENGTH_SHORT).show();
                }else {
                // The type code is found by comparing names; if two entries share a name, the last
                // one wins.
                for (int i=0;i<typeList.size();i++){
                    CodeTabel.DataBean dataBean=typeList.get(i);
                    if (dataBean.getName().equals(type)){
                        typeCode=dataBean.getCode();
                    }
                }
                // The window stays dimmed until the handler runs with the upload or compression
                // outcome.
                setWindowAlpha(0.5f); // 降低亮度

                File videFile=new File(videoPath);
                File coverFile=new File(coverPath);
                // The duration sent is the text shown in the player's total-time view, not a value
                // read from the file.
                String time = videoPlayer.getTotalSize().getText().toString();

                String realName = null;
                try {
                    // The file name is URL-encoded for the multipart filename; for example, "my
                    // clip.mp4" becomes "my+clip.mp4".
                    realName = URLEncoder.encode(videFile.getName(),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The builder is filled here and finished only in sendTask, after the cover part
                // is added.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("userId",userInfo.getUserId());
                builder.addFormDataPart("teachTypeCode",typeCode);
                builder.addFormDataPart("teachTypeName",type);
                builder.addFormDataPart("teachName",title);
                builder.addFormDataPart("teachTime",time);
                // The video part is built from the File, so its bytes are read when the request is
                // sent, not here.
                builder.addFormDataPart("teachFile",realName,RequestBody.create(MediaType.parse("video/*"),videFile));

                // Compresses the cover on the CompressExecutors.io() executor; ignoreBy(100)
                // leaves images under 100 KB uncompressed.
                Luban.Builder builder1 = Luban.with(MusicEduacationSendActivity.this);
                builder1.load(coverFile);
                builder1.ignoreBy(100);
                builder1.setExecutor(CompressExecutors.io());
                builder1.filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns true for paths that should be compressed: non-empty paths that
                        // do not end in ".gif", compared case-insensitively.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                });
                // A one-element array lets the compress listener reach a task that is assigned
                // after the listener; it is filled before launch(), so it is set by the time
                // onSuccess runs.
                final DelayedTask[] sendTask = new DelayedTask[1];
                builder1.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        try {
                            String realName = URLEncoder.encode(compressedFile.getName(),"UTF-8");
                            // The cover part has to be added before sendTask runs, because the
                            // task builds the multipart body.
                            builder.addFormDataPart("coverFile",realName,RequestBody.create(MediaType.parse("image/*"),compressedFile));
                            sendTask[0].run();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // An encoding failure skips the upload and restores the window through
                            // the failure message.
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        String string = "onError: 压缩问题" + e.getMessage();
                        // When compression fails, no upload is made; the handler shows the failure
                        // toast and restores the brightness.
                        handler.sendEmptyMessage(0);
                    }
                });
                // The multipart body is built only when this task runs, after the cover part has
                // been added in the compression onSuccess callback above.
                sendTask[0] = new DelayedTask() {
                    @Override
                    public void run() {
                        RequestBody body = builder.build();
                        // A new client is created for each upload.
                        OkHttpClient httpClient = new OkHttpClient();

                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(ApiConfig.BASE_URL+"musicteach/saveMusicTeach");
                        requestBuilder.post(body);
                        requestBuilder.header("Authenticator-token",userInfo.getToken());
                        Request request = requestBuilder.build();
                        Call call = httpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 0;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read whatever the HTTP status; success depends only
                                // on the JSON code being 200, and a parse error leaves result
                                // null, which counts as failure.
                                String string = response.body().string();
                                Gson gson = new Gson();
                                MusicFamilySendTeacherBean result = null;
                                try {
                                    result = gson.fromJson(string, MusicFamilySendTeacherBean.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                Message message = new Message();
                                if (result != null && result.getCode() == 200){
                                    message.what = 1;
                                }else {
                                    message.what = 0;
                                }
                                handler.sendMessage(message);
                            }
                        });

                    }
                };
                // Starting compression is the only trigger for the upload; nothing is sent until
                // onSuccess runs.
                builder1.launch();
            }}
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because && binds tighter than ||, the condition is true exactly when requestCode is 188,
        // whatever resultCode is.
        if ((resultCode == RESULT_OK && requestCode == 909 || requestCode == 188) && requestCode == 188){
            List<LocalMedia> videoResult=PictureSelector.obtainMultipleResult(data);
            if (videoResult.size()>0){
                // imageMode reflects whichever button launched this picker.
                if (imageMode){
                    //选择的是封面图
                    coverPath=videoResult.get(0).getRealPath(); //封面图path
                    // Shows the chosen cover in place of the cover button's image.
                    Glide.with(this).load(coverPath).into(coverButton);
                }else {
                    // The video path is stored; the inline player then replaces the video button,
                    // hides its back, share and fullscreen controls, and starts playback of the
                    // file.
                    videoPath=videoResult.get(0).getRealPath();
                    videoButton.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.getBackButton().setVisibility(View.GONE);
                    videoPlayer.getShare().setVisibility(View.GONE);
                    videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                    videoPlayer.setUp(videoPath,true,"");
                    videoPlayer.startPlayLogic();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清缓存
        PictureFileUtils.deleteAllCacheDirFile(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is not in the foreground.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the player's playback when the screen returns.
        videoPlayer.onVideoResume();
    }

}
