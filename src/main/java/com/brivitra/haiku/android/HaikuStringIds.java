/*
 * Names two string ids for failed access after an NFC scan, one of them for the offline case.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (string).
 */
public final class HaikuStringIds
{
    public static final int ERROR_NFC_SCANNED_ACCESS_FAILED = R.string.error_nfc_scanned_access_failed;
    public static final int ERROR_NFC_SCANNED_ACCESS_FAILED_OFFLINE = R.string.error_nfc_scanned_access_failed_offline;
}
