/*
 * Holds a lesson reminder as a window of two long times, a classIn flag, and texts for the
 * classroom time, teacher and lesson. Accessors only store and return values, so nothing ensures
 * min_lessonTime is below max_lessonTime. With both left at 0 the window is empty, and no time
 * falls inside it.
 */
package com.dalvelor.lingceed.entity;

/**
 * Reminder for the next lesson, shown while the network time lies in
 * [min_lessonTime, max_lessonTime).
 */
public class RemindBean implements AppType {

    /**
     * Epoch milliseconds; 0 when unset. The accessors keep the underscore.
     */
    private long min_lessonTime;
    /**
     * Exclusive end of the window in epoch milliseconds; for example, min 1000 and max 4600 cover
     * times 1000 through 4599.
     */
    private long max_lessonTime;
    private boolean classIn;
    private String classroomTime;
    private String teacherName;
    private String lessonId;

    public long getMin_lessonTime() {
        return min_lessonTime;
    }

    public void setMin_lessonTime(long min_lessonTime) {
        this.min_lessonTime = min_lessonTime;
    }

    public long getMax_lessonTime() {
        return max_lessonTime;
    }

    public void setMax_lessonTime(long max_lessonTime) {
        this.max_lessonTime = max_lessonTime;
    }

    public boolean isClassIn() {
        return classIn;
    }

    public void setClassIn(boolean classIn) {
        this.classIn = classIn;
    }

    public String getClassroomTime() {
        return classroomTime;
    }

    public void setClassroomTime(String classroomTime) {
        this.classroomTime = classroomTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
