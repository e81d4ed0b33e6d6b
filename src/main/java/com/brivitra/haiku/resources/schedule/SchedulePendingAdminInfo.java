/*
 * Pairs the current pending admin entry with the time it was last updated; either may be null.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class SchedulePendingAdminInfo extends Entity{
    
    public PendingAdminInfoEntity pendingAdminInfo;
    public Date lastUpdated;

    /**
     * Sets both to null explicitly, which matches the field defaults.
     */
    public SchedulePendingAdminInfo () {
        pendingAdminInfo = null;
        lastUpdated = null;
    }

    public SchedulePendingAdminInfo (PendingAdminInfoEntity pendingAdminInfo, Date lastUpdated) {
        this.pendingAdminInfo = pendingAdminInfo;
        this.lastUpdated = lastUpdated;
    }
    
}
