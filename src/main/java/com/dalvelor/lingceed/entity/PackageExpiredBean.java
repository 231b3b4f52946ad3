package com.dalvelor.lingceed.entity;

/**
 * Plans the student can switch to when the current plan has no credit left.
 */
public class PackageExpiredBean implements AppType {

    /**
     * May be true while availablePackages is null or empty. Nothing here ties the two together.
     */
    private boolean haveAvailablePackage;
    /**
     * Null when absent; check before taking its length.
     */
    private ServicePlanBean[] availablePackages;

    public boolean isHaveAvailablePackage() {
        return haveAvailablePackage;
    }

    public void setHaveAvailablePackage(boolean haveAvailablePackage) {
        this.haveAvailablePackage = haveAvailablePackage;
    }

    public ServicePlanBean[] getAvailablePackages() {
        return availablePackages;
    }

    public void setAvailablePackages(ServicePlanBean[] availablePackages) {
        this.availablePackages = availablePackages;
    }
}
