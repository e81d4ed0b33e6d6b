package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Response class for the "Epic.Mobile.Nfc.SaveNfcDevices" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.SaveNfcDevices.Response")
@Exposed(1)
final class SaveNfcDevicesResponse {
	/**
	 * Null or empty means the save succeeded; see NfcTagListSyncResource.createResultMapper.
	 */
	public String ErrorMessage;
}
