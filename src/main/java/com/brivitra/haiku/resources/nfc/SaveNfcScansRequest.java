/*
 * Request record for the scan save command, built by NfcScanListSaveResource.putWithEncounter.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

/**
 * Request class for the "Epic.Mobile.Nfc.SaveNfcScans" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.SaveNfcScans.Request")
@Exposed(1)
final class SaveNfcScansRequest {
	public String PatientID;
	
	public String EncounterDAT;

	/**
	 * Holds one NfcScan per NfcScanEntity; it is null when the entity passed in is null.
	 */
	public List<NfcScan> NfcScans;
}
