/*
 * Reads return an empty scan list for the encounter, as the base resource does, while writes go
 * through putWithEncounter: each NfcScanEntity is copied into an NfcScan record, and the whole
 * batch is sent in one save command with the patient ID and encounter DAT.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.encounter.EncounterResourceBase;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;

import java.util.ArrayList;

/**
 * Server resource for NFC scan lists with the 2018 base capability. Returns an entity with no scans and saves
 * scans to the server.
 */
@ResourceCapability(HaikuCapability.BASE_2018)
@IdentifierType(NfcScanListIdentifier.class)
public final class NfcScanListSaveResource extends EncounterResourceBase<NfcScanListIdentifier,NfcScanListEntity> {

	@Override
	public Task<NfcScanListEntity> get(final NfcScanListIdentifier resourceIdentifier) {
		final NfcScanListEntity result = new NfcScanListEntity();
		result.encounter = resourceIdentifier.EncounterIdentifier;
		result.nfcScans = new ArrayList<>();
		return Task.fromResult(result);
	}

	@Override
	public EncounterIdentifier encounterFromIdentifier(final NfcScanListIdentifier resourceIdentifier) {
		return resourceIdentifier.EncounterIdentifier;
	}

	@Override
	public Task<Void> putWithEncounter(
		final NfcScanListIdentifier postableIdentifier,
		final EncounterIdentifier identifier,
		final NfcScanListEntity entity) {
		final SaveNfcScansRequest request = new SaveNfcScansRequest();
		// The patient ID and DAT come from the encounter parameter, not from postableIdentifier.
		request.PatientID = identifier.PatientIdentifier.PatientID;
		request.EncounterDAT = identifier.EncounterDAT;

		// When the entity is null, NfcScans stays null and the request carries only the two keys.
		if (entity != null) {
			request.NfcScans = new ArrayList<>();
			// Scan order is kept; for example, three entities give three NfcScan records in the
			// same order.
			for (final NfcScanEntity scan : entity.nfcScans) {
				final NfcScan nfcScan = new NfcScan();
				nfcScan.ScanType = scan.scanType;
				nfcScan.ScanInstant = scan.scanInstant;
				nfcScan.Latitude = scan.latitude;
				nfcScan.Longitude = scan.longitude;
				request.NfcScans.add(nfcScan);
			}
		}

		// The response is not examined here, and the returned task carries no value.
		return getRequestSender()
			.send("Epic.Mobile.Nfc.SaveNfcScans", request, SaveNfcScansResponse.class)
			.asVoidTask();
	}
}
