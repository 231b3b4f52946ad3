/*
 * Carries one evaluation as plain fields: identity strings, display texts, a float rate, a comment
 * count and a flag. Accessors only store and return values, so nothing ties creator to studentId
 * or limits rate. Numbers start at 0, lessonFlag at false and strings at null.
 */
package com.dalvelor.lingceed.entity;

/**
 * One student's evaluation of a teacher, read from the whole data object.
 */
public class EvaluationBean implements AppType {

    /**
     * Sent back as sourceId.
     */
    private String id;
    /**
     * The viewer; compared with creator, so it must be set.
     */
    private String studentId;
    /**
     * Kept apart from studentId; the bean itself never compares the two or fills one from the
     * other.
     */
    private String creator;
    private String showName;
    private String createTime;
    private String content;
    /**
     * A float, so fractional values such as 4.5 are kept; no range is enforced, so 0 is both the
     * default and a value that can be stored.
     */
    private float rate;
    /**
     * Defaults to 0 until set; the setter accepts a negative count unchanged.
     */
    private int commentsCount;
    private boolean lessonFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isLessonFlag() {
        return lessonFlag;
    }

    public void setLessonFlag(boolean lessonFlag) {
        this.lessonFlag = lessonFlag;
    }
}
