/*
 * Shows one order, passed in as JSON under the "refund" extra, by filling the detail layout's text
 * views and loading the product image. initView does all the work: it parses the order, binds the
 * views, sets their text, and hides sections based on page type and status. Shipping details stay
 * visible only when pageType is YYSB, and the courier number and time are also hidden when status
 * is DFH. initData does nothing.
 */
package com.norvilio.music.ui.main.my.merchantcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.my.order.MyMerchantCenterOrderBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.RoundedCornersTransform;
import unnamed.BasePresenter;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Read-only screen with no presenter and no network calls; everything it shows comes from the
 * intent extra.
 */
public class MyMerchantCenterDetailActivity extends BaseActivity {
    public ImageView backButton;
    public ImageView statusIcon;
    public ImageView productImage;
    public TextView consigneeNameText;
    public TextView consigneePhoneText;
    public TextView addressText;

    public TextView productNameText;
    public TextView specificationText;
    public TextView merchantNameText;
    public TextView priceText;

    public View divider;

    public TextView countText;
    public TextView totalPriceText;
    public TextView orderNoText;
    public TextView courierNumberText;
    public TextView payTypeText;
    public TextView createTimeText;
    public TextView courierTimeText;

    public MyMerchantCenterOrderBean.DataBean.DataxBean order;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        // Parsed from the JSON written by MyMerchantCenterActivity's item click. The extra must be
        // present, because every getter below reads from this object.
        order = new Gson().fromJson(getIntent().getStringExtra("refund"), MyMerchantCenterOrderBean.DataBean.DataxBean.class);

        SmartRefreshLayout refreshLayout = findViewById(R.id.orderDetailRefreshLayout);
        backButton = findViewById(R.id.orderDetailBackButton);
        statusIcon = findViewById(R.id.orderDetailStatusIcon);
        consigneeNameText = findViewById(R.id.orderDetailConsigneeNameText);
        consigneePhoneText = findViewById(R.id.orderDetailConsigneePhoneText);
        addressText = findViewById(R.id.orderDetailConsigneeAddressText);
        productImage = findViewById(R.id.orderDetailProductImage);

        productNameText = findViewById(R.id.orderDetailProductText);
        specificationText = findViewById(R.id.orderDetailProductSpecificationText);
        merchantNameText = findViewById(R.id.orderDetailMerchantNameText);
        priceText = findViewById(R.id.orderDetailPriceText);

        divider = findViewById(R.id.orderDetailPriceDivider);

        countText = findViewById(R.id.orderDetailCountText);
        totalPriceText = findViewById(R.id.orderDetailTotalPriceText);
        LinearLayout contentLayout = findViewById(R.id.orderDetailContentLayout);
        orderNoText = findViewById(R.id.orderDetailOrderNoText);
        courierNumberText = findViewById(R.id.orderDetailCourierNumberText);
        payTypeText = findViewById(R.id.orderDetailPayTypeText);
        createTimeText = findViewById(R.id.orderDetailCreateTimeText);
        courierTimeText = findViewById(R.id.orderDetailCourierTimeText);

        consigneeNameText.setText(order.getConsigneeName());
        consigneePhoneText.setText(order.getConsigneePhone());
        addressText.setText(order.getAddress());

        RequestManager builder = Glide.with(MyMerchantCenterDetailActivity.this);
        // Rounded corners of radius 10 are set through the RequestManager's default options, so
        // the load below picks them up.
        builder.setDefaultRequestOptions(new RequestOptions().transform(new RoundedCornersTransform(MyMerchantCenterDetailActivity.this, 10)));
        // Only the first comma-separated image is shown; for example, "a.jpg,b.jpg" loads "a.jpg".
        builder.load(order.getImage().split(",")[0]).into(productImage);

        productNameText.setText(order.getProdcutName());
        specificationText.setText(order.getSpecification());
        merchantNameText.setText(order.getMerchantName());
        priceText.setText("￥ " + order.getPrice());
        countText.setText("x " + order.getCount());
        totalPriceText.setText("实付: ￥" + order.getSubTotalPrice());
        // For any page type other than YYSB, the status icon, the consignee block and the courier
        // fields are hidden.
        if (!order.getPageType().equals("YYSB")){
            statusIcon.setVisibility(View.GONE);
            consigneeNameText.setVisibility(View.GONE);
            consigneePhoneText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            courierNumberText.setVisibility(View.GONE);
            courierTimeText.setVisibility(View.GONE);
        }

        // Status DFH hides only the courier number and time; every other status keeps the
        // visibility set above.
        switch (order.getStatus()){
            case "DFH":
                courierNumberText.setVisibility(View.GONE);
                courierTimeText.setVisibility(View.GONE);
                break;
        }

        orderNoText.setText("订单编号: " + order.getOutTradeNo());
        // Text is set even on hidden views, so their content is filled in whichever visibility
        // branch ran.
        courierNumberText.setText("快递单号: " + order.getCourierNumber());
        // Pay type ZFB shows the 支付宝 label, and any other value, including an unrecognized one,
        // shows the 微信 label.
        payTypeText.setText(order.getPayTpe().equals("ZFB") ? "支付方式: 支付宝" : "支付方式: 微信");
        createTimeText.setText("下单时间: " + order.getCreateTime());
        courierTimeText.setText("发货时间: " + order.getCourierTime());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
