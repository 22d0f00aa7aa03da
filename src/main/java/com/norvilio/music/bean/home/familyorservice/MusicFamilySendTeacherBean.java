/*
 * Holds an integer code, a message and a single teacher DataBean, all through plain getters and
 * setters. The DataBean has the core teacher fields of the other beans in this package plus
 * teacherImgs, deleteStatus and lastDate, several of which are typed as Object. It is not
 * Parcelable and has no check flag, so it does not implement TeacherItem.
 */
package com.norvilio.music.bean.home.familyorservice;

public class MusicFamilySendTeacherBean {

    private Integer code;
    /**
     * Holds a single object rather than the list used by MusicFamilyQueryTeacherByIdBean; it may
     * be null, and getData passes that straight through.
     */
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
     * Not Parcelable and without isCheck or setCheck, unlike the teacher entries in the two query
     * beans.
     */
    public static class DataBean {

        private String teacherId;
        private String userId;
        private String teacherText;
        private String teacherName;
        /**
         * A Double, as in MusicFamilyQueryTeacherByIdBean, not the String that DataxBean uses.
         */
        private Double teacherPrice;
        private Integer teacherAge;
        private String teacherSex;
        private String teacherSchool;
        private String teacherPhone;
        /**
         * Object-typed fields such as this one, teacherGrader, teacherImgs, createTime,
         * deleteStatus and lastDate hold whatever value was assigned, so callers must test the
         * runtime type before casting.
         */
        private Object teacherAddress;
        /**
         * Sits beside teacherAge; both are nullable Integers that are set separately, and nothing
         * here links one to the other.
         */
        private Integer age;
        private Object teacherGrader;
        private String teachTypeCode;
        private String teachTypeName;
        private String teacherImg;
        /**
         * teacherImg is a String while this field is untyped; the two are set independently and
         * nothing here keeps them in step.
         */
        private Object teacherImgs;
        /**
         * Object here, whereas the other teacher beans in this package type createTime as String.
         */
        private Object createTime;
        private Object deleteStatus;
        private Object lastDate;

        public String getTeacherId() {
            return teacherId;
        }

        public String getUserId() {
            return userId;
        }

        public String getTeacherText() {
            return teacherText;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public Double getTeacherPrice() {
            return teacherPrice;
        }

        public Integer getTeacherAge() {
            return teacherAge;
        }

        public String getTeacherSex() {
            return teacherSex;
        }

        public String getTeacherSchool() {
            return teacherSchool;
        }

        public String getTeacherPhone() {
            return teacherPhone;
        }

        public Object getTeacherAddress() {
            return teacherAddress;
        }

        public Integer getAge() {
            return age;
        }

        public Object getTeacherGrader() {
            return teacherGrader;
        }

        public String getTeachTypeCode() {
            return teachTypeCode;
        }

        public String getTeachTypeName() {
            return teachTypeName;
        }

        public String getTeacherImg() {
            return teacherImg;
        }

        public Object getTeacherImgs() {
            return teacherImgs;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getDeleteStatus() {
            return deleteStatus;
        }

        public Object getLastDate() {
            return lastDate;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setTeacherText(String teacherText) {
            this.teacherText = teacherText;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTeacherPrice(Double teacherPrice) {
            this.teacherPrice = teacherPrice;
        }

        public void setTeacherAge(Integer teacherAge) {
            this.teacherAge = teacherAge;
        }

        public void setTeacherSex(String teacherSex) {
            this.teacherSex = teacherSex;
        }

        public void setTeacherSchool(String teacherSchool) {
            this.teacherSchool = teacherSchool;
        }

        public void setTeacherPhone(String teacherPhone) {
            this.teacherPhone = teacherPhone;
        }

        public void setTeacherAddress(Object teacherAddress) {
            this.teacherAddress = teacherAddress;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public void setTeacherGrader(Object teacherGrader) {
            this.teacherGrader = teacherGrader;
        }

        public void setTeachTypeCode(String teachTypeCode) {
            this.teachTypeCode = teachTypeCode;
        }

        public void setTeachTypeName(String teachTypeName) {
            this.teachTypeName = teachTypeName;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }

        public void setTeacherImgs(Object teacherImgs) {
            this.teacherImgs = teacherImgs;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setDeleteStatus(Object deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public void setLastDate(Object lastDate) {
            this.lastDate = lastDate;
        }
    }
}
