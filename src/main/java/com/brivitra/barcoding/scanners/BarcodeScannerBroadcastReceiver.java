/*
 * Broadcast receiver that reads the barcode string from the intent extra named by the key given at
 * construction and hands it to the owning scanner's barcodeReceived.
 */
package com.brivitra.barcoding.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("WeakerAccess")
public class BarcodeScannerBroadcastReceiver extends BroadcastReceiver
{
    private final String _intentBarcodeKey;
    private final BarcodeScanner _scanner;

    public BarcodeScannerBroadcastReceiver(BarcodeScanner scanner, String intentBarcodeKey)
    {
        super();

        _scanner = scanner;
        _intentBarcodeKey = intentBarcodeKey;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // If the extra is missing this is null, and null is still passed on to the scanner.
        String barcode = intent.getStringExtra(_intentBarcodeKey);

        if(_scanner != null)
        {
            _scanner.barcodeReceived(barcode);
        }
    }
}
