package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * The identifier class for NFC scan lists. Exposes the single key needed to look up information about NFC scans.
 */
@SuppressWarnings({"PublicField"})
public final class NfcScanListIdentifier extends Identifier {

	/**
	 * The encounter.
	 */
	public final EncounterIdentifier EncounterIdentifier;

	/**
	 * Constructs a new identifier from the associated Patient ID and Encounter DAT values.
	 *
	 * @param patientId The patient ID.
	 * @param encounterDat The encounter DAT.
	 */
	public NfcScanListIdentifier(final String patientId, final String encounterDat) {
		// The URI is the encounter's own URI, so each patient and encounter pair addresses one
		// scan list.
		this(new EncounterIdentifier(patientId,encounterDat));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getURI() {
		return EncounterIdentifier.getURI();
	}

	/**
	 * Constructs a new identifier from the full Encounter Identifier.
	 *
	 */
	public NfcScanListIdentifier(final EncounterIdentifier encounterIdentifier) {
		super(encounterIdentifier);
		EncounterIdentifier = encounterIdentifier;
	}

	@Override
	public NfcScanListIdentifier copy() {
		// Builds the copy from EncounterIdentifier.copy() rather than reusing the same reference.
		return new NfcScanListIdentifier(EncounterIdentifier.copy());
	}
}
