/*
 * Problem record within a CarePlan's ProblemList, holding dates, priority, description lists, and
 * the GoalList and InterventionList nested under it.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.Problem")
final class Problem implements Serializable {

	public String CarePlanID;
	public String ProblemID;
	public String DisplayName;
	public List<String> DescriptionNote;
	public List<String> FormattedDescription;
	public String Priority;
	public String StartDate;
	public String ResolvedDate;
	/**
	 * DeletionDate sits beside ResolvedDate as another plain date string; none of these dates is
	 * checked here.
	 */
	public String DeletionDate;
	public List<Goal> GoalList;
	public List<Intervention> InterventionList;
	public String PreviousState;
	public boolean Dirty;
	public boolean LastEditedByCurrentUser;
	public boolean NoteEdited;
}
