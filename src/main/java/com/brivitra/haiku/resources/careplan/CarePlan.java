/*
 * One care plan: its CSN, display name, record ID and type, and its ProblemList, through which
 * problems hold goals and interventions and goals hold tasks.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.CarePlan")
final class CarePlan implements Serializable {
	public String CarePlanCSN;
	public String DisplayName;
	public String CarePlanRecordID;
	public String CarePlanType;
	public List<Problem> ProblemList;
}
