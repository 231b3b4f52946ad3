/*
 * Mutable holder combining paging offsets, flags, rating values, media address strings, two String
 * arrays and a DayBean, each reached only through an accessor that stores or returns the value as
 * is. The arrays and the DayBean are held by reference, so changes made through a returned
 * reference show up in the bean. Primitive fields default to 0 or false, while the two Float
 * ratings start as null.
 */
package com.dalvelor.lingceed.entity;

public class ProfileBean implements AppType{

    /**
     * The three int offsets are kept separately and no setter relates offset to haveContentOffset
     * or noContentOffset, so callers paging through results must update each one themselves.
     */
    private int haveContentOffset;
    private int offset;
    private int noContentOffset;
    private boolean lessonFlag;
    private int lessonCounts;
    private boolean verifyParam;
    private boolean selfBooking;
    private String studentId;
    private String studentTeacherId;
    private String teacherId;
    private String teacherName;
    private DayBean usuallyLessonTimes;
    private boolean followStatus;
    private int teachingEvaluationCount;
    /**
     * Boxed Float, so an unset score is null rather than 0, and unboxing it into a float in that
     * state throws NullPointerException.
     */
    private Float score;
    private Float teacherOverallRating3Double;
    private String sortMethod;
    /**
     * The media fields are plain Strings with no format check; an empty or malformed address is
     * stored as given.
     */
    private String vidioUrl;
    private String vidioCoverUrl;
    private String pictureUrl;
    private String[] teachingType;
    private String[] teachingStyle;

    /**
     * Returns the stored array itself, not a copy, so writing into its elements changes this
     * bean's state.
     */
    public String[] getTeachingStyle() {
        return teachingStyle;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array are
     * visible here.
     */
    public void setTeachingStyle(String[] teachingStyle) {
        this.teachingStyle = teachingStyle;
    }

    public Float getTeacherOverallRating3Double() {
        return teacherOverallRating3Double;
    }

    public void setTeacherOverallRating3Double(Float teacherOverallRating3Double) {
        this.teacherOverallRating3Double = teacherOverallRating3Double;
    }

    public String getStudentTeacherId() {
        return studentTeacherId;
    }

    public void setStudentTeacherId(String studentTeacherId) {
        this.studentTeacherId = studentTeacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Returns the shared DayBean instance, which is null until set.
     */
    public DayBean getUsuallyLessonTimes() {
        return usuallyLessonTimes;
    }

    public void setUsuallyLessonTimes(DayBean usuallyLessonTimes) {
        this.usuallyLessonTimes = usuallyLessonTimes;
    }

    public boolean isLessonFlag() {
        return lessonFlag;
    }

    public void setLessonFlag(boolean lessonFlag) {
        this.lessonFlag = lessonFlag;
    }

    public boolean isSelfBooking() {
        return selfBooking;
    }

    public void setSelfBooking(boolean selfBooking) {
        this.selfBooking = selfBooking;
    }

    public boolean isVerifyParam() {
        return verifyParam;
    }

    public void setVerifyParam(boolean verifyParam) {
        this.verifyParam = verifyParam;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public String getSortMethod() {
        return sortMethod;
    }

    public void setSortMethod(String sortMethod) {
        this.sortMethod = sortMethod;
    }

    public String[] getTeachingType() {
        return teachingType;
    }

    public void setTeachingType(String[] teachingType) {
        this.teachingType = teachingType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public int getNoContentOffset() {
        return noContentOffset;
    }

    public void setNoContentOffset(int noContentOffset) {
        this.noContentOffset = noContentOffset;
    }

    /**
     * The count defaults to 0, the same value an explicit zero gives, so a reader cannot tell
     * unset from none.
     */
    public int getTeachingEvaluationCount() {
        return teachingEvaluationCount;
    }

    public void setTeachingEvaluationCount(int teachingEvaluationCount) {
        this.teachingEvaluationCount = teachingEvaluationCount;
    }

    public int getHaveContentOffset() {
        return haveContentOffset;
    }

    public void setHaveContentOffset(int haveContentOffset) {
        this.haveContentOffset = haveContentOffset;
    }

    public String getVidioCoverUrl() {
        return vidioCoverUrl;
    }

    public void setVidioCoverUrl(String vidioCoverUrl) {
        this.vidioCoverUrl = vidioCoverUrl;
    }

    public String getVidioUrl() {
        return vidioUrl;
    }

    public void setVidioUrl(String vidioUrl) {
        this.vidioUrl = vidioUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * lessonCounts and lessonFlag are set independently; changing one does not update the other.
     */
    public int getLessonCounts() {
        return lessonCounts;
    }

    public void setLessonCounts(int lessonCounts) {
        this.lessonCounts = lessonCounts;
    }
}
