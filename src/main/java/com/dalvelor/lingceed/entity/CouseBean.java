/*
 * Describes one schedulable lesson slot: timing fields (hours, minutes, week, schedule and
 * suspension times, a long lesson time and a formatted time string), flags for whether the slot
 * can be selected or cancelled, a status code, candidate booking teachers and an optional nested
 * lesson object. Each field is set and read through a getter/setter pair with no validation and no
 * derived values. As a result the several time representations may disagree, and nothing here
 * reconciles them. Through AppType the outer object is Serializable.
 */
package com.dalvelor.lingceed.entity;

public class CouseBean implements AppType {

    /**
     * Null until set, and getLesson then returns null, so callers must check it before reading the
     * nested lesson's fields.
     */
    private LessonBean lesson;
    private String lessonHour_st;
    private String lessonHour2_st;
    private String scheduleTime_st;
    private boolean canSelect;
    /**
     * lessonWeek_st is an int while its sibling _st fields are strings; when unset it reads 0.
     */
    private int lessonWeek_st;
    /**
     * The outer lessonTime and the nested LessonBean lessonTime are separate long fields; setting
     * one leaves the other untouched.
     */
    private long lessonTime;
    private String lessonMinute2_st;
    private String lessonMinute_st;
    /**
     * status is a bare int with no named values here; when unset it reads 0, and no check limits
     * what is stored.
     */
    private int status;
    private boolean canCancel;
    private String susEndTime_st;
    private String susStartTime_st;
    /**
     * The array is stored and returned by reference, not copied; null means no teachers were set,
     * which is not the same as an empty array.
     */
    private String[] booklessonTeacher;
    /**
     * Defaults to false; nothing here ties this flag to whether booklessonTeacher holds any
     * entries.
     */
    private boolean chooseBookingLessonTeacher;
    /**
     * lessontimeFormat, with a lower-case t, is a different field from LessonBean's
     * lessonTimeFormat; both exist and are set separately.
     */
    private String lessontimeFormat;

    public String getLessonHour_st() {
        return lessonHour_st;
    }

    public void setLessonHour_st(String lessonHour_st) {
        this.lessonHour_st = lessonHour_st;
    }

    public String getLessonHour2_st() {
        return lessonHour2_st;
    }

    public void setLessonHour2_st(String lessonHour2_st) {
        this.lessonHour2_st = lessonHour2_st;
    }

    public String getScheduleTime_st() {
        return scheduleTime_st;
    }

    public void setScheduleTime_st(String scheduleTime_st) {
        this.scheduleTime_st = scheduleTime_st;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public LessonBean getLesson() {
        return lesson;
    }

    public void setLesson(LessonBean lesson) {
        this.lesson = lesson;
    }

    public int getLessonWeek_st() {
        return lessonWeek_st;
    }

    public void setLessonWeek_st(int lessonWeek_st) {
        this.lessonWeek_st = lessonWeek_st;
    }

    public long getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(long lessonTime) {
        this.lessonTime = lessonTime;
    }

    public String getLessonMinute2_st() {
        return lessonMinute2_st;
    }

    public void setLessonMinute2_st(String lessonMinute2_st) {
        this.lessonMinute2_st = lessonMinute2_st;
    }

    public String[] getBooklessonTeacher() {
        return booklessonTeacher;
    }

    public void setBooklessonTeacher(String[] booklessonTeacher) {
        this.booklessonTeacher = booklessonTeacher;
    }

    public boolean isChooseBookingLessonTeacher() {
        return chooseBookingLessonTeacher;
    }

    public void setChooseBookingLessonTeacher(boolean chooseBookingLessonTeacher) {
        this.chooseBookingLessonTeacher = chooseBookingLessonTeacher;
    }



    public String getLessonMinute_st() {
        return lessonMinute_st;
    }

    public void setLessonMinute_st(String lessonMinute_st) {
        this.lessonMinute_st = lessonMinute_st;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public String getSusEndTime_st() {
        return susEndTime_st;
    }

    public void setSusEndTime_st(String susEndTime_st) {
        this.susEndTime_st = susEndTime_st;
    }

    public String getSusStartTime_st() {
        return susStartTime_st;
    }

    public void setSusStartTime_st(String susStartTime_st) {
        this.susStartTime_st = susStartTime_st;
    }

    public String getLessontimeFormat() {
        return lessontimeFormat;
    }

    public void setLessontimeFormat(String lessontimeFormat) {
        this.lessontimeFormat = lessontimeFormat;
    }

    /**
     * A static nested class, so that fastjson can create it. It does not implement Serializable,
     * so serializing a CouseBean whose lesson is set would fail.
     */
    public static class LessonBean {

        /**
         * lessonStatus is an int kept apart from the outer status field; each is set on its own,
         * and both start at 0.
         */
        private int lessonStatus;
        private String lessonTeacher;
        private String lessonTimeFormat;
        private String lessonId;
        private long lessonTime;
        /**
         * The nested lesson's fields are plain values that hold whatever the last setter stored:
         * null for strings and 0 for numbers until set.
         */
        private String lessonAccountId;
        private String lessonTeacherName;

        public int getLessonStatus() {
            return lessonStatus;
        }

        public void setLessonStatus(int lessonStatus) {
            this.lessonStatus = lessonStatus;
        }

        public String getLessonTeacher() {
            return lessonTeacher;
        }

        public void setLessonTeacher(String lessonTeacher) {
            this.lessonTeacher = lessonTeacher;
        }

        public String getLessonTeacherName() {
            return lessonTeacherName;
        }

        public void setLessonTeacherName(String lessonTeacherName) {
            this.lessonTeacherName = lessonTeacherName;
        }

        public String getLessonTimeFormat() {
            return lessonTimeFormat;
        }

        public void setLessonTimeFormat(String lessonTimeFormat) {
            this.lessonTimeFormat = lessonTimeFormat;
        }

        public String getLessonId() {
            return lessonId;
        }

        public void setLessonId(String lessonId) {
            this.lessonId = lessonId;
        }

        public long getLessonTime() {
            return lessonTime;
        }

        public void setLessonTime(long lessonTime) {
            this.lessonTime = lessonTime;
        }

        public String getLessonAccountId() {
            return lessonAccountId;
        }

        public void setLessonAccountId(String lessonAccountId) {
            this.lessonAccountId = lessonAccountId;
        }
    }
}
