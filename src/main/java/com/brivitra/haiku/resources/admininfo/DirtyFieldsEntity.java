package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Entity;

/**
 * Keep in step with DirtyFields; each flag there has a counterpart here.
 */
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
	public boolean activityType;
}
