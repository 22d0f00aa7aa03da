/*
 * Collects a song's name, music style, arrangement type, price, description and lyric, plus an MP3
 * file and a compressed cover image, and uploads them all in one multipart POST. The style and
 * arrangement options arrive in the launching Intent as lists of name/code entries: the pickers
 * show the names, and submit maps the chosen names back to codes. The cover path is gallery
 * picker, then onActivityResult(188), then compressImage, then showCover, which sets coverFile;
 * the audio path is the system content picker, then onActivityResult(1), which sets musicFile. The
 * OkHttp callback reports back through handler with message 0 for failure or 1 for success.
 */
package com.norvilio.music.ui.main.home.util.sell;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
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
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ApiConfig;
import unnamed.ImageEngineFactory;
import unnamed.OnItemPickListener;
import unnamed.FileUtils;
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
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MusicSellSendActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_music_sell_send;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; the request is built and sent directly inside the submit
        // listener.
        return null;
    }

    /**
     * Left empty because all setup, including reading the Intent extras, is done in initView.
     */
    @Override
    public void initData() {

    }

    /*
     * 下载默认文件夹
     */
    public final static String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/Download";

    /*
     * 下载文件夹下的子目录路径
     */
    public static String getDownloadPath(String dirName) {
        // The result always ends with a separator, e.g. getDownloadPath("IMusic/cache") gives
        // downloadDir + "/IMusic/cache/".
        return downloadDir + File.separator + dirName + File.separator;
    }

    /**
     * 文件夹路径是否存在，false则创建
     *
     * @return 缓存文件夹路径
     */
    public static String isFilePath() {
        // Luban writes its output into this directory, so it is created on demand before
        // compressImage passes it as the target.
        String dir = getDownloadPath("IMusic/cache");
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /*
     * 压缩图片
     */
    public void compressImage(String path) {
        // Luban compresses on a background task and reports through the listener below, so the
        // cover only becomes available once onSuccess fires.
        Luban.Builder builder = Luban.with(this);
        builder.load(path);
        // Luban's ignoreBy threshold is in kilobytes: an image of 100 KB or less is passed through
        // without compression.
        builder.ignoreBy(100);
        builder.setTargetDir(isFilePath());
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // coverFile is set only on this path, so a picked image that fails compression
                // leaves any earlier cover in place.
                showCover(file);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the library's error message is shown as is, and the preview is not
                // changed.
                Toast.makeText(MusicSellSendActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        builder.launch();
    }

    /**
     * Real path of the image last picked in the gallery, before compression; the uploaded file is
     * the compressed copy held in coverFile.
     */
    String selectedImagePath;

    /*
     * 显示封面预览
     */
    private void showCover(File file) {
        // The preview shows the compressed file, so the user sees exactly what will be uploaded.
        Glide.with(coverImage).load(file).into(coverImage);
        coverFile = file;
    }

    DrawableTextView styleView; //音乐类型
    DrawableTextView arrangementView; //音乐编曲形式

    EditText nameInput; // 歌曲名称
    EditText priceInput; // 歌曲价格
    EditText describeInput; // 歌曲描述
    EditText lyricInput; // 作词

    /**
     * Both files stay null until picked, and submit refuses to send while either one is null.
     */
    File musicFile; // 选中的音频文件
    File coverFile; // 选中的封面图片

    ImageView coverImage; // 封面的预览图
    DrawableTextView fileNameView;
    Button submitButton;

    /**
     * Read from SpUtils under the key "userinfo"; it supplies the userId form field and the
     * Authenticator-token header of the upload.
     */
    private RegisterBean.DataBean userInfo;

    @Override
    public void initView() {
        // userInfo is dereferenced later on every valid submit, so it must already have been saved
        // before this screen opens.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        ImageView backView = findViewById(R.id.iv_return);
        backView.setOnClickListener(v -> finish());

        TextView titleView = findViewById(R.id.tv_titile);

        TextView tvName = findViewById(R.id.tv_name);
        nameInput = findViewById(R.id.et_name);

        TextView tvType = findViewById(R.id.tv_type);
        styleView = findViewById(R.id.et_type);

        TextView tvStyle = findViewById(R.id.tv_stype);
        arrangementView = findViewById(R.id.et_style);

        TextView tvPrice = findViewById(R.id.tv_price);
        priceInput = findViewById(R.id.et_price);

        TextView tvDescribe = findViewById(R.id.tv_describe);
        describeInput = findViewById(R.id.et_describe);

        TextView tvDescribeHint = findViewById(2131363359);
        TextView tvWords = findViewById(R.id.tv_words);
        lyricInput = findViewById(R.id.et_lyric);

        TextView tvLyricHint = findViewById(2131363395);
        TextView tvCover = findViewById(R.id.tv_cover);
        coverImage = findViewById(R.id.id_image_select);

        TextView tvFile = findViewById(R.id.tv_file);
        fileNameView = findViewById(R.id.et_fine);

        submitButton = findViewById(R.id.btn_submit);

        // Lists passed in by the caller under the keys "music" and "production"; each entry
        // carries a display name and a code, and both the pickers and submit read them.
        final List<CodeTabel.DataBean> musicStyles = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("music");
        final List<CodeTabel.DataBean> arrangementTypes = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("production");

        styleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names are added in list order, so picker position i corresponds to musicStyles
                // entry i, although only the picked text is kept.
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < musicStyles.size(); i++) {
                    list.add(musicStyles.get(i).getName());
                }
                OptionPicker picker = new OptionPicker(MusicSellSendActivity.this, list);
                picker.setCanceledOnTouchOutside(false);
                picker.setCyclic(false);
                picker.setTextSize(18);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String s) {
                        // The picked name is stored only as the view's text, and submit reads it
                        // back from there, so this text is the selection state.
                        styleView.setText(s);
                    }
                });
                picker.show();
            }
        });

        arrangementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < arrangementTypes.size(); i++) {
                    list.add(arrangementTypes.get(i).getName());
                }
                OptionPicker picker = new OptionPicker(MusicSellSendActivity.this, list);
                picker.setCanceledOnTouchOutside(false);
                picker.setCyclic(false);
                picker.setTextSize(18);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String s) {
                        arrangementView.setText(s);
                    }
                });
                picker.show();
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limited to one image; request code 188 is the code onActivityResult checks to
                // find this result.
                PictureSelector.create(MusicSellSendActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineFactory.create())
                        .previewVideo(true)
                        .maxSelectNum(1)
                        .forResult(188);
            }
        });

        fileNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            // Fields of the listener that hold the URL-encoded file names; they are overwritten on
            // each valid submit.
            String musicFileName;
            String coverFileName;

            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString();
                String strStyle = styleView.getText().toString();
                String strStyle2 = arrangementView.getText().toString();
                String price = priceInput.getText().toString();
                String describe = describeInput.getText().toString();
                String lyric = lyricInput.getText().toString();
                String musicStyleCode = "";
                String arrangementCode = "";
                // Codes are found by matching the displayed name. If two entries share a name, the
                // last one wins; if none matches, the code stays "" and is still sent.
                for (int i = 0; i < musicStyles.size(); i++) {
                    if (musicStyles.get(i).getName().equals(strStyle)) {
                        musicStyleCode = musicStyles.get(i).getCode();
                    }

                }
                for (int i = 0; i < arrangementTypes.size(); i++) {
                    if (arrangementTypes.get(i).getName().equals(strStyle2)) {
                        arrangementCode = arrangementTypes.get(i).getCode();
                    }
                }

                // Every text field must be non-empty, and both pickers must have moved off the
                // placeholder 未选择; otherwise nothing is sent and a toast asks the user to fill in
                // everything.
                if (musicFile != null && coverFile != null &&
                        !name.equals("") && !describe.equals("") && !lyric.equals("") &&
                        !price.equals("") && !strStyle.equals("未选择") && !strStyle2.equals("未选择")) {

                    OkHttpClient client = new OkHttpClient();
                    try {
                        // File names are URL-encoded as UTF-8 before being used as multipart
                        // filenames, e.g. "my song.mp3" becomes "my+song.mp3".
                        musicFileName = URLEncoder.encode(musicFile.getName(), "UTF-8");
                        coverFileName = URLEncoder.encode(coverFile.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    // FORM sets the content type to multipart/form-data, so the text fields and
                    // the two files are sent as separate parts of one body.
                    builder.setType(MultipartBody.FORM);
                    builder.addFormDataPart("userId", userInfo.getUserId());
                    builder.addFormDataPart("musicName", name);
                    builder.addFormDataPart("musicStyleCode", musicStyleCode);
                    builder.addFormDataPart("musicStyleName", strStyle);
                    builder.addFormDataPart("arrangementTypeCode", arrangementCode);
                    builder.addFormDataPart("arrangementTypeName", strStyle2);
                    builder.addFormDataPart("lyric", lyric);
                    builder.addFormDataPart("musicPrice", price);
                    builder.addFormDataPart("musicText", describe);
                    builder.addFormDataPart("musicFile", musicFileName, RequestBody.create(MediaType.parse("audio/*"), musicFile));
                    builder.addFormDataPart("coverFile", coverFileName, RequestBody.create(MediaType.parse("audio/*"), coverFile));
                    MultipartBody body = builder.build();

                    Request.Builder ruest = new Request.Builder();
                    // The endpoint is appended to ApiConfig.SERVER_ADDRESS, and the user's token
                    // goes in the Authenticator-token header.
                    ruest.url(ApiConfig.SERVER_ADDRESS + "musicdeal/saveMusicDeal");
                    ruest.addHeader("Authenticator-token", userInfo.getToken());
                    ruest.post(body);


                    // enqueue runs the call asynchronously and invokes the callbacks on an OkHttp
                    // worker thread, so no UI is touched here; results go through handler instead.
                    client.newCall(ruest.build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Any transport failure is shown as message 0, the same one used for
                            // rejected responses.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success needs both HTTP 200 and a code of 200 inside the JSON body
                            // parsed as ResultBean; reading body().string() also consumes and
                            // closes the body.
                            if (response.code() == 200) {
                                Gson gson = new Gson();
                                ResultBean entity = gson.fromJson(response.body().string(), ResultBean.class);
                                if (entity.getCode() == 200) {
                                    handler.sendEmptyMessage(1);

                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                // The response is closed here because its body is never read on
                                // this path.
                                response.close();
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                } else {
                    Toast.makeText(MusicSellSendActivity.this, "请完善所有信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 does any work in this branch; the real path of the first selected
        // item is handed to compressImage.
        if ((resultCode == RESULT_OK && requestCode == 909) || requestCode == 188) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    selectedImagePath = selectList.get(0).getRealPath();
                    compressImage(selectedImagePath);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // No returned Intent means no audio was chosen, so musicFile keeps its previous value.
            if (data==null)
            {
                return;
            }
            else
            {
                // The Uri is resolved to a file path, and only names ending in ".mp3" or ".MP3"
                // are accepted, so for example "song.Mp3" is rejected with a toast.
                String path = FileUtils.getPath(this, data.getData());
                if (path.endsWith(".MP3") || path.endsWith(".mp3")) {
                    musicFile = new File(path);
                    fileNameView.setText(musicFile.getName());
                } else {
                    Toast.makeText(MusicSellSendActivity.this, "请上传MP3格式文件!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Created with the Looper of the thread that builds the activity, so these toasts and finish()
     * run there even though the messages come from the OkHttp thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Message 0 covers every failure: an IO error, a non-200 HTTP status or a
                    // non-200 code in the body.
                    Toast.makeText(MusicSellSendActivity.this, "网络超时,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MusicSellSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // On success the screen closes, so a second tap on submit cannot send the same
                    // upload again.
                    finish();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
