/*
 * Shows a checkout screen for the cart items the user ticked, fills in a delivery address and
 * creates an order that is handed to PayHelper. initView reads the cart list from the launching
 * intent and the stored user, keeps only checked items, lists them and sums their price. initData
 * then asks the server for the user's addresses and shows the one flagged as default. An address
 * picked in MyAddressActivity replaces it through onActivityResult, and the pay button posts the
 * order request and passes the created order to PayHelper. Network callbacks run on OkHttp's
 * worker threads, so screen updates go through runOnUiThread or the main-thread handler.
 */
package com.norvilio.music.ui.main.my.shopping;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.bean.my.shop.QueryShopCarBean;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartGoodsAdapter;
import unnamed.PayHelper;
import unnamed.BasePresenter;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShoppingPayActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Every cart item the caller passed under the "info" extra, checked or not.
     */
    private List<QueryShopCarBean.DataBean> cartList;
    private TextView totalPriceView;
    /**
     * Subset of cartList whose check status is true; it feeds the adapter, the total price and the
     * product name given to PayHelper.
     */
    private List<QueryShopCarBean.DataBean> checkedGoods;
    private TextView consigneeNameView;
    private TextView consigneePhoneView;
    private TextView addressView;
    private Button payButton;
    private RegisterBean.DataBean userInfo;
    private OkHttpClient httpClient;
    private TextView toggleView;
    private TextView toggleBack;
    /**
     * firstImage and secondImage are flipped as a pair by the two toggle views, and firstImage's
     * visibility is what PayHelper receives at pay time.
     */
    private ImageView firstImage;
    private ImageView secondImage;
    private View panel;
    private ImageView addressEntry;
    private MyQueryAddressBean addressResult;
    /**
     * Filled from the address query when an entry is flagged "Y"; selectedAddress below is set
     * only by onActivityResult.
     */
    private MyQueryAddressBean.DataBean defaultAddress;
    private MyQueryAddressBean.DataBean selectedAddress;
    private OrderReturnBean orderResult;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_pay;
    }
    @Override
    public void initData() {
        // The same client is reused by the pay button, so initData must have run before a tap on
        // pay.
        httpClient=new OkHttpClient();
        queryMyAddress();
    }
    private void queryMyAddress() {
        JSONObject jsonObject = new JSONObject();
        try {
            // userInfo is assigned in initView, so initView must run before initData or this read
            // has no user.
            jsonObject.put("userId",userInfo.getUserId());
            // Only the first page of at most 10 addresses is requested, so a default address
            // outside that page is never found.
            jsonObject.put("limit","10");
            jsonObject.put("page","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.post(requestBody).url(ApiConfig.baseUrl+"addresss/selectAddressList")
                .addHeader("Authenticator-token",userInfo.getToken())
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Message 0 is turned into the network-failure toast by the handler on the main
                // thread.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response.body().string() reads the whole body and closes it, which is why only
                // the non-200 branch calls close explicitly.
                if (response.code()==200){
                    Gson gson=new Gson();
                    addressResult = gson.fromJson(response.body().string(), MyQueryAddressBean.class);
                    // The JSON carries its own code; when it is not 200 nothing is shown and no
                    // message appears.
                    if (addressResult.getCode()==200){
                        showDefaultAddress();
                    }
                }else  {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShoppingPayActivity.this,"获取地址数据失败,请您手动获取",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    /**
     * Runs on the OkHttp thread, hence the posted view update. The loop does not stop at the first
     * match: with two entries flagged "Y", defaultAddress ends as the second one.
     */
    private void showDefaultAddress() {
        List<MyQueryAddressBean.DataBean> data = addressResult.getData();
        for (int i = 0; i <data.size() ; i++) {
            if (data.get(i).getIsDefault().equals("Y")){
               defaultAddress = data.get(i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consigneeNameView.setText(defaultAddress.getConsigneeName());
                        consigneePhoneView.setText(defaultAddress.getConsigneePhone());
                        addressView.setText(defaultAddress.getAddress());
                    }
                });
            }
        }
    }
    @Override
    public void initView() {
        Intent intent = getIntent();
        // Parcelable list built by the calling screen; it holds every cart item, and filtering
        // happens further down.
        cartList = intent.getParcelableArrayListExtra("info");

        // Stored user whose ids and token are sent with both the address query and the order
        // request.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        ImageView backBtn = findViewById(R.id.shopping_pay_back);
        backBtn.setOnClickListener(v -> finish());
        TextView goodsCount = findViewById(R.id.shopping_pay_goodscount);

        consigneeNameView = findViewById(R.id.shopping_pay_consigneename);
        consigneePhoneView = findViewById(R.id.shopping_pay_consigneephone);
        addressView = findViewById(R.id.shopping_pay_address);
        ImageView arrowDown=(ImageView)findViewById(R.id.shopping_pay_down);
        addressEntry = findViewById(R.id.shopping_pay_addressarrow);
        recyclerView = findViewById(R.id.shopping_pay_goodsrecycler);
        panel = findViewById(R.id.pay_method_panel);
        ImageView arrowUp = findViewById(R.id.shopping_pay_arrow);
        toggleView = findViewById(R.id.pay_method_toggle);
        secondImage = findViewById(R.id.shopping_arrow_down);
        ImageView backE = findViewById(R.id.drawer_back_e);
        toggleBack = findViewById(R.id.pay_method_toggle_back);
        firstImage = findViewById(R.id.shopping_arrow_up);
        payButton = findViewById(R.id.shopping_pay_pay);
        TextView goodsCountTv = findViewById(R.id.shopping_pay_goodscounttv);
        totalPriceView = findViewById(R.id.shopping_pay_totalprice);
        // These two listeners only swap which arrow image is visible; no other state changes, and
        // the pay request reads the result from firstImage.
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstImage.setVisibility(View.GONE);
                secondImage.setVisibility(View.VISIBLE);
            }
        });
        toggleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               firstImage.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.GONE);
            }
        });
       // Keeps the items whose check status is true, in cart order, so checkedGoods.get(0) later
       // is the first ticked item.
       checkedGoods = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            if(cartList.get(i).getCheckStatus()){
                checkedGoods.add(cartList.get(i));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        CartGoodsAdapter goodsAdapter = new CartGoodsAdapter(this, checkedGoods);
        recyclerView.setAdapter(goodsAdapter);

        // Integer sum of price times quantity, e.g. one item at 30 with quantity 2 and one at 15
        // with quantity 1 gives 30*2 + 15*1 = 75.
        int totalPrice = 0;
        for (int i = 0; i < checkedGoods.size(); i++) {
           totalPrice = totalPrice+checkedGoods.get(i).getPrice()*checkedGoods.get(i).getNum();
        }
        totalPriceView.setText(String.valueOf(totalPrice));

        // Opens the address list with TYPE "PAY" and request code 300, which onActivityResult
        // matches together with result code 301.
        addressEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingPayActivity.this, MyAddressActivity.class);
                intent.putExtra("TYPE","PAY");
                startActivityForResult(intent,300);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Payment is blocked only when the consignee name view shows the literal text
                // "null"; any other text lets the request go ahead.
                if (consigneeNameView.getText().toString().equals("null")){
                    Toast.makeText(ShoppingPayActivity.this,"请您先选择地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cartId",userInfo.getCartId());
                    jsonObject.put("userId",userInfo.getUserId());
                    // 优先使用选择的地址，没有时使用默认地址
                    MyQueryAddressBean.DataBean address;
                    // The default address is used only when nothing was picked and the default has
                    // a non-null id; in every other case selectedAddress is sent.
                    if (selectedAddress==null&&defaultAddress!=null&&defaultAddress.getAddressId()!=null){
                        address = defaultAddress;
                    }else{
                        address = selectedAddress;
                    }
                    jsonObject.put("addressId",address.getAddressId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                Request request = requestBuilder.post(requestBody).url(ApiConfig.baseUrl+"order")
                        .addHeader("Authenticator-token",userInfo.getToken())
                        .build();
                // Success posts what 1 to handler and hands the new order to PayHelper.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-200 HTTP status and a non-200 code inside the JSON get different
                        // toasts; only a 200 at both levels creates the payment.
                        if (response.code()==200){
                            Gson gson=new Gson();
                            orderResult = gson.fromJson(response.body().string(), OrderReturnBean.class);
                            if (orderResult.getCode()==200){
                                // The success toast is queued on the main thread before PayHelper
                                // starts.
                                handler.sendEmptyMessage(1);
                                // The order is kept for the result screen, which checks its payment.
                                SpUtils.put("order", orderResult.getData());
                                // View.VISIBLE or View.GONE depending on which toggle view was
                                // tapped last, passed to PayHelper as an int.
                                int visibility = firstImage.getVisibility();
                                // Receives the first checked item's product name with "="
                                // appended, plus the user's token; startPay then receives the
                                // trade number, total money and order id from the server's order
                                // data.
                                PayHelper payHelper = new PayHelper(ShoppingPayActivity.this, visibility, checkedGoods.get(0).getProductName() + "=", userInfo.getToken());
                                payHelper.startPay(orderResult.getData().getOutTradeNo(),orderResult.getData().getTotalMoney(),orderResult.getData().getOrderId());
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShoppingPayActivity.this,"订单创建失败,请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else {
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShoppingPayActivity.this,"获取地址数据失败,请您手动获取",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                });

            }
        });
    }
    /**
     * Created when the activity is constructed on the main thread, so messages sent from OkHttp
     * threads show their toasts on the UI thread; returning false also lets the Handler's own
     * handleMessage run.
     */
    private final Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ShoppingPayActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ShoppingPayActivity.this,"订单信息获取成功",Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address fills the views and selectedAddress. Payment sends selectedAddress
        // whenever one was picked.
        if (requestCode==300&&resultCode==301){
            // MyAddressActivity returns the chosen address as a parcelable under the "address"
            // extra together with result code 301.
            selectedAddress = data.getParcelableExtra("address");
            consigneeNameView.setText(selectedAddress.getConsigneeName());
            consigneePhoneView.setText(selectedAddress.getConsigneePhone());
            addressView.setText(selectedAddress.getAddress());
        }
    }
}
