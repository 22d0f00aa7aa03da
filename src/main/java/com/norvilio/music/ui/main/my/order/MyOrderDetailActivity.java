/*
 * Shows one order, passed in as JSON in the "order" intent extra, and below it a paged two-column
 * grid of equipment fetched from the server. initView parses the order, fills the consignee,
 * product and order-info views, and sets up the grid, the refresh listener and the back button.
 * initData requests the first page and needs user to have been set by initView first.
 * fetchEquipmentList posts the user id, page and limit as JSON under request id 200, and the
 * answer arrives in onResponse or onError, which move their view work onto the UI thread. The page
 * counter is shared by the request builder and those callbacks, and each pull-to-refresh requests
 * the next page and appends it to deviceList.
 */
package com.norvilio.music.ui.main.my.order;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.DeviceAdapter;
import unnamed.HttpClient2;
import unnamed.SpUtils;
import unnamed.GridSpacingItemDecoration;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MyOrderDetailActivity extends BaseActivity implements HttpClient2.HttpCallback {
    /**
     * This is the next page to request. It starts at 1, advances each time a request is built and
     * steps back when that request fails.
     */
    public int page = 1;
    /**
     * The logged-in user loaded from SpUtils. Its user id goes into every equipment request.
     */
    public RegisterBean.DataBean user;
    /**
     * This list is shared with deviceAdapter. Pages are appended to it and never replace it, so
     * the grid grows with each successful load.
     */
    public List<QueryMusicDevBean.DataBean.DataxBean> deviceList;
    public DeviceAdapter deviceAdapter;
    public ImageView backButton;
    public ImageView nameIcon;
    public TextView consigneeNameText;
    public TextView consigneePhoneText;
    public TextView addressText;
    public ImageView productImage;
    public TextView productNameText;
    public TextView priceText;
    public TextView subTotalText;
    public View dividerView;
    public TextView outTradeNoText;
    public TextView courierNumberText;
    public TextView payTypeText;
    public TextView createTimeText;
    public TextView courierTimeText;
    public View bottomDivider;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public QueryMusicDevBean deviceResponse;
    public TextView specificationText;
    public TextView merchantNameText;
    public TextView countText;
    public TextView contactText;
    /**
     * The order parsed from the intent extra. Its first orderDetail entry supplies every product
     * field on screen.
     */
    public MyOrderListBean.DataBean.DataxBean order;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order_detail;
    }

    @Override
    public void initData() {
        fetchEquipmentList();
    }

    /**
     * Builds the JSON body {userId, page, limit} and posts it. page++ sends the current value and
     * then advances it, so the first call sends 1 and leaves page at 2. It calls getUserId on
     * user, so user must be non-null.
     */
    public final void fetchEquipmentList() {
        //获取设备列表
        JSONObject pageJson = new JSONObject();
        try {
            pageJson.put("userId", user.getUserId());
            pageJson.put("page", page++);
            // Asks the server for 12 items per page.
            pageJson.put("limit", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), pageJson.toString());
        // Request id 200 reaches onResponse and onError, which ignore it because this screen sends
        // only this one kind of request.
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "equipment/selectEquipmentList", requestBody);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        user = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        String orderExtra = getIntent().getStringExtra("order");
        // The extra holds the order serialized as JSON. Gson rebuilds it into the list-item type,
        // so this screen shows exactly the data the caller passed in.
        order = new Gson().fromJson(orderExtra, MyOrderListBean.DataBean.DataxBean.class);
        backButton = findViewById(R.id.my_order_detail_back_button);
        nameIcon = findViewById(R.id.my_order_detail_name_icon);
        consigneeNameText = findViewById(R.id.my_order_detail_name_text);
        consigneePhoneText = findViewById(R.id.my_order_detail_phone_text);
        addressText = findViewById(R.id.my_order_detail_address_text);
        productImage = findViewById(R.id.my_order_detail_product_image);
        productNameText = findViewById(R.id.my_order_detail_product_text);
        priceText = findViewById(R.id.my_order_detail_price_text);
        subTotalText = findViewById(R.id.my_order_detail_sub_total_text);
        dividerView = findViewById(R.id.my_order_detail_divider);
        LinearLayout bottomLayout = findViewById(R.id.my_order_detail_bottom_linear);
        outTradeNoText = findViewById(R.id.my_order_detail_out_trade_no_text);
        courierNumberText = findViewById(R.id.my_order_detail_courier_number_text);
        payTypeText = findViewById(R.id.my_order_detail_pay_type_text);
        createTimeText = findViewById(R.id.my_order_detail_create_time_text);
        courierTimeText = findViewById(R.id.my_order_detail_courier_time_text);
        bottomDivider = findViewById(R.id.my_order_detail_bottom_divider);
        TextView submitButton = findViewById(R.id.my_order_detail_submit_button);
        refreshLayout = findViewById(R.id.my_order_detail_refresh_layout);
        recyclerView = findViewById(R.id.my_order_detail_recycler_view);
        specificationText = findViewById(R.id.my_order_detail_product_specification_text);
        merchantNameText = findViewById(R.id.my_order_detail_merchant_name_text);
        countText = findViewById(R.id.my_order_detail_product_count_text);
        contactText = findViewById(R.id.my_order_detail_contact_text);
        // A missing consignee name hides the name, phone, address, courier number and courier time
        // views. Their texts are still set below, and the status switch may show other rows.
        if (order.getConsigneeName() == null) {
            nameIcon.setVisibility(View.GONE);
            consigneeNameText.setVisibility(View.GONE);
            consigneePhoneText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            courierNumberText.setVisibility(View.GONE);
            courierTimeText.setVisibility(View.GONE);
        }
        List<MyOrderListBean.DataBean.DataxBean.OrderDetailBean> orderDetail = order.getOrderDetail();
        // Only the first line item is shown. The list needs at least one entry, or get(0) throws.
        MyOrderListBean.DataBean.DataxBean.OrderDetailBean detail = orderDetail.get(0);
        consigneeNameText.setText(order.getConsigneeName());
        consigneePhoneText.setText(order.getConsigneePhone());
        addressText.setText(order.getAddress());
        //加载图片
        RequestManager requestManager = Glide.with(this);
        // The placeholder is set as a default on this request manager, so it applies to the load
        // below.
        requestManager.applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.error));
        // getImage holds comma-separated URLs and only the first is loaded. For example,
        // "a.jpg,b.jpg" loads a.jpg.
        requestManager.load(detail.getImage().split(",")[0]).into(productImage);
        productNameText.setText(detail.getProductName());
        specificationText.setText(detail.getSpecification());
        merchantNameText.setText(detail.getMerchantName());
        priceText.setText("￥ " + detail.getPrice());
        countText.setText("X" + detail.getCount());
        subTotalText.setText("实付: ￥" + detail.getSubTotalPrice());
        //根据订单状态显示订单信息
        switch (order.getStatus()) {
            case "TK":
            case "TKY":
            case "TKN":
            case "DFH":
                outTradeNoText.setText("订单编号: " + order.getOutTradeNo());
                courierNumberText.setVisibility(View.GONE);
                // The value "ZFB" selects the first payment label, and any other value selects the
                // second.
                payTypeText.setText(order.getPayTpe().equals("ZFB")?"支付方式: 支付宝":"支付方式: 微信");
                createTimeText.setText("下单时间: " + order.getCreateTime());
                courierTimeText.setVisibility(View.GONE);
                break;
            case "DZF":
                outTradeNoText.setText("订单编号: " + order.getOutTradeNo());
                courierNumberText.setVisibility(View.GONE);
                payTypeText.setVisibility(View.GONE);
                createTimeText.setText("下单时间: " + order.getCreateTime());
                courierTimeText.setVisibility(View.GONE);
                break;
            case "DPJ":
            case "DSH":
            case "CLOSED":
                outTradeNoText.setText("订单编号: " + order.getOutTradeNo());
                courierNumberText.setText("快递单号: " + order.getCourierNumber());
                // When no pay type is present, the payment row keeps its layout text.
                if(order.getPayTpe()!=null) {
                    payTypeText.setText(order.getPayTpe().equals("ZFB")?"支付方式: 支付宝":"支付方式: 微信");
                }
                createTimeText.setText("下单时间: " + order.getCreateTime());
                courierTimeText.setText("发货时间: " + order.getCourierTime());
                break;
        }
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Created empty before the adapter, so the adapter and onResponse work on one list
        // instance.
        deviceList = new ArrayList<>();
        // Lays the items out in two columns that scroll vertically. The decoration below spaces
        // the items by 6.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //设置item之间的间隔
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(6);
        recyclerView.addItemDecoration(decoration);
        deviceAdapter = new DeviceAdapter(this, deviceList);
        recyclerView.setAdapter(deviceAdapter);
        // Pull-to-refresh does not reload page 1. It requests the next page and appends it, so
        // after page 1 loads, the first refresh sends page 2.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchEquipmentList();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(int requestId, Response response) {
        // Only HTTP 200 is parsed. Any other status rolls the page back, stops the refresh and
        // shows the response text.
        if (response.code() == 200) {
            try {
                // The body is read before posting to the UI thread, and only the parsed bean is
                // captured by the runnable. An OkHttp body can be read just once.
                final QueryMusicDevBean deviceResponse = new Gson().fromJson(response.body().string(),
                        QueryMusicDevBean.class);
                // Views, the adapter and Toasts must be touched on the main thread, so every
                // outcome is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All four outcome paths stop the refresh spinner, so the layout does not
                        // stay in its refreshing state.
                        refreshLayout.finishRefresh();
                        if(deviceResponse.getCode() == 200){
                            // An empty page marks the end of the data. It signals that no more
                            // items will load and does not roll page back, so a later refresh asks
                            // for the page after it.
                            if (deviceResponse.getData().getData().size()==0){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else{
                                deviceList.addAll(deviceResponse.getData().getData());
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // A non-200 code inside the body counts as a failure, the same as a
                            // transport error.
                            page--;
                            Toast.makeText(MyOrderDetailActivity.this, deviceResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page--;
                        refreshLayout.finishRefresh();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page--;
                    refreshLayout.finishRefresh();
                    Toast.makeText(MyOrderDetailActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int requestId, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For transport failures, the rollback and refresh stop match the other failure
                // paths, but the user sees a fixed message instead of the error text.
                page--;
                refreshLayout.finishRefresh();
                Toast.makeText(MyOrderDetailActivity.this, "出现未知错误,请联系客服", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
