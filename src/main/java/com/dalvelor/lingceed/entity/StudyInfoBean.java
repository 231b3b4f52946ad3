/*
 * Holds a flat set of independent values as mutable state: free-text String answers, integer
 * codes, boolean flags and two long values, each reached through one getter and one setter. Each
 * accessor touches only its own field, so values can be set in any order, and no field is derived
 * from or checked against another. Nothing is validated or normalised on the way in or out. A new
 * instance starts with every String null, every int and long 0 and every boolean false, and those
 * defaults are returned until a setter runs.
 */
package com.dalvelor.lingceed.entity;

/**
 * Relies on the implicit no-argument constructor, so an instance is created empty and filled
 * through the setters; adding a constructor with parameters would remove that default unless a
 * no-argument one is also declared.
 */
public class StudyInfoBean implements AppType {

    /**
     * games, encouragement, homeWork and pinYin each have a matching ...Other String field
     * declared further down; each pair is stored separately, and setting one never touches the
     * other.
     */
    private String games;
    private String encouragement;
    private String homeWork;
    private String pinYin;
    /**
     * Held as a plain int with no range check: any value, negative included, is stored and
     * returned unchanged, and 0 is what an unset instance reports.
     */
    private int bookBuyStatus;
    /**
     * A primitive boolean, so an unset flag reads false and cannot be told apart from an explicit
     * false; the same holds for every other boolean field here.
     */
    private boolean bookedFirstLessoned;
    private String chineseCharacters;
    private int chineseLevel;
    private String correction;
    private String firstLessonedCircs;
    private boolean freetrialed;
    private String fridayHours;
    private String ftArrangeAdvise;
    /**
     * Kept apart from chineseLevel: the two ints are never copied into each other, so each one
     * must be set on its own.
     */
    private int ftChineseLevel;
    private String ftDemand;
    private int ftLessonType;
    private int ftTeacherEnglishLevel;
    private int ftTeacherType;
    /**
     * Unlike the String fields such as games and smallTalk, greeting is an int, so it holds a
     * number rather than text and defaults to 0.
     */
    private int greeting;
    /**
     * The intendace and intendance spellings are kept as they stand; under JavaBeans naming the
     * properties are intendaceNewStudent, intendaceNoslected and intendanceBooking, so any
     * name-based lookup must use each exact spelling.
     */
    private boolean intendaceNewStudent;
    private boolean intendaceNoslected;
    private boolean intendanceBooking;
    private String introduction;
    private boolean is24Hour;
    /**
     * An int that is separate from the String field chineseCharacters; the two share no state, and
     * neither setter affects the other.
     */
    private int learnChineseCharacters;
    private String learningGoal;
    private int lessonType;
    /**
     * Each weekday has its own String field, Monday through Sunday, spread through the list; all
     * seven are independent and stored exactly as given, and null means that day was never set.
     */
    private String mondayHours;
    /**
     * reminderUpdateTime and updateScheduleTime are longs whose unit this class does not fix; an
     * unset instance reports 0 for both.
     */
    private long reminderUpdateTime;
    private String saturdayHours;
    private int secondBookBuyStatus;
    private int secondTeachingMaterial;
    private String smallTalk;
    private int strictlyCorrect;
    private int studentAutoArrangeType;
    private int studentBookingAuthority;
    /**
     * The class does not override equals or hashCode, so two instances with the same studentId
     * still count as different objects in sets and map keys.
     */
    private String studentId;
    private int studentStudyLevel;
    private String studyGoal;
    private String suggestion;
    private String sundayHours;
    private int teachingMaterial;
    private String thursdayHours;
    private String tuesdayHours;
    private long updateScheduleTime;
    private String wednesdayHours;
    private String wouldImproveAspect;
    /**
     * requirement is declared last among the base fields and has no ...Other partner; it is a
     * plain String that defaults to null.
     */
    private String requirement;

    /**
     * Twelve ...Other String fields. Nine share a base name with a field above (games,
     * encouragement, homeWork, pinYin, smallTalk, chineseCharacters, correction,
     * wouldImproveAspect, introduction). feedBackHomeworkOther, wantToStudyOther and
     * industrySpecificChineseOther have no same-named base field.
     */
    private String gamesOther;
    private String encouragementOther;
    private String feedBackHomeworkOther;
    private String homeWorkOther;
    private String pinYinOther;
    private String smallTalkOther;
    private String chineseCharactersOther;
    private String correctionOther;
    private String wantToStudyOther;
    private String industrySpecificChineseOther;
    private String wouldImproveAspectOther;
    private String introductionOther;

    /**
     * Accessors for the ...Other fields start here and resume near the end of the class; both
     * halves follow the same plain get/set pattern.
     */
    public String getGamesOther() {
        return gamesOther;
    }

    public void setGamesOther(String gamesOther) {
        this.gamesOther = gamesOther;
    }

    public String getEncouragementOther() {
        return encouragementOther;
    }

    public void setEncouragementOther(String encouragementOther) {
        this.encouragementOther = encouragementOther;
    }

    public String getFeedBackHomeworkOther() {
        return feedBackHomeworkOther;
    }

    public void setFeedBackHomeworkOther(String feedBackHomeworkOther) {
        this.feedBackHomeworkOther = feedBackHomeworkOther;
    }

    public String getHomeWorkOther() {
        return homeWorkOther;
    }

    public void setHomeWorkOther(String homeWorkOther) {
        this.homeWorkOther = homeWorkOther;
    }

    public String getPinYinOther() {
        return pinYinOther;
    }

    public void setPinYinOther(String pinYinOther) {
        this.pinYinOther = pinYinOther;
    }

    /**
     * The setter stores whatever int it receives, so a caller that needs a limited set of codes
     * must check the value before calling.
     */
    public int getBookBuyStatus() {
        return bookBuyStatus;
    }

    public void setBookBuyStatus(int bookBuyStatus) {
        this.bookBuyStatus = bookBuyStatus;
    }

    /**
     * Boolean properties use the is prefix for their getters, so JavaBeans tools read this pair as
     * the property bookedFirstLessoned.
     */
    public boolean isBookedFirstLessoned() {
        return bookedFirstLessoned;
    }

    public void setBookedFirstLessoned(boolean bookedFirstLessoned) {
        this.bookedFirstLessoned = bookedFirstLessoned;
    }

    public String getChineseCharacters() {
        return chineseCharacters;
    }

    public void setChineseCharacters(String chineseCharacters) {
        this.chineseCharacters = chineseCharacters;
    }

    public int getChineseLevel() {
        return chineseLevel;
    }

    public void setChineseLevel(int chineseLevel) {
        this.chineseLevel = chineseLevel;
    }

    public String getCorrection() {
        return correction;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public String getEncouragement() {
        return encouragement;
    }

    public void setEncouragement(String encouragement) {
        this.encouragement = encouragement;
    }

    public String getFirstLessonedCircs() {
        return firstLessonedCircs;
    }

    public void setFirstLessonedCircs(String firstLessonedCircs) {
        this.firstLessonedCircs = firstLessonedCircs;
    }

    public boolean isFreetrialed() {
        return freetrialed;
    }

    public void setFreetrialed(boolean freetrialed) {
        this.freetrialed = freetrialed;
    }

    public String getFridayHours() {
        return fridayHours;
    }

    public void setFridayHours(String fridayHours) {
        this.fridayHours = fridayHours;
    }

    public String getFtArrangeAdvise() {
        return ftArrangeAdvise;
    }

    public void setFtArrangeAdvise(String ftArrangeAdvise) {
        this.ftArrangeAdvise = ftArrangeAdvise;
    }

    public int getFtChineseLevel() {
        return ftChineseLevel;
    }

    public void setFtChineseLevel(int ftChineseLevel) {
        this.ftChineseLevel = ftChineseLevel;
    }

    public String getFtDemand() {
        return ftDemand;
    }

    public void setFtDemand(String ftDemand) {
        this.ftDemand = ftDemand;
    }

    public int getFtLessonType() {
        return ftLessonType;
    }

    public void setFtLessonType(int ftLessonType) {
        this.ftLessonType = ftLessonType;
    }

    public int getFtTeacherEnglishLevel() {
        return ftTeacherEnglishLevel;
    }

    public void setFtTeacherEnglishLevel(int ftTeacherEnglishLevel) {
        this.ftTeacherEnglishLevel = ftTeacherEnglishLevel;
    }

    public int getFtTeacherType() {
        return ftTeacherType;
    }

    public void setFtTeacherType(int ftTeacherType) {
        this.ftTeacherType = ftTeacherType;
    }

    public String getGames() {
        return games;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public int getGreeting() {
        return greeting;
    }

    public void setGreeting(int greeting) {
        this.greeting = greeting;
    }

    public String getHomeWork() {
        return homeWork;
    }

    public void setHomeWork(String homeWork) {
        this.homeWork = homeWork;
    }

    /**
     * Returns only this flag; intendaceNoslected and intendanceBooking are stored separately, and
     * no combination of them is enforced.
     */
    public boolean isIntendaceNewStudent() {
        return intendaceNewStudent;
    }

    public void setIntendaceNewStudent(boolean intendaceNewStudent) {
        this.intendaceNewStudent = intendaceNewStudent;
    }

    public boolean isIntendaceNoslected() {
        return intendaceNoslected;
    }

    public void setIntendaceNoslected(boolean intendaceNoslected) {
        this.intendaceNoslected = intendaceNoslected;
    }

    public boolean isIntendanceBooking() {
        return intendanceBooking;
    }

    public void setIntendanceBooking(boolean intendanceBooking) {
        this.intendanceBooking = intendanceBooking;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Because the field itself is named is24Hour, the getter becomes isIs24Hour; JavaBeans
     * introspection strips the is prefix and still reports a property called is24Hour, which
     * matches the field name.
     */
    public boolean isIs24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public int getLearnChineseCharacters() {
        return learnChineseCharacters;
    }

    public void setLearnChineseCharacters(int learnChineseCharacters) {
        this.learnChineseCharacters = learnChineseCharacters;
    }

    public String getLearningGoal() {
        return learningGoal;
    }

    public void setLearningGoal(String learningGoal) {
        this.learningGoal = learningGoal;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public String getMondayHours() {
        return mondayHours;
    }

    public void setMondayHours(String mondayHours) {
        this.mondayHours = mondayHours;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * Returns the long exactly as stored; no conversion or time-zone handling happens here.
     */
    public long getReminderUpdateTime() {
        return reminderUpdateTime;
    }

    public void setReminderUpdateTime(long reminderUpdateTime) {
        this.reminderUpdateTime = reminderUpdateTime;
    }

    public String getSaturdayHours() {
        return saturdayHours;
    }

    public void setSaturdayHours(String saturdayHours) {
        this.saturdayHours = saturdayHours;
    }

    /**
     * secondBookBuyStatus and secondTeachingMaterial sit beside bookBuyStatus and teachingMaterial
     * as separate ints; updating one pair does not update the other.
     */
    public int getSecondBookBuyStatus() {
        return secondBookBuyStatus;
    }

    public void setSecondBookBuyStatus(int secondBookBuyStatus) {
        this.secondBookBuyStatus = secondBookBuyStatus;
    }

    public int getSecondTeachingMaterial() {
        return secondTeachingMaterial;
    }

    public void setSecondTeachingMaterial(int secondTeachingMaterial) {
        this.secondTeachingMaterial = secondTeachingMaterial;
    }

    public String getSmallTalk() {
        return smallTalk;
    }

    public void setSmallTalk(String smallTalk) {
        this.smallTalk = smallTalk;
    }

    /**
     * An int, not a boolean, so values other than 0 and 1 are stored as given; callers decide what
     * each number means.
     */
    public int getStrictlyCorrect() {
        return strictlyCorrect;
    }

    public void setStrictlyCorrect(int strictlyCorrect) {
        this.strictlyCorrect = strictlyCorrect;
    }

    public int getStudentAutoArrangeType() {
        return studentAutoArrangeType;
    }

    public void setStudentAutoArrangeType(int studentAutoArrangeType) {
        this.studentAutoArrangeType = studentAutoArrangeType;
    }

    public int getStudentBookingAuthority() {
        return studentBookingAuthority;
    }

    public void setStudentBookingAuthority(int studentBookingAuthority) {
        this.studentBookingAuthority = studentBookingAuthority;
    }

    public String getStudentId() {
        return studentId;
    }

    /**
     * Accepts null and empty strings alike; nothing here checks the value, so a caller that relies
     * on a present ID must check it first.
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getStudentStudyLevel() {
        return studentStudyLevel;
    }

    public void setStudentStudyLevel(int studentStudyLevel) {
        this.studentStudyLevel = studentStudyLevel;
    }

    public String getStudyGoal() {
        return studyGoal;
    }

    public void setStudyGoal(String studyGoal) {
        this.studyGoal = studyGoal;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSundayHours() {
        return sundayHours;
    }

    public void setSundayHours(String sundayHours) {
        this.sundayHours = sundayHours;
    }

    public int getTeachingMaterial() {
        return teachingMaterial;
    }

    public void setTeachingMaterial(int teachingMaterial) {
        this.teachingMaterial = teachingMaterial;
    }

    public String getThursdayHours() {
        return thursdayHours;
    }

    public void setThursdayHours(String thursdayHours) {
        this.thursdayHours = thursdayHours;
    }

    public String getTuesdayHours() {
        return tuesdayHours;
    }

    public void setTuesdayHours(String tuesdayHours) {
        this.tuesdayHours = tuesdayHours;
    }

    public long getUpdateScheduleTime() {
        return updateScheduleTime;
    }

    /**
     * Overwrites the previous value without comparing it to the old one, so an earlier value
     * replaces a later one just as readily.
     */
    public void setUpdateScheduleTime(long updateScheduleTime) {
        this.updateScheduleTime = updateScheduleTime;
    }

    public String getWednesdayHours() {
        return wednesdayHours;
    }

    public void setWednesdayHours(String wednesdayHours) {
        this.wednesdayHours = wednesdayHours;
    }

    public String getWouldImproveAspect() {
        return wouldImproveAspect;
    }

    public void setWouldImproveAspect(String wouldImproveAspect) {
        this.wouldImproveAspect = wouldImproveAspect;
    }

    public String getSmallTalkOther() {
        return smallTalkOther;
    }

    public void setSmallTalkOther(String smallTalkOther) {
        this.smallTalkOther = smallTalkOther;
    }

    public String getChineseCharactersOther() {
        return chineseCharactersOther;
    }

    public void setChineseCharactersOther(String chineseCharactersOther) {
        this.chineseCharactersOther = chineseCharactersOther;
    }

    public String getCorrectionOther() {
        return correctionOther;
    }

    public void setCorrectionOther(String correctionOther) {
        this.correctionOther = correctionOther;
    }

    /**
     * No base field of this name exists here, so this value is read and written only through this
     * pair.
     */
    public String getWantToStudyOther() {
        return wantToStudyOther;
    }

    public void setWantToStudyOther(String wantToStudyOther) {
        this.wantToStudyOther = wantToStudyOther;
    }

    public String getIndustrySpecificChineseOther() {
        return industrySpecificChineseOther;
    }

    public void setIndustrySpecificChineseOther(String industrySpecificChineseOther) {
        this.industrySpecificChineseOther = industrySpecificChineseOther;
    }

    public String getWouldImproveAspectOther() {
        return wouldImproveAspectOther;
    }

    public void setWouldImproveAspectOther(String wouldImproveAspectOther) {
        this.wouldImproveAspectOther = wouldImproveAspectOther;
    }

    public String getIntroductionOther() {
        return introductionOther;
    }

    public void setIntroductionOther(String introductionOther) {
        this.introductionOther = introductionOther;
    }

    public String getRequirement() {
        return requirement;
    }

    /**
     * Like every setter here, this stores the reference it is given; String values cannot change
     * afterwards, so later edits by the caller cannot alter the stored text.
     */
    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }
}
