/*
 * Holds the response of a cart query: a result code, a message and the list of cart items. Each
 * item can be written to and read back from a Parcel, so a list of them can travel in an Intent or
 * Bundle to another screen. The item's check flag is its only field with a setter.
 */
package com.norvilio.music.bean.my.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The items in the user's cart.
 */
public class QueryShopCarBean {
    private Integer code;
    private String message;
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One cart item: a product, its unit price, how many, and whether it is checked for settling.
     */
    public static class DataBean implements Parcelable {
        private String productId;
        private String productName;
        private String productImg;
        private Integer price;
        /**
         * Unit price as an integer; the item holds no line total, so that is price times num.
         */
        private int num;
        private String stock;
        private String pageType;
        private Boolean checkStatus;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A change to one method
         * must be made to the other, or every later field is read from the wrong place.
         */
        public DataBean(Parcel in) {
            productId = in.readString();
            productName = in.readString();
            productImg = in.readString();
            price = in.readInt();
            num = in.readInt();
            stock = in.readString();
            pageType = in.readString();
            // The flag travels as one byte, and any non-zero byte reads back as true.
            checkStatus = in.readByte() != 0;
        }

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

        @Override
        public int describeContents() {
            // 0 means there are no file descriptors among the fields.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeString(productName);
            dest.writeString(productImg);
            dest.writeInt(price);
            dest.writeInt(num);
            dest.writeString(stock);
            dest.writeString(pageType);
            // A null flag is written as 0, so after a round trip through a Parcel it comes back as
            // false, not null.
            dest.writeByte((byte) (Boolean.TRUE.equals(checkStatus) ? 1 : 0));
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * The product's image URLs, joined by ",".
         */
        public String getProductImg() {
            return productImg;
        }

        public Integer getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }

        public String getStock() {
            return stock;
        }

        public String getPageType() {
            return pageType;
        }

        public Boolean getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(Boolean checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
