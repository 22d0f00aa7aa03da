/*
 * Shows one refund order read from the "refund" extra, which MyRefundActivity fills with the order
 * serialized by Gson. initView parses the extra back into the bean, then fills the status icon and
 * text, the first order detail's image, name, price and specification, the apply reason and time,
 * and the order number. The two buttons either open the dialer with the order's phone number or
 * tell the user where to find customer service. No request is made, and initData is empty.
 */
package com.norvilio.music.ui.main.my.order.refund;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;
import unnamed.RoundedCornersTransform;
import com.bumptech.glide.request.RequestOptions;

public class OrderRefundDetailActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView statusText;
    private TextView createTimeText;
    private View extraView;
    private ImageView productImage;
    private TextView productNameText;
    private TextView specificationText;
    private TextView priceText;
    private TextView applyTimeText;
    private TextView phoneButton;
    private TextView contactServiceButton;
    private MyOrderListBean.DataBean.DataxBean refundBean;
    private TextView totalPriceText;
    private TextView outTradeNoText;

    @Override
    public int getLayoutId() {
        return 2131558449;
    }

    @Override
    public void initView() {
        String info = getIntent().getStringExtra("refund");
        // Kept as a field because the dial handler reads the phone number from it after initView
        // has returned.
        refundBean = new Gson().fromJson(info, MyOrderListBean.DataBean.DataxBean.class);

        // 标题
        TextView titleText = findViewById(2131363743);
        // 返回按钮
        ImageView backButton = findViewById(2131362405);
        backButton.setOnClickListener(v -> finish());
        // 状态图片
        statusIcon = findViewById(R.id.iv_status_icon);
        // 状态文字
        statusText = findViewById(R.id.tv_status_text);
        // 创建时间
        createTimeText = findViewById(R.id.tv_create_time);
        // 额外视图
        extraView = findViewById(R.id.rl_extra_view);
        // 额外时间
        TextView extraTimeText = findViewById(R.id.tv_extra_time);
        // 额外时间提示
        TextView extraTimeHintText = findViewById(R.id.tv_extra_time_hint);
        // 产品图片
        productImage = findViewById(R.id.iv_product_image);
        // 产品名字
        productNameText = findViewById(2131363320);
        // 规格
        specificationText = findViewById(R.id.tv_product_specification);
        // 价格
        priceText = findViewById(2131363829);
        // 协商地址
        TextView addressText = findViewById(R.id.tv_address);
        // 申请时间
        applyTimeText = findViewById(R.id.tv_apply_time);
        // 申请原因
        TextView applyReasonText = findViewById(R.id.tv_apply_reason);
        // 第一行
        TextView rowOneText = findViewById(R.id.tv_row_one);
        // 第二行
        TextView rowTwoText = findViewById(R.id.tv_row_two);
        // 第三行
        TextView rowThreeText = findViewById(R.id.tv_row_three);
        // 第四行
        TextView rowFourText = findViewById(R.id.tv_row_four);
        // 联系对方按钮
        phoneButton = findViewById(R.id.tv_phone_button);
        // 联系客服按钮
        contactServiceButton = findViewById(R.id.tv_contact_button);
        // 合计
        totalPriceText = findViewById(R.id.tv_total_price);
        // 订单编号
        outTradeNoText = findViewById(R.id.tv_order_number);

        createTimeText.setText(refundBean.getCreateTime());
        // This total is set again below from the first detail's subtotal, and that later setText
        // is what the view ends up showing.
        totalPriceText.setText("￥ " + refundBean.getTotalPrice());

        // 退款状态: TK 退款中, TKY 退款成功, 其他为退款失败
        if (refundBean.getStatus().equals("TK")) {
            // The status match is exact and case-sensitive, so a value such as "tk", or any status
            // other than TK and TKY, falls through to the failure branch. Each branch loads its
            // own icon through Glide and sets the matching text.
            Glide.with(OrderRefundDetailActivity.this)
                    .load(2131231229)
                    .into(statusIcon);
            statusText.setText("退款中");
        } else if (refundBean.getStatus().equals("TKY")) {
            Glide.with(OrderRefundDetailActivity.this)
                    .load(2131231027)
                    .into(statusIcon);
            statusText.setText("退款成功");
        } else {
            Glide.with(OrderRefundDetailActivity.this)
                    .load(2131231339)
                    .into(statusIcon);
            statusText.setText("退款失败");
        }

        // Only the first detail entry is shown, even when the order has several.
        MyOrderListBean.DataBean.DataxBean.OrderDetailBean item = refundBean.getOrderDetail().get(0);
        // 显示图片
        Glide.with(OrderRefundDetailActivity.this)
                .applyDefaultRequestOptions(new RequestOptions().transform(new RoundedCornersTransform(OrderRefundDetailActivity.this, 10))
                        .placeholder(2131689480))
                .load(item.getImage().split(",")[0])
                .into(productImage);
        // 产品信息
        productNameText.setText(item.getProductName());
        // The price is set as plain text with String.valueOf, without the ￥ prefix that the total
        // gets.
        priceText.setText(String.valueOf(item.getPrice()));
        specificationText.setText(item.getSpecification());
        // 申请原因
        applyReasonText.setText(refundBean.getApply().getApplyCause());
        // 申请时间
        applyTimeText.setText(refundBean.getApply().getApplyTime());
        // 总价格
        totalPriceText.setText("￥ " + item.getSubTotalPrice());
        // The order number shown is outTradeNo, the same key that the apply screen sends with a
        // refund request.
        outTradeNoText.setText(refundBean.getOutTradeNo());

        // 联系对方
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refundBean.getPhone()));
                startActivity(intent);
            }
        });

        // 联系客服
        contactServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast tells the user to use the contact-service entry on the My page; this
                // button contacts no one itself.
                Toast.makeText(OrderRefundDetailActivity.this, "请到 -我的- 页面点击联系客服", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nothing to fetch; all content comes from the "refund" extra parsed in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

}
