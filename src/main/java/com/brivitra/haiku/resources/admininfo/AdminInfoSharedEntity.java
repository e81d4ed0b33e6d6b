/*
 * Admin values used by both VisitAdminEntity and NonPatientAdminEntity. Strings start empty and
 * the override reason starts as a new category, so only the boxed numbers begin null.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

public final class AdminInfoSharedEntity extends Entity
{
	public Double mileage;
	public Double calculatedMileage;
	public Double trackedMileage;
	public Integer prePostTime;
	public String visitStartTime = "";
	public String visitEndTime = "";
	public String drivingStartTime = "";
	public String drivingEndTime = "";
	public String comments = "";
	public GenericCategoryEntity mileageOverrideReason = new GenericCategoryEntity();
	public String overrideComment = "";
}
