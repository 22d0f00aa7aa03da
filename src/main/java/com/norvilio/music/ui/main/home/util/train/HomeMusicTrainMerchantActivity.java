/*
 * Collects a merchant-certification form and uploads it as one multipart POST: name, picked
 * region, detailed address, phone and up to six photos. The photo grid's add button opens a
 * gallery picker, and its result on request code 188 replaces the grid's contents; the delete
 * button removes a single photo. On submit, blank fields stop the upload, and otherwise the form
 * is sent with the stored login token. The callback reduces the outcome to a what-1 or what-0
 * message, and the handler shows a toast and closes the screen on success.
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

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.AddressPicker;
import unnamed.ImageEngineFactory;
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
 * 音乐类培训: 商家认证
 */
public class HomeMusicTrainMerchantActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    public EditText nameEdit;
    public DrawableTextView addressView;
    public EditText detailAddressEdit;
    public EditText phoneEdit;
    public Button submitButton;
    public RegisterBean.DataBean userInfo;//当前登录用户信息
    /**
     * Holds the paths from the latest gallery pick and is handed to the photo grid. Submit reads
     * the grid's own data instead, so deletions made in the grid take effect.
     */
    public ArrayList<String> imagePaths;//存储图片路径集合
    public BGASortableNinePhotoLayout photoLayout;
    /**
     * Runs on the main thread. what 1 means the server accepted the certification and closes the
     * screen; any other value shows the failure toast and leaves the form open for another try.
     */
    public final Handler handler = new Handler(new Handler.Callback() {//UI线程
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(HomeMusicTrainMerchantActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(HomeMusicTrainMerchantActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    public void initData() {

    }

    @Override
    public SendPresenter createPresenter() {
        return new SendPresenter();
    }

    @Override
    public void initView() {
        imagePaths = new ArrayList<>();
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        ImageView back = findViewById(R.id.iv_merchant_back);
        back.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_merchant_title);
        TextView name = findViewById(R.id.name);
        nameEdit = findViewById(R.id.name_edit);
        TextView address = findViewById(R.id.address);
        addressView = findViewById(R.id.address_view);
        TextView detailAddress = findViewById(R.id.detail_address);
        detailAddressEdit = findViewById(R.id.detail_address_edit);
        TextView phone = findViewById(R.id.phone);
        phoneEdit = findViewById(R.id.phone_edit);
        TextView photo = findViewById(R.id.photo);
        submitButton = findViewById(R.id.submit);
        photoLayout = findViewById(R.id.photo_layout);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPicker picker = new AddressPicker(HomeMusicTrainMerchantActivity.this);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // Shows the choice as province, city and county names separated by single
                        // spaces. This text is what submit sends as trainingAddress.
                        addressView.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                picker.execute("北京", "通州区");
            }
        });
        photoLayout.setDelegate(this);
        submitButton.setOnClickListener(new View.OnClickListener() {//提交
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String address = addressView.getText().toString();
                String detail = detailAddressEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // Reads the grid's current photos, so photos removed with the delete button are
                // not sent.
                ArrayList<String> imagePaths = photoLayout.getData();
                // Every field is required. Empty text, an address still reading 未选择, or no photos
                // stops the submit with a toast.
                if (name.equals("") || address.equals("未选择") || detail.equals("") || phone.equals("") || imagePaths.size() == 0) {
                    Toast.makeText(HomeMusicTrainMerchantActivity.this, "请完整填写信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                //构建请求参数
                multipartBuilder.addFormDataPart("userId", userInfo.getUserId());//请求参数
                multipartBuilder.addFormDataPart("trainingName", name);
                multipartBuilder.addFormDataPart("trainingAddress", address);
                multipartBuilder.addFormDataPart("detailedAddress", detail);
                multipartBuilder.addFormDataPart("phone", phone);
                // Each photo becomes its own part under the same name, trainingFile, so three
                // photos give three trainingFile parts.
                for (int i = 0; i < imagePaths.size(); i++) {
                    File file = new File(imagePaths.get(i));
                    multipartBuilder.addFormDataPart("trainingFile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
                RequestBody body = multipartBuilder.build();
                // A new client is built for each submit.
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiConfig.baseUrl + "arttraining/saveArtTraining");
                builder.post(body);
                builder.header("Authenticator-token", userInfo.getToken());
                Request request = builder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The answer is reduced to what 1 or 0 here on the callback thread; only
                        // the handler touches the UI.
                        Message m = new Message();
                        try {
                            String json = response.body().string();
                            Gson gson = new Gson();
                            MerchantResultBean merchantResultBean = gson.fromJson(json, MerchantResultBean.class);
                            // Gson returns null for an empty body, so the null check sends that
                            // case down the failure path.
                            if (merchantResultBean != null && merchantResultBean.getCode() == 200) {
                                m.what = 1;
                            } else {
                                m.what = 0;
                            }
                        } catch (IOException | RuntimeException e) {
                            m.what = 0;
                        }
                        handler.sendMessage(m);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message m = new Message();
                        m.what = 0;
                        handler.sendMessage(m);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_train_merchant;
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the gallery with camera access and preview, capped at six images. The result
        // returns through onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .maxSelectNum(6)
                .queryMaxFileSize(10f)
                .forResult(188);
    }

    //删除图片
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the grid only; imagePaths is left as it was, but submit reads the
        // grid.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result under 188 changes the photos; a 909 result passes this test but nothing
        // handles it.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            if (requestCode == 188) {
                // Each new pick replaces the whole set instead of adding to it: picking two photos
                // after four leaves two.
                imagePaths.clear();
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < list.size(); i++) {
                    // Stores each file's real path, which submit later opens as a File.
                    imagePaths.add(list.get(i).getRealPath());
                }
                photoLayout.setData(imagePaths);
            }
        }
    }
}
