/*
 * Lets a signed-in user publish a device listing by filling text fields, two pickers and two image
 * grids, checking that everything is filled in and posting it all as one multipart request.
 * initView loads the cached user and the device-type list passed in the intent, then wires every
 * listener. initData's province request reads the user token that initView loads, so it depends on
 * initView having run. Network callbacks report back only by sending a message number to handler,
 * which shows a toast or closes the screen. selectedLayoutIndex records which grid opened the
 * gallery, so the picked images land in that grid.
 */
package com.norvilio.music.ui.main.home.util.dev;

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
import okhttp3.ResponseBody;

public class MusicDevSendActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    public BGASortableNinePhotoLayout photoLayout;
    public BGASortableNinePhotoLayout detailPhotoLayout;
    /**
     * Rebuilt as a new list on every gallery result, then handed to the grid that asked.
     */
    public ArrayList<String> imagePaths;
    public DrawableTextView cityView;
    public DrawableTextView typeView;
    public EditText nameInput;//售卖商品名
    public EditText priceInput;//售价
    public EditText stockInput;//库存
    public EditText specInput;//参数
    public Button submitButton;
    /**
     * Appended to by loadProvinces; the address picker reads provinceBean instead of this list.
     */
    public ArrayList<ProvinceBean.DataBean> provinceList;
    public ProvinceBean provinceBean;
    /**
     * Supplies the token header for both requests and the userId form field.
     */
    public RegisterBean.DataBean userInfo;
    public ImageView backView;
    /**
     * Comes from the intent extra "dev" and maps each display name shown in the type picker to the
     * code sent on submit.
     */
    public List<CodeTabel.DataBean> deviceList;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_dev_send;
    }

    @Override
    public void initData() {
        //请求地址即产出地所需数据
        OkHttpClient apiClient = new OkHttpClient();
        loadProvinces(apiClient);
    }

    /**
     * GETs component/selectCity with the token header and parses the JSON into provinceBean.
     * Parsed data is appended to provinceList and message 2 is sent; a null parse result or a
     * transport failure sends 0, which shows the network-error toast.
     */
    public final void loadProvinces(OkHttpClient apiClient) {
        Request request = new Request.Builder()
                .url(ApiConfig.BASE_URL + "component/selectCity")
                .addHeader("Authenticator-token", userInfo.getToken())
                .get()
                .build();
        apiClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read again.
                String data = body.string();
                // Assigned before the null check, so the address picker's own guard covers a
                // partial parse.
                provinceBean = new Gson().fromJson(data, ProvinceBean.class);
                if (provinceBean != null && provinceBean.getData() != null) {
                    provinceList.addAll(provinceBean.getData());
                    // No case in handlerCallback matches 2, so a successful load shows nothing.
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * Case 0 shows a network-error toast, and case 1 shows a success toast and closes the screen.
     * Returning false also lets the Handler's own handleMessage run, which does nothing for a
     * plain Handler.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MusicDevSendActivity.this, "网络连接错误,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MusicDevSendActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            return false;
        }
    };

    @Override
    public void initView() {
        // Both lists are created before any network or picker callback can add to them.
        provinceList = new ArrayList();
        imagePaths = new ArrayList<>();
        // A Serializable extra is cast straight to the list type that the pickers and the code
        // lookup use.
        deviceList = (List<CodeTabel.DataBean>) getIntent().getSerializableExtra("dev");
        List<String> diviceNameList = new ArrayList<>();
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backView = findViewById(R.id.back_tv);
        backView.setOnClickListener(view -> onBackClick(view));
        TextView devTv = findViewById(R.id.device_tv);
        TextView devNameTv = findViewById(R.id.device_name_tv);
        nameInput = findViewById(R.id.name_et);//设备名
        TextView devNumTv = findViewById(R.id.device_num_tv);
        priceInput = findViewById(R.id.name_price);//设备价格
        TextView devPriceTv = findViewById(R.id.device_price_num_tv);
        stockInput = findViewById(R.id.device_stock);//设备库存
        TextView devProdNameTv = findViewById(R.id.product_name_tv);
        typeView = findViewById(R.id.product_name_tv_status);//设备类型
        TextView devAddressTv = findViewById(R.id.address_tv_name);
        cityView = findViewById(R.id.address_tv_name_num);//地址
        TextView devProductImg = findViewById(R.id.device_product_img_tv);
        photoLayout = findViewById(R.id.snpl_moment_add_photos);//产品图
        TextView devSpecTv = findViewById(R.id.spec_tv);

        specInput = findViewById(R.id.name_et_spec);//参数
        TextView devFileTv = findViewById(R.id.file_tv);
        submitButton = findViewById(R.id.submit_btn);
        TextView devDurationTv = findViewById(R.id.duration_tv);
        detailPhotoLayout = findViewById(R.id.snpl_file_add_photos);//文件

        submitButton.setOnClickListener(new View.OnClickListener() {
            // Shared by both upload loops; each file overwrites it with its encoded name before
            // its part is added.
            public String fileName;

            @Override
            public void onClick(View view) {
                //需要判断是否填齐

                String name = getNameInput().getText().toString();
                String price = getPriceInput().getText().toString();
                String type = getTypeView().getText().toString();
                String city = getCityView().getText().toString();
                String spec = getSpecInput().getText().toString();
                String stock = getStockInput().getText().toString();
                ArrayList<String> frontViewUrls = getPhotoLayout().getData();
                ArrayList<String> sideViewUrls = getDetailPhotoLayout().getData();
                String deviceType = "";
                // All six text values and both grids must be non-empty. The check compares against
                // "" without trimming, so a field holding only spaces passes.
                if (!name.equals("") && !price.equals("") && !type.equals("") && !city.equals("") && !spec.equals("") && !(frontViewUrls.size() == 0) && !stock.equals("") && !(sideViewUrls.size() == 0)) {
                    // Linear scan by display name; the last matching entry wins, and when nothing
                    // matches, equipmentType is sent as an empty string.
                    for (int i = 0; i < getDeviceList().size(); i++) {
                        if (type.equals(getDeviceList().get(i).getName())) {
                            deviceType = getDeviceList().get(i).getCode();
                        }
                    }
                    // Form-data parts are added as text fields first, then the product images,
                    // then the detail images.
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    builder.addFormDataPart("userId", getUserInfo().getUserId());
                    builder.addFormDataPart("equipmentName", name);
                    builder.addFormDataPart("equipmentStock", stock);
                    builder.addFormDataPart("equipmentPrice", price);
                    builder.addFormDataPart("address", city);
                    builder.addFormDataPart("specificationText", spec);
                    builder.addFormDataPart("equipmentType", deviceType);
                    // Each image becomes its own part under the repeated name imgFile. The file
                    // name is URL-encoded, so "a b.jpg" is sent as "a+b.jpg".
                    for (int i = 0; i < frontViewUrls.size(); i++) {
                        File file = new File(frontViewUrls.get(i));
                        try {
                            fileName = URLEncoder.encode(file.getName(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        builder.addFormDataPart("imgFile", fileName, RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    for (int i = 0; i < sideViewUrls.size(); i++) {
                        File file = new File(sideViewUrls.get(i));
                        try {
                            fileName = URLEncoder.encode(file.getName(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        builder.addFormDataPart("detailedFile", fileName, RequestBody.create(MediaType.parse("image/*"), file));
                    }
                    MultipartBody multipartBody = builder.build();
                    OkHttpClient apiClient = new OkHttpClient();
                    // POSTs to equipment/saveEquipment, sending the same token header as the
                    // province request.
                    Request request = new Request.Builder()
                            .url(ApiConfig.BASE_URL + "equipment/saveEquipment")
                            .post(multipartBody)
                            .addHeader("Authenticator-token", getUserInfo().getToken())
                            .build();
                    apiClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success needs both HTTP 200 and a JSON code of 200; for example,
                            // HTTP 200 carrying code 500 still sends message 0.
                            if (response.code() == 200) {
                                ResponseBody responseBody = response.body();
                                String data = responseBody.string();
                                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                                if (resultBean.getCode() == 200) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                // The body is not read on this branch, so the response is closed
                                // explicitly.
                                response.close();
                                handler.sendEmptyMessage(0);
                            }
                        }


                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(0);
                        }
                    });
                } else {
                    Toast.makeText(MusicDevSendActivity.this, "请完善所有信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                List<String> certainTypeList = new ArrayList<>();

                // Names are added in deviceList order, so a picker position equals the list index.
                for (int i = 0; i < getDeviceList().size(); i++) {
                    certainTypeList.add(getDeviceList().get(i).getName());
                }
                OptionPicker<String> picker = new OptionPicker<String>(MusicDevSendActivity.this, certainTypeList);
                picker.setCyclic(false);
                picker.setDividerVisible(true);
                picker.setTextSize(18);
                // The picker opens on the third entry rather than the first.
                picker.setSelectedIndex(2);
                picker.setItemWidth(100);
                picker.setDividerVisible(true);
                picker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                picker.setTextColor(Color.BLACK);

                picker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String o) {
                        // Only the display name is stored; submit turns it back into a code by
                        // scanning deviceList.
                        getTypeView().setText(o);
                    }
                });
                picker.show();
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only once the province request has produced data; if the request failed or
                // has not returned yet, the user gets a timeout toast instead.
                if (getProvinceBean() != null && getProvinceBean().getData() != null) {

                    List<String> provinceStringList = new ArrayList<>();
                    for (int i = 0; i < getProvinceBean().getData().size(); i++) {
                        provinceStringList.add(getProvinceBean().getData().get(i).getName());
                    }
                    OptionPicker<String> picker = new OptionPicker<String>(MusicDevSendActivity.this, provinceStringList);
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
                        public void onItemSelected(int position, String o) {
                            // Only the chosen province name is kept, and it is sent as the address
                            // field.
                            getCityView().setText(o);
                        }
                    });
                    picker.show();
                } else {
                    Toast.makeText(MusicDevSendActivity.this, "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();


                }
            }
        });
        // Both grids share this activity as their delegate; each callback receives its grid as an
        // argument, which tells them apart.
        detailPhotoLayout.setDelegate(this);
        photoLayout.setDelegate(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Holds -1 until a grid's add button is pressed, then 0 for photoLayout or 1 for
     * detailPhotoLayout.
     */
    public int selectedLayoutIndex = -1;//0表示是图片布局

    //删除图片
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Only the tapped thumbnail is removed from the grid that raised the event.
        sortableNinePhotoLayout.removeItem(position);
    }


    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int position, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Compared by reference, because both arguments are the grid objects found in initView.
        if (photoLayout == sortableNinePhotoLayout) {
            selectedLayoutIndex = 0;
        } else if (detailPhotoLayout == sortableNinePhotoLayout) {
            selectedLayoutIndex = 1;
        }

        // Opens the image gallery with camera and preview enabled; request code 188 is matched in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .previewImage(true)//预览图片
                .isCamera(true)
                .maxSelectNum(photoLayout.getMaxItemCount())
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful result for request 909 is accepted but triggers nothing.
        if (resultCode == RESULT_OK && requestCode == 909) {
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            // A fresh list keeps the grid given the previous selection from sharing this one.
            imagePaths = new ArrayList<>();
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            for (int z = 0; z < selectList.size(); z++) {
                // The real file path is stored because submit builds a File from each entry.
                String path = selectList.get(z).getRealPath();
                imagePaths.add(path);

            }
            // The new selection replaces the chosen grid's data rather than adding to it.
            if (selectedLayoutIndex == 0) {
                photoLayout.setData(imagePaths);
            } else if (selectedLayoutIndex == 1) {
                detailPhotoLayout.setData(imagePaths);
            } else if (selectedLayoutIndex == -1) {
                // Reached when no add button has been pressed yet, so there is no grid to put the
                // images in.
                Toast.makeText(this, "选择图片判断错误", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 199 || resultCode == RESULT_OK) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(intent));
        }
    }

    public EditText getNameInput() {
        return nameInput;
    }

    public EditText getPriceInput() {
        return priceInput;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Declared after handlerCallback; field initializers run in textual order, so the callback
     * already exists here. With no Looper argument, the handler binds to the thread that creates
     * the activity, so the toast and finish calls run there rather than on OkHttp's worker
     * threads.
     */
    public final Handler handler = new Handler(handlerCallback);

    public ProvinceBean getProvinceBean() {
        return provinceBean;
    }

    public void setProvinceBean(ProvinceBean provinceBean) {
        this.provinceBean = provinceBean;
    }

    public ArrayList getProvinceList() {
        return provinceList;
    }

    public DrawableTextView getTypeView() {
        return typeView;
    }

    public DrawableTextView getCityView() {
        return cityView;
    }

    public EditText getSpecInput() {
        return specInput;
    }

    public EditText getStockInput() {
        return stockInput;
    }

    public BGASortableNinePhotoLayout getPhotoLayout() {
        return photoLayout;
    }

    public BGASortableNinePhotoLayout getDetailPhotoLayout() {
        return detailPhotoLayout;
    }

    public List<CodeTabel.DataBean> getDeviceList() {
        return deviceList;
    }

    public RegisterBean.DataBean getUserInfo() {
        return userInfo;
    }
}
