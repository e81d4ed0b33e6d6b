/*
 * Intervention record held in a Problem's InterventionList, with dates, a Frequency record,
 * variance fields, note lists and status flags.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.Intervention")
final class Intervention implements Serializable {
	public String DisplayName;
	public String GoalID;
	public String StartDate;
	/**
	 * Frequency is a Record of display name, record ID and subtitle, not a plain string.
	 */
	public Record Frequency;
	public String InterventionID;
	public String Variance;
	public String OtherVariance;
	public String ResolvedDate;
	public String ScheduledStatus;
	public List<String> DescriptionNote;
	public List<String> DefaultNote;
	public List<String> VisitNote;
	public String PreviousState;
	public boolean Dirty;
	public boolean LastEditedByCurrentUser;
	public boolean Deferred;
	public boolean Completed;
}
