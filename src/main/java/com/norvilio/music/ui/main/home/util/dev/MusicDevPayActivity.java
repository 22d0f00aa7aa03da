/*
 * Checkout screen for buying one music equipment item, launched with the item and, when an unpaid
 * order is being resumed, its order id, trade number and total. initView fills the views from the
 * intent item and wires the quantity stepper, the address chooser and the pay button. initData
 * creates the OkHttp client that the pay button later uses, and asks the presenter for the user's
 * addresses; onAddressQueried records the default one. A choice made in the address screen comes
 * back through onActivityResult and takes precedence over the default. Paying either resumes the
 * existing trade through PayHelper or first posts a new order to the server, and in both cases
 * stores an order snapshot under the "order" key in SpUtils.
 */
package com.norvilio.music.ui.main.home.util.dev;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ChatView;
import unnamed.PayHelper;
import unnamed.PayPresenter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//乐器音响立即购买(结算)
public class MusicDevPayActivity extends BaseActivity<PayPresenter> implements ChatView {


    public TextView productName, merchantName, consigneeNameText, consigneePhoneText, addressText,
            expandButton, collapseButton, noAddressHint, priceText, totalText, countText,
            quantityText, specText;
    public ImageView productImage, expandArrow, collapseArrow;
    public Button payButton, increaseButton, decreaseButton;
    public ImageView backButton, addressChooser;
    /**
     * Item being bought, read from the "order" parcelable extra; every price, name and image shown
     * here comes from it.
     */
    public QueryMusicDevBean.DataBean.DataxBean orderItem;
    public RegisterBean.DataBean user;
    /**
     * defaultAddress comes from the address query and selectedAddress from the chooser screen; the
     * pay button sends selectedAddress when it is set and falls back to defaultAddress.
     */
    public MyQueryAddressBean.DataBean defaultAddress, selectedAddress;
    /**
     * orderId and outTradeNo are only set when an unpaid order is resumed; unitPrice is the price
     * text captured once in initView, so later quantity changes never alter it.
     */
    public String orderId, outTradeNo, unitPrice;
    /**
     * totalPrice is only used when resuming an order; quantity starts at 1 and the stepper keeps
     * it at 1 or more.
     */
    public int totalPrice, quantity = 1;
    public PayHelper payHelper;
    public OkHttpClient httpClient;

    /**
     * Bound to the looper of the thread that builds the activity, so OkHttp callbacks can send
     * codes here instead of touching the UI from a worker thread; what 0 shows the network failure
     * toast and other codes reach no case.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(MusicDevPayActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_dev_pay;
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public void initView() {
        orderItem = getIntent().getParcelableExtra("order");
        orderId = getIntent().getStringExtra("orderId");
        totalPrice = getIntent().getIntExtra("totalPrice", 0);
        outTradeNo = getIntent().getStringExtra("outTradeNo");
        user = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        productName = findViewById(R.id.productName);
        noAddressHint = findViewById(R.id.noAddressHint);
        productImage = findViewById(R.id.productImage);
        specText = findViewById(R.id.specText);
        merchantName = findViewById(R.id.merchantName);
        payButton = findViewById(R.id.payButton);
        consigneeNameText = findViewById(R.id.consigneeNameText);
        consigneePhoneText = findViewById(R.id.consigneePhoneText);
        addressText = findViewById(R.id.addressText);
        backButton = findViewById(R.id.backButton);
        addressChooser = findViewById(R.id.addressChooser);
        expandButton = findViewById(R.id.expandButton);
        collapseButton = findViewById(R.id.collapseButton);
        expandArrow = findViewById(R.id.expandArrow);
        collapseArrow = findViewById(R.id.collapseArrow);
        priceText = findViewById(R.id.priceText);
        totalText = findViewById(R.id.totalText);
        countText = findViewById(R.id.countText);
        increaseButton = findViewById(R.id.increaseButton);
        decreaseButton = findViewById(R.id.decreaseButton);
        quantityText = findViewById(R.id.quantityText);
        // Image URLs are stored as one comma-separated string and only the first is loaded; a
        // string without commas is used whole.
        String[] url = orderItem.getImgUrl().split(",");
        Glide.with(productImage).load(url[0]).into(productImage);
        specText.setText(orderItem.getSpecificationText());
        merchantName.setText(orderItem.getMerchantName());
        priceText.setText(orderItem.getEquipmentPrice() + "");
        totalText.setText(orderItem.getEquipmentPrice() + "");
        productName.setText(orderItem.getEquipmentName());
        // A non-null orderId means an existing order is being paid, so the button is relabeled for
        // paying rather than placing an order.
        if (orderId != null) {
            payButton.setText("立即付款");
        }
        // Reading back the text keeps unitPrice equal to the item's price string, which the
        // stepper parses as a double each time.
        unitPrice = priceText.getText().toString();
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving 1 re-enables the decrease button. The total is a double, so a unit price
                // of "299" at quantity 2 shows "598.0".
                if (countText.getText().toString().equals("1")) {
                    decreaseButton.setTextColor(Color.parseColor("#ff000000"));
                    decreaseButton.setEnabled(true);
                }
                quantity++;
                countText.setText(String.valueOf(quantity));
                quantityText.setText("x" + quantity);
                totalText.setText(String.valueOf(Double.valueOf(unitPrice) * quantity));
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from 2 down to 1 disables the decrease button, which is what stops
                // quantity from dropping below 1.
                if (countText.getText().toString().equals("2")) {
                    decreaseButton.setTextColor(Color.parseColor("#b6b6b6"));
                    decreaseButton.setEnabled(false);
                }
                quantity--;
                countText.setText(String.valueOf(quantity));
                quantityText.setText("x" + quantity);
                totalText.setText(String.valueOf(Double.valueOf(unitPrice) * quantity));
            }
        });
        // The two arrows act as a toggle; collapseArrow's visibility value is passed to PayHelper
        // when paying, so this choice becomes one of its constructor arguments.
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandArrow.setVisibility(View.GONE);
                collapseArrow.setVisibility(View.VISIBLE);
            }
        });
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandArrow.setVisibility(View.VISIBLE);
                collapseArrow.setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 is matched in onActivityResult, together with result code 301.
                Intent intent1 = new Intent(MusicDevPayActivity.this, MyAddressActivity.class);
                intent1.putExtra("TYPE", "PAY");
                startActivityForResult(intent1, 300);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PayHelper is built on each click, using the current arrow visibility and
                // the user's token.
                payHelper = new PayHelper(MusicDevPayActivity.this, collapseArrow.getVisibility(), orderItem.getEquipmentName(), user.getToken());
                if (outTradeNo != null) {//当订单数据不为空时，说明是未支付的订单，再次点击支付时继续订单支付状态
                    // Resuming reuses the trade number, total and order id from the intent, so the
                    // quantity stepper has no effect on this path.
                    payHelper.startPay(outTradeNo, totalPrice, orderId);
                    SpUtils.put("order", new OrderReturnBean.DataBean(orderId, outTradeNo, totalPrice, orderItem.getImgUrl().split(",")[0], orderItem.getUserId()));
                } else {//当创建订单时采取客户端C请求服务端S的方式
                    // Without any address the order is not sent and the user is asked to choose
                    // one.
                    if (selectedAddress != null || defaultAddress != null) {
                        JSONObject object = new JSONObject();
                        JSONObject cartBo = new JSONObject();
                        String addrId = selectedAddress != null ? selectedAddress.getAddressId() : defaultAddress.getAddressId();
                        try {
                            cartBo.put("productName", orderItem.getEquipmentName());
                            cartBo.put("price", orderItem.getEquipmentPrice());
                            cartBo.put("num", countText.getText().toString());
                            // Subtotal is computed in integers from the count text and the price
                            // string, so a count of "3" and a price of "150" give 450.
                            cartBo.put("subtotal", Integer.parseInt(countText.getText().toString()) * Integer.parseInt(orderItem.getEquipmentPrice()));
                            cartBo.put("productId", orderItem.getEquipmentId());
                            cartBo.put("stock", orderItem.getEquipmentStock());
                            cartBo.put("checkStatus", "false");
                            cartBo.put("pageType", "YYSB");
                            cartBo.put("merchantId", orderItem.getUserId());
                            cartBo.put("merchantName", orderItem.getMerchantName());
                            object.put("userId", user.getUserId());
                            object.put("addressId", addrId);
                            object.put("cartBo", cartBo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(mediaType, object.toString());
                        Request.Builder requestBuilder = new Request.Builder();
                        // The user's token goes in the Authenticator-token header and the JSON
                        // body is posted to order/submitPay under the configured base URL.
                        requestBuilder.addHeader("Authenticator-token", user.getToken()).url(ApiConfig.baseUrl + "order/submitPay").post(requestBody);
                        Request request = requestBuilder.build();
                        // enqueue runs the callbacks on an OkHttp worker thread, which is why UI
                        // feedback goes through runOnUiThread or messageHandler.
                        httpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Success needs both HTTP 200 and a 200 code inside the JSON body;
                                // a body-level failure shows the server's message.
                                if (response.code() == 200) {
                                    OrderReturnBean result = new Gson().fromJson(response.body().string(), OrderReturnBean.class);
                                    if (result.getCode() == 200) {
                                        OrderReturnBean.DataBean data = result.getData();
                                        // The snapshot saved here holds the server's order id,
                                        // trade number and total, along with the first image URL
                                        // and the merchant id.
                                        SpUtils.put("order", new OrderReturnBean.DataBean(data.getOrderId(), data.getOutTradeNo(), data.getTotalMoney(), orderItem.getImgUrl().split(",")[0], orderItem.getUserId()));
                                        messageHandler.sendEmptyMessage(3);
                                        payHelper.startPay(result.getData().getOutTradeNo(), result.getData().getTotalMoney(), result.getData().getOrderId());
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MusicDevPayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    // A non-200 response is closed without reading the body and
                                    // reported as a network failure.
                                    response.close();
                                    messageHandler.sendEmptyMessage(0);
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                messageHandler.sendEmptyMessage(0);
                            }
                        });
                    } else {
                        Toast.makeText(MusicDevPayActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        // The client is created here and first used by the pay button's order submission.
        httpClient = new OkHttpClient();
        // Requests the first page of up to 10 addresses for the logged-in user; the reply arrives
        // in onAddressQueried or onAddressTimeout.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", user.getUserId());
            object.put("limit", "10");
            object.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, object.toString());
        presenter.queryAddress(requestBody, user.getToken());
    }

    /**
     * EventBus delivers this on the main thread; a ResultBean with code 1 closes the checkout
     * screen, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultBean result) {
        int requestCode = result.getCode();
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's 301 result is handled, and it is read as carrying the picked address
        // in the "address" extra.
        if (requestCode == 300 && resultCode == 301) {
            noAddressHint.setVisibility(View.GONE);
            // Setting selectedAddress here makes it win over any default address when the order is
            // submitted.
            selectedAddress = data.getParcelableExtra("address");
            consigneeNameText.setText(selectedAddress.getConsigneeName());
            consigneePhoneText.setText(selectedAddress.getConsigneePhone());
            addressText.setText(selectedAddress.getAddress());
        }
    }

    /**
     * Shows the address flagged "Y" as default; with several flagged, the last one in the list
     * ends up shown and stored.
     */
    public void onAddressQueried(MyQueryAddressBean addresses) {
        int code = addresses.getCode();
        // A non-200 code or an empty list leaves the hint visible and defaultAddress null, so
        // paying then asks for an address.
        if (code == 200) {
            if (addresses.getData().size() > 0) {
                for (int i = 0; i < addresses.getData().size(); i++) {
                    String state = addresses.getData().get(i).getIsDefault();
                    if (state.equals("Y")) {
                        noAddressHint.setVisibility(View.GONE);
                        defaultAddress = addresses.getData().get(i);
                        consigneeNameText.setText(addresses.getData().get(i).getConsigneeName());
                        consigneePhoneText.setText(addresses.getData().get(i).getConsigneePhone());
                        addressText.setText(addresses.getData().get(i).getAddress());
                    }
                }
            }
        }
    }

    /**
     * A timeout only prompts the user to pick an address through the chooser; no retry is made.
     */
    public void onAddressTimeout(String error) {
        Toast.makeText(this, "地址获取超时,请您手动选择", Toast.LENGTH_SHORT).show();
    }
}
