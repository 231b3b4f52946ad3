/*
 * Plain data holder for one release, filled through its setters: a version string, a release time
 * in epoch milliseconds and a description text.
 */
package com.dalvelor.lingceed.entity;

/**
 * One release in the version history.
 */
public class VersionInfoBean implements AppType {

    private String versionNumber;
    /**
     * Epoch milliseconds.
     */
    private long releaseTime;
    private String describe;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * A primitive long, so a release whose time was never set reads as 0, not null.
     */
    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
