/*
 * Holds an order reply made of code, message and one DataBean of order details, and makes both
 * classes Parcelable so they can be written to and rebuilt from an Android Parcel. The outer
 * writer and reader handle code and message themselves. They hand data to DataBean's own writer
 * and CREATOR through writeParcelable/readParcelable. Each side writes a presence byte before a
 * boxed Integer, so null survives the round trip.
 */
package com.norvilio.music.bean.home.dev;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only code, message and data survive parceling; dynamicLike is neither written nor read, so it is
 * null on the receiving side.
 */
public class OrderReturnBean implements Parcelable {

    private Integer code;
    private DataBean data;
    private Object dynamicLike;
    private String message;

    /**
     * Reads must mirror writeToParcel exactly: presence byte, optional int, message, then data. Changing
     * one side alone shifts every later read.
     */
    public OrderReturnBean(Parcel in) {
        // A presence byte of 0 means code was null and no int follows; any other value means an
        // int follows. For code 200 the stream holds byte 1 and then int 200.
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
        // readParcelable reads the class name that writeParcelable stored and rebuilds through
        // DataBean.CREATOR, using DataBean's class loader to find the nested class. A null written
        // there comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        dest.writeString(message);
        // flags are passed unchanged to DataBean.writeToParcel.
        dest.writeParcelable(data, flags);
    }

    public static class DataBean implements Parcelable {
        private String applyMerchantId;
        private String informUrl;
        private String orderId;
        private String outTradeNo;
        private Integer totalMoney;

        /**
         * The argument order differs from the field declaration order and matches the parcel order
         * instead. Swapping two String arguments still compiles but stores the values in the wrong
         * fields.
         */
        public DataBean(String orderId, String outTradeNo, Integer totalMoney, String informUrl, String applyMerchantId) {
            this.orderId = orderId;
            this.outTradeNo = outTradeNo;
            this.totalMoney = totalMoney;
            this.informUrl = informUrl;
            this.applyMerchantId = applyMerchantId;
        }

        public String getApplyMerchantId() {
            return applyMerchantId;
        }

        public String getInformUrl() {
            return informUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public Integer getTotalMoney() {
            return totalMoney;
        }

        public void setApplyMerchantId(String applyMerchantId) {
            this.applyMerchantId = applyMerchantId;
        }

        public void setInformUrl(String informUrl) {
            this.informUrl = informUrl;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setTotalMoney(Integer totalMoney) {
            this.totalMoney = totalMoney;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is orderId, outTradeNo, a presence byte with optional totalMoney,
            // informUrl, then applyMerchantId. DataBean(Parcel) reads in this same order, so the
            // two must change together.
            dest.writeString(orderId);
            dest.writeString(outTradeNo);
            if (totalMoney == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(totalMoney);
            }
            dest.writeString(informUrl);
            dest.writeString(applyMerchantId);
        }

        /**
         * When totalMoney is null the stream holds a single byte 0 and the next read is informUrl;
         * for 1500 it holds byte 1 and then int 1500.
         */
        public DataBean(Parcel in) {
            orderId = in.readString();
            outTradeNo = in.readString();
            if (in.readByte() == 0) {
                totalMoney = null;
            } else {
                totalMoney = in.readInt();
            }
            informUrl = in.readString();
            applyMerchantId = in.readString();
        }

        /**
         * Android locates this public static field by the name CREATOR, and readParcelable in the
         * outer constructor relies on it to rebuild data.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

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
     * newArray only allocates an array of the requested size, and its elements stay null.
     */
    public static final Creator<OrderReturnBean> CREATOR = new Creator<OrderReturnBean>() {
        @Override
        public OrderReturnBean createFromParcel(Parcel in) {
            return new OrderReturnBean(in);
        }

        @Override
        public OrderReturnBean[] newArray(int size) {
            return new OrderReturnBean[size];
        }
    };
}
