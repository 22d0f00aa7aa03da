/*
 * A merchant registration form. initViews binds the inputs and wires age and address pickers, two
 * image pickers and a submit button, then creates an OkHttp client and loads the province list.
 * Picked images come back through onActivityResult, where pickTarget decides whether the ID card
 * file or the merchant file is set. Submit checks that every field and both files are present and
 * that the ID matches an 18-character pattern, then posts a multipart form carrying the user's
 * token. Network callbacks only send message codes to the handler, which shows toasts and, on
 * success, finishes the activity.
 */
package unnamed;

import android.content.Context;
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
import com.luck.picture.lib.config.PictureConfig;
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

public class MerchantRegisterFragment extends BaseFragment {

    /**
     * Loaded from SpUtils in initViews. Its token goes into both requests and its userId into the
     * submitted form, so it must be non-null before loadProvinces runs.
     */
    public RegisterBean.DataBean userInfo;

    /**
     * Written from the OkHttp callback thread in loadProvinces. The address picker checks only it
     * and its data list for null.
     */
    public ProvinceBean selectedProvince;

    /**
     * Created in initRequestClient and shared by the province load and the submit request.
     */
    public OkHttpClient httpClient;

    public EditText merchantNameInput;

    public EditText userNameInput;

    public DrawableTextView ageView;

    public EditText idCardInput;

    public DrawableTextView addressView;

    public ImageView idCardImage;

    public ImageView merchantImage;

    public Button submitButton;

    /**
     * This field and merchantFile are set from a picked image in onActivityResult; submit stops
     * while either is null.
     */
    public File idCardFile;

    public File merchantFile;

    /**
     * 已选择的文件类型 0: idCardFile 2: merchantFile
     */
    public int pickTarget = 0;

    /**
     * Handler(Callback) with no Looper posts to the looper of the thread that builds the fragment.
     * Network callbacks run on OkHttp threads and send codes here, so their toasts and finish run
     * on that thread. A what of 0 shows the failure toast; 1 shows the success toast and finishes
     * the host activity; any other value does nothing. Returning false lets Handler's own
     * handleMessage run afterward.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            switch (what) {
                case 0:
                    Toast.makeText(getToastContextForError(MerchantRegisterFragment.this), "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getToastContextForSuccess(MerchantRegisterFragment.this), "提交成功", Toast.LENGTH_SHORT).show();
                    // Closes the whole hosting activity, not only this fragment.
                    getActivity().finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void initView(View view) {
        initViews(view);
    }

    private void initViews(View view) {
        // Reads the stored user object under the "userinfo" key. loadProvinces, called at the end
        // of this method, reads its token at once.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        TextView userLeft = view.findViewById(R.id.merchant_name);

        merchantNameInput = view.findViewById(R.id.merchant_name_input);

        TextView nameLeft = view.findViewById(R.id.user_name);

        userNameInput = view.findViewById(R.id.user_name_input);

        TextView ageLeft = view.findViewById(R.id.age);

        ageView = view.findViewById(R.id.age_text_view);

        TextView idCardLeft = view.findViewById(R.id.id_card);

        idCardInput = view.findViewById(R.id.id_card_input);

        TextView addressLeft = view.findViewById(R.id.address);

        addressView = view.findViewById(R.id.address_text_view);

        TextView idCardTitle = view.findViewById(R.id.id_card_title);

        idCardImage = view.findViewById(R.id.id_card_image);

        TextView merchantLicense = view.findViewById(R.id.merchant_license_title);

        merchantImage = view.findViewById(R.id.merchant_license_image);

        submitButton = view.findViewById(R.id.merchant_submit_button);

        // Builds the choices "1" to "99" on every click. The picked text replaces the age view's
        // text, which submit later sends as userAge.
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> items = new ArrayList<>();
                for (int i = 1; i < 100; i++) {
                    items.add(String.valueOf(i));
                }
                OptionPicker optionsPicker = new OptionPicker<String>(getActivity(), items);
                optionsPicker.setCyclic(false);
                optionsPicker.setDividerVisible(true);
                optionsPicker.setTextSize(18);
                optionsPicker.setOffset(2);
                optionsPicker.setItemWidth(100);
                optionsPicker.setDividerVisible(true);
                optionsPicker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                optionsPicker.setTextColor(Color.BLACK);
                optionsPicker.setOnItemPickListener(new OnItemPickListener<String>() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        getAgeView(MerchantRegisterFragment.this).setText(item);
                    }
                });
                optionsPicker.show();
            }
        });

        // Offers choices only after loadProvinces has stored a ProvinceBean with data; until then,
        // or if the load failed, it shows the timeout toast. The list holds each entry's name in
        // data order, and the picked name becomes the address text.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectedProvince(MerchantRegisterFragment.this) == null || getSelectedProvince(MerchantRegisterFragment.this).getData() == null) {
                    Toast.makeText(getActivity(), "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();
                } else {
                    List<String> items = new ArrayList<>();
                    for (int i = 0; i < getSelectedProvince(MerchantRegisterFragment.this).getData().size(); i++) {
                        items.add(getSelectedProvince(MerchantRegisterFragment.this).getData().get(i).getName());
                    }
                    OptionPicker optionsPicker = new OptionPicker<String>(getActivity(), items);
                    optionsPicker.setCyclic(false);
                    optionsPicker.setDividerVisible(true);
                    optionsPicker.setTextSize(18);
                    optionsPicker.setOffset(2);
                    optionsPicker.setItemWidth(100);
                    optionsPicker.setDividerVisible(true);
                    optionsPicker.setSelectedTextColor(Color.parseColor("#FF9D00"));
                    optionsPicker.setTextColor(Color.BLACK);
                    optionsPicker.setOnItemPickListener(new OnItemPickListener<String>() {
                        @Override
                        public void onItemSelected(int index, String item) {
                            getAddressView(MerchantRegisterFragment.this).setText(item);
                        }
                    });
                    optionsPicker.show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 读取操作
                String merchantName = getMerchantNameInput(MerchantRegisterFragment.this).getText().toString();

                String userName = getUserNameInput(MerchantRegisterFragment.this).getText().toString();

                String age = getAgeView(MerchantRegisterFragment.this).getText().toString();

                String address = getAddressView(MerchantRegisterFragment.this).getText().toString();

                String idCard = getIdCardInput(MerchantRegisterFragment.this).getText().toString();

                // Rejects the form when any text field is empty, when age still reads the
                // placeholder literal compared here, or when either image has not been picked.
                // Nothing is sent in that case.
                if (idCard.equals("") || merchantName.equals("") || userName.equals("") || age.equals("未选择") || address.equals("")
                        || getIdCardFile(MerchantRegisterFragment.this) == null || getMerchantFile(MerchantRegisterFragment.this) == null) {
                    Toast.makeText(getToastContextForMissing(MerchantRegisterFragment.this), "请完整填写所有数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 正则检查身份证
                if (!idCard.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$")) {
                    // Reached when the ID fails the pattern above. The pattern takes 18
                    // characters: a digit 1–9 and five more digits; a four-digit year starting
                    // 1–9; a month of 0 plus any digit or 10–12; a day of 0–2 plus any digit or
                    // 30–31; three digits; and a final digit or X/x. No check digit is computed.
                    Toast.makeText(getToastContextForIdError(MerchantRegisterFragment.this), "请检查您的身份证是否正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 提交请求
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                // FORM sends the parts as multipart/form-data. The text fields come first, then
                // the two images under idcardFile and merchantFile, each named by its local file
                // name.
                multipartBuilder.setType(MultipartBody.FORM);
                multipartBuilder.addFormDataPart("userId", getUserInfo(MerchantRegisterFragment.this).getUserId());
                multipartBuilder.addFormDataPart("authenticationType", "3");
                multipartBuilder.addFormDataPart("userName", userName);
                multipartBuilder.addFormDataPart("idcardNo", idCard);
                multipartBuilder.addFormDataPart("userAge", age);
                multipartBuilder.addFormDataPart("userAddress", address);
                multipartBuilder.addFormDataPart("merchantName", merchantName);
                multipartBuilder.addFormDataPart("idcardFile", getIdCardFile(MerchantRegisterFragment.this).getName(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getIdCardFile(MerchantRegisterFragment.this)));
                multipartBuilder.addFormDataPart("merchantFile", getMerchantFile(MerchantRegisterFragment.this).getName(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getMerchantFile(MerchantRegisterFragment.this)));
                Request.Builder builder = new Request.Builder();
                // Same token header as the province request, read from userInfo at click time.
                builder.addHeader("Authenticator-token", getUserInfo(MerchantRegisterFragment.this).getToken());
                builder.url(ApiConfig.BASE_URL + "identity/identityUser");
                builder.post(multipartBuilder.build());
                Request request = builder.build();
                // enqueue returns at once and runs the callback on an OkHttp worker thread, so UI
                // work goes to the handler by message code rather than being done here.
                getHttpClient(MerchantRegisterFragment.this).newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        getHandler(MerchantRegisterFragment.this).sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Success needs both a 200 from code() and a 200 code in the parsed
                        // ResultBean. Any other result shows the same network-failure toast.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            // string() reads the whole body and closes it, so the body is read
                            // only once.
                            String body = response.body().string();
                            if (gson.fromJson(body, ResultBean.class).getCode() == 200) {
                                getHandler(MerchantRegisterFragment.this).sendEmptyMessage(1);
                            } else {
                                getHandler(MerchantRegisterFragment.this).sendEmptyMessage(0);
                            }
                        } else {
                            // Closes the unread body on a non-200 status so the connection is
                            // released.
                            response.close();
                            getHandler(MerchantRegisterFragment.this).sendEmptyMessage(0);
                        }
                    }
                });
            }
        });

        // Sets pickTarget to 0 before opening the gallery, so onActivityResult stores the result
        // as the ID card image. At most one image can be picked, and the camera is offered.
        idCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickTarget(MerchantRegisterFragment.this, 0);
                PictureSelector.create(MerchantRegisterFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineFactory.create())
                        .previewImage(true)
                        .isCamera(true)
                        .queryMaxFileSize(10)
                        .maxSelectNum(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        // Same gallery setup, but pickTarget 2 routes the result to merchantFile and
        // merchantImage.
        merchantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickTarget(MerchantRegisterFragment.this, 2);
                PictureSelector.create(MerchantRegisterFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineFactory.create())
                        .previewImage(true)
                        .isCamera(true)
                        .queryMaxFileSize(10)
                        .maxSelectNum(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        // Must follow the userInfo load above, because the province request reads its token.
        initRequestClient();
    }

    /**
     * Creates the client before loadProvinces uses it; submit later reuses the same client through
     * getHttpClient.
     */
    private void initRequestClient() {
        // 创建请求客户端
        httpClient = new OkHttpClient();
        // 请求省份数据
        loadProvinces();
    }

    /**
     * Fetches the province list with a GET carrying the user token, once per initViews call.
     */
    private void loadProvinces() {
        Request.Builder provinceBuilder = new Request.Builder();
        provinceBuilder.addHeader("Authenticator-token", userInfo.getToken());
        provinceBuilder.url(ApiConfig.BASE_URL + "component/selectCity");
        provinceBuilder.get();
        Request provinceRequest = provinceBuilder.build();
        httpClient.newCall(provinceRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getHandler(MerchantRegisterFragment.this).sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On HTTP 200, stores the parsed bean and sends what 2 only when the bean's own
                // code is also 200. Other statuses close the body and send 0, which shows the
                // failure toast.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    String body = response.body().string();
                    // Stored before the code check, so a bean with a non-200 code is still kept,
                    // and the address picker uses its data if present.
                    setSelectedProvince(MerchantRegisterFragment.this, gson.fromJson(body, ProvinceBean.class));
                    if (getSelectedProvince(MerchantRegisterFragment.this).getCode() == 200) {
                        getHandler(MerchantRegisterFragment.this).sendEmptyMessage(2);
                    }
                } else {
                    response.close();
                    getHandler(MerchantRegisterFragment.this).sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.merchant_fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final List<LocalMedia> pictures;

        // Cancelled picks leave both files unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // CHOOSE_REQUEST and 909 are handled the same way. Each returned media item becomes a
            // File from its real path and is previewed with Glide in the view chosen by
            // pickTarget.
            switch (requestCode) {
                // 选取图片完毕
                case PictureConfig.CHOOSE_REQUEST:
                    pictures = PictureSelector.obtainMultipleResult(data);

                    // maxSelectNum(1) limits the gallery to one pick. If several came back, the
                    // last would win, since each overwrites the same field.
                    for (LocalMedia media : pictures) {
                        // pickTarget was set by the click that opened the gallery; values other
                        // than 0 and 2 store nothing.
                        switch (pickTarget) {
                            case 0:
                                idCardFile = new File(media.getRealPath());
                                Glide.with(getActivity()).load(idCardFile).into(idCardImage);
                                break;
                            case 2:
                                merchantFile = new File(media.getRealPath());
                                Glide.with(getActivity()).load(merchantFile).into(merchantImage);
                                break;
                            default:
                                break;
                        }
                    }

                    break;
                // Handled exactly like CHOOSE_REQUEST above.
                case 909:
                    pictures = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : pictures) {
                        switch (pickTarget) {
                            case 0:
                                idCardFile = new File(media.getRealPath());
                                Glide.with(getActivity()).load(idCardFile).into(idCardImage);
                                break;
                            case 2:
                                merchantFile = new File(media.getRealPath());
                                Glide.with(getActivity()).load(merchantFile).into(merchantImage);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages still queued at this point, so their toasts and finish do not run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The four toast-context getters all return the same context field. They and the accessors
     * below let the anonymous listeners and callbacks reach fields through static calls.
     */
    public static Context getToastContextForError(MerchantRegisterFragment fragment) {
        return fragment.context;
    }

    public static Context getToastContextForSuccess(MerchantRegisterFragment fragment) {
        return fragment.context;
    }

    public static Context getToastContextForIdError(MerchantRegisterFragment fragment) {
        return fragment.context;
    }

    public static Context getToastContextForMissing(MerchantRegisterFragment fragment) {
        return fragment.context;
    }

    public static EditText getMerchantNameInput(MerchantRegisterFragment fragment) {
        return fragment.merchantNameInput;
    }

    public static EditText getUserNameInput(MerchantRegisterFragment fragment) {
        return fragment.userNameInput;
    }

    public static DrawableTextView getAgeView(MerchantRegisterFragment fragment) {
        return fragment.ageView;
    }

    public static DrawableTextView getAddressView(MerchantRegisterFragment fragment) {
        return fragment.addressView;
    }

    public static EditText getIdCardInput(MerchantRegisterFragment fragment) {
        return fragment.idCardInput;
    }

    public static File getIdCardFile(MerchantRegisterFragment fragment) {
        return fragment.idCardFile;
    }

    public static File getMerchantFile(MerchantRegisterFragment fragment) {
        return fragment.merchantFile;
    }

    public static ProvinceBean getSelectedProvince(MerchantRegisterFragment fragment) {
        return fragment.selectedProvince;
    }

    /**
     * Like setPickTarget, returns the value it assigns.
     */
    public static ProvinceBean setSelectedProvince(MerchantRegisterFragment fragment, ProvinceBean selectedProvince) {
        return fragment.selectedProvince = selectedProvince;
    }

    public static RegisterBean.DataBean getUserInfo(MerchantRegisterFragment fragment) {
        return fragment.userInfo;
    }

    public static Handler getHandler(MerchantRegisterFragment fragment) {
        return fragment.handler;
    }

    public static OkHttpClient getHttpClient(MerchantRegisterFragment fragment) {
        return fragment.httpClient;
    }

    public static int setPickTarget(MerchantRegisterFragment fragment, int pickTarget) {
        return fragment.pickTarget = pickTarget;
    }
}
