/*
 * Holds one page of order lines sold by a merchant: a code and message on the outside, DataBean
 * with the count and list, and one DataxBean per line. Each DataxBean flattens the product line
 * together with its order's status, payment, delivery, buyer and a nested ApplyBean. Prices are
 * held as strings and must be parsed before any arithmetic, while the quantity count is an int.
 * Only status has a setter, so a screen can update one line after acting on it without reloading
 * the page.
 */
package com.norvilio.music.bean.my.order;

import java.util.List;

/**
 * One page of a merchant's sold order lines (order/selectPageByUserId): the line, its order's
 * status, delivery and payment, the buyer (userId) and the buyer's refund application if any.
 */
public class MyMerchantCenterOrderBean {
    /**
     * Integer, so it is null when unset; check it before unboxing.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The page's count is an Integer and is null when unset; it is separate from each line's
         * int count.
         */
        private Integer count;
        private List<DataxBean> data;

        public Integer getCount() {
            return count;
        }

        public List<DataxBean> getData() {
            return data;
        }

        public static class DataxBean {
            private String orderId;
            private String outTradeNo;
            private String merchantId;
            private String merchantName;
            private String prodcutName;
            /** Picture URLs joined by ",". */
            private String image;
            /**
             * Held as text, not a number. Adding prices needs parsing, and a null or non-numeric
             * value fails at that step.
             */
            private String price;
            /**
             * The quantity, as an int, so it reads 0 when unset.
             */
            private int count;
            private String specification;
            /**
             * Text like price; nothing here checks that it equals price times count.
             */
            private String subTotalPrice;
            /**
             * Held as text; nothing in this class limits its values.
             */
            private String status;
            private String pageType;
            /** "WX" or "ZFB" once paid. */
            private String payTpe;
            private String createTime;
            private String courierNumber;
            private String courierTime;
            private String consigneeName;
            private String consigneePhone;
            private String address;
            /** The buyer. */
            private String userId;
            /**
             * Null when nothing set it, so check it before reading the application.
             */
            private ApplyBean apply;

            public String getOrderId() {
                return orderId;
            }

            public String getOutTradeNo() {
                return outTradeNo;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getProdcutName() {
                return prodcutName;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public int getCount() {
                return count;
            }

            public String getSpecification() {
                return specification;
            }

            public String getSubTotalPrice() {
                return subTotalPrice;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Changes only this line. Other lines of the same order in the page keep their own
             * status field.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getPageType() {
                return pageType;
            }

            public String getPayTpe() {
                return payTpe;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCourierNumber() {
                return courierNumber;
            }

            public String getCourierTime() {
                return courierTime;
            }

            public String getConsigneeName() {
                return consigneeName;
            }

            public String getConsigneePhone() {
                return consigneePhone;
            }

            public String getAddress() {
                return address;
            }

            public String getUserId() {
                return userId;
            }

            public ApplyBean getApply() {
                return apply;
            }

            /**
             * The buyer's refund application: why, when, how it was paid and who asked.
             */
            public static class ApplyBean {
                private String applyCause;
                private String applyTime;
                /**
                 * Separate from the line's payTpe; both are plain strings.
                 */
                private String payType;
                private String userName;

                public String getApplyCause() {
                    return applyCause;
                }

                public String getApplyTime() {
                    return applyTime;
                }

                public String getPayType() {
                    return payType;
                }

                public String getUserName() {
                    return userName;
                }
            }
        }
    }
}
