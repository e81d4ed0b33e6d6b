/*
 * Broadcast-based integrated scanner that is selected when the device manufacturer contains the
 * vendor name; it supplies its own intent action and barcode key and no category.
 */
package com.brivitra.barcoding.scanners;

import android.os.Build;

import com.brivitra.barcoding.Device;

public class NeusoftBarcodeScanner extends BarcodeScannerWithBroadcast
{
    private static final String SCANNER_NAME = Device.Vendor.Neusoft.getVendorName();
    private static final String INTENT_ACTION = "com.neusoft.action.scanner.read";
    private static final String INTENT_BARCODE_KEY = "scanner_value";

    public static boolean isConnected()
    {
        return Build.MANUFACTURER.toUpperCase().contains(SCANNER_NAME.toUpperCase());
    }

    @Override
    public String getScannerName()
    {
        return SCANNER_NAME;
    }

    @Override
    protected String getIntentAction()
    {
        return INTENT_ACTION;
    }

    @Override
    protected String getIntentCategory()
    {
        // Null makes the parent build a filter with the action only.
        return null;
    }

    @Override
    protected String getIntentBarcodeKey()
    {
        return INTENT_BARCODE_KEY;
    }
}
