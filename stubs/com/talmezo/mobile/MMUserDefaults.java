// Stand-in for the speech SDK's password policy defaults (SDK code that can't be had).
package com.talmezo.mobile;

public class MMUserDefaults {
    private final boolean complexityRequired;
    private int reuseLimit;
    private int minPasswordLength;
    private int expireInDays = 90;
    private int graceLoginsFromLocation = 3;

    public MMUserDefaults() {
        this(false);
    }

    public MMUserDefaults(boolean complexityRequired) {
        this.complexityRequired = complexityRequired;
    }

    public boolean isComplexityRequired() {
        return complexityRequired;
    }

    public void setReuseLimit(int reuseLimit) {
        this.reuseLimit = reuseLimit;
    }

    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    public void setMinPasswordLength(int minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    public int getExpireInDays() {
        return expireInDays;
    }

    public void setExpireInDays(int expireInDays) {
        this.expireInDays = expireInDays;
    }

    public int getGraceLoginsFromLocation() {
        return graceLoginsFromLocation;
    }

    public void setGraceLoginsFromLocation(int graceLoginsFromLocation) {
        this.graceLoginsFromLocation = graceLoginsFromLocation;
    }
}
