/*
 * Holds a set of independent values for one record (Strings, doubles, ints and booleans), each
 * reached through its own getter and setter, with no validation or cross-field logic. Two pairs
 * look alike but are fully separate: score and teacherScore, and following and follow, so code
 * must read and write the one it means. Unset Strings are null, numbers 0 and flags false.
 */
package com.dalvelor.lingceed.entity;

public class TeacherBean implements AppType {


    private String teacherId;
    private String teacherInfoUrl;
    private boolean following;

    private String pictureUrl;
    private double score;
    private boolean showPrompt;
    private boolean relation;
    private String teacherName;
    /**
     * The field name starts with a capital F, while its accessors are getFirstname and
     * setFirstname. JavaBeans introspection therefore reports a property named firstname, whereas
     * anything that maps fields by name sees Firstname; the two names differ only in case.
     */
    private String Firstname;
    /**
     * Stored beside teacherId as another String; this class does not derive either one from the
     * other, so both must be set.
     */
    private String aesTeacherId;
    private double teacherScore;
    private String searchContent;
    private int loginStatus;
    /**
     * Held as a plain String and returned unchanged by getToken; nothing in this class clears it.
     */
    private String token;
    private String teachingID;
    private String teachingCenter;
    private String timeZone;
    private int lessonCounts;
    private boolean follow;

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String firstname) {
        // No this. prefix is needed because the parameter firstname and the field Firstname differ
        // in case and do not shadow each other.
        Firstname = firstname;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherInfoUrl() {
        return teacherInfoUrl;
    }

    public void setTeacherInfoUrl(String teacherInfoUrl) {
        this.teacherInfoUrl = teacherInfoUrl;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isShowPrompt() {
        return showPrompt;
    }

    public void setShowPrompt(boolean showPrompt) {
        this.showPrompt = showPrompt;
    }

    public boolean isRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAesTeacherId() {
        return aesTeacherId;
    }

    public void setAesTeacherId(String aesTeacherId) {
        this.aesTeacherId = aesTeacherId;
    }

    public double getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(double teacherScore) {
        this.teacherScore = teacherScore;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The capital ID suffix makes JavaBeans report this property as teachingID, unlike the Id
     * spelling of teacherId.
     */
    public String getTeachingID() {
        return teachingID;
    }

    public void setTeachingID(String teachingID) {
        this.teachingID = teachingID;
    }

    public String getTeachingCenter() {
        return teachingCenter;
    }

    public void setTeachingCenter(String teachingCenter) {
        this.teachingCenter = teachingCenter;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getLessonCounts() {
        return lessonCounts;
    }

    public void setLessonCounts(int lessonCounts) {
        this.lessonCounts = lessonCounts;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
