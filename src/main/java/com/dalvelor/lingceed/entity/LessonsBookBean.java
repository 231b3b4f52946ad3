/*
 * Represents one booked lesson: product, booking and teacher identity fields, original and new
 * booking times with their time zone ids, the flags showJoinClassIn, beInClass and a whiteboard
 * textbook flag, and an array of alternative time choices held as nested TimesSelect objects.
 * Values are set and read through accessor pairs with no checks. The one derived value is
 * getTimesSelectLenght, which turns a null choice array into a count of 0. Through AppType the
 * outer class is Serializable.
 */
package com.dalvelor.lingceed.entity;

import com.alibaba.fastjson.JSONArray;

/**
 * 一条课程信息
 */
public class LessonsBookBean implements AppType {

    private String done;
    private String productShortName;
    private String productName;
    private String bookingId;
    private String teacherId;
    private String teacher;
    /**
     * The array is kept by reference; its getter can return null, while getTimesSelectLenght never
     * fails on a null array.
     */
    private TimesSelect[] changeTimesSelectMap;
    private String timezoneId;
    private String bookLessonTime;
    private String status;
    /**
     * showNewTime, newBookLessonTime and newTimezoneId are stored beside bookLessonTime and
     * timezoneId; setting the new values does not replace the old ones.
     */
    private String showNewTime;
    private String newBookLessonTime;
    private String newTimezoneId;
    private String aesTeacherId;
    /**
     * lessonDuration is an int and lessonTimeLong is a long; both read 0 until set, and no unit
     * conversion happens here.
     */
    private int lessonDuration;
    private long lessonTimeLong;
    /**
     * The field and the getter share the name isUseWhiteBoardTextbook, while the setter is
     * setUseWhiteBoardTextbook; under JavaBeans naming, this accessor pair exposes a boolean
     * property called useWhiteBoardTextbook, not isUseWhiteBoardTextbook.
     */
    private boolean isUseWhiteBoardTextbook;
    /**
     * A fastjson JSONArray of untyped elements; its contents are not converted into beans here,
     * and the getter returns this same list object.
     */
    private JSONArray listWhiteBoardTextbooks;
    private boolean showJoinClassIn;
    private boolean beInClass;
    private String timezoneShow;

    public String getTimezoneShow() {
        return timezoneShow;
    }

    public void setTimezoneShow(String timezoneShow) {
        this.timezoneShow = timezoneShow;
    }

    /**
     * Reads teacherEmail, which is declared a few lines below; the order of members in a class
     * body does not affect field access, so this compiles.
     */
    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    private String teacherIM;
    private String pictureUrl;
    private String teacherEmail;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTeacherIM() {
        return teacherIM;
    }

    public void setTeacherIM(String teacherIM) {
        this.teacherIM = teacherIM;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getProductShortName() {
        return productShortName;
    }

    public void setProductShortName(String productShortName) {
        this.productShortName = productShortName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public TimesSelect[] getChangeTimesSelectMap() {
        return changeTimesSelectMap;
    }

    /**
     * Counts the time choices so that callers need no null check: a null array gives 0 and an
     * array of three TimesSelect gives 3, so an unset array and an empty array both report 0.
     */
    public int getTimesSelectLenght(){
        return changeTimesSelectMap == null?0:changeTimesSelectMap.length;
    }

    public void setChangeTimesSelectMap(TimesSelect[] changeTimesSelectMap) {
        this.changeTimesSelectMap = changeTimesSelectMap;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getBookLessonTime() {
        return bookLessonTime;
    }

    public void setBookLessonTime(String bookLessonTime) {
        this.bookLessonTime = bookLessonTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowNewTime() {
        return showNewTime;
    }

    public void setShowNewTime(String showNewTime) {
        this.showNewTime = showNewTime;
    }

    public String getNewBookLessonTime() {
        return newBookLessonTime;
    }

    public void setNewBookLessonTime(String newBookLessonTime) {
        this.newBookLessonTime = newBookLessonTime;
    }

    public String getNewTimezoneId() {
        return newTimezoneId;
    }

    public void setNewTimezoneId(String newTimezoneId) {
        this.newTimezoneId = newTimezoneId;
    }

    public String getAesTeacherId() {
        return aesTeacherId;
    }

    public void setAesTeacherId(String aesTeacherId) {
        this.aesTeacherId = aesTeacherId;
    }

    public int getLessonDuration() {
        return lessonDuration;
    }

    public void setLessonDuration(int lessonDuration) {
        this.lessonDuration = lessonDuration;
    }

    public long getLessonTimeLong() {
        return lessonTimeLong;
    }

    public void setLessonTimeLong(long lessonTimeLong) {
        this.lessonTimeLong = lessonTimeLong;
    }

    public boolean isUseWhiteBoardTextbook() {
        return isUseWhiteBoardTextbook;
    }

    /**
     * Writes the field without "this.", which works because the parameter name
     * useWhiteBoardTextbook differs from the field name.
     */
    public void setUseWhiteBoardTextbook(boolean useWhiteBoardTextbook) {
        isUseWhiteBoardTextbook = useWhiteBoardTextbook;
    }
    public JSONArray getListWhiteBoardTextbooks() {
        return listWhiteBoardTextbooks;
    }

    public void setListWhiteBoardTextbooks(JSONArray listWhiteBoardTextbooks) {
        this.listWhiteBoardTextbooks = listWhiteBoardTextbooks;
    }

    public boolean isShowJoinClassIn() {
        return showJoinClassIn;
    }

    public void setShowJoinClassIn(boolean showJoinClassIn) {
        this.showJoinClassIn = showJoinClassIn;
    }

    public boolean isBeInClass() {
        return beInClass;
    }

    public void setBeInClass(boolean beInClass) {
        this.beInClass = beInClass;
    }

    /**
     * A static nested class, so that fastjson can create it. It implements AppType, so it is
     * Serializable.
     */
    public static class TimesSelect implements AppType{

        /**
         * time and showTime are separate strings with no conversion between them; both stay null
         * until set.
         */
        private String time;
        private String showTime;

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
