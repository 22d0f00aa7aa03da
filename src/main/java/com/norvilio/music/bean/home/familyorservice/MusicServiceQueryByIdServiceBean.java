/*
 * Holds a code, a message and a list of service DataBean entries, and both levels are Parcelable.
 * The outer object writes only its code, with a presence byte, and its message. Each DataBean
 * writes its string fields and a nullable servicePrice in a fixed order, which its Parcel
 * constructor reads back when CREATOR calls it. Fields that writeToParcel leaves out come back
 * null or false on a rebuilt instance: the outer data list, and each entry's salesVolume,
 * serviceGrade and isCheck.
 */
package com.norvilio.music.bean.home.familyorservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MusicServiceQueryByIdServiceBean implements Parcelable {

    private Integer code;
    private String message;
    /**
     * Not written to the parcel, so a rebuilt outer object has a null list.
     */
    private List<DataBean> data;

    /**
     * Reads the code's presence byte, then the int only if that byte is nonzero, then message,
     * mirroring writeToParcel.
     */
    public MusicServiceQueryByIdServiceBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
    }

    public static final Creator<MusicServiceQueryByIdServiceBean> CREATOR = new Creator<MusicServiceQueryByIdServiceBean>() {
        @Override
        public MusicServiceQueryByIdServiceBean createFromParcel(Parcel in) {
            return new MusicServiceQueryByIdServiceBean(in);
        }

        @Override
        public MusicServiceQueryByIdServiceBean[] newArray(int size) {
            return new MusicServiceQueryByIdServiceBean[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null code becomes a single byte 0, while a code of 7 becomes byte 1 then int 7.
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        dest.writeString(message);
    }

    /**
     * Entry with its own parceled state; its isCheck flag is not carried by the parcel.
     */
    public static class DataBean  implements Parcelable{

        private String serviceId;
        private String userId;
        private String userName;
        private String serviceTypeCode;
        private String serviceTypeName;
        /**
         * Nullable Double, parceled as a presence byte then a double, so null and 0.0 stay
         * distinct after a round trip.
         */
        private Double servicePrice;
        private String address;
        private String serviceName;
        private String serviceIntroduce;
        private String coverUrl;
        /**
         * salesVolume and serviceGrade are untyped and are neither written nor read by the parcel
         * code, so both are null after a round trip.
         */
        private Object salesVolume;
        /**
         * Declared before phone and roleId but written after them. The constructor must follow the
         * parcel order, not the field order.
         */
        private String createTime;
        private String phone;
        private String roleId;
        private Object serviceGrade;
        /**
         * False by default and not parceled, so a rebuilt entry stays unchecked until
         * setCheck(true) is called.
         */
        private boolean isCheck;

        /**
         * Reads five strings, then servicePrice's byte and its double if the byte is nonzero. It
         * then reads address, serviceName, serviceIntroduce, coverUrl, phone, roleId and
         * createTime, in writeToParcel's order.
         */
        public DataBean(Parcel in) {
            serviceId = in.readString();
            userId = in.readString();
            userName = in.readString();
            serviceTypeCode = in.readString();
            serviceTypeName = in.readString();
            // Byte 0 means null. For a price of 12.5 the writer put byte 1 then 12.5, and
            // readDouble returns exactly that value.
            if (in.readByte() == 0) {
                servicePrice = null;
            } else {
                servicePrice = in.readDouble();
            }
            address = in.readString();
            serviceName = in.readString();
            serviceIntroduce = in.readString();
            coverUrl = in.readString();
            phone = in.readString();
            roleId = in.readString();
            createTime = in.readString();
        }

        /**
         * Rebuilds entries through the Parcel constructor; newArray gives typed arrays for the
         * platform's array reads.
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

        public String getAddress() {
            return address;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPhone() {
            return phone;
        }

        public String getRoleId() {
            return roleId;
        }

        public Object getSalesVolume() {
            return salesVolume;
        }

        public Object getServiceGrade() {
            return serviceGrade;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getServiceIntroduce() {
            return serviceIntroduce;
        }

        public String getServiceName() {
            return serviceName;
        }

        public Double getServicePrice() {
            return servicePrice;
        }

        public String getServiceTypeCode() {
            return serviceTypeCode;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setSalesVolume(Object salesVolume) {
            this.salesVolume = salesVolume;
        }

        public void setServiceGrade(Object serviceGrade) {
            this.serviceGrade = serviceGrade;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setServiceIntroduce(String serviceIntroduce) {
            this.serviceIntroduce = serviceIntroduce;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setServicePrice(Double servicePrice) {
            this.servicePrice = servicePrice;
        }

        public void setServiceTypeCode(String serviceTypeCode) {
            this.serviceTypeCode = serviceTypeCode;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each write pairs with the read at the same position in the Parcel constructor, so a
            // new field has to be added to both at the same place.
            dest.writeString(serviceId);
            dest.writeString(userId);
            dest.writeString(userName);
            dest.writeString(serviceTypeCode);
            dest.writeString(serviceTypeName);
            if (servicePrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(servicePrice);
            }
            dest.writeString(address);
            dest.writeString(serviceName);
            dest.writeString(serviceIntroduce);
            dest.writeString(coverUrl);
            // phone, roleId and createTime close the record; createTime is written last here and
            // must stay last in the constructor.
            dest.writeString(phone);
            dest.writeString(roleId);
            dest.writeString(createTime);
        }
    }
}
