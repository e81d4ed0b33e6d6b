/*
 * Response record for the tag-list load command, which LoadNfcDevicesMapper reads.
 */
package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

/**
 * Response class for the "Epic.Mobile.Nfc.LoadNfcDevices" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.LoadNfcDevices.Response")
@Exposed(1)
final class LoadNfcDevicesResponse {
	/**
	 * Copied unchanged to the entity's errorMessage.
	 */
	public String ErrorMessage;

	/**
	 * Becomes the entity's assignedNfcTags as is; a null list stays null.
	 */
	public List<String> PatientNfcDevices;
}
