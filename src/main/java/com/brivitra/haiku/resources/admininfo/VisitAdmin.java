/*
 * Wire record of an encounter's visit admin values, sent in both LoadVisitAdminResponse and
 * SaveVisitAdminRequest. It holds the same values as AdminInfoSharedEntity plus HomeCareAdminID;
 * mileage and pre/post time are boxed and may be null.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Clinical.HomeHealth.AdminInfo.VisitAdmin")
final class VisitAdmin
{
	public Double Mileage;
	public Double CalculatedMileage;
	public Double TrackedMileage;
	public String VisitEndTime;
	public Integer PrePostTime;
	public String DrivingStartTime;
	public String DrivingEndTime;
	public String Comments;
	public String VisitStartTime;
	public GenericCategory MileageOverrideReason;
	public String OverrideComment;
	public String HomeCareAdminID;
}
