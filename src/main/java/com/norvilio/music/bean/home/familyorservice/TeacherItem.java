package com.norvilio.music.bean.home.familyorservice;

/**
 * One teacher as TeacherAdapter shows it: a record of the tutor list
 * (MusicFamilyQueryTeacherBean.DataBean.DataxBean) or of the manage screen
 * (MusicFamilyQueryTeacherByIdBean.DataBean).
 */
public interface TeacherItem {
    String getTeacherImg();

    String getTeacherName();

    Integer getTeacherAge();

    Integer getAge();

    String getTeacherSex();

    String getTeachTypeName();

    /**
     * Text in the list's record, a number in the manage screen's.
     */
    Object getTeacherPrice();

    boolean isCheck();

    void setCheck(boolean check);
}
