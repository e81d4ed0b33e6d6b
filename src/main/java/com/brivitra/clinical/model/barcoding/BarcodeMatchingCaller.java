/*
 * Callback contract for a barcode-matching client: it supplies its connection and activity, then
 * receives either a match with code, type and result, or an abort with a title and message.
 */
package com.brivitra.clinical.model.barcoding;

import com.brivitra.clinical.model.ScanResult;
import com.brivitra.clinical.model.ScanResultType;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.HaikuActivity;

public interface BarcodeMatchingCaller {
    Connection getCallingConnection();

    HaikuActivity getCallerActivity();

    void barcodeMatched(BarcodeScanningDelegateReturnCode returnCode, ScanResultType resultType, ScanResult result);

    void barcodeMatchAbortedWithTitle(String title, String message);
}
