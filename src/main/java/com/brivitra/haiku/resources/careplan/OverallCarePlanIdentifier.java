/*
 * Identifies a patient encounter's care plans by wrapping an EncounterIdentifier and building its
 * URI from that identifier's URI.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * Identifies to the controller the resource that needs to be loaded 
 */
public final class OverallCarePlanIdentifier extends Identifier {

	@Override
	public String getURI() {
		// For example, an encounter URI of E becomes E/CarePlans, so this path sits under the
		// encounter's own URI.
		return encounterIdentifier.getURI() + "/CarePlans";
	}
	
	public final EncounterIdentifier encounterIdentifier;
	
	public OverallCarePlanIdentifier(String contactId, String patientId)
	{
		this(new EncounterIdentifier(contactId, patientId));
	}
	
	public OverallCarePlanIdentifier(EncounterIdentifier encounterIdentifier)
	{
		super(encounterIdentifier);
		this.encounterIdentifier = encounterIdentifier;
	}

	@Override
	public OverallCarePlanIdentifier copy() {
		// Builds the copy from encounterIdentifier.copy() rather than reusing the same field.
		return new OverallCarePlanIdentifier(encounterIdentifier.copy());
	}
}
