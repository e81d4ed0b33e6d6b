/*
 * Offline controller for tag lists; createMissingEntity builds the fallback entity, an empty tag
 * list bound to the identifier's encounter, with errorMessage left null.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import java.util.ArrayList;

@Offline
@IdentifierType(NfcTagListIdentifier.class)
public class NfcTagListDefaultResource extends OfflineResourceController<NfcTagListIdentifier,NfcTagListEntity> {
	/**
	 * Creates a new instance of the NfcTagListDefaultResource class.
	 */
	public NfcTagListDefaultResource() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected NfcTagListEntity createMissingEntity(final NfcTagListIdentifier resourceIdentifier) {
		final NfcTagListEntity result = new NfcTagListEntity();
		// The list is empty rather than null, which matches the entity from
		// NfcTagListBaseResource.
		result.assignedNfcTags = new ArrayList<>();
		result.encounter = resourceIdentifier.EncounterIdentifier;
		return result;
	}
}
