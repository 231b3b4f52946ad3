/*
 * Mutable holder for a plan's status figures, where each field is stored and returned as is
 * through its own accessor. Counts are primitive int, so unset ones read as 0, and times are kept
 * as Strings rather than numbers.
 */
package com.dalvelor.lingceed.entity;

public class PlanStatusBean implements AppType {

    private String createTime;
    /**
     * Nothing ties usedCredit to totalCredit or credit, and no remaining value is stored, so a
     * caller that needs one computes it, for example totalCredit 20 minus usedCredit 5 gives 15.
     */
    private int totalCredit;
    private String expirationTime;
    private int usedSuspensionChance;
    private int suspensionChance;
    private int usedCredit;
    private String showStatus;
    private String timeZoneShow;
    private int credit;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(int totalCredit) {
        this.totalCredit = totalCredit;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getUsedSuspensionChance() {
        return usedSuspensionChance;
    }

    public void setUsedSuspensionChance(int usedSuspensionChance) {
        this.usedSuspensionChance = usedSuspensionChance;
    }

    public int getSuspensionChance() {
        return suspensionChance;
    }

    public void setSuspensionChance(int suspensionChance) {
        this.suspensionChance = suspensionChance;
    }

    public int getUsedCredit() {
        return usedCredit;
    }

    public void setUsedCredit(int usedCredit) {
        this.usedCredit = usedCredit;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getTimeZoneShow() {
        return timeZoneShow;
    }

    public void setTimeZoneShow(String timeZoneShow) {
        this.timeZoneShow = timeZoneShow;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
