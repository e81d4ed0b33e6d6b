package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.support.Function;

/**
 * Maps {@link LoadNfcDevicesResponse} instances to {@link NfcTagListEntity} instances.
 */
public final class LoadNfcDevicesMapper implements Function<LoadNfcDevicesResponse, NfcTagListEntity> {

	/**
	 * Set once from the identifier, so every entity this mapper builds points to the encounter the
	 * load was made for.
	 */
	private final EncounterIdentifier encounter;

	/**
	 * Constructs a new instance of the {@link LoadNfcDevicesMapper} class.
	 *
	 */
	public LoadNfcDevicesMapper(final NfcTagListIdentifier identifier) {
		// The encounter identifier that the request was initiated on.
		encounter = identifier.EncounterIdentifier;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NfcTagListEntity apply(final LoadNfcDevicesResponse input) {
		final NfcTagListEntity result = new NfcTagListEntity();
		result.encounter = encounter;
		// Passed through as is: a null device list from the server gives a null assignedNfcTags.
		result.assignedNfcTags = input.PatientNfcDevices;
		result.errorMessage = input.ErrorMessage;
		return result;
	}
}
