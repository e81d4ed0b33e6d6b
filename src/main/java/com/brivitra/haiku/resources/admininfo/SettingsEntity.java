/*
 * Entity of admin validation flags: five encounter flags that parallel Settings, then activity
 * flags and an overlap flag.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

public final class SettingsEntity extends Entity
{
	public boolean encounterTimesRequired;
	public boolean encounterDrivingTimesRequired;
	public boolean encounterTypeOfServiceRequired;
	public boolean encounterStartBeforeEnd;
	public boolean encounterMileageRequired;
	
	/**
	 * These four and disallowOverlappingAdminTimes have no field in Settings.
	 */
	public boolean activityTimesRequired;
	public boolean activityDrivingTimesRequired;
	public boolean activityStartBeforeEnd;
	public boolean activityMileageRequired;
	public boolean disallowOverlappingAdminTimes;
}
