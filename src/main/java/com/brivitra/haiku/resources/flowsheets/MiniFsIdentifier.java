/*
 * Identifies a compact flowsheet request by instant, department, employee, encounter and row IDs,
 * passes them to the base Identifier, and derives its URI from the encounter's URI.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class MiniFsIdentifier extends Identifier {

	public final Date instant;
	public final String depID;
	public final String empID;
	public final EncounterIdentifier encounterIdentifier;
	public final List<String> floIDs;
	public final Date adminInstant;
	public final long expiryLimit;
	public final boolean loadTimeLine;

	/**
	 * Builds the encounter from patientID then csn, the reverse of their order in this parameter
	 * list.
	 */
	public MiniFsIdentifier(Date instant, String depID, String empID, String csn, String patientID, List<String> floIDs) {
		this(instant, depID, empID, new EncounterIdentifier(patientID, csn), floIDs);
	}

	@Override
	public String getURI() {
		return encounterIdentifier.getURI() + "/activity/flowsheets";
	}

	public MiniFsIdentifier(Date instant, String depID, String empID, EncounterIdentifier encounterIdentifier, List<String> floIDs) {
		super(instant, depID, empID, encounterIdentifier, floIDs);
		this.instant = instant;
		this.depID = depID;
		this.empID = empID;
		this.encounterIdentifier = encounterIdentifier;
		this.floIDs = floIDs;

		// These three fields get the same fixed values in every instance, are never passed to
		// super, and come from no argument; the expiry limit works out to floor(166666666.67) =
		// 166666666.
		this.adminInstant = new GregorianCalendar(2157, 10, 19, 17, 46, 38).getTime();
		this.expiryLimit = ( long ) Math.floor( (50.0 / 3.0) * 10000000);
		this.loadTimeLine = false;
	}

	@Override
	public MiniFsIdentifier copy() {
		// A null floIDs list stays null in the copy; otherwise it is rebuilt, so changes to one
		// list don't reach the other.
		List<String> copyIDs = null;

		if(this.floIDs != null) {
			copyIDs = new ArrayList<String>(this.floIDs);
		}

		return new MiniFsIdentifier(DateUtil.copyDate(this.instant), this.depID, this.empID, this.encounterIdentifier.copy(), copyIDs);
	}
}
