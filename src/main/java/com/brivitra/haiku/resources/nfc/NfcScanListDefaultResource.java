/*
 * Offline controller for scan lists; createMissingEntity builds the fallback entity, which holds
 * an empty scan list and the identifier's encounter.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import java.util.ArrayList;

@Offline
@IdentifierType(NfcScanListIdentifier.class)
public class NfcScanListDefaultResource extends OfflineResourceController<NfcScanListIdentifier,NfcScanListEntity> {
	/**
	 * Creates a new instance of the NfcScanListDefaultResource class.
	 */
	public NfcScanListDefaultResource() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected NfcScanListEntity createMissingEntity(final NfcScanListIdentifier resourceIdentifier) {
		final NfcScanListEntity result = new NfcScanListEntity();
		// The list is empty rather than null, which matches what NfcScanListBaseResource.get
		// returns.
		result.nfcScans = new ArrayList<>();
		result.encounter = resourceIdentifier.EncounterIdentifier;
		return result;
	}
}
