/*
 * Holds one past lesson as a flat set of fields: ids, a status text, the lesson time in several
 * forms, teacher details, classroom and webcast flags, whiteboard material as a raw fastjson
 * JSONArray, the teacher's rating of the student, and the student's own rating and comment state.
 * Every accessor only stores or returns its field, with no checks or conversions, so this class
 * never keeps the time forms and flags consistent with each other. Strings and the array start
 * null, numbers 0 and booleans false.
 */
package com.dalvelor.lingceed.entity;

import com.alibaba.fastjson.JSONArray;

/**
 * One past lesson in the lessons-taken list.
 */
public class LessonsTakenBean implements AppType {

    private String lessonId;
    /**
     * Never null in server data; callers test it with contains.
     */
    private String status;
    /**
     * takenLessonTime, lessonTimeHour and lessonTimeDay are separate texts; none is computed from
     * lessonTimeLong, so setting one does not update the others.
     */
    private String takenLessonTime;
    private String lessonTimeHour;
    private String lessonTimeDay;
    /**
     * Start time in epoch milliseconds; 0 when unset.
     */
    private long lessonTimeLong;
    /**
     * Minutes; 0 when unset.
     */
    private int lessonDuration;
    private String productName;
    /**
     * Stored as text; the bean never applies it to lessonTimeLong or to the time texts.
     */
    private String timezoneId;
    private String teacherPic;
    private String teacherName;
    /**
     * teacherId, aesTeacherId and encryteacherId are three independent strings; setting one leaves
     * the others null.
     */
    private String teacherId;
    private String aesTeacherId;
    private String encryteacherId;
    /**
     * The boolean flags default to false, so flags absent from the data read as false; for
     * example, complete and beInClass are both false.
     */
    private boolean complete;
    private boolean showJoinClassIn;
    private boolean beInClass;
    /**
     * showClassInWebcastUrl and classinWebcastUrl are set separately, so the flag can be true
     * while the URL is still null.
     */
    private boolean showClassInWebcastUrl;
    private String classinWebcastUrl;
    /**
     * Independent of listWhiteBoardTextbooks: this flag can be true while the array is null or
     * empty.
     */
    private boolean useWhiteBoardTextbook;
    /**
     * Raw array of material files; null when absent.
     */
    private JSONArray listWhiteBoardTextbooks;
    /**
     * 0f until set, with no range check; kept separate from rate.
     */
    private float teacherRateStudent;
    /**
     * These three fields are strings, not booleans, so getters return whatever text was stored, or
     * null when it is absent.
     */
    private String showEvaluationFromTeacher;
    private String showLessonSummary;
    private String showLessonSummaryOfMobile;
    /**
     * "Rate Now", "View Comments" or another label; must not be null.
     */
    private String rateStatus;
    /**
     * Text as stored; it is not parsed here or compared with lessonTimeLong.
     */
    private String expireTime;
    /**
     * Float with default 0f; setRate is not gated by canEditRateStar, and this value is separate
     * from teacherRateStudent.
     */
    private float rate;
    /**
     * comments, commentsExist and commentsCount are set independently, so commentsExist can be
     * false while comments holds text or commentsCount is above 0.
     */
    private String comments;
    private boolean commentsExist;
    private int commentsCount;
    private boolean canEditRateStar;
    /**
     * studentId and encryId are plain strings with no link to lessonId inside this class.
     */
    private String studentId;
    private String encryId;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTakenLessonTime() {
        return takenLessonTime;
    }

    public void setTakenLessonTime(String takenLessonTime) {
        this.takenLessonTime = takenLessonTime;
    }

    public String getLessonTimeHour() {
        return lessonTimeHour;
    }

    public void setLessonTimeHour(String lessonTimeHour) {
        this.lessonTimeHour = lessonTimeHour;
    }

    public String getLessonTimeDay() {
        return lessonTimeDay;
    }

    public void setLessonTimeDay(String lessonTimeDay) {
        this.lessonTimeDay = lessonTimeDay;
    }

    public long getLessonTimeLong() {
        return lessonTimeLong;
    }

    public void setLessonTimeLong(long lessonTimeLong) {
        this.lessonTimeLong = lessonTimeLong;
    }

    public int getLessonDuration() {
        return lessonDuration;
    }

    public void setLessonDuration(int lessonDuration) {
        this.lessonDuration = lessonDuration;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAesTeacherId() {
        return aesTeacherId;
    }

    public void setAesTeacherId(String aesTeacherId) {
        this.aesTeacherId = aesTeacherId;
    }

    public String getEncryteacherId() {
        return encryteacherId;
    }

    public void setEncryteacherId(String encryteacherId) {
        this.encryteacherId = encryteacherId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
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

    public boolean isShowClassInWebcastUrl() {
        return showClassInWebcastUrl;
    }

    public void setShowClassInWebcastUrl(boolean showClassInWebcastUrl) {
        this.showClassInWebcastUrl = showClassInWebcastUrl;
    }

    public String getClassinWebcastUrl() {
        return classinWebcastUrl;
    }

    public void setClassinWebcastUrl(String classinWebcastUrl) {
        this.classinWebcastUrl = classinWebcastUrl;
    }

    public boolean isUseWhiteBoardTextbook() {
        return useWhiteBoardTextbook;
    }

    public void setUseWhiteBoardTextbook(boolean useWhiteBoardTextbook) {
        this.useWhiteBoardTextbook = useWhiteBoardTextbook;
    }

    /**
     * Returns the same JSONArray instance that was set, so changes made through it are seen by
     * this bean too.
     */
    public JSONArray getListWhiteBoardTextbooks() {
        return listWhiteBoardTextbooks;
    }

    /**
     * Keeps the given array reference, not a copy; a null argument clears the list.
     */
    public void setListWhiteBoardTextbooks(JSONArray listWhiteBoardTextbooks) {
        this.listWhiteBoardTextbooks = listWhiteBoardTextbooks;
    }

    public float getTeacherRateStudent() {
        return teacherRateStudent;
    }

    public void setTeacherRateStudent(float teacherRateStudent) {
        this.teacherRateStudent = teacherRateStudent;
    }

    public String getShowEvaluationFromTeacher() {
        return showEvaluationFromTeacher;
    }

    public void setShowEvaluationFromTeacher(String showEvaluationFromTeacher) {
        this.showEvaluationFromTeacher = showEvaluationFromTeacher;
    }

    public String getShowLessonSummary() {
        return showLessonSummary;
    }

    public void setShowLessonSummary(String showLessonSummary) {
        this.showLessonSummary = showLessonSummary;
    }

    public String getShowLessonSummaryOfMobile() {
        return showLessonSummaryOfMobile;
    }

    public void setShowLessonSummaryOfMobile(String showLessonSummaryOfMobile) {
        this.showLessonSummaryOfMobile = showLessonSummaryOfMobile;
    }

    public String getRateStatus() {
        return rateStatus;
    }

    public void setRateStatus(String rateStatus) {
        this.rateStatus = rateStatus;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isCommentsExist() {
        return commentsExist;
    }

    public void setCommentsExist(boolean commentsExist) {
        this.commentsExist = commentsExist;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isCanEditRateStar() {
        return canEditRateStar;
    }

    public void setCanEditRateStar(boolean canEditRateStar) {
        this.canEditRateStar = canEditRateStar;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getEncryId() {
        return encryId;
    }

    public void setEncryId(String encryId) {
        this.encryId = encryId;
    }
}
