/*
 * Holds one teacher card's picture link, name, integer score and two teaching descriptions as
 * plain fields. Setters store values as given and getters return them, with no checks, so strings
 * stay null and score stays 0 until set.
 */
package com.dalvelor.lingceed.entity;

/**
 * A teacher card in the teacher showcase.
 */
public class HomeTeacherBean implements AppType {

    private String pictureUrl;
    private String teacherName;
    /**
     * Shown as score - 1, so a stored 5 shows 4.
     */
    private int score;
    private String teachingType;
    private String teachingStyle;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns the raw stored int; the bean applies no offset or range check itself.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTeachingType() {
        return teachingType;
    }

    public void setTeachingType(String teachingType) {
        this.teachingType = teachingType;
    }

    public String getTeachingStyle() {
        return teachingStyle;
    }

    public void setTeachingStyle(String teachingStyle) {
        this.teachingStyle = teachingStyle;
    }
}
