/*
 * Summary of one pending non-patient admin entry: its identifier, activity type title and last
 * update time, all given to the single constructor.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class PendingNonPatientAdminEntity extends Entity
{
	public NonPatientAdminIdentifier adminIdentifier;
	public String activityTypeTitle;
	public Date lastUpdated;

    /**
     * Stores the arguments as given without checks, so null values pass through.
     */
    public PendingNonPatientAdminEntity(NonPatientAdminIdentifier identifier, String activityTypeTitle, Date lastUpdated)
    {
        this.adminIdentifier = identifier;
        this.activityTypeTitle = activityTypeTitle;
        this.lastUpdated = lastUpdated;
    }
}
