/*
 * Mutable holder for a service plan's account id, package name, two display strings, a step number
 * and a strategy type, each stored and returned as is through its own accessor.
 */
package com.dalvelor.lingceed.entity;

public class ServicePlanBean implements AppType {

    private String accountId;
    private String packageName;
    private String shortShow;
    private String show;
    /**
     * Primitive int, so an unset step reads as 0; no range is enforced, and negative values are
     * stored unchanged.
     */
    private int step;
    private String strategyType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getShortShow() {
        return shortShow;
    }

    public void setShortShow(String shortShow) {
        this.shortShow = shortShow;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }
}
