package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;

/**
 * Server resource for NFC tag lists with the 2012 base capability. Returns an empty list of tags.
 */
@ResourceCapability(HaikuCapability.BASE_2012)
@IdentifierType(NfcTagListIdentifier.class)
public final class NfcTagListBaseResource extends ServiceBoundController<NfcTagListIdentifier,NfcTagListEntity> {

	/**
	 * Creates an NFC tag list entity for the encounter of this identifier, with no assigned tags.
	 *
	 * @param nfcTagListIdentifier Identifies the encounter of the entity.
	 * @return The entity with no assigned tags.
	 */
	private static NfcTagListEntity createEntity(final NfcTagListIdentifier nfcTagListIdentifier) {
		final NfcTagListEntity result = new NfcTagListEntity();
		result.encounter = nfcTagListIdentifier.EncounterIdentifier;
		result.assignedNfcTags = new ArrayList<>();
		return result;
	}

	@Override
	public Task<NfcTagListEntity> get(final NfcTagListIdentifier resourceIdentifier) {
		// Makes no server call. Each get builds a new entity with its own empty tag list, so no
		// list is shared between requests.
		return Task.fromResult(createEntity(resourceIdentifier));
	}
}
