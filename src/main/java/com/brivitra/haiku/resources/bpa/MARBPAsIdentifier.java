/*
 * Keys MAR advisories by action, encounter and a parameter bundle, all passed to the Identifier
 * superclass.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class MARBPAsIdentifier extends Identifier {

	public final BPAAction action;
	public final EncounterIdentifier encounterIdentifier;
	public final MARBPAParamsIdentifier marBpaParams;

	@Override
	public MARBPAsIdentifier copy() {
		// Copies both nested identifiers while sharing the action; a null encounter or parameter
		// bundle makes copy throw a NullPointerException.
		return new MARBPAsIdentifier(action, encounterIdentifier.copy(), marBpaParams.copy());
	}

	/**
	 * Creates a new MARBPAsIdentifier with the provided context ID and context type.
	 */
	public MARBPAsIdentifier(
			final BPAAction action,
			final String contextID,
			final String contextType,
			final MARBPAParamsIdentifier marBpaParams
	) {
		// Wraps the raw context ID and type in a new EncounterIdentifier before delegating.
		this(action, new EncounterIdentifier(contextID, contextType), marBpaParams);
	}

	public MARBPAsIdentifier(
			final BPAAction action,
			final EncounterIdentifier encounterIdentifier,
			final MARBPAParamsIdentifier marBpaParams
	) {
		super(action, encounterIdentifier, marBpaParams);
		this.action = action;
		this.encounterIdentifier = encounterIdentifier;
		this.marBpaParams = marBpaParams;
	}

	@Override
	public String getURI() {
		// Only the encounter shapes the URI, so identifiers that differ in action or parameters
		// share one path.
		return encounterIdentifier.getURI() + "/activity/mar/bpa";
	}

}
