/*
 * Wire record of per-field flags sent in SaveVisitAdminRequest and SaveNonPatientAdminRequest, one
 * boolean per admin value; it mirrors DirtyFieldsEntity field for field.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Clinical.HomeHealth.AdminInfo.DirtyFields")
final class DirtyFields
{
	public boolean VisitStartTime;
	public boolean VisitEndTime;
	public boolean Mileage;
	public boolean CalculatedMileage;
	public boolean TrackedMileage;
	public boolean TypeOfService;
	public boolean PrePostTime;
	public boolean DrivingStartTime;
	public boolean DrivingEndTime;
	public boolean Comments;
	public boolean MileageOverrideReason;
	public boolean OverrideComment;
	public boolean ActivityType;
}
