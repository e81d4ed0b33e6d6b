package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Response class for the "Epic.Mobile.Nfc.SaveNfcScans" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.SaveNfcScans.Response")
@Exposed(1)
final class SaveNfcScansResponse {
	/**
	 * saveEntity drops the response through asVoidTask, so it does not examine this message.
	 */
	public String ErrorMessage;
}
