/*
 * Identifies a partial flowsheet load for one encounter, template, set of rows and set of columns.
 * The constructor turns each requested column Date into a Unix-time string, and copy parses those
 * strings back into Dates to build an equal identifier.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Parameter object to uniquely identify the flowsheets to fetch.
 * 
 */
public final class PartialFlowsheetsIdentifier extends Identifier {
	public final EncounterIdentifier encounterIdentifier;
	public final String depId;
	public final String fltId;
	public final List<String> floIds;
	/**
	 * Holds the column instants as strings from DateSerialUtil.toUnixTimeString, while super
	 * receives the original Date list.
	 */
	public final List<String> columnInstantsToLoad;
	public final ActivityContext activityContext;

	public PartialFlowsheetsIdentifier(String patientId,  String csn, String depId, String fltId, List<String> floIds, List<Date> columnInstantsToLoad, ActivityContext activityContext)
	{
		this(new EncounterIdentifier(patientId, csn), depId, fltId, floIds, columnInstantsToLoad, activityContext);
	}
	

	@Override
	public String getURI() {
		// The URI depends only on the encounter and fltId, not on the rows, columns or activity
		// context.
		return encounterIdentifier.getURI() + "/activity/flowsheets/fltId/" + fltId + "partial";
	}

	public PartialFlowsheetsIdentifier(EncounterIdentifier encounterIdentifier, String depId, String fltId, List<String> floIds, List<Date> columnInstantsToLoad, ActivityContext activityContext) {
		super(encounterIdentifier, depId, fltId, floIds, columnInstantsToLoad);
		this.encounterIdentifier = encounterIdentifier;
		this.depId = depId;
		this.fltId = fltId;
		this.floIds = floIds;

		this.columnInstantsToLoad = new ArrayList<String>();
		// Order is kept; a null columnInstantsToLoad list throws NullPointerException here.
		for(Date columnDate : columnInstantsToLoad) {
			Calendar columnCal = Calendar.getInstance();
			columnCal.setTime(columnDate);
			this.columnInstantsToLoad.add(DateSerialUtil.toUnixTimeString(columnCal));
		}

		this.activityContext = activityContext;
	}

	@Override
	public Identifier copy() {
		List<Date> columnInstantsToLoad = new ArrayList<Date>();
		// Reverses the constructor's conversion so the new identifier repeats it on the same
		// instants.
		for(String s : this.columnInstantsToLoad) {
			Calendar columnCal = DateSerialUtil.parseCalendarWithZone(s);
			columnInstantsToLoad.add(columnCal.getTime());
		}
		
		// floIds must be non-null here because it is wrapped in a new ArrayList; activityContext
		// is shared with the original rather than copied.
		return new PartialFlowsheetsIdentifier(this.encounterIdentifier.copy(), this.depId, this.fltId, new ArrayList<String>(this.floIds), new ArrayList<Date>(columnInstantsToLoad), this.activityContext);
	}
}
