/*
 * Holds one lesson's teacher scores as floats (an overall rate, listen, speak, read and write, and
 * a pre-homework rate), an int level code and three comment texts. Setters store values as given
 * and getters return them unchanged. An absent score therefore reads as 0f, and a negative score
 * is kept as it is.
 */
package com.dalvelor.lingceed.entity;

/**
 * The teacher's evaluation of one lesson. Scores of 0 or less count as missing.
 */
public class LessonsInformationBean implements AppType {

    /**
     * 0f by default, so a lesson never scored reads as missing rather than as a real score of
     * zero.
     */
    private float teacherRate;
    /**
     * The four skill scores are independent floats; none is derived from teacherRate, so one can
     * be missing while the others are set.
     */
    private float teacherEvaluationListen;
    private float teacherEvaluationSpeak;
    private float teacherEvaluationRead;
    private float teacherEvaluationWrite;
    /**
     * The bean does not link this rate to lastExerciseLevel, so it keeps whatever value was stored
     * whatever the level code is.
     */
    private float teacherPrehomeworkRate;
    /**
     * 1 done (shows teacherPrehomeworkRate), 2 incomplete, 3 not applicable.
     */
    private int lastExerciseLevel;
    /**
     * Each of the three comment texts is set on its own; none is filled from another, and each
     * stays null when absent.
     */
    private String teacherComment;
    private String teacherPinYinComment;
    private String teacherCommentTransaction;

    public float getTeacherRate() {
        return teacherRate;
    }

    public void setTeacherRate(float teacherRate) {
        this.teacherRate = teacherRate;
    }

    public float getTeacherEvaluationListen() {
        return teacherEvaluationListen;
    }

    public void setTeacherEvaluationListen(float teacherEvaluationListen) {
        this.teacherEvaluationListen = teacherEvaluationListen;
    }

    public float getTeacherEvaluationSpeak() {
        return teacherEvaluationSpeak;
    }

    public void setTeacherEvaluationSpeak(float teacherEvaluationSpeak) {
        this.teacherEvaluationSpeak = teacherEvaluationSpeak;
    }

    public float getTeacherEvaluationRead() {
        return teacherEvaluationRead;
    }

    public void setTeacherEvaluationRead(float teacherEvaluationRead) {
        this.teacherEvaluationRead = teacherEvaluationRead;
    }

    public float getTeacherEvaluationWrite() {
        return teacherEvaluationWrite;
    }

    public void setTeacherEvaluationWrite(float teacherEvaluationWrite) {
        this.teacherEvaluationWrite = teacherEvaluationWrite;
    }

    public float getTeacherPrehomeworkRate() {
        return teacherPrehomeworkRate;
    }

    public void setTeacherPrehomeworkRate(float teacherPrehomeworkRate) {
        this.teacherPrehomeworkRate = teacherPrehomeworkRate;
    }

    public int getLastExerciseLevel() {
        return lastExerciseLevel;
    }

    public void setLastExerciseLevel(int lastExerciseLevel) {
        this.lastExerciseLevel = lastExerciseLevel;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    public String getTeacherPinYinComment() {
        return teacherPinYinComment;
    }

    public void setTeacherPinYinComment(String teacherPinYinComment) {
        this.teacherPinYinComment = teacherPinYinComment;
    }

    public String getTeacherCommentTransaction() {
        return teacherCommentTransaction;
    }

    public void setTeacherCommentTransaction(String teacherCommentTransaction) {
        this.teacherCommentTransaction = teacherCommentTransaction;
    }
}
