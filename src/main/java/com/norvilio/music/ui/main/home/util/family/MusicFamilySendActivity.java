/*
 * Collects a teacher listing form, with pickers for sex, age, teaching type and region plus a
 * sortable grid of photos, and posts it as one multipart request. initView reads the teaching-type
 * list from the launching intent and the stored user record, then wires the pickers and the submit
 * button; the type picker and submit both read those two values. Photos enter through
 * onClickAddNinePhotoItem and onActivityResult into photoLayout, whose file paths submit later
 * reads. The network callback passes its outcome to resultHandler, which shows a toast and closes
 * the screen on success.
 */
package com.norvilio.music.ui.main.home.util.family;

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

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.familyorservice.MusicFamilySendTeacherBean;
import com.norvilio.music.bean.login.RegisterBean;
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

import unnamed.AddressPicker;
import unnamed.ApiConfig;
import unnamed.BasePresenter;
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
 * 个人信息填写
 */

public class MusicFamilySendActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    public EditText nameInput;
    public DrawableTextView sexView;
    public DrawableTextView ageView;
    public DrawableTextView teachTypeView;
    public EditText ageInput;
    public EditText schoolInput;
    public EditText phoneInput;
    public EditText priceInput;
    public EditText descriptionInput;
    /**
     * Scratch list rebuilt from the grid's current data each time a gallery pick returns, so new
     * picks are appended rather than replacing earlier ones.
     */
    public ArrayList<String> imagePaths;
    public BGASortableNinePhotoLayout photoLayout;
    public DrawableTextView addressView;
    public TextView addressLabel;
    /**
     * Teaching types passed in by the caller; their names fill the type picker and are matched
     * back to a code on submit.
     */
    public List<CodeTabel.DataBean> typeList;
    /**
     * Stored user record that supplies both the userId form field and the request's token header.
     */
    public RegisterBean.DataBean userInfo;
    public Button submitButton;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the upload is built and sent directly inside the submit click
        // handler.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_musicfamilys;
    }

    @Override
    public void initView() {
        imagePaths = new ArrayList<>();
        // The cast is unchecked; the caller must put a serializable list of CodeTabel.DataBean
        // under "musical".
        typeList = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("musical");
        // Loaded once here and read again on each submit, so a missing record surfaces when submit
        // builds the form.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        ImageView backImageView = findViewById(R.id.back);
        backImageView.setOnClickListener(v -> finish());
        TextView titleTextView = findViewById(R.id.title);
        TextView nameTextView = findViewById(R.id.name_tip);
        nameInput = findViewById(R.id.name_input);
        TextView sexTextView = findViewById(R.id.sex_tip);
        sexView = findViewById(R.id.sex_input);
        TextView ageTextView = findViewById(R.id.age_tip);
        ageView = findViewById(R.id.age_input);
        TextView ageInputTextView = findViewById(R.id.age_input_tip);
        ageInput = findViewById(R.id.age_input_input);
        TextView schoolTextView = findViewById(R.id.school_tip);
        schoolInput = findViewById(R.id.school_input);
        TextView teachTypeTextView = findViewById(R.id.teach_type_tip);
        teachTypeView = findViewById(R.id.teach_type_input);
        TextView phoneTextView = findViewById(R.id.phone_tip);
        phoneInput = findViewById(R.id.phone_input);
        TextView priceTextView = findViewById(R.id.price_tip);
        priceInput = findViewById(R.id.price_input);
        TextView descriptionTextView = findViewById(R.id.description_tip);
        TextView photoTextView = findViewById(R.id.photo_tip);
        TextView submitTextView = findViewById(R.id.submit_tip);
        photoLayout = findViewById(R.id.snpl_post_photos);
        submitButton = findViewById(R.id.submit_button);
        descriptionInput = findViewById(R.id.description_input);
        addressLabel = findViewById(R.id.address_tip);
        addressView = findViewById(R.id.address_input);

        addressLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressPicker picker = new AddressPicker(MusicFamilySendActivity.this);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        // Region is stored as one space-separated string, for example province,
                        // city and county names joined with single spaces.
                        addressView.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The picker is opened with two fixed place-name arguments each time the label is
                // tapped.
                picker.execute("北京","通州区");
            }
        });

        // Registers this activity for the grid's add, delete, click and reorder callbacks
        // implemented further down.
        photoLayout.setDelegate(this);
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> indexList = new ArrayList<>();
                indexList.add("男");
                indexList.add("女");
                OptionPicker picker = new OptionPicker(MusicFamilySendActivity.this, indexList);
                picker.setCyclic(false);
                picker.setDividerVisible(true);
                picker.setTextSize(18);
                picker.setSelectedIndex(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        sexView.setText(item);
                    }
                });
                picker.show();
            }
        });
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> indexList = new ArrayList<>();
                // Builds the strings "0" through "99", one hundred choices in all.
                for (int i = 0; i < 100; i++) {
                    indexList.add(i + "");
                }
                OptionPicker picker = new OptionPicker(MusicFamilySendActivity.this, indexList);
                picker.setCyclic(false);
                picker.setDividerVisible(true);
                picker.setTextSize(18);
                picker.setSelectedIndex(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        ageView.setText(item);
                    }
                });
                picker.show();
            }
        });
        teachTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> indexList = new ArrayList<>();
                // Names are added in list order, so the name later chosen can be matched back to
                // its entry at submit time.
                for (int i = 0; i < typeList.size(); i++) {
                    indexList.add(typeList.get(i).getName());
                }
                OptionPicker picker = new OptionPicker(MusicFamilySendActivity.this, indexList);
                picker.setCyclic(false);
                picker.setDividerVisible(true);
                picker.setTextSize(18);
                picker.setSelectedIndex(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);
                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        teachTypeView.setText(item);
                    }
                });
                picker.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String sex = sexView.getText().toString();
                String age = ageView.getText().toString();
                // The free-text field behind ageInput is read as course and sent under the "age"
                // part, while the picker value in ageView goes to "teacherAge".
                String course = ageInput.getText().toString();
                String school = schoolInput.getText().toString();
                String type = teachTypeView.getText().toString();
                String phone = phoneInput.getText().toString();
                String prize = priceInput.getText().toString();
                String description = descriptionInput.getText().toString();
                ArrayList<String> data = photoLayout.getData();
                String address = addressView.getText().toString();
                // Submission is blocked if any of these hold: empty name, sex still "未选择", empty
                // age, address still "未选择" together with an empty course field, school, type and
                // phone all empty, empty price, empty description, or no photos. For example, a
                // school entered with type and phone blank passes the middle group.
                if (name.equals("") || sex.equals("未选择") || age.equals("") || (address.equals("未选择") && course.equals("")) || (school.equals("") && type.equals("") && phone.equals("")) || prize.equals("") || description.equals("") || data.size() == 0) {
                    Toast.makeText(MusicFamilySendActivity.this, "请完整填写信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = "";
                // Scans every entry without stopping, so if two types share a name the last one's
                // code wins; with no match, code stays empty and is still sent.
                for (int i = 0; i < typeList.size(); i++) {
                    CodeTabel.DataBean dataBean = typeList.get(i);
                    if (dataBean.getName().equals(type)) {
                        code = dataBean.getCode();
                    }
                }
                // FORM type makes the body multipart/form-data, the encoding that lets text fields
                // and image files travel in one request.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                builder.addFormDataPart("userId", userInfo.getUserId());
                builder.addFormDataPart("teacherName", name);
                builder.addFormDataPart("teacherAddress", address);
                builder.addFormDataPart("teacherText", description);
                builder.addFormDataPart("teacherPrice", prize);
                builder.addFormDataPart("teacherAge", age);
                builder.addFormDataPart("teacherSex", sex);
                builder.addFormDataPart("teacherSchool", school);
                builder.addFormDataPart("age", course);
                builder.addFormDataPart("teacherPhone", phone);
                builder.addFormDataPart("teachTypeCode", code);
                builder.addFormDataPart("teachTypeName", type);
                // Adds one "teacherImgs" part per photo path, keeping the grid's current order.
                for (int i = 0; i < data.size(); i++) {
                    File file = new File(data.get(i));
                    try {
                        // The file name is URL-encoded as UTF-8 before being placed in the part
                        // header; Java guarantees UTF-8 support, so the catch below is not reached
                        // in practice.
                        builder.addFormDataPart("teacherImgs", URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create(MediaType.parse("image/*"), file));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                MultipartBody requestBody = builder.build();
                // A new client is created for each submit tap.
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(ApiConfig.BASE_URL + "teacher/saveTeacher");
                requestBuilder.post(requestBody);
                // The stored token goes in a custom header alongside the posted form.
                requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
                // enqueue runs the request on OkHttp's worker threads, so the outcome is sent to
                // resultHandler instead of touching the UI here.
                httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        String json = response.body().string();
                        try {
                            MusicFamilySendTeacherBean musicFamilySendTeacherBean = new Gson().fromJson(json, MusicFamilySendTeacherBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        // Only an HTTP status of exactly 200 counts as success; the parsed JSON
                        // does not influence the result.
                        if (response.code() == 200) {
                            message.what = 1;
                        } else {
                            message.what = 0;
                        }
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network or I/O failure is reported the same way as a non-200 status.
                        Message message = new Message();
                        message.what = 0;
                        resultHandler.sendMessage(message);
                    }
                });
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the photo at the tapped index from the grid, so it is no longer uploaded on
        // submit.
        photoLayout.removeItem(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> selectList;
        // Code 188 is handled only with RESULT_OK. Code 909 with RESULT_OK enters this
        // branch but changes nothing. Every other result with RESULT_OK, and code 199 with any
        // result, goes to the preview branch below.
        if (resultCode == RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            // 188: 相册选择返回
            if (requestCode == 188) {
                // This pick is appended to the photos already in the grid.
                imagePaths = new ArrayList<>(photoLayout.getData());
                // Each selected item contributes its real file path, the form later wrapped in
                // File objects for upload.
                selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    imagePaths.add(selectList.get(i).getRealPath());
                }
                photoLayout.setData(imagePaths);
            }
        } else if (resultCode == RESULT_OK || requestCode == 199) {
            // In this branch the grid's contents are replaced entirely by the photos the preview
            // screen returns.
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // Caps the pick so the grid never exceeds six photos; with two already shown, for example,
        // 6 - 2 allows four more.
        PictureSelector.create(MusicFamilySendActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)
                .isCamera(true)
                .maxSelectNum(6 - arrayList.size())
                .queryMaxFileSize(10.0F)
                .forResult(188);
    }

    /**
     * Created as a field while the activity is constructed, so messages from the network thread
     * are handled on the UI thread that owns this handler.
     */
    public final Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what is 1 only when the callback saw a 200 status; every other value, including 0
            // from failures, shows the failure toast.
            if (msg.what == 1) {
                Toast.makeText(MusicFamilySendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                MusicFamilySendActivity.this.finish();
            } else {
                Toast.makeText(MusicFamilySendActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
            // Returning false lets Handler.handleMessage run afterwards; the base Handler does
            // nothing there.
            return false;
        }
    });
}
