package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.bean.home.dev.WxPayReturnBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.pay.OrderBean;
import com.norvilio.music.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pays an order by WeChat or by Alipay. payType is the visibility of the screen's WeChat mark:
 * View.VISIBLE chooses WeChat, anything else Alipay. WeChat hands its outcome to
 * WXPayEntryActivity itself; after Alipay this helper opens WXPayEntryActivity with the extra
 * "state" ("成功" when Alipay reports the payment made). The result screen then asks the server.
 * May be called from any thread.
 */
public class PayHelper {
    /**
     * The app's WeChat id, the one WXPayEntryActivity uses.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public Activity activity;
    public int payType;
    public String subject;
    public String token;

    public PayHelper(Activity activity, int payType, String subject, String token) {
        this.activity = activity;
        this.payType = payType;
        this.subject = subject;
        this.token = token;
    }

    /**
     * Orders the one item on the server (order/submitPay), keeps the order under "order" for the
     * result screen, then pays it.
     */
    public void pay(OrderBean order) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", order.getUserId());
            body.put("cartBo", new JSONObject(new Gson().toJson(order)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("order/submitPay", body, OrderReturnBean.class, result -> {
            if (result.getCode() == 200) {
                OrderReturnBean.DataBean data = result.getData();
                SpUtils.put("order", data);
                startPay(data.getOutTradeNo(), data.getTotalMoney(), data.getOrderId());
            } else {
                toast(result.getMessage());
            }
        });
    }

    /**
     * Pays an order the server holds: asks the server to prepay it with the chosen channel, then
     * hands the answer to WeChat or Alipay.
     */
    public void startPay(String outTradeNo, Integer totalMoney, String orderId) {
        JSONObject body = new JSONObject();
        try {
            body.put("orderId", orderId);
            body.put("outTradeNo", outTradeNo);
            body.put("totalMoney", totalMoney);
            body.put("subject", subject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (payType == View.VISIBLE) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
            if (!api.isWXAppInstalled()) {
                toast("您还没有安装微信,请选择其他支付方式");
                return;
            }
            post("pay/wxPay", body, WxPayReturnBean.class, result -> {
                if (result.getCode() != 200) {
                    toast(result.getMessage());
                    return;
                }
                WxPayReturnBean.DataBean data = result.getData();
                PayReq req = new PayReq();
                req.appId = data.getAppId();
                req.partnerId = data.getPartnerId();
                req.prepayId = data.getPrepay_id();
                req.packageValue = data.getPackageX();
                req.nonceStr = data.getNoncestr();
                req.timeStamp = String.valueOf(data.getTimestamp());
                req.sign = data.getSign();
                api.registerApp(data.getAppId());
                if (!api.sendReq(req)) {
                    toast("微信支付启动失败,请稍后再试");
                }
            });
        } else {
            post("pay/aliPay", body, ResultBean.class, result -> {
                if (result.getCode() != 200) {
                    toast(result.getMessage());
                    return;
                }
                // The SDK waits for the payment, so it runs off the main thread.
                new Thread(() -> {
                    Map<String, String> answer = new PayTask(activity).payV2(String.valueOf(result.getData()), true);
                    String state = "9000".equals(answer.get("resultStatus")) ? "成功" : "失败";
                    activity.runOnUiThread(() -> {
                        Intent intent = new Intent(activity, WXPayEntryActivity.class);
                        intent.putExtra("state", state);
                        activity.startActivity(intent);
                    });
                }).start();
            });
        }
    }

    /**
     * Posts body to BASE_URL + path; the answer parsed into type goes to answer on the main thread.
     */
    public <T> void post(String path, JSONObject body, Class<T> type, ApiModel.Answer<T> answer) {
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        new ApiModel().post(path, json, token, type, answer, message -> toast("网络连接失败,请重试"));
    }

    public void toast(String text) {
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
