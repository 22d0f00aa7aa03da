/*
 * Holds one page of the buyer's orders: a code and message on the outside, DataBean with the count
 * and list, and one DataxBean per order. Unlike the merchant's view, each order nests its lines as
 * a list of OrderDetailBean, each with its own merchant, so one order can carry several products.
 * The order's totalPrice is an int while the line prices are strings, so the two must be converted
 * before they are compared. Only status has a setter, so a screen can change an order's state
 * after an action without reloading.
 */
package com.norvilio.music.bean.my.order;

import java.util.List;

/**
 * One page of the user's orders (order/selectOrderByUserId): each order with its status, its
 * payment and delivery facts, the refund application if any, and its lines.
 */
public class MyOrderListBean {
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
            /** DZF, DFH, DSH, DPJ, TK, TKY, TKN, YQX or CLOSED. */
            private String status;
            /**
             * int, so it reads 0 when unset. The line prices are strings, so comparing this total
             * with their sum means parsing each one first.
             */
            private int totalPrice;
            /** "WX" or "ZFB" once paid. */
            private String payTpe;
            private String createTime;
            private String courierNumber;
            private String courierTime;
            private String consigneeName;
            private String consigneePhone;
            private String address;
            /** The merchant's phone. */
            private String phone;
            /**
             * Null when nothing set it, so check it before reading the refund application.
             */
            private ApplyBean apply;
            /**
             * Returned as the held list itself, not a copy, so a caller that changes the list
             * changes this order.
             */
            private List<OrderDetailBean> orderDetail;

            public String getOrderId() {
                return orderId;
            }

            public String getOutTradeNo() {
                return outTradeNo;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Nothing checks the value against the codes listed on the field.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public int getTotalPrice() {
                return totalPrice;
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

            public String getPhone() {
                return phone;
            }

            public ApplyBean getApply() {
                return apply;
            }

            public List<OrderDetailBean> getOrderDetail() {
                return orderDetail;
            }

            /**
             * The refund application of the order.
             */
            public static class ApplyBean {
                /**
                 * The refund cause and time, held as text. Unlike the merchant's ApplyBean, there
                 * is no pay type or user name here.
                 */
                private String applyCause;
                private String applyTime;

                public String getApplyCause() {
                    return applyCause;
                }

                public String getApplyTime() {
                    return applyTime;
                }
            }

            /**
             * One line of the order: a product, its merchant and what was paid for it.
             */
            public static class OrderDetailBean {
                private String productId;
                private String productName;
                private String merchantId;
                private String merchantName;
                /** Picture URLs joined by ",". */
                private String image;
                /**
                 * Text; parse it before any arithmetic.
                 */
                private String price;
                /**
                 * The quantity, as an int, so it reads 0 when unset.
                 */
                private int count;
                private String specification;
                /**
                 * Text like price. Nothing here ties it to price times count: a price of "20" and
                 * a count of 3 need not come with "60".
                 */
                private String subTotalPrice;
                private String pageType;

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getMerchantId() {
                    return merchantId;
                }

                public String getMerchantName() {
                    return merchantName;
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

                public String getPageType() {
                    return pageType;
                }
            }
        }
    }
}
