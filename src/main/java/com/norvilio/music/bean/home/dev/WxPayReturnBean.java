/*
 * Holds a payment response as a Gson mapping target: an Integer code, a String message, an untyped
 * dynamicLike value and a nested DataBean of String fields plus a Long timestamp. Gson fills
 * fields by name through reflection, so renaming a field changes which JSON key it reads unless a
 * SerializedName annotation pins the key, as done for package. The class only stores values and
 * checks none of them, so any key absent from the response leaves its field null.
 */
package com.norvilio.music.bean.home.dev;

import com.google.gson.annotations.SerializedName;

public class WxPayReturnBean {

    private Integer code;
    private DataBean data;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here as its own default type
     * (a map, list, string, number or boolean), and callers must check the type before casting.
     */
    private Object dynamicLike;
    private String message;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getDynamicLike() {
        return dynamicLike;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDynamicLike(Object dynamicLike) {
        this.dynamicLike = dynamicLike;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Nested payload under the data key; it is static, so Gson can create it without an enclosing
     * WxPayReturnBean instance.
     */
    public static class DataBean {

        private String appId;
        private String body;
        private String codeUrl;
        /**
         * money is a String, so the amount is kept as text exactly as received; any arithmetic
         * must parse it first.
         */
        private String money;
        private String noncestr;
        private String outTradeNo;
        /**
         * package is a Java keyword, so the field is named packageX and the SerializedName
         * annotation carries the name "package".
         */
        @SerializedName("package")
        private String packageX;
        private String partnerId;
        /**
         * prepay_id keeps its underscore so the field name matches its key without an annotation;
         * its getter and setter carry the same underscore.
         */
        private String prepay_id;
        private String sign;
        /**
         * A boxed Long, so an absent timestamp stays null rather than 0, and unboxing it without a
         * null check throws.
         */
        private Long timestamp;

        public String getAppId() {
            return appId;
        }

        public String getBody() {
            return body;
        }

        public String getCodeUrl() {
            return codeUrl;
        }

        public String getMoney() {
            return money;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCodeUrl(String codeUrl) {
            this.codeUrl = codeUrl;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
