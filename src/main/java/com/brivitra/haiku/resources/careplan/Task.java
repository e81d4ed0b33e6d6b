/*
 * Task record held in a Goal's TaskList, with priority, due and completed dates, status, outcome,
 * description lists and edit flags.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.Task")
final class Task implements Serializable {
	public String TaskID;
	public String DisplayName;
	public List<String> DescriptionNote;
	public List<String> FormattedDescription;
	public String Priority;
	/**
	 * Due and completed dates are plain strings with no format checked here.
	 */
	public String DueDate;
	public String CompletedDate;
	public String Status;
	public String PreviousState;
	public String Outcome;
	public boolean Dirty;
	public boolean LastEditedByCurrentUser;
	public boolean NoteEdited;
}
