/*
 * Holds one profile evaluation as a type text, ids, a comment count, a display name, a nullable
 * Float rating, and time and content texts. Accessors store and return values unchanged; nothing
 * ties lessonId to the type or checks the count.
 */
package com.dalvelor.lingceed.entity;

/**
 * One evaluation in a teacher's profile list.
 */
public class ProfileCommentBean implements AppType {

    /**
     * "teacher_student_rate" or "lesson_student_rate"; must not be null.
     */
    private String teachingEvaluationType;
    /**
     * A String, since receivers read it with getStringExtra.
     */
    private String id;
    /**
     * Null until set; the bean does not require it for either evaluation type.
     */
    private String lessonId;
    private int commentsCount;
    private String showName;
    /**
     * Null when the evaluation has no rating.
     */
    private Float rateDou;
    /**
     * Text, not a long, so it is returned exactly as stored with no formatting.
     */
    private String createTime;
    private String content;

    public String getTeachingEvaluationType() {
        return teachingEvaluationType;
    }

    public void setTeachingEvaluationType(String teachingEvaluationType) {
        this.teachingEvaluationType = teachingEvaluationType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Returns the boxed Float as stored; unboxing a null result into a float throws
     * NullPointerException.
     */
    public Float getRateDou() {
        return rateDou;
    }

    public void setRateDou(Float rateDou) {
        this.rateDou = rateDou;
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
}
