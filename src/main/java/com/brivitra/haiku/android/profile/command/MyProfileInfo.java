/*
 * Holds two references with plain getters and setters and no checks, so either may be null and
 * each getter returns the same object that was set.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.io.Serializable;

/**
 * The signed-in user's own availability and auto-forwarding, sent with chat and directory responses.
 */
public final class MyProfileInfo implements Serializable {
    private AvailabilityInfo _availabilityInfo;
    /**
     * Same AutoForwardInfo type as in LoadUserProfile, so code reading delegates and end time
     * there applies here too.
     */
    private LoadUserProfile.AutoForwardInfo _autoForwardInfo;

    public AvailabilityInfo getAvailabilityInfo() {
        return _availabilityInfo;
    }

    public void setAvailabilityInfo(AvailabilityInfo availabilityInfo) {
        _availabilityInfo = availabilityInfo;
    }

    public LoadUserProfile.AutoForwardInfo getAutoForwardInfo() {
        return _autoForwardInfo;
    }

    public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo autoForwardInfo) {
        _autoForwardInfo = autoForwardInfo;
    }
}
