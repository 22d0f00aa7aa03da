/*
 * Holds a nested response: the outer class has code, message and a DataBean, which in turn holds
 * its own code, msg, count, limit and page, plus a list of DataxBean records of teach* and user
 * fields with a Bitmap field thum. All three classes are Parcelable, but each writes only part of
 * its state: the outer class parcels code and message, DataBean parcels count, code and msg, and
 * DataxBean parcels its String and Integer fields except teachCover. Fields such as data, limit,
 * page, teachLike and thum are not written, so they come back null after a parcel round trip. Each
 * Parcel constructor reads in exactly the order its writeToParcel writes.
 */
package com.norvilio.music.bean.home.eduacation;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryEduacationVideoBean implements Parcelable {

    private DataBean data;
    private Integer code;
    private String message;


    /**
     * Reads the presence byte and, if it is nonzero, the int for code, then message; data is left
     * null.
     */
    public QueryEduacationVideoBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels an instance, and it delegates to
     * the Parcel constructor.
     */
    public static final Creator<QueryEduacationVideoBean> CREATOR = new Creator<QueryEduacationVideoBean>() {
        @Override
        public QueryEduacationVideoBean createFromParcel(Parcel in) {
            return new QueryEduacationVideoBean(in);
        }

        @Override
        public QueryEduacationVideoBean[] newArray(int size) {
            return new QueryEduacationVideoBean[size];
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
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a flag byte and then code, then message; for a null code only byte 0 comes before
        // the message string.
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }

        dest.writeString(message);
    }


    /**
     * Nested under data and carrying its own code, msg and list, so status fields exist at both
     * levels and are set independently of each other.
     */
    public static class DataBean implements Parcelable {

        private Integer code;
        private Integer count;
        /**
         * limit and page are Object, so their runtime type depends on whatever was set, and
         * callers must check it before casting.
         */
        private Object limit;
        private String msg;
        private Object page;
        private List<DataxBean> data;

        /**
         * Reads count before code, the reverse of the field declaration order, because
         * writeToParcel writes count first; swapping these two blocks would put each value into
         * the other field.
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

        }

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

        /**
         * Rebuilds a DataBean through its Parcel constructor whenever one is read from a parcel.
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
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // count goes first, then code, each behind a flag byte; for example, count 12 with a
            // null code writes byte 1, int 12, byte 0, then msg.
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

        /**
         * One record of the data list. It is static, so it can be created without a DataBean
         * instance, and its Parcelable support lets a single record be passed on its own.
         */
        public static class DataxBean implements Parcelable {

            private String createTime;
            private String headPortraits;
            private Integer playerCount;
            /**
             * Unlike QueryEduacationByIdBean.DataBean, teachCover is a String here.
             */
            private String teachCover;
            private String teachId;
            private Object teachLike;
            private String teachName;
            private String teachTime;
            private String teachTypeCode;
            private String teachTypeName;
            private String teachUrl;
            private String userId;
            private String userName;
            /**
             * A Bitmap set through setThum; it is not written to the parcel, so a record rebuilt
             * from a parcel has it null.
             */
            private Bitmap thum;

            public Bitmap getThum() {
                return thum;
            }

            public void setThum(Bitmap thum) {
                this.thum = thum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public Integer getPlayerCount() {
                return playerCount;
            }

            public String getTeachCover() {
                return teachCover;
            }

            public String getTeachId() {
                return teachId;
            }

            public Object getTeachLike() {
                return teachLike;
            }

            public String getTeachName() {
                return teachName;
            }

            public String getTeachTime() {
                return teachTime;
            }

            public String getTeachTypeCode() {
                return teachTypeCode;
            }

            public String getTeachTypeName() {
                return teachTypeName;
            }

            public String getTeachUrl() {
                return teachUrl;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setHeadPortraits(String headPortraits) {
                this.headPortraits = headPortraits;
            }

            public void setPlayerCount(Integer playerCount) {
                this.playerCount = playerCount;
            }

            public void setTeachCover(String teachCover) {
                this.teachCover = teachCover;
            }

            public void setTeachId(String teachId) {
                this.teachId = teachId;
            }

            public void setTeachLike(Object teachLike) {
                this.teachLike = teachLike;
            }

            public void setTeachName(String teachName) {
                this.teachName = teachName;
            }

            public void setTeachTime(String teachTime) {
                this.teachTime = teachTime;
            }

            public void setTeachTypeCode(String teachTypeCode) {
                this.teachTypeCode = teachTypeCode;
            }

            public void setTeachTypeName(String teachTypeName) {
                this.teachTypeName = teachTypeName;
            }

            public void setTeachUrl(String teachUrl) {
                this.teachUrl = teachUrl;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * Reads the eleven written fields in write order; teachCover, teachLike and thum are
             * not read and stay null.
             */
            public DataxBean(Parcel in) {
                teachId = in.readString();
                teachTypeCode = in.readString();
                teachTypeName = in.readString();
                teachName = in.readString();
                userName = in.readString();
                userId = in.readString();
                // playerCount uses the presence-byte scheme: byte 0 means null and no int follows.
                if (in.readByte() == 0) {
                    playerCount = null;
                } else {
                    playerCount = in.readInt();
                }
                teachTime = in.readString();
                createTime = in.readString();
                teachUrl = in.readString();
                headPortraits = in.readString();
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order must match DataxBean(Parcel) field for field: six strings, the flagged
                // playerCount, then four strings.
                dest.writeString(teachId);
                dest.writeString(teachTypeCode);
                dest.writeString(teachTypeName);
                dest.writeString(teachName);
                dest.writeString(userName);
                dest.writeString(userId);
                // A null playerCount writes only byte 0; a value of 42 writes byte 1 then int 42,
                // which the reader restores as Integer 42.
                if (playerCount == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(playerCount);
                }
                dest.writeString(teachTime);
                dest.writeString(createTime);
                dest.writeString(teachUrl);
                dest.writeString(headPortraits);
            }
        }
    }
}
