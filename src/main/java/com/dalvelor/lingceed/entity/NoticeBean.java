package com.dalvelor.lingceed.entity;

/**
 * One notice (inform) in the notice list and detail screens.
 */
public class NoticeBean implements AppType {

    /**
     * A String, since the detail screens read it with getStringExtra.
     */
    private String informId;
    private String informTitle;
    private String informContent;
    /**
     * Epoch milliseconds.
     */
    private long creationTime;
    /**
     * "READ_STATUS_NOT_READ" or another value; must not be null in lists.
     */
    private String readStatus;
    /**
     * "TOP_TRUE" or another value; must not be null in lists.
     */
    private String topStatus;
    /**
     * Text of a JSON array of {type, data} blocks.
     */
    private String lessonsJson;

    public String getInformId() {
        return informId;
    }

    public void setInformId(String informId) {
        this.informId = informId;
    }

    public String getInformTitle() {
        return informTitle;
    }

    public void setInformTitle(String informTitle) {
        this.informTitle = informTitle;
    }

    public String getInformContent() {
        return informContent;
    }

    public void setInformContent(String informContent) {
        this.informContent = informContent;
    }

    /**
     * 0 when the key is absent, which reads as the epoch start rather than as no time.
     */
    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }

    /**
     * Returns the raw text, null when absent. Each block's type and data fit NoticeTeacherBean.
     */
    public String getLessonsJson() {
        return lessonsJson;
    }

    public void setLessonsJson(String lessonsJson) {
        this.lessonsJson = lessonsJson;
    }
}
