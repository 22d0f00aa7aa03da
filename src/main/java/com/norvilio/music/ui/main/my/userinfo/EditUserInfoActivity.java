/*
 * Lets the signed-in user change their avatar, nickname, region and sex, starting from the
 * "userinfo" object cached in SpUtils. Editing the nickname, region or sex first updates the
 * on-screen text. submitUserInfo then rebuilds the whole profile from those TextViews and passes
 * it to the presenter, and handleSaveResult applies a save result to the cache and the screen. An
 * avatar change runs a gallery pick, then a UCrop crop, then uploadAvatar, which is an OkHttp
 * multipart post whose background callback reports through the main-thread handler. initView must
 * load userInfo before any click, because every path reads its id and token.
 */
package com.norvilio.music.ui.main.my.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.OptionPicker;
import unnamed.ToastUtils;
import unnamed.ChatView;
import unnamed.UserInfoPresenter;
import unnamed.SpUtils;
import unnamed.EditDialog;
import unnamed.ApiConfig;
import unnamed.AddressPicker;
import unnamed.FileUtils;
import unnamed.OnItemPickListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EditUserInfoActivity extends BaseActivity<UserInfoPresenter> implements ChatView {
    public ImageView backButton;
    public CircleImageView avatar;
    public ConstraintLayout avatarLayout;

    public ConstraintLayout regionLayout;
    public TextView regionText;


    public ConstraintLayout sexLayout;
    public TextView sexText;


    public ConstraintLayout nameLayout;
    public TextView nameText;
    /**
     * Working copy of the cached profile; submitUserInfo and uploadAvatar read its user id and
     * token.
     */
    public RegisterBean.DataBean userInfo;


    public Uri photoUri;
    public String imagePath;
    public String uploadFileName;

    /**
     * Created when the activity is constructed, so it runs on the main thread; OkHttp callbacks
     * post 0 for failure or 1 for success here so the Toast is shown on the UI thread.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    Toast.makeText(EditUserInfoActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(EditUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    public void showError(String message) {
        ToastUtils.show(message);
    }

    /**
     * Only code 200 replaces the cached "userinfo", and the screen's own copy, with the server's
     * data. Any other code shows a failure message and restores the saved values on screen.
     */
    public void handleSaveResult(RegisterBean result){
        if (result.getCode() == 200){
            ToastUtils.show("修改成功");
            userInfo = result.getData();
            SpUtils.put("userinfo",result.getData());
        }else {
            ToastUtils.show("修改失败");
            showUserInfo();
        }

    }

    /**
     * Shows the saved name, region and sex.
     */
    private void showUserInfo() {
        nameText.setText(userInfo.getUserName());
        if (userInfo.getProvince() != null){
            regionText.setText(userInfo.getProvince());
        }

        // Any sex code other than "0", "1" or "2" leaves sexText unchanged; submitUserInfo maps
        // the labels back to these same codes.
        switch (userInfo.getSex()){
            case "0":
                sexText.setText("未知");
                break;
            case "1":
                sexText.setText("男");
                break;
            case "2":
                sexText.setText("女");
                break;
        }
    }

    @Override
    public void initView() {
        // Must run before the listeners below are used, since they all read userInfo.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        avatarLayout = findViewById(R.id.cl_edit_userinfo);
        avatar = findViewById(R.id.iv_edit_avatar);

        backButton = findViewById(R.id.iv_back);

        regionLayout = findViewById(R.id.cl_edit_region);
        regionText = findViewById(R.id.tv_edit_region);

        sexLayout = findViewById(R.id.cl_edit_sex);
        sexText = findViewById(R.id.tv_edit_sex);

        nameLayout = findViewById(R.id.cl_edit_name);
        nameText = findViewById(R.id.tv_edit_name);

        // Paths containing "E:" are skipped, so the circle view keeps its layout image for those.
        if (userInfo.getHeadPortraits() != null){
            if (!userInfo.getHeadPortraits().contains("E:")){
                Glide.with(EditUserInfoActivity.this)
                        .load(userInfo.getHeadPortraits())
                        .into(avatar);
            }
        }
        showUserInfo();

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditDialog dialog = new EditDialog(EditUserInfoActivity.this);
                dialog.setTitle("修改昵称");
                // Caps the nickname at 6 characters while typing.
                dialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                dialog.getConfirmButton().setOnClickListener(editDialog->{
                    // The dialog closes before validation, so empty input closes it and shows only
                    // the toast; the old name stays.
                    dialog.cancel();
                    if (dialog.getEditText().getText().toString().equals(""))
                    {
                        Toast.makeText(EditUserInfoActivity.this,"昵称不得为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new name is shown first because submitUserInfo reads it back from
                    // nameText; if the save fails, handleSaveResult restores the saved name.
                    nameText.setText(dialog.getEditText().getText().toString());

                    submitUserInfo();
                });
                dialog.getCancelButton().setOnClickListener(cancelView->{
                    dialog.cancel();
                });
                dialog.show();
            }
        });


        regionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddressPicker picker = new AddressPicker(EditUserInfoActivity.this);

                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onAddressPicked(Province province, City city, County county) {
                        // The three area names are joined with single spaces, and submitUserInfo
                        // sends that whole string as "province".
                        regionText.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                        submitUserInfo();
                    }
                });
                // Opens the picker with the given province and district preselected.
                picker.execute("北京", "通州区");
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<String> data = new ArrayList<>();
                data.add("男");
                data.add("女");

                // Only the two labels are offered; the "0"/未知 value can be shown but cannot be
                // picked.
                OptionPicker picker = new OptionPicker<>(EditUserInfoActivity.this, data);
                picker.setCyclic(false);
                picker.setCanceledOnTouchOutside(true);
                picker.setTextSize(18);
                // Offset 2 shows two items above and below the selected one.
                picker.setOffset(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);

                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        sexText.setText(item);
                        submitUserInfo();
                    }
                });
                picker.show();
            }
        });


        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                //获取数据格式
                intent.setType("image/*");
                // Request code 1 is handled at the top of onActivityResult.
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //这里requestCode代表发起请求了的，
        super.onActivityResult(requestCode, resultCode, data);

        // This check does not look at resultCode; it only needs returned data to start cropping.
        if (requestCode == 1 && data != null){
            Uri uri = data.getData();
            startCrop(uri);
        }
        //这里resultCode表示返回结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request 1 and the crop are started from this activity; 188 and 909 are
                // handled the same way if they arrive.
                case 188:
                    PictureSelector.obtainMultipleResult(data);// 图片选择结果回调
                    Uri uri = data.getData();
                    startCrop(uri);
                    break;
                case 909:
                    PictureSelector.obtainMultipleResult(data);// 图片选择结果回调
                    break;
                // 69 is the request code UCrop's start(activity) uses, so this is the cropped
                // image coming back.
                case 69:
                    final Uri resultUri = UCrop.getOutput(data);
                    photoUri = resultUri;

                        Glide.with(this)
                                .load(resultUri)
                                .into(avatar);

                    // The cache gets the local file path before the upload finishes, so the new
                    // avatar is kept locally even if the upload reports failure.
                    imagePath = FileUtils.getPath(EditUserInfoActivity.this,photoUri);
                    userInfo.setHeadPortraits(imagePath);
                    SpUtils.put("userinfo",userInfo);
                    uploadAvatar();
                    break;
            }
        }
    }



    /**
     * Crops the picked image into a new JPEG in the app cache dir, named by the time to the
     * second. The crop activity returns to onActivityResult under request 69.
     */
    public final void startCrop(Uri uri){
        //时间格式
        SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timestamp= sdf.format(new Date(System.currentTimeMillis()));
        //裁剪之后保存的位置
        Uri croImageUri = Uri.fromFile(new File(getCacheDir(),timestamp +".jpeg"));
        //裁剪工具的初时化配置
        UCrop.Options options = new UCrop.Options();
        //设置裁剪界面允许的手势类型
        options.setAllowedGestures(UCropActivity.SCALE,UCropActivity.ROTATE, UCropActivity.ALL);
        //设置裁剪工具界面标题栏的颜色
        options.setToolbarColor(ContextCompat.getColor(this,R.color.main_theme_color));
        //设置状态栏颜色
        options.setStatusBarColor(ContextCompat.getColor(this,R.color.main_theme_color));
        //设置最大缩放比例
        options.setMaxScaleMultiplier(5);
        //设置图像到裁剪边框动画持续时间
        options.setImageToCropBoundsAnimDuration(666);
        options.setCircleDimmedLayer(true);
        //开始使用裁剪工具，并使用uCrop获取裁剪的图片
        UCrop uCrop = UCrop.of(uri ,croImageUri);
        //调用设置好的options
        uCrop.withOptions(options).withAspectRatio(4,3).withMaxResultSize(1000,500)
                .start(EditUserInfoActivity.this);
    }



    /**
     * Posts the cropped file stored at imagePath as a multipart form with the user id,
     * authenticated by the token header. onActivityResult must set imagePath first.
     */
    public final void uploadAvatar(){
        OkHttpClient client = new OkHttpClient();
        File file = new File(imagePath);
        try {
            // URL-encoding keeps non-ASCII characters out of the multipart file name.
            uploadFileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("userId", userInfo.getUserId());
        builder.addFormDataPart("file", uploadFileName, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), file));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.baseUrl+"login/uploadHeadPortrait");
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken()); // 添加请求头
        requestBuilder.post(builder.build());
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP 200 alone is not success; the JSON body's own code must also be 200.
                // Reading the body with string() consumes it, while the non-200 branch closes the
                // response explicitly.
                if (response.code() == 200){
                    Gson gson = new Gson();
                    ResultBean info = gson.fromJson(response.body().string(),ResultBean.class);
                    if (info.getCode() == 200) {
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(0);

                    }
                }else {
                    response.close();
                    handler.sendEmptyMessage(0);

                }
            }
        });
    }
    /**
     * Sends the full profile, not just the changed field, taking the name, region and sex from the
     * TextViews as they are shown.
     */
    public final void submitUserInfo(){
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("userId", userInfo.getUserId());
            body.put("userName",nameText.getText().toString());
            body.put("province",regionText.getText().toString());
            body.put("token",userInfo.getToken());
            // The inverse of the mapping in showUserInfo: 男 is sent as "1", 女 as "2", and any
            // other text, such as 未知, as "0".
            if (sexText.getText().toString().equals("男")){
                body.put("sex","1");
            }else if (sexText.getText().toString().equals("女")){
                body.put("sex","2");
            }else {
                body.put("sex","0");
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
            presenter.updateUserInfo(requestBody,userInfo.getToken());
        }catch (Exception e){
            // A JSONObject.put failure is shown as a toast, and no request is sent.
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

}
