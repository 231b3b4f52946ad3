/*
 * Carries one community comment as flat state, together with fields about the comment it replies
 * to and about a lesson rating. Reply data arrives two ways: as a nested parentteachingComments
 * object, and as separate parentTeachingComments content, show name and create time strings.
 * Nothing here keeps the two in step. Getters and setters only move values in and out; primitive
 * fields read 0 or false and object fields read null until set. Through AppType the class is
 * Serializable.
 */
package com.dalvelor.lingceed.entity;

/**
 * 说明：社区评论的内容
 */
public class CommentBean implements AppType {


    private int contentLength;
    private String showName;
    private boolean lessonFlag;
    /**
     * createTime1 and content1 sit beside createTime and content as separate fields; no method
     * copies or compares one pair against the other, so each must be set on its own.
     */
    private String createTime1;
    private String content1;

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getCreateTime1() {
        return createTime1;
    }

    public void setCreateTime1(String createTime1) {
        this.createTime1 = createTime1;
    }

    private String createTime;
    private String creator;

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

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * id is an int, so an absent value reads as 0, which cannot be told apart from a real id of 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String content;
    //被带价人
    //1为第一级 2,3,4为多级被带价
    private int replyLevel;

    public int getReplyLevel() {
        return replyLevel;
    }

    public void setReplyLevel(int replyLevel) {
        this.replyLevel = replyLevel;
    }

    //父级未知0,不为0的表示有被带价数据
    private int parentId;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads a field declared further down; Java lets methods use fields declared later in the
     * class body, so moving the field does not change behaviour.
     */
    public String getParentTeachingCommentsCreateTime() {
        return parentTeachingCommentsCreateTime;
    }

    public void setParentTeachingCommentsCreateTime(String parentTeachingCommentsCreateTime) {
        this.parentTeachingCommentsCreateTime = parentTeachingCommentsCreateTime;
    }

    /**
     * Holds the reference as set; the getter returns that same object, not a copy, and returns
     * null when no parent object was given.
     */
    private ParentCommentBean parentteachingComments;

    public ParentCommentBean getParentteachingComments() {
        return parentteachingComments;
    }

    public void setParentteachingComments(ParentCommentBean parentteachingComments) {
        this.parentteachingComments = parentteachingComments;
    }

    private String parentTeachingCommentsContent;

    public String getParentTeachingCommentsContent() {
        return parentTeachingCommentsContent;
    }

    public void setParentTeachingCommentsContent(String parentTeachingCommentsContent) {
        this.parentTeachingCommentsContent = parentTeachingCommentsContent;
    }

    private String parentTeachingCommentsShowName;

    public String getParentTeachingCommentsShowName() {
        return parentTeachingCommentsShowName;
    }

    public void setParentTeachingCommentsShowName(String parentTeachingCommentsShowName) {
        this.parentTeachingCommentsShowName = parentTeachingCommentsShowName;
    }



    private String parentTeachingCommentsCreateTime;


    private int lessonCount;
    private boolean myselfEvaluation;
    private String lessonId;
    private String lessonTime;
    private String type;

    /**
     * The int field is boxed on return, so callers get an Integer that is never null; a count that
     * was never set comes back as 0.
     */
    public Integer getLessonCount() {
        return lessonCount;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException. A call with an int
     * argument, such as setLessonCount(5), binds to the int overload below rather than this one,
     * because an exact primitive match is chosen before boxing is tried.
     */
    public void setLessonCount(Integer lessonCount) {
        this.lessonCount = lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public boolean isMyselfEvaluation() {
        return myselfEvaluation;
    }

    public void setMyselfEvaluation(boolean myselfEvaluation) {
        this.myselfEvaluation = myselfEvaluation;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLessonFlag() {
        return lessonFlag;
    }

    public void setLessonFlag(boolean lessonFlag) {
        this.lessonFlag = lessonFlag;
    }

    private boolean showTeachingEvaluationDetailsForLesson;

    public boolean isShowTeachingEvaluationDetailsForLesson() {
        return showTeachingEvaluationDetailsForLesson;
    }

    public void setShowTeachingEvaluationDetailsForLesson(boolean showTeachingEvaluationDetailsForLesson) {
        this.showTeachingEvaluationDetailsForLesson = showTeachingEvaluationDetailsForLesson;
    }

    private String studentId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * rate is stored with no range check, so any int, negative values included, is kept as given.
     */
    private int rate;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * commentsCount is not tied to any array of comments here; it is only the value a setter last
     * stored, 0 by default.
     */
    private int commentsCount;


    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }
}
