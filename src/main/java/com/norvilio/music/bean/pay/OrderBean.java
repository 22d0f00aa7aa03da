/*
 * Carries one order line as plain strings. It is filled either through the twelve-argument
 * constructor or field by field through the setters after the empty constructor. The only getter
 * is getUserId. The merchant fields can be set only through their setters, since the constructor
 * leaves them null.
 */
package com.norvilio.music.bean.pay;

/**
 * One item to order and pay at once, as PayHelper.pay sends it to the server (the "cartBo" of
 * order/submitPay). Prices and counts are kept as the screens show them.
 */
public class OrderBean {
    private String productName;
    /**
     * Price, count and total are strings and the class does no arithmetic on them, so callers must
     * keep totalPrice in step with price and num.
     */
    private String price;
    private String num;
    private String totalPrice;
    private String productId;
    private String stock;
    /**
     * Primitive, so an OrderBean made with the empty constructor starts unchecked (false).
     */
    private boolean checkStatus;
    private String pageType;
    private String userId;
    private String address;
    private String consigneeName;
    private String consigneePhone;
    private String merchantId;
    private String merchantName;

    /**
     * Leaves every String field null until its setter is called. totalPrice, address and the
     * consignee fields have no setter, so they stay null on this path.
     */
    public OrderBean() {
    }

    public OrderBean(String productName, String price, String num, String totalPrice, String productId, String stock,
                     boolean checkStatus, String pageType, String userId, String address, String consigneeName,
                     String consigneePhone) {
        this.productName = productName;
        this.price = price;
        this.num = num;
        this.totalPrice = totalPrice;
        this.productId = productId;
        this.stock = stock;
        this.checkStatus = checkStatus;
        this.pageType = pageType;
        this.userId = userId;
        this.address = address;
        this.consigneeName = consigneeName;
        this.consigneePhone = consigneePhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
