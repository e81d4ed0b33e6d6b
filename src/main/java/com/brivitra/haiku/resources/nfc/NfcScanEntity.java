package com.brivitra.haiku.resources.nfc;

import com.brivitra.switchboard.Entity;

import java.util.Date;

/**
 * This model represents information about a single NFC scan to be saved to or retrieved from an NFC scan list.
 */
public final class NfcScanEntity extends Entity {
	
	/**
	 * Scan type integer.
	 */
	@SuppressWarnings("PublicField")
	public int scanType;
	
	/**
	 * Scan instant (time) date.
	 */
	@SuppressWarnings("PublicField")
	public Date scanInstant;
	
	/**
	 * Latitude string.
	 */
	@SuppressWarnings("PublicField")
	public String latitude;
	
	/**
	 * Longitude string.
	 */
	@SuppressWarnings("PublicField")
	public String longitude;
}
