/*
 * Shows one merchant order's refund request and lets the merchant agree to it or reject it.
 * initView reads the order as JSON from the "refund" intent extra, fills the views, and keeps the
 * agree and reject buttons visible only when the order status is "TK". Either button sets the text
 * of one shared ConfirmDialog and opens it. The dialog's confirm button sends "Y" or "N" through
 * sendRefundDecision, which posts to pay/confirmRefund with request code 200. onResponse and
 * onError report the result on the main thread, and a successful reply closes the screen.
 */
package com.norvilio.music.ui.main.my.merchantcenter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyMerchantCenterOrderBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.HttpClient2;
import unnamed.RoundedCornersTransform;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class MyMerchantCenterRefundActivity extends BaseActivity implements HttpClient2.HttpCallback {

    /**
     * Set in initView from the intent extra. The view text and every field of the request body are
     * read from it, so it must be set before sendRefundDecision runs.
     */
    public MyMerchantCenterOrderBean.DataBean.DataxBean refundOrder;
    public ImageView backButton;
    public TextView priceText;
    public ImageView productImage;
    public TextView productNameText;
    public TextView specificationText;
    public TextView merchantNameText;
    public TextView unitPriceText;
    public TextView quantityText;
    public TextView orderNoText;
    public TextView refundAmountText;
    public TextView refundCauseText;
    public TextView applyTimeText;
    public TextView applicantNameText;
    public TextView agreeButton;
    public TextView rejectButton;

    /**
     * One dialog serves both buttons; the content text set just before show decides which decision
     * its confirm button sends.
     */
    public ConfirmDialog confirmDialog;

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        String refund = getIntent().getStringExtra("refund");
        // The extra holds the order as JSON text, which Gson maps onto the bean, including its
        // nested apply record.
        refundOrder = (new Gson()).fromJson(refund, MyMerchantCenterOrderBean.DataBean.DataxBean.class);
        quantityText = findViewById(R.id.tv_product_quantity);
        backButton = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_title);
        priceText = findViewById(R.id.tv_price);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        specificationText = findViewById(R.id.tv_product_specification);
        merchantNameText = findViewById(R.id.tv_merchant_name);
        unitPriceText = findViewById(R.id.tv_product_unit_price);
        LinearLayout statusLayout = findViewById(R.id.ll_order_status);
        orderNoText = findViewById(R.id.tv_order_no);
        refundAmountText = findViewById(R.id.tv_apply_refund_price);
        refundCauseText = findViewById(R.id.tv_refund_cause);
        applyTimeText = findViewById(R.id.tv_refund_apply_time);
        applicantNameText = findViewById(R.id.tv_applicant_name);
        agreeButton = findViewById(R.id.tv_agree);
        rejectButton = findViewById(R.id.tv_reject);
        // Only an order whose status equals "TK" keeps the agree and reject buttons; any other
        // status leaves the screen read-only.
        if (!refundOrder.getStatus().equals("TK")) {
            agreeButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }
        priceText.setText("￥ " + refundOrder.getSubTotalPrice());

        RequestManager glideRequests = Glide.with(this);
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.img_default)
                .transform(new RoundedCornersTransform(this,10));
        // These become the default options of this RequestManager, so the load below gets the
        // img_default placeholder and the rounded-corner transform built with argument 10.
        glideRequests.applyDefaultRequestOptions(myOptions);
        // The image field can hold several URLs separated by commas, and only the first is loaded:
        // "a.jpg,b.jpg" loads "a.jpg", and a value with no comma is used whole.
        glideRequests.load(refundOrder.getImage().split(",")[0]).into(productImage);
        productNameText.setText(refundOrder.getProdcutName());
        specificationText.setText(refundOrder.getSpecification());
        merchantNameText.setText(refundOrder.getMerchantName());
        unitPriceText.setText("￥ " + refundOrder.getPrice());
        quantityText.setText("X" + refundOrder.getCount());
        orderNoText.setText("订单编号: " + refundOrder.getOutTradeNo());
        refundAmountText.setText("申请金额:￥ " + refundOrder.getSubTotalPrice());
        refundCauseText.setText("退款原因: " + refundOrder.getApply().getApplyCause());
        applyTimeText.setText("申请时间: " + refundOrder.getApply().getApplyTime());
        applicantNameText.setText("用户名称: " + refundOrder.getApply().getUserName());
        confirmDialog = new ConfirmDialog(this);
        // The dialog message tells whether the refund is being agreed to or rejected
        confirmDialog.getConfirmButton().setOnClickListener(v -> {
            // The agree text contains "同意" and the reject text does not, so this match sends "Y"
            // for agree and "N" for anything else.
            if (confirmDialog.getContentText().getText().toString().contains("同意")) {
                sendRefundDecision("Y");
            } else {
                sendRefundDecision("N");
            }
            // The dialog closes as soon as the request is queued; it does not wait for the reply.
            confirmDialog.cancel();
        });
        confirmDialog.getCancelButton().setOnClickListener(v -> confirmDialog.cancel());
        agreeButton.setOnClickListener(v -> {
            confirmDialog.getTitleText().setText("退款申请");
            confirmDialog.getContentText().setText("是否确定同意这个商品的退款申请");
            confirmDialog.show();
        });
        rejectButton.setOnClickListener(v -> {
            confirmDialog.getTitleText().setText("退款申请");
            confirmDialog.getContentText().setText("是否确定拒绝这个商品的退款申请");
            confirmDialog.show();
        });
        backButton.setOnClickListener(v -> finish());
    }


    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_orders_refund_confirm;
    }

    /**
     * Builds the JSON body from the order and its apply record, with status ("Y" or "N") as
     * refundStatus. A JSONException is only printed, so the request still goes out with the keys
     * added before the failure. Request code 200 is the tag that onResponse checks.
     */
    public final void sendRefundDecision(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outTradeNo",refundOrder.getOutTradeNo());
            jsonObject.put("orderId", refundOrder.getOrderId());
            jsonObject.put("totalMoney", refundOrder.getSubTotalPrice());
            jsonObject.put("payType", refundOrder.getApply().getPayType());
            // informUrl gets the same first image URL that the screen shows.
            jsonObject.put("informUrl", refundOrder.getImage().split(",")[0]);
            jsonObject.put("refundStatus", status);
            jsonObject.put("userId", refundOrder.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.MERCHANT_URL +"pay/confirmRefund", body);
    }

    @Override
    public void onResponse(int i, Response body) {
        // Only replies tagged 200, the code sendRefundDecision posts with, are handled; other tags
        // are ignored.
        if (i == 200) {
            try {
                // The body is read and parsed on the callback's thread; only the toast and finish
                // move to the main thread.
                ResultBean result = (new Gson()).fromJson(body.body().string(), ResultBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success depends on the code inside the JSON body. On 200 the screen
                        // closes; on any other code the server's message is shown and the screen
                        // stays open, so the merchant can try again.
                        if (result.getCode() == 200) {
                            Toast.makeText(MyMerchantCenterRefundActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyMerchantCenterRefundActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        // The error text is shown on the main thread, and the screen stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyMerchantCenterRefundActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
