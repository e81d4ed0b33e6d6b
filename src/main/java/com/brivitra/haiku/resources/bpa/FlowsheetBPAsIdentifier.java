/*
 * Keys flowsheet advisories by action and encounter, passing both to the Identifier superclass;
 * the string constructor builds the EncounterIdentifier, and copy duplicates it while sharing the
 * action constant.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class FlowsheetBPAsIdentifier extends Identifier {

	public final BPAAction action;
	public final EncounterIdentifier encounterIdentifier;

	@Override
	public FlowsheetBPAsIdentifier copy() {
		return new FlowsheetBPAsIdentifier(action, encounterIdentifier.copy());
	}

	/**
	 * Creates a new FlowsheetBPAsIdentifier with the provided context ID and context type.
	 */
	public FlowsheetBPAsIdentifier(final BPAAction action, final String contextID, final String contextType) {
		this(action, new EncounterIdentifier(contextID, contextType));
	}

	public FlowsheetBPAsIdentifier(final BPAAction action, final EncounterIdentifier encounterIdentifier) {
		super(action, encounterIdentifier);
		this.action = action;
		this.encounterIdentifier = encounterIdentifier;
	}

	@Override
	public String getURI() {
		// The action is joined by its enum name, not its code, so SignOrder yields the encounter
		// URI followed by /activity/flowsheets/bpaaction/SignOrder.
		return encounterIdentifier.getURI() + "/activity/flowsheets/bpaaction/" + action;
	}

}
