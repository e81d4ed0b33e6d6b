package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * The identifier class for NFC tag lists. Exposes the single key needed to look up the abstract collection of tag
 * identifiers that should be watched for in scans.
 */
@SuppressWarnings({"PublicField"})
public final class NfcTagListIdentifier extends Identifier {

	/**
	 * The encounter.
	 */
	public final EncounterIdentifier EncounterIdentifier;

	/**
	 * Constructs a new identifier that accepts only the associated Patient ID value; the encounter DAT is left
	 * empty.
	 *
	 * @param patientId The patient ID.
	 */
	public NfcTagListIdentifier(final String patientId) {
		// The encounter DAT is the empty string, not null. Loading and saving tag lists send only
		// the patient ID.
		this(new EncounterIdentifier(patientId,""));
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
	public NfcTagListIdentifier(final EncounterIdentifier encounterIdentifier) {
		super(encounterIdentifier);
		EncounterIdentifier = encounterIdentifier;
	}

	@Override
	public NfcTagListIdentifier copy() {
		// Builds the copy from EncounterIdentifier.copy() rather than reusing the same reference.
		return new NfcTagListIdentifier(EncounterIdentifier.copy());
	}
}
