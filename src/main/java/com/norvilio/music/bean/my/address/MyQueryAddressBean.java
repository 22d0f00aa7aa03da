/*
 * Holds the address list response. Each DataBean is one address and is both Parcelable, so it can
 * pass to another screen, and an AddressItem, so list code can show it through getAddress and
 * isChecked without knowing this type. The no-argument constructor and the setters build a new
 * address, while the Parcel constructor rebuilds one from a Parcel. Fields are read back in the
 * order writeToParcel wrote them.
 */
package com.norvilio.music.bean.my.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The user's delivery addresses as the server lists them, the default one first.
 */
public class MyQueryAddressBean {
    /**
     * Integer, so it is null when unset; check it before unboxing.
     */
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
     * One address. isDefault is "Y" for the default address, "N" otherwise.
     */
    public static class DataBean implements Parcelable, AddressItem {
        private String addressId;
        private String userId;
        private String consigneeName;
        private String consigneePhone;
        private String address;
        private String isDefault;

        /**
         * Builds an address from scratch. Every field starts null, and addressId has no setter, so
         * it stays null on an address built this way.
         */
        public DataBean() {
        }

        /**
         * Reads the six strings in writeToParcel's order, so a change to one side must be made to
         * the other.
         */
        public DataBean(Parcel in) {
            addressId = in.readString();
            userId = in.readString();
            consigneeName = in.readString();
            consigneePhone = in.readString();
            address = in.readString();
            isDefault = in.readString();
        }

        /**
         * Android finds this public static final field by name to rebuild addresses from a Parcel.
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

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(addressId);
            dest.writeString(userId);
            dest.writeString(consigneeName);
            dest.writeString(consigneePhone);
            dest.writeString(address);
            dest.writeString(isDefault);
        }

        public String getAddressId() {
            return addressId;
        }

        public String getUserId() {
            return userId;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        @Override
        public String getAddress() {
            return address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        /**
         * The default address is the marked row of the list.
         */
        @Override
        public boolean isChecked() {
            // "Y".equals accepts a null isDefault: null or "N" gives false, and only exactly "Y"
            // gives true.
            return "Y".equals(isDefault);
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Pass "Y" or "N" to match isChecked. Any other text, "y" included, reads as not default.
         */
        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
