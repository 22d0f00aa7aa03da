/*
 * Collects the fields of a music show listing on one screen and posts them, with a cover image and
 * a grid of photos, as a multipart form to the server. initView wires the views, parses the show
 * types passed in the intent and reads the stored user. initData starts an asynchronous city fetch
 * whose result fills provinces. Gallery results come back through onActivityResult, where the
 * multiPhoto flag decides whether they go to the cover or to the photo grid. OkHttp callbacks run
 * off the main thread, so they report only by sending message codes to handler, which shows toasts
 * and closes the screen.
 */
package com.norvilio.music.ui.main.home.util.show;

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

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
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
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DateTimePicker;
import unnamed.ImageEngineFactory;
import unnamed.ApiConfig;
import unnamed.OnItemPickListener;
import unnamed.OptionPicker;
import unnamed.SpUtils;
import unnamed.WheelStyle;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered as the grid's delegate in initView, so the grid's add and delete taps arrive in the
 * callbacks at the end of this class.
 */
public class MusicShowSendActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {


    public ImageView backButton;
    public EditText nameEdit;
    public DrawableTextView cityView;
    public TextView timeLabel;
    public DrawableTextView timeView;
    public EditText priceEdit;
    public EditText phoneEdit;
    public EditText textEdit;
    public EditText noticeEdit;
    public ImageView coverImage;
    public BGASortableNinePhotoLayout photoLayout;
    public EditText countEdit;
    public Button submitButton;
    /**
     * Supplies the token sent as the Authenticator-token header and the userId form field; both
     * requests read it, so initView must have set it first.
     */
    public RegisterBean.DataBean userInfo;
    public DrawableTextView typeView;
    /**
     * Written on an OkHttp worker thread by loadCities and read by the city picker; it stays null
     * until a usable response has been parsed.
     */
    public ProvinceBean provinces;
    /**
     * Type names and codes parsed from the "show" extra; the type picker lists the names, and
     * submit maps the chosen name back to its code.
     */
    public CodeTabel typeData;
    /**
     * Set only when a cover is picked from the gallery; submit refuses to send while it is null.
     */
    public String coverPath;
    /**
     * Reused for every multi-image pick and handed to the grid, so each new pick replaces its
     * earlier contents.
     */
    public ArrayList<String> photoPaths;
    /**
     * One client shared by the city fetch and the submit request; it is created in initData, so
     * submit depends on initData having run.
     */
    public OkHttpClient httpClient;

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        loadCities(httpClient);
    }

    /**
     * Fetches the city list asynchronously; the result lands in provinces and is reported through
     * handler, never by touching views from the worker thread.
     */
    public final void loadCities(OkHttpClient httpClient) {
        Request.Builder builder = new Request.Builder();
        builder.url(ApiConfig.BASE_URL + "component/selectCity");
        builder.addHeader("Authenticator-token", userInfo.getToken());
        builder.get();
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors send code 0, which the handler turns into a retry toast.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is captured as a string before parsing.
                String json = response.body().string();
                Gson gson = new Gson();
                provinces = gson.fromJson(json, ProvinceBean.class);
                // Both a null parse result and a missing data list count as failure, so the city
                // picker never sees a half-filled object.
                if (provinces == null || provinces.getData() == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    //获取到地址
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Created in a field initializer, so it runs on the thread that builds the activity, which
     * lets worker callbacks reach the UI safely; inside the lambda, this is the activity. Code 0
     * shows a network error; code 1 shows success and finishes the screen.
     */
    public final Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 0:
                Toast.makeText(this, "网络连接错误,请重试", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        return false;
    });

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; all requests are made directly in this class.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_show_send;
    }

    @Override
    public void initView() {
        // The saved login is read before any request is built, since both requests take the token
        // from it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        photoPaths = new ArrayList<>();
        String jsonStr = getIntent().getStringExtra("show");
        Gson gson = new Gson();
        // Show types arrive as JSON in the intent, not from the network, so the type picker works
        // at once.
        typeData = gson.fromJson(jsonStr, CodeTabel.class);
        backButton = findViewById(R.id.back_iv);
        TextView signLabel = findViewById(R.id.user_sign_tv);
        TextView nameLabel = findViewById(R.id.name_tv);
        nameEdit = findViewById(R.id.name_ed);
        TextView cityLabel = findViewById(R.id.city_tv);
        cityView = findViewById(R.id.city_dtv);
        timeLabel = findViewById(R.id.label_time_tv);
        timeView = findViewById(R.id.time_dtv);
        TextView priceLabel = findViewById(R.id.price_tv);
        priceEdit = findViewById(R.id.price_ed);
        TextView phoneLabel = findViewById(R.id.phone_team_tv);
        phoneEdit = findViewById(R.id.phone_team_ed);
        TextView addressLabel = findViewById(R.id.address_tv);
        textEdit = findViewById(R.id.address_ed);
        TextView descLabel = findViewById(R.id.desc_dtv);
        TextView noticesLabel = findViewById(R.id.notices_tv);
        noticeEdit = findViewById(R.id.notices_ed);
        TextView photoLabel = findViewById(R.id.cover_photo_tv);
        TextView picsLabel = findViewById(R.id.pics_tv);
        coverImage = findViewById(R.id.cover_iv);
        TextView typeLabel = findViewById(R.id.type_tv);
        photoLayout = findViewById(R.id.pils);
        submitButton = findViewById(R.id.complete_btn);
        TextView countLabel = findViewById(R.id.people_count_tv);
        typeView = findViewById(R.id.type_dtv);
        TextView priceHintLabel = findViewById(R.id.label_unit_tv);
        countEdit = findViewById(R.id.people_count_ed);
        // The picker opens from the time label, not from the value view it writes to.
        timeLabel.setOnClickListener(v -> {
            DateTimePicker picker = new DateTimePicker(this, 3);
            picker.setCancelable(false);
            picker.setStartDate(2021, 1, 1);
            picker.setEndDate(2030, 11, 11);
            picker.setSelectedDate(2021, 1, 1, 0, 0);
            picker.setSelectedTime(9, 0);
            picker.setTimeRange(20, 30);
            picker.setTitleBarVisible(false);
            picker.setTitleText("请选择");
            picker.setLabelVisible(true);
            WheelStyle style = new WheelStyle();
            style.setDividerColor(Color.BLUE);
            style.setDividerWidth(120);
            style.setDividerVisible(true);
            picker.setDividerConfig(style);
            picker.setCyclic(true);
            picker.setOnDateTimePickListener(new DateTimePicker.OnDateTimePickListener() {
                @Override
                public void onDateTimePick(String year, String month, String day, String hour, String minute) {
                    // The five picked parts are joined into one "year-month-day hour:minute"
                    // string, which is sent unchanged as showTime.
                    timeView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                }
            });
            picker.show();
        });
        typeView.setOnClickListener(v -> {
            // Names are listed in typeData's order; only the name is shown, and the code is looked
            // up again at submit time.
            List<CodeTabel.DataBean> data = typeData.getData();
            List<String> types = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                types.add(data.get(i).getName());
            }
            OptionPicker picker = new OptionPicker(this, types);
            picker.setCyclic(false);
            picker.setCancelable(true);
            picker.setTextSize(18);
            picker.setOffset(2);
            picker.setItemWidth(100);
            picker.setDividerVisible(true);
            picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
            picker.setTextColor(Color.BLACK);
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemSelected(int index, String item) {
                    typeView.setText(item);//返回选择内容
                }
            });
            picker.show();
        });
        cityView.setOnClickListener(v -> {
            // If the city fetch failed or has not finished yet, the user is asked to retry instead
            // of being shown an empty picker.
            if (provinces == null || provinces.getData() == null) {
                Toast.makeText(this, "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> cities = new ArrayList<>();
            for (int i = 0; i < provinces.getData().size(); i++) {
                cities.add(provinces.getData().get(i).getName());
            }
            OptionPicker picker = new OptionPicker(this, cities);
            picker.setCyclic(false);
            picker.setCancelable(true);
            picker.setTextSize(18);
            picker.setOffset(2);
            picker.setItemWidth(100);
            picker.setDividerVisible(true);
            picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
            picker.setTextColor(Color.BLACK);
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemSelected(int index, String item) {
                    cityView.setText(item);//返回选择内容
                }
            });
            picker.show();
        });
        // Opens the gallery for a single image; the cover and the grid both use request code 188.
        coverImage.setOnClickListener(v -> {
            PictureSelector.create(MusicShowSendActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(ImageEngineFactory.create())
                    //是否预览图片
                    .previewImage(true)
                    //最大选择数量
                    .maxSelectNum(1)
                    .forResult(188);
            // Cleared so the result for code 188 goes to the cover; this runs before the result
            // can arrive, so the flag is set in time.
            multiPhoto = false;
        });
        photoLayout.setDelegate(this);
        submitButton.setOnClickListener(v -> {
            String name = nameEdit.getText().toString();
            String address = cityView.getText().toString();
            String time = timeView.getText().toString();
            String price = priceEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String text = textEdit.getText().toString();
            String notice = noticeEdit.getText().toString();
            String type = typeView.getText().toString();
            ArrayList<String> files = photoLayout.getData();
            String count = countEdit.getText().toString();
            // Empty until a name matches. For example, if typeView shows a name found in typeData,
            // code takes that entry's code. With duplicate names, the last match wins, and with no
            // match it stays "" and the check below rejects the form.
            String code = "";
            for (int i = 0; i < typeData.getData().size(); i++) {
                if (type.equals(typeData.getData().get(i).getName())) {
                    code = typeData.getData().get(i).getCode();
                }
            }
            // Every text field, the cover, at least one grid photo and a resolved type code are
            // required; a single gap stops submission with one toast.
            if (coverPath == null || name.equals("") || address.equals("") || time.equals("")
                    || price.equals("") || phone.equals("") || text.equals("") || notice.equals("")
                    || type.equals("") || files.size() == 0
                    || count.equals("") || code.equals("")) {
                Toast.makeText(this, "请填写所有信息", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(coverPath);
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // Text fields go as plain form parts under the names the server reads, with values
            // exactly as typed, untrimmed.
            multipartBuilder.addFormDataPart("userId", userInfo.getUserId());
            multipartBuilder.addFormDataPart("showName", name);
            multipartBuilder.addFormDataPart("showPrice", price);
            multipartBuilder.addFormDataPart("showTypeCode", code);
            multipartBuilder.addFormDataPart("showTypeName", type);

            multipartBuilder.addFormDataPart("showAddress", address);
            multipartBuilder.addFormDataPart("showText", text);
            multipartBuilder.addFormDataPart("showNotice", notice);
            multipartBuilder.addFormDataPart("showPhone", phone);
            multipartBuilder.addFormDataPart("showTime", time);
            multipartBuilder.addFormDataPart("showCount", count);

            // The cover is sent as the only coverFile part, with its file name kept.
            multipartBuilder.addFormDataPart("coverFile", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            // Each grid photo becomes its own part under the same name showFile, so three photos
            // make three showFile parts, in grid order.
            for (int i = 0; i < files.size(); i++) {
                File f = new File(files.get(i));
                multipartBuilder.addFormDataPart("showFile", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
            }
            MultipartBody build = multipartBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.post(build);
            builder.addHeader("Authenticator-token", userInfo.getToken());
            builder.url(ApiConfig.BASE_URL + "showservice/saveShow");
            Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Success needs both HTTP 200 and a body code of 200; only then is code 1
                    // sent, so the screen closes only after a confirmed save.
                    if (response.code() == 200) {
                        String info = response.body().string();
                        ResultBean resultBean = new Gson().fromJson(info, ResultBean.class);
                        if (resultBean.getCode() == 200) {
                            //提示
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        // Closing frees the connection when the body is not read; no message is
                        // sent in this branch, so the user sees no toast.
                        response.close();
                    }
                }
            });
        });
        backButton.setOnClickListener(v -> finish());
    }

    //判断是否是多选，多张图片
    public boolean multiPhoto = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results use request code 188 for both the cover and the grid.
        if (resultCode == RESULT_OK && requestCode == 909 ||
                requestCode == 188) {
            if (requestCode == 188) {
                // The chosen media are extracted from the result intent; an empty list leaves the
                // cover and the grid unchanged.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    // multiPhoto was set when the gallery opened, which tells a cover pick from a
                    // grid pick. Only the first item is used for the cover, because that picker
                    // allows one image.
                    if (!multiPhoto) {
                        //封面
                        coverPath = selectList.get(0).getRealPath();
                        Glide.with(coverImage)
                                .load(coverPath)
                                .into(coverImage);
                    } else {
                        //图片
                        photoPaths.clear();
                        // The grid is given only the new selection: picking two images after an
                        // earlier four leaves two in the grid.
                        for (LocalMedia media : selectList) {
                            photoPaths.add(media.getRealPath());
                        }
                        photoLayout.setData(photoPaths);
                    }
                }
            }
        }
    }

    /**
     * Reordering is left to the grid; submit reads its current order through getData.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    /**
     * Taps on a photo do nothing here.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    /**
     * Removes the photo from the grid itself, which is the list submit reads, so a deleted photo
     * is not uploaded.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        photoLayout.removeItem(position);
    }

    /**
     * The limit is the grid's full capacity, not the slots still free, and the result replaces the
     * grid's contents.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                //是否预览图片
                .previewImage(true)
                //最大选择数量
                .maxSelectNum(photoLayout.getMaxItemCount())
                .forResult(188);
        // Marks the coming request code 188 result as a grid pick, so it is not taken as the
        // cover.
        multiPhoto = true;
    }
}
