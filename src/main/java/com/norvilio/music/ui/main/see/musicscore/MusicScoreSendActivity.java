/*
 * Lets the user publish a music score: choose score photos from the gallery, type a name and pick
 * a score type, then send everything as one multipart form POST. The score types arrive as a
 * serializable list in the launching Intent. The photo paths picked in onActivityResult feed both
 * the photo grid and the compression step. On submit, the text fields go into a shared
 * MultipartBody.Builder first. Each compressed image is then added from Luban's callback, and a
 * repeating delayed task builds and posts the body once every photo has been answered for. The
 * server reply comes back through onResponse or onError.
 */
package com.norvilio.music.ui.main.see.musicscore;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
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

import unnamed.ApiConfig;
import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.CachePaths;
import unnamed.DelayedTask;
import unnamed.HttpClient2;
import unnamed.ImageEngineFactory;
import unnamed.OnItemPickListener;
import unnamed.OptionPicker;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MusicScoreSendActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate,HttpClient2.HttpCallback {
    private BGASortableNinePhotoLayout photoLayout;
    private ImageView backButton;
    /**
     * Real paths from the latest gallery selection; its size is the number of compression
     * callbacks the submit waits for.
     */
    private ArrayList <String>photoPaths;
    private EditText nameInput;
    /**
     * Stays null until the type picker first opens, so it also marks whether the first type entry
     * has already been dropped.
     */
    private ArrayList<String>typeNames;
    private TextView typeText;
    private List <CodeTabel.DataBean> typeList;
    private RegisterBean.DataBean userInfo;
   private Button submitButton;
    /**
     * Kept as a field so the Runnable posted to the UI thread in onResponse can read the parsed
     * reply.
     */
    private ResultBean result;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_score_send;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {

        // The selection count is capped by the grid's own maximum; picked images come back through
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(false)
                .maxSelectNum(photoLayout.getMaxItemCount())
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the photo from the grid; photoPaths is not touched here.
        photoLayout.removeItem(i);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }

    @Override
    public void initView() {
        // The stored login profile; its userId is sent with every submit.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        photoPaths = new ArrayList<>();
        // Null when the launching Intent carries no "musicscore" extra, which the type picker
        // reports with a toast.
        typeList = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("musicscore");
        backButton = findViewById(R.id.iv_back);
        TextView textView = findViewById(R.id.hint);
        nameInput = findViewById(R.id.et_one);
        TextView tv_two = findViewById(R.id.tv_select);
        typeText = findViewById(R.id.tv_two);
        TextView extraText = findViewById(2131363848);
        photoLayout = findViewById(R.id.snpl_moment_add_photos);
        submitButton = findViewById(R.id.btn_commit);
        photoLayout.setDelegate(this);
        typeText.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                if (typeList ==null){
                    Toast.makeText(MusicScoreSendActivity.this, "类型加载失败,请稍后再试", Toast.LENGTH_SHORT).show();

                }else {


                    // 第一项只在首次打开时移除
                    if (typeNames == null) {
                        typeList.remove(0);
                    }
                    // Rebuilt on every open from the current typeList, so picker positions line up
                    // with typeList indexes.
                    typeNames = new ArrayList<>();
            for (int i =0;i<typeList.size();i++){
                typeNames.add(typeList.get(i).getName());
            }
            
            
                    OptionPicker picker = new OptionPicker <>(MusicScoreSendActivity.this, typeNames);
                    picker.setCyclic(false);
                    picker.setDividerVisible(true);
                    picker.setTextSize(18);
                    picker.setItemWidth(100);
                    picker.setCancelable(true);
                    picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                    picker.setTextColor(Color.BLACK);
                    picker.setOnItemPickListener(new OnItemPickListener<String>() {
                        @Override
                        public void onItemSelected(int position, String selected) {
                            // Only the label is set; submit finds the type code again by matching
                            // this text against typeList names.
                            typeText.setText(selected);

                        }
                    });
                    picker.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String typeName = typeText.getText().toString();
                String typeCode =null;
                // The loop keeps going after a match, so with duplicate names the last entry's
                // code wins; for example, names [A, B, A] with codes [1, 2, 3] give 3 for "A".
                for(int i =0;typeList!=null&&i<typeList.size();i++){
                    if(typeName.equals(typeList.get(i).getName())){
                        typeCode= typeList.get(i).getCode();
                    }
                }

               // Submission is refused if the grid is empty, the name is empty, the type label
               // still shows the prompt containing "请选择", or no type code matched.
               if(photoLayout.getData().size()==0||(name.equals(""))||(typeName.contains("请选择"))||typeCode==null){
                   Toast.makeText(MusicScoreSendActivity.this, "请选择曲谱类型", Toast.LENGTH_SHORT).show();


               }else {
                   MultipartBody.Builder builder = new MultipartBody.Builder();
                   builder.setType(MultipartBody.FORM);//表单类型
                   //添加基本信息
                   builder.addFormDataPart("userId",userInfo.getUserId());
                   builder.addFormDataPart("spectrumTypeCode",typeCode);
                   builder.addFormDataPart("spectrumName",name);
                   builder.addFormDataPart("spectrumTypeName",typeName);
                   //设置图片
                   int[] compressed = {0};
                   Luban.Builder builder2 = Luban.with(MusicScoreSendActivity.this);
                   builder2.load(photoPaths);  //需要压缩的图片集合
                   // Luban leaves images smaller than 100 KB uncompressed.
                   builder2.ignoreBy(100);
                   builder2.setTargetDir(CachePaths.getImageCacheDir());
                   builder2.filter(new CompressionPredicate() {
                       @Override
                       public boolean apply (String source) {
                           // Empty paths and any path ending in .gif, in any letter case, are
                           // excluded from compression.
                           return !TextUtils.isEmpty(source) && !source.toLowerCase().endsWith(".gif");  //压缩掉gif格式的图片
                       }
                   });
                   builder2.setCompressListener(new OnCompressListener() {
                       @Override
                       public void onStart () {

                       }

                       @Override
                       public void onSuccess (File file) {
                           try {
                               // The file name is URL-encoded so that non-ASCII names fit in the
                               // part's header.
                               String name1 = URLEncoder.encode(file.getName(), "UTF-8");
                               builder.addFormDataPart("imgUrls", name1,
                                       RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                                               , file));
                           } catch (UnsupportedEncodingException e) {
                               e.printStackTrace();
                           }
                           // Counted after the part is added, so the waiting task only sees a
                           // completed count once the builder holds the file.
                           compressed[0]++;
                       }

                       @Override
                       public void onError (Throwable e) {
                           // A failed image still counts, so the wait can end; that image simply
                           // isn't attached.
                           compressed[0]++;
                       }
                   });
                   // Compression runs asynchronously, so this returns before any image part
                   // exists; hence the polling task below.
                   builder2.launch();

                   // The body is built once the compress listener has answered for every photo,
                   // checked from 500 ms on. The builder is shared between the two, so
                   // form fields must be added before the delay starts.
                   AppContext.postDelayed(500, new DelayedTask() {
                       @Override
                       public void run () {
                           // Re-posts itself every 100 ms until the count matches; for example,
                           // with 3 photos and 2 answered at 500 ms, it checks again at 600 ms,
                           // and so on.
                           if (compressed[0] < photoPaths.size()) {
                               AppContext.postDelayed(100, this);
                               return;
                           }
                           MultipartBody body = builder.build();
                           // Request code 200 is passed back to onResponse and onError of this
                           // activity.
                           HttpClient2.getInstance().post(200, MusicScoreSendActivity.this,
                                   ApiConfig.BASE_URL+"spectrum/saveSpectrum",body);
                       }
                   });


               }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // Only an HTTP 200 is parsed; the reply's own code field then decides between success and
        // failure.
        if (response.code()==200) {
            try {
                // The body is read on the callback thread and the UI work is posted afterwards,
                // since toasts and finish must run on the UI thread.
                result = new Gson().fromJson(response.body().string(), ResultBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        if (result.getCode() == 200) {
                            Toast.makeText(MusicScoreSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MusicScoreSendActivity.this, "发布失败,错误码: " + result.getCode(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // A failed body read is reported through the same toast path as a network error.
                onError(requestCode, "发布失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isCameraRequest = resultCode == RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA; // 相机拍照
        boolean isChooseRequest = resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST; // 本地相册选择
        // Only a successful CHOOSE_REQUEST passes this test. The camera flag never
        // changes the outcome.
        if ((isCameraRequest || isChooseRequest) && isChooseRequest) { // 本地相册选择
            // Cleared so a new selection replaces the previous one instead of adding to it.
            photoPaths.clear();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for(int i = 0;i<selectList.size();i++) {
                photoPaths.add(selectList.get(i).getRealPath());
            }
            // The grid shows exactly the paths just selected.
            photoLayout.setData(photoPaths);

        }

    }

    @Override
    public void onError(int code, String msg) {
        // Called from the HTTP callback thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                Toast.makeText(MusicScoreSendActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });

    }
}
