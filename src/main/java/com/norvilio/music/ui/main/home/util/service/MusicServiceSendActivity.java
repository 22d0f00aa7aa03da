/*
 * Lets the user publish a music service listing with text fields, a province, a service type and
 * photos. initView reads the stored user and the "service" list from the launching intent, then
 * wires two pickers, the photo grid and the submit button. initData creates the shared client,
 * fetches provinces and, for role id "3", runs a check that may redirect to
 * HomeMusicTrainMerchantActivity. The province picker reads provinces, which the city request
 * fills in; the type picker reads serviceTypes. Network callbacks run off the UI thread and report
 * through messageHandler: 1 is success, 2 means provinces arrived, and any other value shows a
 * failure toast.
 */
package com.norvilio.music.ui.main.home.util.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainMerchantActivity;
import com.norvilio.music.view.DrawableTextView;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.ApiConfig;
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

/**
 * Also acts as the photo grid's delegate, so add and delete taps in the grid come back to this
 * activity.
 */
public class MusicServiceSendActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate{
    public ImageView backButton;
    /**
     * Holds the paths from the latest gallery result only; it is cleared and refilled on each
     * selection and then handed to photoLayout.
     */
    public ArrayList<String> imagePaths;
    public DrawableTextView serviceTypeView;
    public TextView addressView;
    public EditText priceEdit;
    public EditText serviceNameEdit;
    public EditText phoneEdit;
    public EditText introduceEdit;
    /**
     * Created in initData and used by loadProvinces and the merchant check; submission builds its
     * own client instead.
     */
    public OkHttpClient client;
    public BGASortableNinePhotoLayout photoLayout;
    /**
     * Stays null until the city request returns HTTP 200; it is written on a network thread and
     * read when the address picker opens.
     */
    public ProvinceBean provinces;
    public DrawableTextView provinceView;
    public RegisterBean.DataBean user;
    /**
     * Supplies both the names shown in the type picker and the name-to-code lookup done at submit
     * time.
     */
    public List<CodeTabel.DataBean> serviceTypes;
    public Button submitButton;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sendtraining;
    }

    @Override
    public void initView() {
        imagePaths = new ArrayList<>();
        // The stored "userinfo" object supplies the userId, token and roleId that every request
        // here dereferences.
        user = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        serviceTypes = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("service");
        //结束当前页面（MusicServiceSendActivity）
        backButton = findViewById(R.id.iv_sendTraining_finish);
        TextView nameTv = findViewById(R.id.tv_item_musicTrain_typeName);
        TextView providerTv = findViewById(R.id.tv_item_familyservice_name);
        serviceNameEdit = findViewById(R.id.et_item_musicTrain_typeName);
        TextView phoneTv = findViewById(R.id.tv_item_familyservice_nickName);
        TextView addressTv = findViewById(R.id.tv_item_musicTrain_typeAddress);
        phoneEdit = findViewById(R.id.et_item_musicTrain_typeAddress);
        TextView priceTV = findViewById(R.id.tv_item_familyservice_price);
        priceEdit = findViewById(R.id.et_item_musicTrain_typePrice);
        TextView introductionTv = findViewById(R.id.tv_manageMusicTrain_teacherName);
        TextView imagesTV = findViewById(R.id.tv_item_medicienSort_sortId);
        TextView sortTV = findViewById(R.id.tv_manageMusicTrain_typeName);
        photoLayout = findViewById(R.id.npl_item_sortTrain_content);
        submitButton = findViewById(R.id.bt_manageMusicTrain_deleteTrain);
        serviceTypeView = findViewById(R.id.dtl_manageMusicTrain_providerName);
        addressView = findViewById(R.id.dtb_manageMusicTrain_serviceType);
        provinceView = findViewById(R.id.tv_manageMusicTrain_startTime);
        introduceEdit = findViewById(R.id.et_item_musicTrain_typePhone);
        //设置代理
        photoLayout.setDelegate(this);
        //地址选择弹框
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening the picker before the asynchronous city request has
                // filled provinces.
                if(provinces == null){
                    Toast.makeText(MusicServiceSendActivity.this, "地址数据获取失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names are added in server order, so picker index i matches
                // provinces.getData().get(i), but only the name is kept.
                ArrayList<String> options1Items = new ArrayList<>();
                for(int i=0;i<provinces.getData().size();i++){
                    options1Items.add(provinces.getData().get(i).getName());
                }
                OptionPicker picker = new OptionPicker(MusicServiceSendActivity.this, options1Items);
                    picker.setCanceledOnTouchOutside(false);
                    picker.setCyclic(false);
                    picker.setTextSize(18);
                    picker.setItemWidth(100);
                    picker.setDividerVisible(true);
                    picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                    picker.setTextColor(Color.BLACK);
                    picker.setOnItemPickListener(new OnItemPickListener<String>() {
                        @Override
                        public void onItemSelected(int index, String item) {
                            // The picker opens from addressView but writes into provinceView,
                            // which is the view that submit reads as the address.
                            provinceView.setText(item);
                        }
                    });
                    picker.show();
            }
        });
        //服务类型选择弹框
        serviceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> options1Items = new ArrayList<>();
                // An empty type list means there is nothing to pick from, so the picker is not
                // shown.
                if(serviceTypes.size() == 0){
                    Toast.makeText(MusicServiceSendActivity.this, "服务类型获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                for(int i=0;i<serviceTypes.size();i++){
                    options1Items.add(serviceTypes.get(i).getName());
                }
                OptionPicker picker = new OptionPicker(MusicServiceSendActivity.this, options1Items);
                picker.setCanceledOnTouchOutside(false);
                picker.setCyclic(false);
                picker.setTextSize(18);
                picker.setOffset(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        serviceTypeView.setText(item);
                    }
                });
                picker.show();
            }
        });

        //发布按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Lives on the listener itself, so it keeps the last encoded name across loop
            // iterations and across clicks.
            public String fileName;

            @Override
            public void onClick(View v) {
                String serviceName = serviceNameEdit.getText().toString();
                String serviceType = serviceTypeView.getText().toString();
                String phone = phoneEdit.getText().toString();
                String price = priceEdit.getText().toString();
                String serviceInfo = introduceEdit.getText().toString();
                ArrayList<String> datas = photoLayout.getData();
                String address = provinceView.getText().toString();
                // Every text field must be non-empty and at least one photo must be in the grid; a
                // value made only of spaces still passes.
                if(serviceName.equals("") || serviceType.equals("") || phone.equals("") || price.equals("") || serviceInfo.equals("") || address.equals("") || datas.size() == 0){
                    Toast.makeText(MusicServiceSendActivity.this, "请完整填写所有信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                String serviceTypeCode = null;
                //获取服务类型码,发布用
                for(int i=0;i<serviceTypes.size();i++){
                    CodeTabel.DataBean bean = serviceTypes.get(i);
                    if (bean.getName().equals(serviceType)){
                        serviceTypeCode = bean.getCode();
                    }
                }
                //拼接发布内容
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM)
                        .addFormDataPart("userId",user.getUserId())
                        .addFormDataPart("serviceTypeCode",serviceTypeCode)
                        .addFormDataPart("serviceTypeName",serviceType)
                        .addFormDataPart("servicePrice",price)
                        .addFormDataPart("address",address)
                        .addFormDataPart("serviceName",serviceName)
                        .addFormDataPart("phone",phone)
                        .addFormDataPart("serviceIntroduce",serviceInfo);
                // Each photo becomes its own part under the same name "coverImgS". The file name
                // is URL-encoded as UTF-8, so "my pic.jpg" is sent as "my+pic.jpg".
                for(int i=0;i<datas.size();i++){
                    File file = new File(datas.get(i));
                    try {
                        fileName = URLEncoder.encode(file.getName(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    builder.addFormDataPart("coverImgS", fileName,
                            RequestBody.create(MediaType.parse("image/*"),
                                    file));
                }
                MultipartBody requestBody = builder.build();
                // A fresh client is created for each submit rather than using the shared field.
                OkHttpClient client1 = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(ApiConfig.BASE_URL + "musicservice/saveMusicService")
                        .post(requestBody)
                        .addHeader("Authenticator-token", user.getToken())
                        .build();

                // The call runs asynchronously and its callbacks run on an OkHttp thread, so
                // results are passed to the UI thread through messageHandler.
                client1.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-200 status closes the response without reading it and reports
                        // failure.
                        if (response.code() != 200){
                            response.close();
                            messageHandler.sendEmptyMessage(0);
                            return;
                        }
                        Gson gson = new Gson();
                        String json = response.body().string();
                        ResultBean resultBean = gson.fromJson(json, ResultBean.class);
                        // HTTP 200 alone is not enough; the JSON body's code must also be 200 for
                        // the publish to count as a success.
                        if (resultBean.getCode() == 200){
                            messageHandler.sendEmptyMessage(1);
                        }else {
                            messageHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Sends what = 0, the same as sendEmptyMessage(0), which falls into the
                        // failure branch.
                        Message msg = new Message();
                        msg.what = 0;
                        messageHandler.sendMessage(msg);
                    }
                });
            }
        });
        //结束当前页
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 消息机制
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(MusicServiceSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    MusicServiceSendActivity.this.finish();
                    break;
                // Province data is already stored in the field by the callback, so this message
                // needs no UI work.
                case 2:

                    break;
                default:
                    Toast.makeText(MusicServiceSendActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void initData() {
        // Must be assigned before loadProvinces, which enqueues its call on this client.
        client = new OkHttpClient();
        //请求省信息
        loadProvinces();
        //判断是否是商家
        if(user.getRoleId().equals("3")){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId",user.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the JSON body {"userId": <id>} with the same token header as the other calls.
            RequestBody requestBody
                    = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            //参数：传参，请求路径，token
            Request.Builder responsePayable = new Request.Builder();
            responsePayable.url(ApiConfig.BASE_URL + "arttraining/checkArtTrainingByID");
            responsePayable.post(requestBody);
            responsePayable.addHeader("Authenticator-token",user.getToken());
            Request request = responsePayable.build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    MerchantResultBean bean = new Gson().fromJson(json,MerchantResultBean.class);
                    // A body code of 541 opens the merchant training screen and closes this one;
                    // any other code leaves the user here.
                    if(bean.getCode() == 541){
                        startActivity(new Intent(MusicServiceSendActivity.this,HomeMusicTrainMerchantActivity.class));
                        finish();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        }
    }

    /***
     * 省市区列表请求
     */
    public final void loadProvinces() {
        // A GET request carrying only the token header; the result lands in provinces.
        Request.Builder responsePayable = new Request.Builder();
        responsePayable.addHeader("Authenticator-token",user.getToken());
        responsePayable.url(ApiConfig.BASE_URL + "component/selectCity");
        responsePayable.get();
        Request request = responsePayable.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed only on HTTP 200; any other status closes the response and
                // shows the failure toast.
                if(response.code() == 200){
                    provinces = new Gson().fromJson(response.body().string(),ProvinceBean.class);
                    messageHandler.sendEmptyMessage(2);
                }else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }
        });
    }


    /***
     * 图片选择框
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the gallery for images only, with a camera entry, up to the grid's maximum item
        // count and files up to 10 MB. The result returns through onActivityResult with
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .maxSelectNum(photoLayout.getMaxItemCount())
                 //单位M
                .queryMaxFileSize(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo only from the grid; imagePaths is left as it is, and submit reads from
        // photoLayout.getData().
        photoLayout.removeItem(position);

    }

    /***
     * 图片选择回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == PictureConfig.CHOOSE_REQUEST)) {
            if(requestCode == PictureConfig.CHOOSE_REQUEST){
                // Clearing first means a new selection replaces the earlier photos instead of
                // adding to them.
                imagePaths.clear();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i=0;i<selectList.size();i++){
                        // Uses each item's real file path, because submission builds a File from
                        // every path.
                        imagePaths.add(selectList.get(i).getRealPath());
                }
                photoLayout.setData(imagePaths);
            }
        }
        // 图片预览
        else if (resultCode == RESULT_OK || requestCode == 199) {
            // Reached for any other OK result, or for request 199 whatever its result; the grid is
            // replaced with the preview's selected photos.
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
