package com.brivitra.haiku.resources.nfc;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

/**
 * Record for a single NFC scan, sent with the "Epic.Mobile.Nfc.SaveNfcScans" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Nfc.Scan")
@Exposed(1)
final class NfcScan {
	/**
	 * Wire form of NfcScanEntity. NfcScanListSaveResource fills these four fields one-to-one from
	 * it.
	 */
	public int ScanType;

	public Date ScanInstant;

	public String Latitude;

	public String Longitude;
}
