/*
 * Holds a teacher query result as three nested types that can travel between Android components as
 * Parcelables. The outer object holds a code, a message, an untyped dynamicLike value and one
 * DataBean. DataBean holds a count, a code, a msg, untyped limit and page values, and a list of
 * DataxBean teacher entries. Each level writes its fields in a fixed order and reads them back in
 * that same order through the Parcel constructor that CREATOR calls. Only some fields are written
 * at each level, so a rebuilt outer object or DataBean comes back without its nested data. A
 * rebuilt DataxBean keeps all its fields except the check flag.
 */
package com.norvilio.music.bean.home.familyorservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MusicFamilyQueryTeacherBean implements Parcelable {

    /**
     * Nullable, so the parcel puts a presence byte before the int. This lets null survive a round
     * trip, which a bare writeInt could not express.
     */
    private Integer code;
    /**
     * Not written by writeToParcel, so an instance rebuilt from a parcel has null data until
     * setData is called.
     */
    private DataBean data;
    /**
     * Typed as Object, so callers must check and cast what getDynamicLike returns; it is not
     * written to the parcel either.
     */
    private Object dynamicLike;
    private String message;

    /**
     * Called by CREATOR. It reads the presence byte, then the int only when that byte is nonzero,
     * then message, matching writeToParcel step for step; any other order would misread every
     * later value.
     */
    public MusicFamilyQueryTeacherBean(Parcel in) {
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        message = in.readString();
    }


    /**
     * Parcel reads use this to rebuild instances through the Parcel constructor; newArray lets the
     * platform allocate a typed array of the requested size.
     */
    public static final Creator<MusicFamilyQueryTeacherBean> CREATOR = new Creator<MusicFamilyQueryTeacherBean>() {
        @Override
        public MusicFamilyQueryTeacherBean createFromParcel(Parcel in) {
            return new MusicFamilyQueryTeacherBean(in);
        }

        @Override
        public MusicFamilyQueryTeacherBean[] newArray(int size) {
            return new MusicFamilyQueryTeacherBean[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    /**
     * Returns null on an instance rebuilt from a parcel, since data is not part of the parceled
     * state.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes byte 0 alone for a null code, or byte 1 followed by the int. For code 5 the
        // parcel holds 1 then 5, and the constructor's readByte sees 1 and goes on to readInt.
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        // writeString accepts null and readString in the constructor gives null back, so message
        // needs no presence byte.
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written.
        return 0;
    }



    /**
     * Of this type's fields, only count, code and msg go into its parcel; limit, page and data are
     * left out.
     */
    public static class DataBean implements Parcelable{

        private Integer count;
        private Integer code;
        private String msg;
        private Object limit;
        private Object page;
        /**
         * Entries are Parcelable on their own, but this list is not written by writeToParcel, so a
         * rebuilt DataBean has a null list.
         */
        private List<DataxBean> data;

        /**
         * Reads two presence-byte integers, count before code, then msg, which is the same order
         * writeToParcel uses.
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

        /**
         * Null on a DataBean rebuilt from a parcel; otherwise whatever list setData last stored,
         * with no copy taken.
         */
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
        public void writeToParcel(Parcel dest, int flags) {

            // Order is count, code, msg. With count null and code 3 the parcel holds byte 0, byte
            // 1, int 3, then the msg string. The constructor reads byte 0, sets count to null, and
            // moves straight on to code's byte.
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One teacher entry. Its parcel layout is fourteen String fields and two nullable Integer
         * fields, in the order of writeToParcel, then teacherGrader.
         */
        public static class DataxBean implements Parcelable, TeacherItem {

            /**
             * First value in the parcel; its position in writeToParcel and in the constructor must
             * match.
             */
            private String teacherId;
            private String userId;
            private String teacherName;
            private String teacherText;
            /**
             * Held as a String here, while the other teacher beans in this package type the price
             * as Double.
             */
            private String teacherPrice;
            /**
             * Nullable; parceled with a presence byte right after teacherPrice.
             */
            private Integer teacherAge;
            private String teacherSex;
            private String teacherSchool;
            private String teacherPhone;
            private String teacherAddress;
            /**
             * Declared here beside its accessors; written last to the parcel, so the detail screen
             * shows the listed grade.
             */
            private Double teacherGrader;

            public Double getTeacherGrader() {
                return teacherGrader;
            }

            public void setTeacherGrader(Double teacherGrader) {
                this.teacherGrader = teacherGrader;
            }

            /**
             * Written right after teacherAddress with its own presence byte, even though
             * teacherGrader is declared between them.
             */
            private Integer age;
            private String teacherImg;
            private String teachTypeCode;
            private String teachTypeName;
            private String createTime;
            private String userName;
            /**
             * Local (TeacherAdapter's check flag); the server doesn't send it.
             */
            private boolean check;

            /**
             * check starts false and the Parcel constructor never sets it, so an entry rebuilt
             * from a parcel always reports false here.
             */
            @Override
            public boolean isCheck() {
                return check;
            }

            @Override
            public void setCheck(boolean check) {
                this.check = check;
            }

            /**
             * Reads follow writeToParcel exactly: five strings, teacherAge with its presence byte,
             * four strings, age with its presence byte, five strings, then the grade.
             */
            public DataxBean(Parcel in) {
                teacherId = in.readString();
                userId = in.readString();
                teacherName = in.readString();
                teacherText = in.readString();
                teacherPrice = in.readString();
                // A zero byte means the writer had null; only a nonzero byte is followed by an int
                // to read.
                if (in.readByte() == 0) {
                    teacherAge = null;
                } else {
                    teacherAge = in.readInt();
                }
                teacherSex = in.readString();
                teacherSchool = in.readString();
                teacherPhone = in.readString();
                teacherAddress = in.readString();
                // Same presence-byte rule as teacherAge; skipping this readByte would throw every
                // later read out of step.
                if (in.readByte() == 0) {
                    age = null;
                } else {
                    age = in.readInt();
                }
                teacherImg = in.readString();
                teachTypeCode = in.readString();
                teachTypeName = in.readString();
                createTime = in.readString();
                userName = in.readString();
                // readValue reads the type tag that writeValue put first, so a null grade comes
                // back as null and a set grade as a Double. The cast holds because writeValue is
                // only ever given this Double field.
                teacherGrader = (Double) in.readValue(Double.class.getClassLoader());
            }

            /**
             * Rebuilds entries through the Parcel constructor; newArray supplies typed arrays when
             * the platform reads arrays of entries.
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

            public Integer getAge() {
                return age;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTeachTypeCode() {
                return teachTypeCode;
            }

            public String getTeachTypeName() {
                return teachTypeName;
            }

            public String getTeacherAddress() {
                return teacherAddress;
            }

            public Integer getTeacherAge() {
                return teacherAge;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getTeacherImg() {
                return teacherImg;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherPhone() {
                return teacherPhone;
            }

            public String getTeacherPrice() {
                return teacherPrice;
            }

            public String getTeacherSchool() {
                return teacherSchool;
            }

            public String getTeacherSex() {
                return teacherSex;
            }

            public String getTeacherText() {
                return teacherText;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setAge(Integer age) {
                this.age = age;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setTeachTypeCode(String teachTypeCode) {
                this.teachTypeCode = teachTypeCode;
            }

            public void setTeachTypeName(String teachTypeName) {
                this.teachTypeName = teachTypeName;
            }

            public void setTeacherAddress(String teacherAddress) {
                this.teacherAddress = teacherAddress;
            }

            public void setTeacherAge(Integer teacherAge) {
                this.teacherAge = teacherAge;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public void setTeacherImg(String teacherImg) {
                this.teacherImg = teacherImg;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setTeacherPhone(String teacherPhone) {
                this.teacherPhone = teacherPhone;
            }

            public void setTeacherPrice(String teacherPrice) {
                this.teacherPrice = teacherPrice;
            }

            public void setTeacherSchool(String teacherSchool) {
                this.teacherSchool = teacherSchool;
            }

            public void setTeacherSex(String teacherSex) {
                this.teacherSex = teacherSex;
            }

            public void setTeacherText(String teacherText) {
                this.teacherText = teacherText;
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
                // Every write here has a matching read at the same position in the Parcel
                // constructor. A new field must go into both at the same spot, or all later fields
                // are read from the wrong slots.
                dest.writeString(teacherId);
                dest.writeString(userId);
                dest.writeString(teacherName);
                dest.writeString(teacherText);
                dest.writeString(teacherPrice);
                // For a teacherAge of 30 the parcel gets byte 1 then int 30. For null it gets only
                // byte 0, which the constructor turns back into null.
                if (teacherAge == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(teacherAge);
                }
                dest.writeString(teacherSex);
                dest.writeString(teacherSchool);
                dest.writeString(teacherPhone);
                dest.writeString(teacherAddress);
                if (age == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(age);
                }
                dest.writeString(teacherImg);
                dest.writeString(teachTypeCode);
                dest.writeString(teachTypeName);
                dest.writeString(createTime);
                dest.writeString(userName);
                // writeValue prefixes a type tag, so it can carry null as well as a Double. check
                // is left out, which is why rebuilt entries start unchecked.
                dest.writeValue(teacherGrader);
            }
        }
    }


}
