/*
 * Holds an equipment list reply in three levels and makes each level Parcelable. The envelope has
 * code, message and one DataBean; the DataBean has code, msg, count, limit, page and a list of
 * DataxBean; each DataxBean describes one item. Each level's writer and reader carry only their
 * own listed fields and never the level below. The envelope carries code and message, DataBean
 * carries count, code and msg, and DataxBean carries twelve Strings, equipmentStock and isCheck.
 * Boxed Integers go through a presence byte, so null round-trips.
 */
package com.norvilio.music.bean.home.dev;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryMusicDevBean implements Parcelable {

    private Integer code;
    private DataBean data;
    private String message;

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

    /**
     * The reader takes a presence byte, then an optional code, then message, mirroring
     * writeToParcel. data is neither written nor read, so a copy rebuilt from a Parcel has null
     * data.
     */
    public QueryMusicDevBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null code writes only byte 0; otherwise byte 1 is followed by the int. For example,
        // code 0 writes byte 1 and int 0 and reads back as 0, not null.
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are inside.
        return 0;
    }

    public static class DataBean implements Parcelable {
        private Integer code;
        private Integer count;
        /**
         * limit and page are typed Object and are not in the parcel form, so they come back null
         * and must be type-checked before a cast when set.
         */
        private Object limit;
        private String msg;
        private Object page;
        /**
         * The list is held by reference as set. It is not part of DataBean's parcel form, so it is
         * null after DataBean(Parcel).
         */
        private List<DataxBean> data;

        public Integer getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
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

        public List<DataxBean> getData() {
            return data;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setCount(Integer count) {
            this.count = count;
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

        public void setData(List<DataxBean> data) {
            this.data = data;
        }

        /**
         * Leaves every field null for callers to fill through the setters.
         */
        public DataBean() {}

        /**
         * The read order is count, then code, then msg, which reverses the declaration order of
         * the two Integers. writeToParcel uses the same order, and reordering one side alone would
         * read code as count. For example, count 3 with code null writes byte 1, int 3, byte 0,
         * then msg.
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
            // msg is the last value in the parcel form, and nothing follows it.
            msg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (count == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(count);
            }
            if (code == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(code);
            }
            dest.writeString(msg);
        }

        public static class DataxBean implements Parcelable {
            private String address;
            private String detailedUrl;
            /**
             * equipmentGrade, equipmentIntroduce and salesVolume are not in the parcel form, so
             * all three are null on a copy rebuilt from a Parcel.
             */
            private Double equipmentGrade;
            private String equipmentId;
            private Object equipmentIntroduce;
            private String equipmentName;
            /**
             * equipmentPrice is kept as text, so any sum or numeric comparison needs parsing
             * first.
             */
            private String equipmentPrice;
            private Integer equipmentStock;
            private String equipmentType;
            private String imgUrl;
            private String merchantName;
            private Integer salesVolume;
            private String specificationText;
            private String userId;
            private String userName;
            private String userPhone;
            /**
             * isCheck is the only primitive field; it starts false and, unlike the boxed fields,
             * can never be null.
             */
            private boolean isCheck;

            /**
             * Leaves every object field null and isCheck false.
             */
            public DataxBean() {}

            /**
             * Sets only these five fields, in the order name, price, merchant, image,
             * specification; all others stay null and isCheck false. All five arguments are
             * Strings, so a swapped call still compiles.
             */
            public DataxBean(String equipmentName, String equipmentPrice, String merchantName, String imgUrl, String specificationText) {
                this.equipmentName = equipmentName;
                this.equipmentPrice = equipmentPrice;
                this.merchantName = merchantName;
                this.imgUrl = imgUrl;
                this.specificationText = specificationText;
            }

            public String getAddress() {
                return address;
            }

            public String getDetailedUrl() {
                return detailedUrl;
            }

            public Double getEquipmentGrade() {
                return equipmentGrade;
            }

            public String getEquipmentId() {
                return equipmentId;
            }

            public Object getEquipmentIntroduce() {
                return equipmentIntroduce;
            }

            public String getEquipmentName() {
                return equipmentName;
            }

            public String getEquipmentPrice() {
                return equipmentPrice;
            }

            public Integer getEquipmentStock() {
                return equipmentStock;
            }

            public String getEquipmentType() {
                return equipmentType;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public Integer getSalesVolume() {
                return salesVolume;
            }

            public String getSpecificationText() {
                return specificationText;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserPhone() {
                return userPhone;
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

            public void setDetailedUrl(String detailedUrl) {
                this.detailedUrl = detailedUrl;
            }

            public void setEquipmentGrade(Double equipmentGrade) {
                this.equipmentGrade = equipmentGrade;
            }

            public void setEquipmentId(String equipmentId) {
                this.equipmentId = equipmentId;
            }

            public void setEquipmentIntroduce(Object equipmentIntroduce) {
                this.equipmentIntroduce = equipmentIntroduce;
            }

            public void setEquipmentName(String equipmentName) {
                this.equipmentName = equipmentName;
            }

            public void setEquipmentPrice(String equipmentPrice) {
                this.equipmentPrice = equipmentPrice;
            }

            public void setEquipmentStock(Integer equipmentStock) {
                this.equipmentStock = equipmentStock;
            }

            public void setEquipmentType(String equipmentType) {
                this.equipmentType = equipmentType;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public void setSpecificationText(String specificationText) {
                this.specificationText = specificationText;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is equipmentId, userId, userName, userPhone, equipmentName, a
                // presence byte with optional equipmentStock, equipmentPrice, equipmentType,
                // address, merchantName, imgUrl, detailedUrl, specificationText, then isCheck.
                // DataxBean(Parcel) reads exactly this sequence. Every value is positional, so
                // adding or removing one write shifts every later read.
                dest.writeString(this.equipmentId);
                dest.writeString(this.userId);
                dest.writeString(this.userName);
                dest.writeString(this.userPhone);
                dest.writeString(this.equipmentName);
                if (equipmentStock == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(equipmentStock);
                }
                dest.writeString(this.equipmentPrice);
                dest.writeString(this.equipmentType);
                dest.writeString(this.address);
                dest.writeString(this.merchantName);
                dest.writeString(this.imgUrl);
                dest.writeString(this.detailedUrl);
                dest.writeString(this.specificationText);
                // isCheck is written as byte 1 for true and 0 for false; the reader treats any
                // nonzero byte as true.
                dest.writeByte((byte) (this.isCheck ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public DataxBean(Parcel in) {
                this.equipmentId = in.readString();
                this.userId = in.readString();
                this.userName = in.readString();
                this.userPhone = in.readString();
                this.equipmentName = in.readString();
                // Byte 0 means equipmentStock was null and no int follows. For stock 12 the stream
                // has byte 1 and then int 12, after which equipmentPrice is read.
                if (in.readByte() == 0) {
                    equipmentStock = null;
                } else {
                    equipmentStock = in.readInt();
                }
                this.equipmentPrice = in.readString();
                this.equipmentType = in.readString();
                this.address = in.readString();
                this.merchantName = in.readString();
                this.imgUrl = in.readString();
                this.detailedUrl = in.readString();
                this.specificationText = in.readString();
                this.isCheck = in.readByte() != 0;
            }

            /**
             * Android looks up this public static field by name to rebuild DataxBean items from a
             * Parcel, and newArray returns an array of nulls of the given size.
             */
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
        }

        /**
         * Objects rebuilt through this CREATOR hold only count, code and msg; their data, limit
         * and page are null.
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


    /**
     * Rebuilds through QueryMusicDevBean(Parcel), so a received copy holds code and message only.
     */
    public static final Creator<QueryMusicDevBean> CREATOR = new Creator<QueryMusicDevBean>() {
        @Override
        public QueryMusicDevBean createFromParcel(Parcel in) {
            return new QueryMusicDevBean(in);
        }

        @Override
        public QueryMusicDevBean[] newArray(int size) {
            return new QueryMusicDevBean[size];
        }
    };
}
