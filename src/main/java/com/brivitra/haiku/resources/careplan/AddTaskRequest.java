/*
 * Request record for adding a task template, giving patient, care plan record, template and
 * problem record as ID strings, and carrying a Goal record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddTaskTemplate.Request")
final class AddTaskRequest implements Serializable {

	public String PatientID;
	public String PatientDAT;
	public String CarePlanRecordID;
	public String TaskTemplateID;
	public String ProblemRecordID;
	public Goal Goal;
}
