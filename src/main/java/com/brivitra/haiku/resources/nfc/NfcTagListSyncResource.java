package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.encounter.EncounterChainedResourceBase;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;
import app.offline.annotations.ResourceCapability;

import java.util.List;

/**
 * Exposes a synchronization resource for the NfcTagListEntity and NfcTagListIdentifier types.
 */
@ResourceCapability(HaikuCapability.BASE_2018)
@IdentifierType(NfcTagListIdentifier.class)
public final class NfcTagListSyncResource
	extends EncounterChainedResourceBase<NfcTagListIdentifier,NfcTagListEntity,SaveNfcDevicesResponse> {

	/**
	 * Creates a response mapper for load requests.
	 *
	 * @param resourceIdentifier The identifier for the NFC device list being mapped. The ID is used to set the
	 * encounter on the resulting entity.
	 * @return A function that maps load responses to NFC tag list entities.
	 */
	private Function<LoadNfcDevicesResponse,NfcTagListEntity> createDeviceMapper(
		final NfcTagListIdentifier resourceIdentifier) {
		// A new mapper per request captures that request's encounter, so the loaded entity is tied
		// to the identifier that asked for it.
		return new LoadNfcDevicesMapper(resourceIdentifier);
	}

	@Override
	public Task<NfcTagListEntity> get(final NfcTagListIdentifier resourceIdentifier) {
		final LoadNfcDevicesRequest request = new LoadNfcDevicesRequest();
		request.PatientID = resourceIdentifier.EncounterIdentifier.PatientIdentifier.PatientID;

		// Loads by patient only. The mapper copies the response's device list and error message
		// onto the entity.
		return getRequestSender()
			.send("Epic.Mobile.Nfc.LoadNfcDevices", request, LoadNfcDevicesResponse.class)
			.continueWith(createDeviceMapper(resourceIdentifier));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EncounterIdentifier encounterFromIdentifier(final NfcTagListIdentifier resourceIdentifier) {
		return resourceIdentifier.EncounterIdentifier;
	}

	@Override
	protected Task<SaveNfcDevicesResponse> buildRequestWithEncounter(
		final NfcTagListIdentifier postableIdentifier,
		final EncounterIdentifier identifier,
		final NfcTagListEntity entity) {
		final SaveNfcDevicesRequest request = new SaveNfcDevicesRequest();
		request.PatientID = identifier.PatientIdentifier.PatientID;

		// A null entity or null tag list leaves PatientNfcDevices null. An empty list is sent as
		// an empty list.
		if (entity != null) {
			final List<String> assignedNfcTags = entity.assignedNfcTags;
			if (assignedNfcTags != null) {
				// Sends the entity's own list object, not a copy.
				request.PatientNfcDevices = assignedNfcTags;
			}
		}

		// Returns the raw response; createResultMapper decides success afterwards.
		return getRequestSender().send("Epic.Mobile.Nfc.SaveNfcDevices", request, SaveNfcDevicesResponse.class);
	}

	@Override
	protected Function<SaveNfcDevicesResponse, Boolean> responseCheck(final NfcTagListEntity entity) {
		// Stores the server's error message on the entity; the save succeeded if there is none.
		return new Function<SaveNfcDevicesResponse, Boolean>() {
			@Override
			public Boolean apply(final SaveNfcDevicesResponse input) {
				final String errorMessage = input.ErrorMessage;
				entity.errorMessage = errorMessage;
				// Example: null or "" gives true. Any nonempty message gives false and remains on
				// entity.errorMessage.
				return errorMessage == null || errorMessage.isEmpty();
			}
		};
	}
}
