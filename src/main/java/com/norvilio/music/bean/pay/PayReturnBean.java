/*
 * Models a payment result reply as a two-level envelope: an outer Integer code and message, a
 * DataBean payload, and inside that a ParamsBean holding one string. The classes only store and
 * return values; nothing here parses, validates or computes. Reaching a nested value means walking
 * getData and then getParams, and each of these returns null until its setter has run.
 */
package com.norvilio.music.bean.pay;

/**
 * @ClassName PayReturnBean
 * @Description 支付宝支付返回数据
 */
public class PayReturnBean {

    /**
     * Boxed Integer rather than int, so an unset code stays null. Assigning getCode() to an int,
     * or comparing it with == against an int literal, unboxes it and throws NullPointerException
     * in that case.
     */
    private Integer code;
    /**
     * Null until setData is called, so callers must check it before reading any field of the
     * payload.
     */
    private DataBean data;
    private String message;

    public Integer getCode() {
        return code;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned DataBean also show
     * up in this object.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Setters store the argument as given, with no null or range check; passing null clears the
     * field.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Payload of the reply. Fields with a known shape are String or Boolean. The rest are typed
     * Object, so they keep whatever runtime type was assigned to them.
     */
    public static class DataBean {

        /**
         * This and every other Object field carries no static type. Reading one needs an
         * instanceof check, because a cast to the wrong type fails with ClassCastException.
         */
        private Object alipayStoreId;
        private Object alipaySubMerchantId;
        private Object authTradePayMode;
        private String body;
        private String buyerLogonId;
        /**
         * Money amounts such as this one, invoiceAmount, pointAmount, receiptAmount and
         * totalAmount are Strings. Arithmetic needs parsing first, for example new
         * BigDecimal("12.50"). A null value makes that constructor throw NullPointerException, and
         * non-numeric text throws NumberFormatException.
         */
        private String buyerPayAmount;
        private String buyerUserId;
        private Object buyerUserName;
        private String buyerUserType;
        private Object chargeAmount;
        private Object chargeFlags;
        /**
         * This String code is separate from the outer Integer code of PayReturnBean. Nothing here
         * ties the two together, so they can hold different values.
         */
        private String code;
        private Object discountAmount;
        private Object discountGoodsDetail;
        /**
         * errorCode, msg and success are each stored on their own, so nothing in this class keeps
         * them consistent with each other or with code.
         */
        private String errorCode;
        private Object extInfos;
        private Object fundBillList;
        private Object industrySepcDetail;
        private String invoiceAmount;
        private Object mdiscountAmount;
        private String msg;
        private Object openId;
        private String outTradeNo;
        /**
         * The only nested field with a declared class type in the payload; it is null until
         * setParams is called.
         */
        private ParamsBean params;
        private Object payAmount;
        private Object payCurrency;
        private String pointAmount;
        private String receiptAmount;
        /**
         * Kept as raw text; no date parsing or format check happens in this class.
         */
        private String sendPayDate;
        private Object settleAmount;
        private Object settleCurrency;
        private Object settleTransRate;
        private Object settlementId;
        private Object storeId;
        private Object storeName;
        private Object subCode;
        private Object subMsg;
        private Object subject;
        /**
         * Boxed Boolean, so it has three states: true, false, or null when unset. The test if
         * (getSuccess()) unboxes and throws NullPointerException on null, while
         * Boolean.TRUE.equals(getSuccess()) treats null as false.
         */
        private Boolean success;
        private Object terminalId;
        private String totalAmount;
        private String tradeNo;
        private Object tradeSettleInfo;
        /**
         * Plain String with no set of allowed values, so comparisons against an expected status
         * must use equals rather than ==, which tests reference identity.
         */
        private String tradeStatus;
        private Object transCurrency;
        private Object transPayRate;
        private Object voucherDetailList;

        public Object getAlipayStoreId() {
            return alipayStoreId;
        }

        public Object getAlipaySubMerchantId() {
            return alipaySubMerchantId;
        }

        public Object getAuthTradePayMode() {
            return authTradePayMode;
        }

        public String getBody() {
            return body;
        }

        public String getBuyerLogonId() {
            return buyerLogonId;
        }

        public String getBuyerPayAmount() {
            return buyerPayAmount;
        }

        public String getBuyerUserId() {
            return buyerUserId;
        }

        public Object getBuyerUserName() {
            return buyerUserName;
        }

        public String getBuyerUserType() {
            return buyerUserType;
        }

        public Object getChargeAmount() {
            return chargeAmount;
        }

        public Object getChargeFlags() {
            return chargeFlags;
        }

        /**
         * Returns the inner String code, not the outer Integer one of PayReturnBean.
         */
        public String getCode() {
            return code;
        }

        public Object getDiscountAmount() {
            return discountAmount;
        }

        public Object getDiscountGoodsDetail() {
            return discountGoodsDetail;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public Object getExtInfos() {
            return extInfos;
        }

        public Object getFundBillList() {
            return fundBillList;
        }

        public Object getIndustrySepcDetail() {
            return industrySepcDetail;
        }

        public String getInvoiceAmount() {
            return invoiceAmount;
        }

        public Object getMdiscountAmount() {
            return mdiscountAmount;
        }

        public String getMsg() {
            return msg;
        }

        public Object getOpenId() {
            return openId;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        /**
         * Returns the same ParamsBean reference that was set. A chain such as
         * getData().getParams().getBiz_content() throws NullPointerException if either the payload
         * or the params is still null.
         */
        public ParamsBean getParams() {
            return params;
        }

        public Object getPayAmount() {
            return payAmount;
        }

        public Object getPayCurrency() {
            return payCurrency;
        }

        public String getPointAmount() {
            return pointAmount;
        }

        public String getReceiptAmount() {
            return receiptAmount;
        }

        public String getSendPayDate() {
            return sendPayDate;
        }

        public Object getSettleAmount() {
            return settleAmount;
        }

        public Object getSettleCurrency() {
            return settleCurrency;
        }

        public Object getSettleTransRate() {
            return settleTransRate;
        }

        public Object getSettlementId() {
            return settlementId;
        }

        public Object getStoreId() {
            return storeId;
        }

        public Object getStoreName() {
            return storeName;
        }

        public Object getSubCode() {
            return subCode;
        }

        public Object getSubMsg() {
            return subMsg;
        }

        public Object getSubject() {
            return subject;
        }

        /**
         * May return null when success was never set; see the note on the field before unboxing.
         */
        public Boolean getSuccess() {
            return success;
        }

        public Object getTerminalId() {
            return terminalId;
        }

        /**
         * Returned exactly as stored, including any spacing or formatting, because no
         * normalisation happens on set.
         */
        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public Object getTradeSettleInfo() {
            return tradeSettleInfo;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public Object getTransCurrency() {
            return transCurrency;
        }

        public Object getTransPayRate() {
            return transPayRate;
        }

        public Object getVoucherDetailList() {
            return voucherDetailList;
        }

        /**
         * Object setters accept any value, whether a String, number, map or list, and store the
         * reference without conversion.
         */
        public void setAlipayStoreId(Object alipayStoreId) {
            this.alipayStoreId = alipayStoreId;
        }

        public void setAlipaySubMerchantId(Object alipaySubMerchantId) {
            this.alipaySubMerchantId = alipaySubMerchantId;
        }

        public void setAuthTradePayMode(Object authTradePayMode) {
            this.authTradePayMode = authTradePayMode;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setBuyerLogonId(String buyerLogonId) {
            this.buyerLogonId = buyerLogonId;
        }

        public void setBuyerPayAmount(String buyerPayAmount) {
            this.buyerPayAmount = buyerPayAmount;
        }

        public void setBuyerUserId(String buyerUserId) {
            this.buyerUserId = buyerUserId;
        }

        public void setBuyerUserName(Object buyerUserName) {
            this.buyerUserName = buyerUserName;
        }

        public void setBuyerUserType(String buyerUserType) {
            this.buyerUserType = buyerUserType;
        }

        public void setChargeAmount(Object chargeAmount) {
            this.chargeAmount = chargeAmount;
        }

        public void setChargeFlags(Object chargeFlags) {
            this.chargeFlags = chargeFlags;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDiscountAmount(Object discountAmount) {
            this.discountAmount = discountAmount;
        }

        public void setDiscountGoodsDetail(Object discountGoodsDetail) {
            this.discountGoodsDetail = discountGoodsDetail;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setExtInfos(Object extInfos) {
            this.extInfos = extInfos;
        }

        public void setFundBillList(Object fundBillList) {
            this.fundBillList = fundBillList;
        }

        public void setIndustrySepcDetail(Object industrySepcDetail) {
            this.industrySepcDetail = industrySepcDetail;
        }

        public void setInvoiceAmount(String invoiceAmount) {
            this.invoiceAmount = invoiceAmount;
        }

        public void setMdiscountAmount(Object mdiscountAmount) {
            this.mdiscountAmount = mdiscountAmount;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOpenId(Object openId) {
            this.openId = openId;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        /**
         * Stores the reference as given, so later changes to the passed ParamsBean are visible
         * through getParams.
         */
        public void setParams(ParamsBean params) {
            this.params = params;
        }

        public void setPayAmount(Object payAmount) {
            this.payAmount = payAmount;
        }

        public void setPayCurrency(Object payCurrency) {
            this.payCurrency = payCurrency;
        }

        public void setPointAmount(String pointAmount) {
            this.pointAmount = pointAmount;
        }

        public void setReceiptAmount(String receiptAmount) {
            this.receiptAmount = receiptAmount;
        }

        public void setSendPayDate(String sendPayDate) {
            this.sendPayDate = sendPayDate;
        }

        public void setSettleAmount(Object settleAmount) {
            this.settleAmount = settleAmount;
        }

        public void setSettleCurrency(Object settleCurrency) {
            this.settleCurrency = settleCurrency;
        }

        public void setSettleTransRate(Object settleTransRate) {
            this.settleTransRate = settleTransRate;
        }

        public void setSettlementId(Object settlementId) {
            this.settlementId = settlementId;
        }

        public void setStoreId(Object storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(Object storeName) {
            this.storeName = storeName;
        }

        public void setSubCode(Object subCode) {
            this.subCode = subCode;
        }

        public void setSubMsg(Object subMsg) {
            this.subMsg = subMsg;
        }

        public void setSubject(Object subject) {
            this.subject = subject;
        }

        /**
         * Accepts null as well as true or false, keeping the three-state behaviour of the field.
         */
        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public void setTerminalId(Object terminalId) {
            this.terminalId = terminalId;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setTradeSettleInfo(Object tradeSettleInfo) {
            this.tradeSettleInfo = tradeSettleInfo;
        }

        public void setTradeStatus(String tradeStatus) {
            this.tradeStatus = tradeStatus;
        }

        public void setTransCurrency(Object transCurrency) {
            this.transCurrency = transCurrency;
        }

        public void setTransPayRate(Object transPayRate) {
            this.transPayRate = transPayRate;
        }

        public void setVoucherDetailList(Object voucherDetailList) {
            this.voucherDetailList = voucherDetailList;
        }

        /**
         * Holds one string, biz_content, under that exact underscore name. Nothing here parses or
         * checks its content.
         */
        public static class ParamsBean {

            private String biz_content;

            public String getBiz_content() {
                return biz_content;
            }

            /**
             * Stores the string as given; null is accepted and leaves getBiz_content returning
             * null.
             */
            public void setBiz_content(String biz_content) {
                this.biz_content = biz_content;
            }


        }
    }

}
