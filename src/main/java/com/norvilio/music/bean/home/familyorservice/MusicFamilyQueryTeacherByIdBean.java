/*
 * Holds an integer code, a message, an untyped dynamicLike value and a list of teacher DataBean
 * entries, all through plain getters and setters. Unlike the list entries in
 * MusicFamilyQueryTeacherBean, these types offer no parceling. Each entry implements TeacherItem
 * through its isCheck and setCheck methods.
 */
package com.norvilio.music.bean.home.familyorservice;

import java.util.List;

public class MusicFamilyQueryTeacherByIdBean {

    private Integer code;
    private String message;
    private Object dynamicLike;
    /**
     * May be null or empty and nothing here checks it, so callers should handle both before
     * indexing into it.
     */
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getDynamicLike() {
        return dynamicLike;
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

    public void setDynamicLike(Object dynamicLike) {
        this.dynamicLike = dynamicLike;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Shares the check-flag methods of TeacherItem with
     * MusicFamilyQueryTeacherBean.DataBean.DataxBean, so a TeacherItem reference can point at an
     * entry of either bean.
     */
    public static class DataBean implements TeacherItem {

        private String teacherId;
        private String userId;
        private String teacherName;
        private String teacherText;
        /**
         * A Double here, while DataxBean keeps teacherPrice as a String, so code moving a price
         * between the two must convert it.
         */
        private Double teacherPrice;
        private Integer teacherAge;
        private String teacherSex;
        private String teacherSchool;
        private String teacherPhone;
        /**
         * Untyped, so getTeacherAddress returns Object and callers must test its runtime type
         * before using it.
         */
        private Object teacherAddress;
        private Integer age;
        private String teacherImg;
        private String teachTypeCode;
        private String teachTypeName;
        private String createTime;
        /**
         * Read by isCheck and written by setCheck; it stays false until setCheck(true) is called.
         */
        private boolean isCheck;
        /**
         * Object here, unlike the Double grade in DataxBean, so a numeric grade from this bean
         * needs a type check and a cast.
         */
        private Object teacherGrader;

        public String getTeacherId() {
            return teacherId;
        }

        public String getUserId() {
            return userId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherText() {
            return teacherText;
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

        public String getTeacherImg() {
            return teacherImg;
        }

        public String getTeachTypeCode() {
            return teachTypeCode;
        }

        public String getTeachTypeName() {
            return teachTypeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public Object getTeacherGrader() {
            return teacherGrader;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTeacherText(String teacherText) {
            this.teacherText = teacherText;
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

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }

        public void setTeachTypeCode(String teachTypeCode) {
            this.teachTypeCode = teachTypeCode;
        }

        public void setTeachTypeName(String teachTypeName) {
            this.teachTypeName = teachTypeName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public void setTeacherGrader(Object teacherGrader) {
            this.teacherGrader = teacherGrader;
        }
    }
}
