/*
 * Request record for the tag-list save command, filled by
 * NfcTagListSyncResource.buildRequestWithEncounter.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

/**
 * Request class for the "Epic.Mobile.Nfc.SaveNfcDevices" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.SaveNfcDevices.Request")
@Exposed(1)
final class SaveNfcDevicesRequest {
	public String PatientID;

	/**
	 * Left null when either the entity or its tag list is null.
	 */
	public List<String> PatientNfcDevices;
}
