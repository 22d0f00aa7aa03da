/*
 * Collects a user's name, age, ID number, city and an ID photo, checks them, and uploads them as
 * one multipart POST. initView loads the saved user from SpUtils and calls bindViews, which
 * attaches the click listeners. It then calls initData, which creates the OkHttpClient and fetches
 * the city list into provinceData for the city picker. OkHttp callbacks run on a background
 * thread, so they report through messageHandler: what 0 shows a network-failure toast, and 1 shows
 * a success toast and finishes the activity. The photo arrives through onActivityResult into
 * photoFile, and submission is refused until it is set.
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

public class IdentityVerifyFragment extends BaseFragment {

    /**
     * Bound in bindViews; the submit listener reads their current text at click time.
     */
    public EditText nameInput, idNumberInput;
    public DrawableTextView ageSelector, citySelector;
    public ImageView photoView;
    public Button submitButton;
    /**
     * Null until a picture is picked in onActivityResult; the submit check refuses to send while
     * it is null, and its file name becomes the name of the upload part.
     */
    public File photoFile;
    /**
     * Created in initData and shared by the city request and the submit request.
     */
    public OkHttpClient httpClient;
    /**
     * Loaded from SpUtils in initView; its token goes into the Authenticator-token header of both
     * requests and its userId into the form, so it must be set before initData runs.
     */
    public RegisterBean.DataBean userInfo;

    /**
     * Written by the city-list callback on the OkHttp thread and read by the city picker; null
     * until that request succeeds with status 200.
     */
    public ProvinceBean provinceData;
    /**
     * Set to 0 each time the photo picker opens; onActivityResult keeps picked files only while it
     * is 0.
     */
    public int mediaMode;

    /**
     * Built with the looper of the thread that creates the fragment, so toasts requested from
     * network callbacks run there. Only what values 0 and 1 have cases, and returning false lets
     * Handler.handleMessage run as well.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getErrorToastContext(IdentityVerifyFragment.this), "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getSuccessToastContext(IdentityVerifyFragment.this), "提交成功", Toast.LENGTH_SHORT).show();
                    // Success closes the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;
            }
            return false;
        }
    });

    /**
     * Static accessors used by the anonymous listeners; every context getter here returns the same
     * context field, so the toasts differ only in their text.
     */
    public static Context getErrorToastContext(IdentityVerifyFragment fragment) {
        return fragment.context;
    }

    public static Context getSuccessToastContext(IdentityVerifyFragment fragment) {
        return fragment.context;
    }

    public static Context getIdErrorToastContext(IdentityVerifyFragment fragment) {
        return fragment.context;
    }

    public static RegisterBean.DataBean getUserInfo(IdentityVerifyFragment fragment) {
        return fragment.userInfo;
    }

    public static Context getRuntimeToastContext(IdentityVerifyFragment fragment) {
        return fragment.context;
    }

    public static OkHttpClient getHttpClient(IdentityVerifyFragment fragment) {
        return fragment.httpClient;
    }

    /**
     * Assigns and returns the new value, like a plain assignment expression.
     */
    public static int setMediaMode(IdentityVerifyFragment fragment, int value) {
        return fragment.mediaMode = value;
    }

    public static Handler getMessageHandler(IdentityVerifyFragment fragment) {
        return fragment.messageHandler;
    }

    public static ProvinceBean getProvinceData(IdentityVerifyFragment fragment) {
        return fragment.provinceData;
    }

    public static ProvinceBean setProvinceData(IdentityVerifyFragment fragment, ProvinceBean value) {
        return fragment.provinceData = value;
    }

    public static DrawableTextView getAgeSelector(IdentityVerifyFragment fragment) {
        return fragment.ageSelector;
    }

    public static DrawableTextView getCitySelector(IdentityVerifyFragment fragment) {
        return fragment.citySelector;
    }

    public static EditText getNameInput(IdentityVerifyFragment fragment) {
        return fragment.nameInput;
    }

    public static EditText getIdNumberInput(IdentityVerifyFragment fragment) {
        return fragment.idNumberInput;
    }

    public static File getPhotoFile(IdentityVerifyFragment fragment) {
        return fragment.photoFile;
    }

    public static Context getIncompleteToastContext(IdentityVerifyFragment fragment) {
        return fragment.context;
    }

    public final void loadProvinces() {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authenticator-token", userInfo.getToken());
        builder.url(ApiConfig.BASE_URL + "component/selectCity");
        builder.get();
        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed into ProvinceBean; any other status closes the
                // response and posts what 0, the same toast a network failure gives.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    ProvinceBean provinceBean = gson.fromJson(response.body().string(), ProvinceBean.class);
                    // Assigned on the OkHttp thread; the city picker sees the list only after this
                    // runs.
                    provinceData = provinceBean;
                    messageHandler.sendEmptyMessage(2);
                    return;
                }
                response.close();
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131558480;
    }

    @Override
    public void initView(View view) {
        // Must come before initData, because loadProvinces reads the token at once.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        bindViews(view);
        initData();
    }

    public final void initData() {
        // A new client on each initData call; both requests go through it, directly or via
        // getHttpClient.
        httpClient = new OkHttpClient();
        loadProvinces();
    }

    public void loadData() {
    }

    /**
     * Empty; the listeners are attached in bindViews instead.
     */
    @Override
    public void initListener() {
    }

    /**
     * Finds every input by resource id and attaches the four click listeners; it must run before
     * anything reads these fields.
     */
    public final void bindViews(View container) {
        TextView nameLabel = container.findViewById(2131363411);
        nameInput = container.findViewById(2131362216);
        TextView ageLabel = container.findViewById(2131363174);
        ageSelector = container.findViewById(2131363623);
        TextView idLabel = container.findViewById(2131363353);
        idNumberInput = container.findViewById(2131362206);
        TextView cityLabel = container.findViewById(2131363167);
        citySelector = container.findViewById(2131363620);
        TextView photoLabel = container.findViewById(2131363847);
        photoView = container.findViewById(2131362547);
        submitButton = container.findViewById(2131362030);

        ageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ageList = new ArrayList<>();
                // Ages 1 to 99: i starts at 1 and stops before 100, giving 99 entries.
                for (int i = 1; i < 100; i++) {
                    ageList.add(String.valueOf(i));
                }
                OptionPicker<String> picker = new OptionPicker<>(getActivity(), ageList);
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
                        // The picked text replaces the selector's text, which the submit check
                        // compares with the placeholder "请选择".
                        getAgeSelector(IdentityVerifyFragment.this).setText(item);
                    }
                });
                picker.show();
            }
        });

        citySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // provinceData is null until the city request succeeds, so a toast asking the user
                // to retry is shown instead of the picker.
                if (provinceData == null) {
                    Toast.makeText(getActivity(), "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> cityList = new ArrayList<>();
                // City names are listed in the order the server returned them, and only the name
                // of each entry is kept.
                for (int i = 0; i < provinceData.getData().size(); i++) {
                    cityList.add(provinceData.getData().get(i).getName());
                }
                OptionPicker<String> picker = new OptionPicker<>(getActivity(), cityList);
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
                        getCitySelector(IdentityVerifyFragment.this).setText(item);
                    }
                });
                picker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getNameInput(IdentityVerifyFragment.this).getText().toString();
                String age = getAgeSelector(IdentityVerifyFragment.this).getText().toString();
                String city = getCitySelector(IdentityVerifyFragment.this).getText().toString();
                String idCard = getIdNumberInput(IdentityVerifyFragment.this).getText().toString();

                // An empty name or ID, a selector still showing "请选择", or no photo stops here with
                // a toast; whitespace-only text counts as filled.
                if (name.equals("") || age.equals("请选择") || city.equals("请选择") ||
                        idCard.equals("") || getPhotoFile(IdentityVerifyFragment.this) == null) {
                    Toast.makeText(getIncompleteToastContext(IdentityVerifyFragment.this), "请完整的填写信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The full string must match 18 characters: a digit 1-9 and five digits, a year of
                // 1-9 plus three digits, a month of 0 and any digit or 10-12, a day of 0-2 and any
                // digit or 30-31, three digits, then a digit or X or x. A mismatch shows a toast
                // and sends nothing.
                if (!idCard.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$")) {
                    Toast.makeText(getIdErrorToastContext(IdentityVerifyFragment.this), "请检查您的身份证是否正确", Toast.LENGTH_SHORT).show();
                } else {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);
                    // Besides the typed values, the form carries userId from the saved user and
                    // authenticationType "1", and the photo goes in as the idcardFile part under
                    // its own file name.
                    multipartBuilder.addFormDataPart("userId", getUserInfo(IdentityVerifyFragment.this).getUserId());
                    multipartBuilder.addFormDataPart("authenticationType", "1");
                    multipartBuilder.addFormDataPart("userName", name);
                    multipartBuilder.addFormDataPart("idcardNo", idCard);
                    multipartBuilder.addFormDataPart("userAge", age);
                    multipartBuilder.addFormDataPart("userAddress", city);
                    multipartBuilder.addFormDataPart("idcardFile", getPhotoFile(IdentityVerifyFragment.this).getName(),
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                    getPhotoFile(IdentityVerifyFragment.this)));
                    MultipartBody multipartBody = multipartBuilder.build();

                    Request.Builder builder = new Request.Builder();
                    builder.post(multipartBody);
                    builder.url(ApiConfig.BASE_URL + "identity/identityUser");
                    // Same token header as the city request, read again from userInfo at click
                    // time.
                    builder.addHeader("Authenticator-token", getUserInfo(IdentityVerifyFragment.this).getToken());
                    Request request = builder.build();

                    getHttpClient(IdentityVerifyFragment.this).newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            messageHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // When the HTTP status is 200 but the body code is not, only the server
                            // message is shown.
                            // Any non-200 status posts only 0.
                            if (response.code() == 200) {
                                Gson gson = new Gson();
                                // body().string() reads and closes the body, so both 200 paths
                                // return without calling close.
                                ResultBean result = gson.fromJson(response.body().string(), ResultBean.class);
                                if (result.getCode() == 200) {
                                    messageHandler.sendEmptyMessage(1);
                                    return;
                                } else {
                                    // The server's message is shown through post, so the toast
                                    // runs on the handler's thread; the Runnable captures result
                                    // for that later call.
                                    messageHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getRuntimeToastContext(IdentityVerifyFragment.this), result.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                            }
                            response.close();
                            messageHandler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaMode = 0;
                // Opens an image-only gallery with camera capture allowed, preview on, at most one
                // pick and queryMaxFileSize 10.0; request code 188 is what onActivityResult
                // matches.
                PictureSelector.create(IdentityVerifyFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineFactory.create())
                        .previewImage(true)
                        .isCamera(true)
                        .queryMaxFileSize(10.0f)
                        .maxSelectNum(1)
                        .forResult(188);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave photoFile unchanged.
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList;
            // Request codes 188 and 909 are handled the same way; each listed item overwrites
            // photoFile, so the last one wins, and Glide shows it in photoView as a preview.
            switch (requestCode) {
                case 188:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        if (mediaMode == 0) {
                            photoFile = new File(media.getRealPath());
                            Glide.with(getActivity()).load(photoFile).into(photoView);
                        }
                    }
                    break;
                case 909:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        if (mediaMode == 0) {
                            photoFile = new File(media.getRealPath());
                            Glide.with(getActivity()).load(photoFile).into(photoView);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending what 0 and 1 messages and posted toasts, so a reply queued before
        // destruction does not show a toast or call getActivity().finish() afterwards.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
