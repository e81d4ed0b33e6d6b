/*
 * Wire record of one non-patient admin entry, used by both the load response and the save request.
 * It carries activity times and activity type where VisitAdmin carries visit times, plus
 * AdminIsPending; its numbers and flag are boxed and can be null.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Clinical.HomeHealth.AdminInfo.NonPatientAdmin")
final class NonPatientAdmin
{
	public Double Mileage;
	public Double TrackedMileage;
	public String ActivityStartTime;
	public String ActivityEndTime;
	public Integer PrePostTime;
	public GenericCategory ActivityType;
	public String DrivingStartTime;
	public String DrivingEndTime;
	public String Comments;
	public GenericCategory MileageOverrideReason;
	public String OverrideComment;
	public Boolean AdminIsPending;
}
