/*
 * Holds a response whose data is a list of DataBean records of teach* and user fields, and makes
 * both levels Parcelable so they can pass through Android parcels. The outer class writes and
 * reads only code and message; data and dynamicLike are not parcelled, so a rebuilt instance has
 * them null. DataBean parcels its String and Integer fields plus the isCheck flag, but not
 * teachCover or teachLike. In each class, the constructor that takes a Parcel must read fields in
 * exactly the order writeToParcel wrote them.
 */
package com.norvilio.music.bean.home.eduacation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryEduacationByIdBean implements Parcelable {

    private Integer code;
    private Object dynamicLike;
    private String message;
    private List<DataBean> data;

    /**
     * Reads a presence byte first: 0 means code was null and no int follows, while any other value
     * means an int follows. This mirrors writeToParcel; for example, code 7 was written as byte 1
     * then int 7.
     */
    public QueryEduacationByIdBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a parcel; it
     * hands the parcel to the Parcel constructor.
     */
    public static final Creator<QueryEduacationByIdBean> CREATOR = new Creator<QueryEduacationByIdBean>() {
        @Override
        public QueryEduacationByIdBean createFromParcel(Parcel in) {
            return new QueryEduacationByIdBean(in);
        }

        @Override
        public QueryEduacationByIdBean[] newArray(int size) {
            return new QueryEduacationByIdBean[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    public List<DataBean> getData() {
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDynamicLike(Object dynamicLike) {
        this.dynamicLike = dynamicLike;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel int cannot hold null, so a flag byte marks whether the int follows; the reader
        // relies on this flag to know whether to read an int at all.
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        // message goes after the code entry, matching the read order in the constructor.
        dest.writeString(message);
    }

    public static class DataBean implements Parcelable {

        private String createTime;
        private String headPortraits;
        private Integer playerCount;
        private Object teachCover;
        private String teachId;
        private Object teachLike;
        private String teachName;
        private String teachTime;
        private String teachTypeCode;
        private String teachTypeName;
        private String teachUrl;
        private String userId;
        private String userName;
        private boolean isCheck; //是否选中

        /**
         * This no-arg constructor is needed because the class also declares a Parcel constructor,
         * so the compiler supplies no default; without it, any new DataBean() call would not
         * compile.
         */
        public DataBean() {
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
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

        public Object getTeachCover() {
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

        public void setTeachCover(Object teachCover) {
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


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is teachId, teachTypeCode, teachTypeName, teachName, userName, userId,
            // playerCount, teachTime, createTime, teachUrl, headPortraits, isCheck;
            // DataBean(Parcel) reads in this same order, so adding or moving a field needs the
            // same change on both sides, or every later value shifts.
            dest.writeString(teachId);
            dest.writeString(teachTypeCode);
            dest.writeString(teachTypeName);
            dest.writeString(teachName);
            dest.writeString(userName);
            dest.writeString(userId);
            // Same presence-byte scheme as the outer code: byte 0 alone for null, byte 1 then the
            // int otherwise.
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
            // The boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            dest.writeByte((byte) (isCheck ? 1 : 0));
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

        /**
         * teachCover and teachLike are not read here, so they stay null after unparcelling.
         */
        public DataBean(Parcel in) {
            teachId = in.readString();
            teachTypeCode = in.readString();
            teachTypeName = in.readString();
            teachName = in.readString();
            userName = in.readString();
            userId = in.readString();
            if (in.readByte() == 0) {
                playerCount = null;
            } else {
                playerCount = in.readInt();
            }
            teachTime = in.readString();
            createTime = in.readString();
            teachUrl = in.readString();
            headPortraits = in.readString();
            isCheck = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
