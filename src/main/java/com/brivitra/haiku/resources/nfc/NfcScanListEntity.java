package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

/**
 * The entity class for NFC scan lists. This model contains a list of NFC scans to be saved to/retrieved from the
 * server.
 */
@SuppressWarnings({"SerializableClassInSecureContext"})
public final class NfcScanListEntity extends Entity {
	// Fields start null. saveEntity iterates nfcScans without a null check, so resources that
	// build this entity set nfcScans to an empty list.
	public NfcScanListEntity() {
	}
	/**
	 * The encounter to which these scans belong.
	 */
	@Index(IndexType.Encounter)
	public EncounterIdentifier encounter;

	/**
	 * A list of NFC scan type, timestamp, and location tuples.
	 */
	public List<NfcScanEntity> nfcScans;

	/**
	 * Error message; null or empty if no error occurred.
	 */
	public String errorMessage;
}
