/*
 * Request record for saving a Problem, addressed by patient and care plan CSN rather than the care
 * plan record ID the add requests use.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.SaveProblem.Request")
final class SaveProblemRequest implements Serializable {

	public String PatientID;
	public String PatientDAT;
	public String CarePlanCSN;
	public Problem Problem;
}
