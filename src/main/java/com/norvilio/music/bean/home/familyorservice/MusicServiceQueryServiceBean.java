/*
 * Models a response made of a status code, a message and a nested data block that holds a list of
 * service entries, and lets each of these levels travel through an Android Parcel. Each Parcelable
 * class writes its fields in writeToParcel and reads them back in its Parcel constructor in
 * exactly the same order, because a Parcel stores values without names. The static CREATOR of each
 * class only calls that constructor. Nullable Integer and Double fields are sent as a marker byte,
 * and the value follows only when the marker is 1. The outer object nests DataBean with
 * writeParcelable, and DataBean nests its entries with writeTypedList.
 */
package com.norvilio.music.bean.home.familyorservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level wrapper. Its parcel layout is code (a marker byte plus an int), then message, then the
 * nested data block.
 */
public class MusicServiceQueryServiceBean implements Parcelable {

    private Integer code;
    private String message;
    private DataBean data;

    /**
     * Reads fields in the order writeToParcel wrote them. A marker byte of 0 means code was null
     * and no int follows. Reading an int in that case would misalign every later read and corrupt
     * message and data.
     */
    public MusicServiceQueryServiceBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
        // readParcelable needs a class loader that can find DataBean, because writeParcelable
        // stored the class name ahead of the fields. A data block written as null comes back as
        // null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * The framework uses this CREATOR to rebuild single instances and arrays from a Parcel. It
     * only delegates to the Parcel constructor.
     */
    public static final Creator<MusicServiceQueryServiceBean> CREATOR = new Creator<MusicServiceQueryServiceBean>() {
        @Override
        public MusicServiceQueryServiceBean createFromParcel(Parcel in) {
            return new MusicServiceQueryServiceBean(in);
        }

        @Override
        public MusicServiceQueryServiceBean[] newArray(int size) {
            return new MusicServiceQueryServiceBean[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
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

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (code == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(code);
        }
        parcel.writeString(message);
        parcel.writeParcelable(data, i);
    }

    /**
     * Data block with a result code, a count, a message and the list of entries. limit and page
     * are held as plain Objects whose type depends on what was assigned.
     */
    public static class DataBean implements Parcelable {

        private Integer code;
        private Integer count;
        private Object limit;
        private String msg;
        private Object page;
        private List<DataxBean> data;

        /**
         * count is read before code, unlike the field declaration order, to match writeToParcel.
         * Swapping the order on only one side would give each field the other's value.
         */
        public DataBean(Parcel in) {
            if (in.readByte() == 0) {
                count = null;
            } else {
                count = in.readInt();
            }
            if (in.readByte() == 0) {
                code = null;
            } else {
                code = in.readInt();
            }
            msg = in.readString();
            // createTypedArrayList pairs with writeTypedList and builds each entry through
            // DataxBean.CREATOR. A list written as null comes back as null, not as an empty list.
            data = in.createTypedArrayList(DataxBean.CREATOR);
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

        public Integer getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
        }

        public List<DataxBean> getData() {
            return data;
        }

        public Object getLimit() {
            return limit;
        }

        public String getMsg() {
            return msg;
        }

        public Object getPage() {
            return page;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setData(List<DataxBean> data) {
            this.data = data;
        }

        public void setLimit(Object limit) {
            this.limit = limit;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            if (count == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(count);
            }
            if (code == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(code);
            }
            parcel.writeString(msg);
            parcel.writeTypedList(data);
        }

        /**
         * A single service entry. Its parcel layout is five strings, servicePrice with a marker
         * byte, three strings, salesVolume with a marker byte, four strings, then serviceGrade. The
         * constructor and writeToParcel must keep exactly this sequence.
         */
        public static class DataxBean implements Parcelable{

            private String serviceId;
            private String userId;
            private String userName;
            private String serviceTypeCode;
            private String serviceTypeName;
            private Double servicePrice;
            private String address;
            private String serviceName;
            private String serviceIntroduce;
            private Integer salesVolume;
            private String coverUrl;
            private String phone;
            private String roleId;
            private String createTime;
            private Double serviceGrade;

            /**
             * Each read must sit at the same position as its write in writeToParcel. When the
             * marker for servicePrice or salesVolume is 0, that field stays null and the next read
             * moves straight on to address or coverUrl.
             */
            public DataxBean(Parcel in) {
                serviceId = in.readString();
                userId = in.readString();
                userName = in.readString();
                serviceTypeCode = in.readString();
                serviceTypeName = in.readString();
                if (in.readByte() == 0) {
                    servicePrice = null;
                } else {
                    servicePrice = in.readDouble();
                }
                address = in.readString();
                serviceName = in.readString();
                serviceIntroduce = in.readString();
                if (in.readByte() == 0) {
                    salesVolume = null;
                } else {
                    salesVolume = in.readInt();
                }
                coverUrl = in.readString();
                phone = in.readString();
                roleId = in.readString();
                createTime = in.readString();
                // readValue reads the type tag that writeValue stored, so a null grade needs no
                // separate marker byte. The cast holds because writeToParcel stores either a
                // Double or null here.
                serviceGrade = (Double) in.readValue(Double.class.getClassLoader());
            }

            public static final Creator<DataxBean> CREATOR = new Creator<DataxBean>() {
                @Override
                public DataxBean createFromParcel(Parcel in) {
                    return new DataxBean(in);
                }

                @Override
                public DataxBean[] newArray(int size) {
                    return new DataxBean[size];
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

            public Integer getSalesVolume() {
                return salesVolume;
            }

            public Double getServiceGrade() {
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

            /**
             * Returns null when the parcel carried a 0 marker for the price or when no price was
             * set.
             */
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

            public void setAddress(String address) {
                this.address = address;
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

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public void setServiceGrade(Double serviceGrade) {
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
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(serviceId);
                parcel.writeString(userId);
                parcel.writeString(userName);
                parcel.writeString(serviceTypeCode);
                parcel.writeString(serviceTypeName);
                if (servicePrice == null) {
                    parcel.writeByte((byte) 0);
                } else {
                    parcel.writeByte((byte) 1);
                    parcel.writeDouble(servicePrice);
                }
                parcel.writeString(address);
                parcel.writeString(serviceName);
                parcel.writeString(serviceIntroduce);
                if (salesVolume == null) {
                    parcel.writeByte((byte) 0);
                } else {
                    parcel.writeByte((byte) 1);
                    parcel.writeInt(salesVolume);
                }
                parcel.writeString(coverUrl);
                parcel.writeString(phone);
                parcel.writeString(roleId);
                parcel.writeString(createTime);
                // writeValue tags the value with its type, so both null and a Double round-trip
                // without the marker byte that servicePrice uses.
                parcel.writeValue(serviceGrade);
            }
        }
    }
}
