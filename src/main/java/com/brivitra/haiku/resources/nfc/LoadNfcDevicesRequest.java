package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Request class for the "Epic.Mobile.Nfc.LoadNfcDevices" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.LoadNfcDevices.Request")
@Exposed(1)
final class LoadNfcDevicesRequest {
	/**
	 * Only the patient is sent; this request carries no encounter value.
	 */
	public String PatientID;
}
