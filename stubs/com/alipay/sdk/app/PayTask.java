package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask: the SDK pays through the Alipay app or Alipay's servers,
 * and neither can be reached here, so every payment ends as the SDK reports a failed connection
 * (resultStatus "6002"). Nothing is ever reported paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The SDK's answer to paying the signed order string: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
