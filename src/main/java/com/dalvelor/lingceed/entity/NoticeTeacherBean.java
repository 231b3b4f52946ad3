/*
 * Holds one notice-detail row as plain fields: an int index, a type and a data text for blocks,
 * and lesson texts for time, teacher, plan and zone. Accessors store and return values unchanged,
 * so a row can carry both block and lesson fields; nothing here clears one set when the other is
 * filled.
 */
package com.dalvelor.lingceed.entity;

/**
 * One row of a notice detail: a lesson (type empty) or a text block (type set).
 */
public class NoticeTeacherBean implements AppType {

    /**
     * Lesson number within its block, set by the client.
     */
    private int idx;
    /**
     * Both null and empty are possible; the class does not tell them apart, so an emptiness test
     * has to handle null as well.
     */
    private String type;
    private String data;
    private String lessonTime;
    private String teacherPicture;
    private String teacherName;
    private String servicePlan;
    private String timeZone;

    public int getIdx() {
        return idx;
    }

    /**
     * Stores any int and defaults to 0; numbering is not checked for gaps or repeats.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public String getTeacherPicture() {
        return teacherPicture;
    }

    public void setTeacherPicture(String teacherPicture) {
        this.teacherPicture = teacherPicture;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getServicePlan() {
        return servicePlan;
    }

    public void setServicePlan(String servicePlan) {
        this.servicePlan = servicePlan;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
