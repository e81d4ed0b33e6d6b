/*
 * Request record for loading all of a patient's care plans.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.LoadAllCarePlans.Request")
final class LoadAllCarePlansRequest implements Serializable {
	public String PatientID;
	public String PatientDAT;
	/**
	 * Both flags default to true, so a freshly built request has them set until a caller clears
	 * them.
	 */
	public boolean InitialLoad = true;
	public boolean CanLoadHomeHealth = true;
}
