/*
 * Collects a user's name, age, ID card number, address and an ID card photo, then uploads them as
 * a multipart form. initView loads the saved user record, binds views and listeners, then creates
 * the OkHttp client and fetches the province list that feeds the address picker. Network callbacks
 * run off the UI thread and report back through messageHandler, which shows toasts and finishes
 * the host activity after a successful submit. The photo comes from a PictureSelector gallery
 * launched with request code 188 and lands in idCardFile through onActivityResult. Submit refuses
 * to send until that file and every field are set.
 */
package unnamed;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.view.DrawableTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IdentityAuthFragment extends BaseFragment {

    public EditText nameEdit;
    public DrawableTextView ageView;
    public EditText idCardEdit;
    public DrawableTextView addressView;
    public ImageView idCardImage;
    public Button submitButton;

    public OkHttpClient httpClient;
    /**
     * Stays null until the province request succeeds, and the address picker checks it before use.
     */
    public ProvinceBean provinceData;
    /**
     * Read from SpUtils in initView. Both requests send its token as the Authenticator-token
     * header, and submit also sends its user id.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Set only by onActivityResult. While it is null, submission is blocked.
     */
    public File idCardFile;
    /**
     * Checked in onActivityResult. The image click always sets it to 0, so each picked photo
     * becomes the ID card file.
     */
    public int selectMode; // 选择图片的模式，0 为身份证照片

    /**
     * 消息处理
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: // 网络未连接
                    Toast.makeText(context, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:// 提交成功
                    Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                    // Closes the form once the server accepts it. onDestroy clears queued
                    // messages, so this does not run after the fragment is gone.
                    getActivity().finish();
                    break;
            }
            // Returning false marks the message as not consumed, so Handler then calls its own
            // handleMessage, which this instance does not override.
            return false;
        }
    });

    /**
     * 加载省市区
     */
    public final void loadProvinces() {
        // 开始加载
        Request.Builder builder = new Request.Builder();
        // userInfo must already be loaded; initView sets it before initData calls this method.
        builder.addHeader("Authenticator-token", userInfo.getToken());
        builder.url(ApiConfig.BASE_URL + "component/selectCity");
        builder.get();
        Request request = builder.build();
        // enqueue runs these callbacks on an OkHttp worker thread, so results go through
        // messageHandler rather than touching views directly.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // string() reads and closes the body, so only the other branch closes the
                    // response explicitly.
                    String json = response.body().string();
                    // Assigned on the worker thread. The address click reads it on the UI thread
                    // and sees null until this has run.
                    provinceData = new Gson().fromJson(json, ProvinceBean.class);
                    // 省份加载成功
                    messageHandler.sendEmptyMessage(2);
                } else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    public final void initData() {
        // The client must exist before loadProvinces and before any submit click, since both
        // enqueue calls on it.
        this.httpClient = new OkHttpClient();
        loadProvinces();
    }

    public final void bindViews(View view) {
        TextView nameTip = view.findViewById(R.id.tv_identity_name_tip);
        this.nameEdit = view.findViewById(R.id.et_identity_name);
        TextView ageTip = view.findViewById(R.id.tv_identity_age_tip);
        this.ageView = view.findViewById(R.id.dtv_identity_age);
        TextView idCardTip = view.findViewById(R.id.tv_identity_id_card_tip);
        this.idCardEdit = view.findViewById(R.id.et_identity_id_card);
        TextView addressTip = view.findViewById(R.id.tv_identity_address_tip);
        this.addressView = view.findViewById(R.id.dtv_identity_address);
        TextView idCardImageTip = view.findViewById(R.id.tv_identity_id_card_image_tip);
        this.idCardImage = view.findViewById(R.id.iv_identity_id_card_image);
        this.submitButton = view.findViewById(R.id.bt_identity_submit);

        // Offers ages 1 through 99 as strings, since the loop stops before 100, and writes the
        // chosen one straight into ageView.
        ageView.setOnClickListener(view1 -> {
            List<String> ageList = new ArrayList<>();
            for (int i = 1; i < 100; i++) {
                ageList.add(String.valueOf(i));
            }
            OptionPicker<String> picker = new OptionPicker<>(getActivity(), ageList); // 数据选择器
            picker.setCyclic(false); // 取消无限循环
            picker.setCancelable(true);
            picker.setTextSize(18); // 设置字号
            picker.setOffset(2);
            picker.setItemWidth(100);
            picker.setShowTitle(true); // 设置标题
            picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
            picker.setTextColor(Color.BLACK); // 设置未选中颜色
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemSelected(int i, String s) {
                    ageView.setText(s);
                }
            });
            picker.show();
        });

        addressView.setOnClickListener(view12 -> {
            if(provinceData == null) {
                Toast.makeText(getActivity(), "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> ageList = new ArrayList<>();
            // Picker items are the province names in the order the server returned them; only the
            // chosen name is kept, not its index.
            for (int i = 0; i < provinceData.getData().size(); i++) {
                ageList.add(provinceData.getData().get(i).getName());
            }
            OptionPicker<String> picker = new OptionPicker<>(getActivity(), ageList); // 数据选择器
            picker.setCyclic(false); // 取消无限循环
            picker.setCancelable(true);
            picker.setTextSize(18); // 设置字号
            picker.setOffset(2);
            picker.setItemWidth(100);
            picker.setShowTitle(true); // 设置标题
            picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
            picker.setTextColor(Color.BLACK); // 设置未选中颜色
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemSelected(int i, String s) {
                    addressView.setText(s);
                }
            });
            picker.show();
        });

        submitButton.setOnClickListener(view13 -> {
            String name = nameEdit.getText().toString();
            String ageStr = ageView.getText().toString();
            String address = addressView.getText().toString();
            String idCard = idCardEdit.getText().toString();

            // The placeholder text 请选择 counts as unpicked for age and address, and an empty string
            // counts as missing for the typed fields.
            if (name.equals("") || ageStr.equals("请选择") || address.equals("请选择") ||
                    idCard.equals("") || idCardFile == null) {
                Toast.makeText(context, "请完整的填写信息", Toast.LENGTH_SHORT).show();
                return;
            }
            // 校验身份证号码
            if(!idCard.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$")) {
                Toast.makeText(context, "请检查您的身份证是否正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // 提交信息
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            multipartBuilder.addFormDataPart("userId", userInfo.getUserId());
            multipartBuilder.addFormDataPart("authenticationType", "2");
            multipartBuilder.addFormDataPart("userName", name);
            multipartBuilder.addFormDataPart("idcardNo", idCard);
            multipartBuilder.addFormDataPart("userAge", ageStr);
            multipartBuilder.addFormDataPart("userAddress", address);
            // The photo is read from idCardFile and sent under its own file name as the idcardFile
            // part.
            multipartBuilder.addFormDataPart("idcardFile", idCardFile.getName(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), idCardFile));


            MultipartBody requestBody = multipartBuilder.build();
            Request.Builder builder1 = new Request.Builder();
            builder1.post(requestBody);
            builder1.url(ApiConfig.BASE_URL + "identity/identityUser");
            // Uses the same token header as the province request.
            builder1.addHeader("Authenticator-token", userInfo.getToken());
            Request request1 = builder1.build();
            httpClient.newCall(request1).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    messageHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 with result code 200 sends message 1 and returns. Another result
                    // code shows the server message; any other status reaches the generic failure message below.
                    if (response.code() == 200) {
                        String json = response.body().string();
                        ResultBean result = new Gson().fromJson(json, ResultBean.class);
                        if (result.getCode() == 200) {
                            messageHandler.sendEmptyMessage(1);
                            return;
                        } else {
                            // Only the server message is posted to the main-thread handler.
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                    }
                    // Reached only for a non-200 HTTP status, so the unread body is closed here
                    // before the failure message.
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }
            });

        });

        // Opens the gallery with a camera entry and preview, allowing one image. Request code 188
        // must match the check in onActivityResult.
        idCardImage.setOnClickListener(view14 -> {
            // 选择图片
            selectMode = 0;
            // 从相册中选择图片
            PictureSelector.create(IdentityAuthFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(ImageEngineFactory.create())
                    .previewImage(true)
                    .isCamera(true)
                    .queryMaxFileSize(10)
                    .maxSelectNum(1)
                    .forResult(188);
        });
    }


    @Override
    public void initView(View v) {
        // Loaded before initData, whose province request reads the token straight away.
        this.userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        bindViews(v);
        initData();
    }


    public void releaseResources() {

    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; the network work happens directly in this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_identity_auth;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave idCardFile and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Results under this request code are handled exactly like those under 188 below.
            if (requestCode == 909) {
                // 结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // With maxSelectNum(1) the list holds one item. If it held more, each would
                // overwrite idCardFile and the last would win.
                for (LocalMedia media : selectList) {
                    if (selectMode == 0) { // 是照片的话
                        // 设置对应的图片
                        idCardFile = new File(media.getRealPath());
                        Glide.with(getActivity()).load(idCardFile).into(idCardImage);
                    }
                }
            }
            if (requestCode == 188) {
                // 结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (selectMode == 0) { // 是照片的话
                        idCardFile = new File(media.getRealPath());
                        Glide.with(getActivity()).load(idCardFile).into(idCardImage);
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, so no toast or finish runs
        // after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
