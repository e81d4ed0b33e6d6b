/*
 * Goal record held in a Problem's GoalList, with its own TaskList of Task records, plus dates,
 * priority, progress, outcome and note lists.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.Goal")
final class Goal implements Serializable {

	public String DisplayName;
	public String GoalID;
	/**
	 * Dates are plain strings, so this class enforces no format or ordering between start,
	 * expected end and resolved dates.
	 */
	public String StartDate;
	public boolean IsLongRangeGoal;
	public String LinkedLongRangeGoalID;
	public String ExpectedEndDate;
	public String EarliestPossibleEndDate;
	public String ResolvedDate;
	public String Priority;
	public String Progress;
	public String Outcome;
	public List<String> DescriptionNote;
	public List<String> FormattedDescription;
	public List<String> VisitNote;
	public List<String> ProgressOptions;
	/**
	 * Barriers reuse the GenericCategory shape of title, value and abbreviation.
	 */
	public List<GenericCategory> Barriers;
	public List<Task> TaskList;
	public String RecentProgress;
	public String RecentProgressDate;
	public String Status;
	public String PreviousState;
	public boolean Dirty;
	public boolean LastEditedByCurrentUser;
	public boolean NoteEdited;
	public boolean HasUnsentLinkedShortTermGoals;
}
