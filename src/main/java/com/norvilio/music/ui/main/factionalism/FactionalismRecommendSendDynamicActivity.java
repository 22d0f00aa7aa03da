/*
 * Lets a user post text with pictures: pictures are chosen through a gallery picker and a preview
 * screen, shown in a sortable nine-cell layout, compressed, and sent with the text, user id and
 * located city as one multipart form to SendDynamicPresenter. A static location listener, started
 * from initView, keeps the shared static city that the submit handler reads, and onDestroy clears
 * both static fields. On submit, the compressor reports each image through callbacks that add
 * parts to a shared form builder and bump a counter. A delayed task polls that counter and builds
 * the body only after every image has answered. The outcome comes back through onPublishResult or
 * onPublishError, which both close the loading dialog.
 */
package com.norvilio.music.ui.main.factionalism;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.ChatView;
import unnamed.GeoUtils;
import unnamed.ImageEngineFactory;
import unnamed.DelayedTask;
import unnamed.LoadingDialog;
import unnamed.LocationHelper;
import unnamed.ProgressCallback;
import unnamed.SendDynamicPresenter;
import unnamed.SpUtils;
import unnamed.CompressExecutors;
import unnamed.UploadObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 文件描述：动态-发送动态界面
 */
public class FactionalismRecommendSendDynamicActivity extends BaseActivity<SendDynamicPresenter>
        implements BGASortableNinePhotoLayout.Delegate, ChatView, ProgressCallback {

    /**
     * 定位所得城市
     */
    public static String city = "北京市";
    /**
     * Static, so it outlives any one screen and writes the static city. GeoUtils turns the fix's
     * latitude and longitude into a place name before it is trimmed below. Only onLocation does
     * work; the other two callbacks are empty.
     */
    public static LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocation(Location location) {
            String s = GeoUtils.getCity(AppContext.getContext(), location.getLatitude(), location.getLongitude());
            // Keeps everything up to and including the first 市, e.g. 北京市朝阳区 becomes 北京市. If there
            // is no 市, the whole place name is kept; an unknown place keeps the city as it was.
            int end = s.indexOf("市");
            if (end >= 0) {
                s = s.substring(0, end + 1);
            }
            if (!s.isEmpty()) {
                city = s;
            }
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
    /**
     * Keeps the first listener object so startLocating can hand it out again after onDestroy has
     * set locationListener to null.
     */
    private static final LocationHelper.LocationListener DEFAULT_LOCATION_LISTENER = locationListener;


    /**
     * 基本控件
     */
    public TextView backView;
    public Button submitButton;
    public EditText contentEdit;
    public TextView wordCountView;
    public BGASortableNinePhotoLayout photoLayout;
    public LoadingDialog loadingDialog;
    public RegisterBean.DataBean userInfo;

    /**
     * 已选择的媒体路径集合
     */
    public ArrayList<String> imagePaths;
    /**
     * Filled only by gallery results with request code 909; nothing in this class reads it
     * afterwards.
     */
    public ArrayList<String> pickedPaths;

    /**
     * Set true for an image and false for a video by the last item of a gallery result, and set
     * false whenever a cell is deleted.
     */
    public boolean isImageMode = false;


    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the cell from the layout, and the layout's data is what the submit handler later
        // reads through getData.
        photoLayout.removeItem(position);
        if (isImageMode) {
            isImageMode = false;
        }
    }

    /**
     * 回调发布结果
     *
     * @param resultBean 结果类
     */
    public void onPublishResult(ResultBean resultBean) {
        loadingDialog.cancel();
        // Only code 200 counts as success and closes the screen; any other code keeps the screen
        // open and shows the code, e.g. 403 shows 发布失败 -403.
        if (resultBean.getCode() == 200) {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "发布失败 -" + resultBean.getCode(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_dynamic;
    }

    @Override
    public SendDynamicPresenter createPresenter() {
        return new SendDynamicPresenter();
    }

    @Override
    public void initData() {

    }

    public final void startLocating() {
        // onDestroy nulls the static listener, so a later instance puts the saved default back
        // before registering it; without this, null would be passed to LocationHelper.
        if (locationListener == null) {
            locationListener = DEFAULT_LOCATION_LISTENER;
        }
        LocationHelper.requestUpdates(AppContext.getContext(), 86400L, 86400L, locationListener);
    }

    @Override
    public void initView() {
        boolean gpsEnabled = GeoUtils.isGpsEnabled(this);
        boolean isNetworkEnabled = GeoUtils.isNetworkEnabled(this);
        // Location is requested only when both the GPS and network providers are on. Otherwise the
        // user is sent to the system location settings and city keeps its last value, or null
        // after an earlier onDestroy, which the submit handler replaces with 北京市.
        if (gpsEnabled && isNetworkEnabled) {
            startLocating();
        } else {
            Toast.makeText(this, "GPS或定位不可用", Toast.LENGTH_SHORT).show();
            GeoUtils.openLocationSettings(this);
        }
        imagePaths = new ArrayList<>();
        pickedPaths = new ArrayList<>();
        // The stored login record supplies the userId form field and the token passed with the
        // upload; the submit handler calls both getters on it.
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        photoLayout = findViewById(R.id.nineLayout);
        backView = findViewById(R.id.back);
        submitButton = findViewById(R.id.submit);
        contentEdit = findViewById(R.id.content);
        wordCountView = findViewById(R.id.word_count);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 300, e.g. 12 typed characters show 288.
                wordCountView.setText("" + (300 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backView.setOnClickListener(view -> finish());
        //设置代理回调，选择&预览图片
        photoLayout.setDelegate(this);
        //点击发布动态按钮
        submitButton.setOnClickListener(view -> {
            // The layout's current paths, after any deletions, reordering or preview changes, are
            // what get uploaded, not imagePaths.
            ArrayList<String> imgList = photoLayout.getData();
            String text = contentEdit.getText().toString();
            if (text.equals("")) {
                Toast.makeText(FactionalismRecommendSendDynamicActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imgList.size() == 0) {
                Toast.makeText(FactionalismRecommendSendDynamicActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // One dialog is created on the first submit and reused. onPublishResult,
            // onPublishError and the compression-failure path cancel it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, 0.5f, Gravity.CENTER);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            //一个网络请求实体类
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            //设置类型
            formBuilder.setType(MultipartBody.FORM);
            //添加请求参数
            formBuilder.addFormDataPart("userId", userInfo.getUserId());
            // city is null after an earlier instance's onDestroy until a new fix arrives, so 北京市
            // is sent in that case.
            formBuilder.addFormDataPart("address", city == null ? "北京市" : city);
            formBuilder.addFormDataPart("dynamicContent", text);
            List<File> fileList = new ArrayList<>();
            // One-element arrays let the compressor callbacks and the delayed task, which are
            // anonymous classes, share mutable values. compressed counts answers of either kind,
            // and failed records any error.
            int[] compressed = {0};
            boolean[] failed = {false};
            for (int i = 0; i < imgList.size(); i++) {
                fileList.add(new File(imgList.get(i)));
            }
            Luban.Builder builder = Luban.with(FactionalismRecommendSendDynamicActivity.this);
            builder.load(fileList);
            // Luban skips compressing files of 100 KB or less, and the work runs on the executor
            // from CompressExecutors.io().
            builder.ignoreBy(100);
            builder.setExecutor(CompressExecutors.io());
            builder.filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    // Empty paths and GIFs are excluded from compression; the path is lowercased
                    // first, so a.GIF matches too.
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }
            });
            builder.setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    try {
                        // The file name is URL-encoded as UTF-8 before it becomes the part's
                        // filename, so non-ASCII names are sent as percent escapes. If encoding
                        // throws, the exception is only logged and that image adds no part, but
                        // the counter is still advanced below so polling can finish.
                        String fileName = URLEncoder.encode(file.getName(), "UTF-8");
                        formBuilder.addFormDataPart("imgUrls", fileName, RequestBody.create(MediaType.parse("image/*"), file));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Each answer, success or error, adds one, so the delayed task can tell when
                    // all fileList.size() images are done.
                    compressed[0]++;
                }

                @Override
                public void onError(Throwable e) {
                    // A failed image adds no part, and the post is not uploaded.
                    failed[0] = true;
                    compressed[0]++;
                }
            });
            builder.launch();
            //延迟500毫秒后构建请求并上传
            AppContext.postDelayed(500L, new DelayedTask() {
                @Override
                public void run() {
                    // The body waits until the compressor has answered for every image.
                    if (compressed[0] < fileList.size()) {
                        // Re-posts this same task. For example, with 3 images and only 2 answers
                        // at the 500 ms check, it checks again 100 ms later, and keeps doing so
                        // until all 3 have answered.
                        AppContext.postDelayed(100L, this);
                        return;
                    }
                    if (failed[0]) {
                        loadingDialog.cancel();
                        Toast.makeText(FactionalismRecommendSendDynamicActivity.this, "图片压缩失败,请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isImageMode) {
                    } else {
                    }
                    //封装
                    MultipartBody body = formBuilder.build();
                    // The built body goes to UploadObserver with this activity as its progress
                    // callback, whose onProgress here is empty. The presenter then sends it along
                    // with the user's token.
                    UploadObserver uploadObserver = new UploadObserver(body, FactionalismRecommendSendDynamicActivity.this);
                    presenter.sendDynamic(uploadObserver, userInfo.getToken());
                }
            });
        });
    }

    public void onPublishError(String s) {
        loadingDialog.cancel();
        // The message is checked in this order, so one holding both timeout and 500 shows the
        // timeout toast; any other message gets the generic support hint.
        if (s.contains("timeout")) {
            Toast.makeText(this, "网络请求超时,请检查您的网络环境", Toast.LENGTH_SHORT).show();
        } else if (s.contains("500")) {
            Toast.makeText(this, "上传失败,错误码: 500", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "未知错误,请到-我的-页面联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 这里的回调可获取对本地已选择照片的资源引用
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under PictureConfig.CHOOSE_REQUEST is handled whatever the resultCode, while
        // 909 is handled only with RESULT_OK.
        if ((resultCode == RESULT_OK && requestCode == 909) || requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                imagePaths.clear();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    // The first five characters of the MIME type set the cell limit: video/mp4
                    // gives a limit of 1 and image/jpeg a limit of 9, and the last item in the
                    // list decides.
                    if ("video".equals(media.getMimeType().substring(0, 5))) {
                        isImageMode = false;
                        photoLayout.setMaxItemCount(1);
                    } else {
                        isImageMode = true;
                        photoLayout.setMaxItemCount(9);
                    }
                    imagePaths.add((media.getRealPath()));
                }
                // addMoreData appends, so newly picked paths join those already in the layout.
                // imagePaths is cleared first so earlier picks are not added a second time.
                photoLayout.addMoreData(imagePaths);
            } else if (requestCode == 909) {
                pickedPaths.clear();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    pickedPaths.add((media.getRealPath()));
                }
            }
        } else if (resultCode == RESULT_OK || requestCode == 199) {
            // Reached for request 199 (the preview started in onClickNinePhotoItem) and also for any other RESULT_OK
            // result.
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and clears both statics. The next startLocating restores the
        // listener from DEFAULT_LOCATION_LISTENER, and the submit handler falls back to 北京市 while
        // city is null.
        LocationHelper.stop();
        city = null;
        locationListener = null;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens an image-only gallery with camera. maxSelectNum leaves room up to nine, e.g. 4
        // filled cells allow 5 more. The result arrives in onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .maxSelectNum(9 - models.size())
                .hideBottomControls(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        BGAPhotoPickerPreviewActivity.IntentBuilder previewIntentBuilder = new BGAPhotoPickerPreviewActivity.IntentBuilder(this);
        previewIntentBuilder.previewPhotos(models);
        previewIntentBuilder.selectedPhotos(models);
        previewIntentBuilder.maxChooseCount(photoLayout.getMaxItemCount()); // 图片选择张数的最大值
        previewIntentBuilder.currentPosition(position); // 当前预览图片的索引
        previewIntentBuilder.isFromTakePhoto(false);
        // Every shown photo starts as selected. The preview's selection returns under 199 and
        // replaces the layout's data in onActivityResult.
        startActivityForResult(previewIntentBuilder.build(), 199);
    }

    @Override
    public void onProgress(long current, long all) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }
}
