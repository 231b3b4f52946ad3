/*
 * Holds two values, a String and a long start value, each with one getter and one setter;
 * startTime stays 0 until it is set.
 */
package com.dalvelor.lingceed.entity;

public class WeekBean implements AppType {

    private String linkShow;
    private long startTime;

    public String getLinkShow() {
        return linkShow;
    }

    public void setLinkShow(String linkShow) {
        this.linkShow = linkShow;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
