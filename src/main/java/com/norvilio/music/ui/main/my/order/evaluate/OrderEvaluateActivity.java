/*
 * Collects a star rating, a text comment and up to nine photos for an order, and uploads them
 * together as one multipart form. The order and product ids arrive as intent extras, and the user
 * comes from SpUtils. Photos are picked through PictureSelector, returned in onActivityResult into
 * selectedPhotos, and shown in the nine-photo layout. On submit, the text and photo checks run
 * first. Luban then compresses the selected photos, each finished file is appended to a shared
 * MultipartBody builder, and the form is posted under request id 200 once the finished count
 * reaches the number selected. onResponse and onError report the outcome, and success closes the
 * screen.
 */
package com.norvilio.music.ui.main.my.order.evaluate;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.norvilio.music.view.RatingStarEvaluate;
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
import unnamed.BasePresenter;
import unnamed.CachePaths;
import unnamed.HttpClient2;
import unnamed.ImageEngineFactory;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OrderEvaluateActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, HttpClient2.HttpCallback {
    public BGASortableNinePhotoLayout photoLayout; //九宫图
    public ImageView backButton;
    public EditText contentEdit; //评价文字
    public TextView wordCountText; //字数
    public View footerView;
    public RatingStarEvaluate ratingStar;
    public TextView ratingLabel;
    public Button submitButton;
    public RegisterBean.DataBean user;
    /**
     * Holds the real file paths of the latest picker result. Each result replaces the list rather
     * than extending it, and submit reads it both for the upload and for the photo count.
     */
    public ArrayList<String> selectedPhotos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_evaluate;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        user = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        String orderId = getIntent().getStringExtra("orderId");
        // Both ids come from the caller and go into the form unchanged. ProductId is sent under
        // the field name serviceId.
        String ProductId = getIntent().getStringExtra("ProductId");
        selectedPhotos = new ArrayList<>();
        photoLayout = findViewById(R.id.evaluate_photo_layout);
        backButton = findViewById(R.id.evaluate_back_button);
        contentEdit = findViewById(R.id.evaluate_content_edit);
        wordCountText = findViewById(R.id.evaluate_word_count_text);
        footerView = findViewById(R.id.evaluate_footer_view);
        ratingStar = findViewById(R.id.evaluate_rating_star);
        ratingLabel = findViewById(R.id.evaluate_rating_degree_text);
        submitButton = findViewById(R.id.evaluate_submit_button);
        photoLayout.setDelegate(this);
        ratingStar.setiStarChangeListener(new RatingStarEvaluate.OnStarChangeListener() {
            @Override
            public void onStarChanged(int starCount) {
                // Maps a star count of 1 to 5 onto a rating label. Any other count leaves the
                // label unchanged.
                switch (starCount) {
                    case 1:
                        ratingLabel.setText("非常差");
                        break;
                    case 2:
                        ratingLabel.setText("较差");
                        break;
                    case 3:
                        ratingLabel.setText("一般");
                        break;
                    case 4:
                        ratingLabel.setText("比较满意");
                        break;
                    case 5:
                        ratingLabel.setText("非常满意");
                        break;
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设置字数的变化
                wordCountText.setText("" + (300 - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // An empty text and an empty photo selection each stop submission with a toast,
                // before anything is compressed or sent.
                if(content.equals("")){
                    Toast.makeText(OrderEvaluateActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedPhotos.size()==0){
                    Toast.makeText(OrderEvaluateActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                //上传服务器
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Text fields are added first. Photo parts follow in the order their compression
                // finishes, not the order in which they were chosen.
                builder.addFormDataPart("userId", user.getUserId());
                builder.addFormDataPart("serviceId", ProductId);
                builder.addFormDataPart("orderId", orderId);
                builder.addFormDataPart("commentContent", content);
                // The current star count is sent as a string. For example, 4 stars sends "4".
                builder.addFormDataPart("grade", String.valueOf(ratingStar.getStar()));
                Luban.Builder compressBuilder = Luban.with(OrderEvaluateActivity.this);
                compressBuilder.load(selectedPhotos);
                // Luban leaves files smaller than this size, in KB, uncompressed.
                compressBuilder.ignoreBy(100);
                compressBuilder.setTargetDir(CachePaths.getImageCacheDir());
                compressBuilder.filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Paths that are empty or end in .gif, in any letter case, are excluded
                        // from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                });
                // The count is taken before launch, and sendIfDone compares the finished callbacks
                // against it. For example, with 3 photos the form is built on the third success.
                final int photoCount = selectedPhotos.size();
                compressBuilder.setCompressListener(new OnCompressListener() {
                    // Holds the URL-encoded name of the most recent file. It becomes the filename
                    // of the part added next.
                    public String encodedName;
                    // Counts successes and failures alike, so it reaches photoCount only after
                    // every photo has reported back.
                    private int finishedCount;
                    // Once set, this stays true for the rest of this listener's life.
                    private boolean failed;

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        try {
                            // File names are URL-encoded as UTF-8 before being used as the part
                            // filename. If encoding throws, the earlier value of encodedName is
                            // used.
                            encodedName = URLEncoder.encode(file.getName(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Every photo part uses the field name imgUrls, so the server receives
                        // them as repeated values of one field.
                        builder.addFormDataPart("imgUrls", encodedName, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), file));
                        finishedCount++;
                        sendIfDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OrderEvaluateActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        failed = true;
                        // A failure is counted but does not call sendIfDone. The flag set above
                        // stops later successes from sending.
                        finishedCount++;
                    }

                    // The request is built and sent with request id 200 once every photo has
                    // been compressed. If any photo fails, nothing is sent.
                    private void sendIfDone() {
                        if (!failed && finishedCount == photoCount) {
                            MultipartBody requestBody = builder.build();
                            HttpClient2.getInstance().post(200, OrderEvaluateActivity.this, ApiConfig.BASE_URL + "component/saveComment", requestBody);
                        }
                    }
                });
                // Luban compresses asynchronously, so the click handler returns at once and the
                // upload starts from the listener.
                compressBuilder.launch();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo at this position from the layout's own data.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the gallery for images only, without the camera, and allows up to nine picks. The
        // result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(OrderEvaluateActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(false)
                .previewVideo(true)
                .maxSelectNum(9)
                .hideBottomControls(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker or camera request is handled. Both branches
        // replace selectedPhotos with the real paths of the returned media and show them.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST)) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: //选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    selectedPhotos.clear();
                    for (LocalMedia media : selectList) {
                        selectedPhotos.add(media.getRealPath());
                    }
                    photoLayout.setData(selectedPhotos);
                    break;
                case PictureConfig.REQUEST_CAMERA: //拍照
                    selectList = PictureSelector.obtainMultipleResult(data);
                    selectedPhotos.clear();
                    for (LocalMedia media : selectList) {
                        selectedPhotos.add(media.getRealPath());
                    }
                    photoLayout.setData(selectedPhotos);
                    break;
            }
        }
    }

    @Override
    public void onResponse(int requestId, Response response) {
        // The body is parsed only for HTTP 200. A result code of 200 shows a toast and closes the
        // screen, and any other code shows the server's message.
        if (response.code() == 200) {
            try {
                ResultBean result = new Gson().fromJson(response.body().string(),
                        ResultBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 200) {
                            Toast.makeText(OrderEvaluateActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(OrderEvaluateActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to read the body shows the exception text on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OrderEvaluateActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onError(int requestId, String message) {
        // Transport errors show the message passed by the HTTP client, posted to the UI thread
        // because Toasts need it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderEvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
