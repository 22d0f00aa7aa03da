/*
 * Submits a refund application for one order. The order arrives as JSON in the "info" extra and is
 * parsed in initView. Pressing submit checks that a reason was typed, builds a JSON body from the
 * order, the cached user id and the reason, and posts it with tag 200. onResponse closes the
 * screen when the body's code is 200 and otherwise shows the server message, while non-200 HTTP
 * replies and onError show a toast.
 */
package com.norvilio.music.ui.main.my.order.refund;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.HttpClient2;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OrderRefundApplyActivity extends BaseActivity implements HttpClient2.HttpCallback {

    private View rowOne;
    private EditText reasonEdit;
    private View rowTwo;
    private View rowThree;
    private Button submitButton;
    private RegisterBean.DataBean userInfo;

    @Override
    public int getLayoutId() {
        return 2131558431;
    }

    @Override
    public void initView() {
        String info = getIntent().getStringExtra("info");
        // refundBean is captured by the submit listener below, so every submission from this
        // screen refers to the order parsed here.
        MyOrderListBean.DataBean.DataxBean refundBean = new Gson().fromJson(info, MyOrderListBean.DataBean.DataxBean.class);
        // The cached user's id is sent as applyUserId, so it must be present before submit is
        // pressed.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        ImageView backButton = findViewById(2131362391);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        TextView title = findViewById(2131363818);
        // 产品名字
        TextView productNameText = findViewById(2131363812);
        // 单价
        TextView priceText = findViewById(2131363548);
        // 数量
        TextView quantityText = findViewById(R.id.tv_quantity);
        // 退货退款
        rowOne = findViewById(R.id.rl_return_refund);
        TextView returnText = findViewById(R.id.tv_return);
        // 退款原因
        reasonEdit = findViewById(R.id.et_reason);
        // 仅退款
        rowTwo = findViewById(R.id.rl_only_refund);
        // 退款金额
        TextView moneyText = findViewById(R.id.tv_money);
        // 卖家提示语
        EditText hintText = findViewById(R.id.et_hint);
        // 直接退款
        rowThree = findViewById(R.id.rl_direct_refund);
        // 提交
        submitButton = findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString();
                // Only an exactly empty reason is rejected; a reason made only of spaces passes
                // this check.
                if (reason.equals("")) {
                    Toast.makeText(OrderRefundApplyActivity.this, "请填写退款原因", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("outTradeNo", refundBean.getOutTradeNo());
                    jsonObject.put("applyUserId", userInfo.getUserId());
                    jsonObject.put("applyCause", reason);
                    jsonObject.put("payType", refundBean.getPayTpe());
                    // Merchant and image are taken from the first order-detail entry only.
                    jsonObject.put("applyMerchantId", refundBean.getOrderDetail().get(0).getMerchantId());
                    // getImage holds a comma-separated list, and only its first entry is sent. For
                    // example, "a.jpg,b.jpg" sends "a.jpg".
                    jsonObject.put("informUrl", refundBean.getOrderDetail().get(0).getImage().split(",")[0]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

                // The tag is set, but onResponse does not read it, since this screen makes only
                // one kind of request.
                HttpClient2.getInstance().post(200, OrderRefundApplyActivity.this, ApiConfig.baseUrl + "pay/refundApply", body);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onResponse(int tag, Response response) {
        if (response.code() == 200) {
            try {
                Gson gson = new Gson();
                ResultBean result = gson.fromJson(response.body().string(), ResultBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both the HTTP status and the body code to be 200. Only
                        // then is the success message shown and the screen closed.
                        if (result.getCode() == 200) {
                            Toast.makeText(OrderRefundApplyActivity.this, "申请成功,请耐心等候", Toast.LENGTH_SHORT).show();
                            finish(); //  返回上一级
                        } else {
                            Toast.makeText(OrderRefundApplyActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                // A body that cannot be read is only logged, and the user sees no message.
                e.printStackTrace();
            }
        } else {
            // On a non-200 HTTP status, the response's toString text is shown, because no body is
            // parsed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OrderRefundApplyActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int tag, String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderRefundApplyActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
