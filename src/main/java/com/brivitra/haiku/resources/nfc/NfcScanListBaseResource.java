/*
 * Answers scan-list reads without a server call: get builds an entity bound to the identifier's
 * encounter, holding an empty scan list, and returns it as a finished task.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;

/**
 * Server resource for NFC scan lists with the 2012 base capability. Returns an entity with no scans.
 */
@ResourceCapability(HaikuCapability.BASE_2012)
@IdentifierType(NfcScanListIdentifier.class)
public final class NfcScanListBaseResource extends ServiceBoundController<NfcScanListIdentifier,NfcScanListEntity> {

	@Override
	public Task<NfcScanListEntity> get(final NfcScanListIdentifier resourceIdentifier) {
		final NfcScanListEntity result = new NfcScanListEntity();
		result.encounter = resourceIdentifier.EncounterIdentifier;
		// The list is empty rather than null, so callers can iterate nfcScans without a null
		// check.
		result.nfcScans = new ArrayList<>();
		return Task.fromResult(result);
	}
}
