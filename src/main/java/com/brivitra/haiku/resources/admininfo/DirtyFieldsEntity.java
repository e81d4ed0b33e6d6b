/*
 * Entity-side per-field flags for an admin page, carried in AdminInfoEntity and
 * NonPatientAdminInfoEntity and written one field at a time by set using a string field key.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

public final class DirtyFieldsEntity extends Entity
{
	public boolean visitStartTime;
	public boolean visitEndTime;
	public boolean mileage;
	public boolean calculatedMileage;
	public boolean trackedMileage;
	public boolean typeOfService;
	public boolean prePostTime;
	public boolean drivingStartTime;
	public boolean drivingEndTime;
	public boolean comments;
	public boolean mileageOverrideReason;
	public boolean overrideComment;
	/**
	 * No key of set reaches this or calculatedMileage; they change only by direct assignment.
	 */
	public boolean activityType;

	/** Sets the flag of an admin page's field key (MILEAGE, VISITSTARTKEY, ...); another key sets none. */
	public void set(String invalidField, boolean clean) {
		// Keys compare by exact, case-sensitive equals, and the value of clean is stored as given;
		// a null key throws NullPointerException at this first comparison. Example:
		// set("VISITSTARTKEY", true) sets visitStartTime to true and leaves every other flag as it
		// was, while set("visitstartkey", true) changes nothing.
		if (invalidField.equals("MILEAGE")) {
			mileage = clean;
		} else if (invalidField.equals("TRACKEDMILEAGEKEY")) {
			trackedMileage = clean;
		} else if (invalidField.equals("MILEAGEOVERRIDEREASON")) {
			mileageOverrideReason = clean;
		} else if (invalidField.equals("TYPEOFSERVICEKEY")) {
			typeOfService = clean;
		} else if (invalidField.equals("DRIVESTARTKEY")) {
			drivingStartTime = clean;
		} else if (invalidField.equals("DRIVEENDKEY")) {
			drivingEndTime = clean;
		} else if (invalidField.equals("VISITSTARTKEY")) {
			visitStartTime = clean;
		} else if (invalidField.equals("VISITENDKEY")) {
			visitEndTime = clean;
		} else if (invalidField.equals("PREPOSTTIMEKEY")) {
			prePostTime = clean;
		} else if (invalidField.equals("COMMENTSKEY")) {
			comments = clean;
		} else if (invalidField.equals("OVERRIDECOMMENTKEY")) {
			overrideComment = clean;
		}
	}
}
