package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

/**
 * The entity class for NFC tag lists. This model represents an abstract collection of tag identifiers which should
 * be watched for in NFC scans.
 */
public final class NfcTagListEntity extends Entity {

	/**
	 * The encounter to which these tags belong.
	 */
	@Index(IndexType.Encounter)
	public EncounterIdentifier encounter;

	/**
	 * A list of the tag identifiers to be watched for.
	 */
	@SuppressWarnings("PublicField")
	public List<String> assignedNfcTags;

	/**
	 * Error message from the server. Nonempty if an error occurred, null or empty if not.
	 */
	@SuppressWarnings("PublicField")
	public String errorMessage;
}
