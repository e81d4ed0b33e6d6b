/*
 * Entity form of VisitAdmin. Current values go in sharedFields, while the deprecated flat fields
 * repeat the same eleven values; homeCareAdminID is the only field outside both.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

public final class VisitAdminEntity extends Entity
{
	/**
	 * Has no initializer, unlike NonPatientAdminEntity.sharedFields, so it starts null and readers
	 * must allow for that.
	 */
	public AdminInfoSharedEntity sharedFields;
	
	@Deprecated
	public Double mileage;
	@Deprecated
	public Double calculatedMileage;
	@Deprecated
	public Double trackedMileage;
	@Deprecated
	public Integer prePostTime;
	@Deprecated
	public String visitStartTime;
	@Deprecated
	public String visitEndTime;
	@Deprecated
	public String drivingStartTime;
	@Deprecated
	public String drivingEndTime;
	@Deprecated
	public String comments;
	@Deprecated
	public GenericCategoryEntity mileageOverrideReason;
	@Deprecated
	public String overrideComment;
	
	public String homeCareAdminID;
}
