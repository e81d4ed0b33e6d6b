/*
 * Request record for adding a problem template to a care plan; it gives the patient, the care plan
 * record and the template as ID strings.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddProblemTemplate.Request")
final class AddProblemRequest implements Serializable {

	public String PatientID;
	public String PatientDAT;
	public String CarePlanRecordID;
	public String ProblemTemplateID;
}
