/*
 * Android screen where a signed-in user publishes either a service or a demand listing, chosen by
 * the "type" intent extra. initView binds the views and loads the stored user. It then attaches
 * input watchers, sets the labels for the mode and installs the publish and address handlers.
 * initData fetches the city list off the main thread and reports back through messageHandler,
 * which unlocks the address picker. The picked city, the form fields and the user's id are sent as
 * JSON to the presenter's publishIssue, and showSendResult closes the page when a result bean
 * carries code 200.
 */
package com.norvilio.music.ui.main.main;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.factionalism.SendDynamicBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ChatView;
import unnamed.OnItemPickListener;
import unnamed.OptionPicker;
import unnamed.SendServicePresenter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 类描述： 发布服务页面
 */

public class SendServiceorNeedActivity extends BaseActivity<SendServicePresenter> implements ChatView {

    public TextView titleView, contentLabel, titleLabel, textCount;
    public Button publishButton;
    public ImageView backButton;
    public int type;
    public EditText contentEdit, titleEdit, priceEdit, phoneEdit;
    public RegisterBean.DataBean userInfo;
    public DrawableTextView addressView;
    public ProvinceBean addressBean;
    /**
     * Handler(Callback) binds to the looper of the thread that creates it, and this field
     * initializer runs while the activity is constructed on the main thread. That lets the OkHttp
     * callback threads in initData post here so the toast and setEnabled run on the UI thread.
     * Message 0 reports a failed city request and message 1 unlocks the address view; returning
     * false also lets Handler's own handleMessage run.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SendServiceorNeedActivity.this, "地址数据请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    addressView.setEnabled(true);
                    break;
            }
            return false;
        }
    });

    @Override
    public SendServicePresenter createPresenter() {
        return new SendServicePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_service_layout;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.back_button_send_service);
        titleView = findViewById(R.id.title_text_send_service);
        publishButton = findViewById(R.id.publish_send_service);
        // The user saved under the "userinfo" key supplies the token for the city request and
        // publishIssue, and the userId for the JSON body. Neither use checks it for null, so a
        // stored user is a precondition for opening this page.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        addressView = findViewById(R.id.address_send_service);
        contentEdit = findViewById(R.id.content_edit_text);
        contentLabel = findViewById(R.id.content_text);
        textCount = findViewById(R.id.text_count_text_view);
        titleEdit = findViewById(R.id.title_edit);
        titleLabel = findViewById(R.id.title_label_text);
        priceEdit = findViewById(R.id.price_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        type = getIntent().getIntExtra("type", 0);
        //限制price位数
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each setText below re-enters this callback with the new text. For example, after "0"
            // is replaced by "10", the second pass sees "10", which matches no rule, so the
            // rewriting stops.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                boolean flag = false;
                if (s.toString().trim().length() > 1) {
                    flag = true;
                }
                // Any price with a leading zero is replaced outright with the minimum of 10.
                // Typing "05" becomes "10" and shows a toast.
                if (s.toString().startsWith("0")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "最低价格为10", Toast.LENGTH_SHORT).show();
                    priceEdit.setText("10");
                    return;
                }
                // This caps the price at two decimals. For "12.345", the dot is at index 2 and 6 -
                // 1 - 2 = 3 > 2, so the text is cut to index 5, giving "12.34". The cursor then
                // moves to the end.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    priceEdit.setText(s);
                    priceEdit.setSelection(s.length());
                }
                if (s.toString().startsWith("0")
                        && flag == true) {
                    //第二个字符不为"."
                    if (!s.toString().startsWith(".", 1)) {
                        priceEdit.setText(s.subSequence(0, 1));
                        priceEdit.setSelection(1);
                        return;
                    } else if (s.toString().length() == 4) {
                        Double aDouble = Double.valueOf(s.toString());
                        if (aDouble < 10) {
                            Toast.makeText(SendServiceorNeedActivity.this, "最小为10", Toast.LENGTH_SHORT).show();
                            priceEdit.setText("10");
                            priceEdit.setSelection(priceEdit.getText().toString().trim().length());
                        }
                    }
                }
                // A price of ".." collapses back to a single ".".
                if (s.toString().startsWith(".")) {
                    if (flag == true) {
                        if (s.toString().startsWith(".", 1)) {
                            priceEdit.setText(s.subSequence(0, 1));
                            priceEdit.setSelection(1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This shows how many characters are left out of 300. For example, 120 typed
            // characters display "180".
            @Override
            public void afterTextChanged(Editable s) {
                int editEnd = contentEdit.getText().length();
                textCount.setText("" + (300 - editEnd));
            }
        });
        // type comes from the "type" intent extra: MainActivity's service button passes 2, so 2
        // labels the page as a service, and any other value, including the default 0, as a demand.
        if (type == 2) {
            titleView.setText("发布服务");
            publishButton.setText("马上发布服务");
            titleLabel.setText("服务标题");
            titleEdit.setHint("请输入服务标题");
            contentLabel.setText("服务内容");
            contentEdit.setHint("请在此输入服务内容......");
        } else {
            titleView.setText("发布需求");
            publishButton.setText("马上发布需求");
            titleLabel.setText("需求标题");
            titleEdit.setHint("请输入您的需求");
            contentLabel.setText("需求内容");
            contentEdit.setHint("请在此输入需求内容......");
        }
        backButton.setOnClickListener(this::onBackClick);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // Checks run in order and the first one that fails shows a toast and returns, so
                // only one message appears per tap. The order is: empty fields, title length,
                // address chosen, price shape.
                String title = titleEdit.getText().toString();
                String price = priceEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String content = contentEdit.getText().toString();
                if (title.equals("")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (price.equals("")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.equals("")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.equals("")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "请填写你的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Titles shorter than five characters are rejected here, so a four-character title
                // stops at this check.
                if (title.length() < 5) {
                    Toast.makeText(SendServiceorNeedActivity.this, "标题长度应在5-20字符之间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // While the address view still shows "未选择", no city has been picked from the
                // picker.
                if (addressView.getText().toString().equals("未选择")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This rejects prices with fewer than two digits before any decimal point, such as
                // "5", ".5" or "5.5", and resets the field to "10". When the length is 1, the
                // first test short-circuits, so charAt(1) is never reached on a one-character
                // string.
                if (price.length() == 1 || price.startsWith(".") || String.valueOf(price.charAt(1)).equals(".")) {
                    Toast.makeText(SendServiceorNeedActivity.this, "最低价格为10", Toast.LENGTH_SHORT).show();
                    priceEdit.setText("10");
                    return;
                }
                // Both branches write the same keys. A service (type 2) is sent with issueType
                // "1", and every other mode is sent with issueType "2". On a JSONException the
                // trace is printed and whatever was already put is still sent.
                JSONObject object = new JSONObject();
                if (type == 2) {
                    try {
                        object.put("issueContent", content);
                        object.put("issuePrice", Double.parseDouble(price));
                        object.put("issueTitle", title);
                        object.put("issueType", "1");
                        object.put("phone", phone);
                        object.put("issueAddress", addressView.getText().toString());
                        object.put("userId", userInfo.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        object.put("issueContent", content);
                        object.put("issuePrice", Double.parseDouble(price));
                        object.put("issueTitle", title);
                        object.put("issueType", "2");
                        object.put("phone", phone);
                        object.put("issueAddress", addressView.getText().toString());
                        object.put("userId", userInfo.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The JSON goes out as a UTF-8 JSON body together with the user's token. Within
                // this class, showSendResult is the method that handles a SendDynamicBean result.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
                ((SendServicePresenter) presenter).publishIssue(body, userInfo.getToken());
            }
        });
        // The picker stays disabled until initData posts message 1, so it cannot open
        // before the city list has arrived.
        addressView.setEnabled(false);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard covers a click while addressBean is still null. addressBean is
                // written from the OkHttp callback thread in initData.
                if (addressBean == null) {
                    Toast.makeText(SendServiceorNeedActivity.this, "地址请求超时,请重新再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> list = new ArrayList<>();
                // City names are listed in the order the response gives them. The picked name
                // becomes the address view's text, which is later sent as issueAddress.
                for (int i = 0; i < addressBean.getData().size(); i++) {
                    list.add(addressBean.getData().get(i).getName());
                }
                OptionPicker picker = new OptionPicker(SendServiceorNeedActivity.this, list);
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
                        addressView.setText(item);
                    }
                });
                picker.show();
            }
        });
    }

    /**
     * The back button only finishes the activity, so any unsent input is dropped.
     */
    private void onBackClick(View view) {
        finish();

    }

    @Override
    public void initData() {
        // A GET to component/selectCity carries the token in the "Authenticator-token" header, so
        // userInfo must already be loaded by initView. The call is enqueued, so initData returns
        // at once and the callbacks below run on an OkHttp worker thread.
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL + "component/selectCity");
        requestBuilder.get();
        httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both HTTP 200 and a code of 200 in the parsed bean before message
                // 1 unlocks the picker. Any other HTTP code closes the response and posts message
                // 0. A bean code other than 200 posts 0 but still leaves addressBean assigned.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    addressBean = gson.fromJson(response.body().string(), ProvinceBean.class);
                    if (addressBean.getCode() == 200) {
                        messageHandler.sendEmptyMessage(1);
                    } else
                        messageHandler.sendEmptyMessage(0);

                } else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, such as no connection or a timeout, post message 0, so the
                // user sees the failure toast and the address view stays disabled.
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * A code of 200 shows a success toast and closes the page. Any other code is shown as a bare
     * number in a toast, and the form stays open so it can be submitted again.
     */
    public void showSendResult(SendDynamicBean bean) {
        if (bean.getCode() == 200) {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "" + bean.getCode(), Toast.LENGTH_SHORT).show();
        }
    }
}
