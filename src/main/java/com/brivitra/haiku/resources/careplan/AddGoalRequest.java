/*
 * Request record for adding a goal template to a care plan, naming the patient, plan record and
 * template by ID, plus a Problem record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddGoalTemplate.Request")
final class AddGoalRequest implements Serializable {

	public String PatientID;
	public String PatientDAT;
	public String CarePlanRecordID;
	public String GoalTemplateID;
	public Problem Problem;
}
