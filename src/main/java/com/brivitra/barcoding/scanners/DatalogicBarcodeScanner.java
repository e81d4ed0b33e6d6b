/*
 * Broadcast-based integrated scanner that is chosen when the device manufacturer contains the
 * vendor name. It replaces the parent's intent action, category and barcode key with the vendor's
 * decode wedge values so the shared receiver picks up its broadcasts. Otherwise it uses the
 * parent's lifecycle unchanged.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;
import android.os.Build;

import com.brivitra.barcoding.Device;

public class DatalogicBarcodeScanner extends BarcodeScannerWithBroadcast
{
    private static final String SCANNER_NAME = Device.Vendor.Datalogic.getVendorName();

    private static final String DATALOGIC_SCAN_INTENT_ACTION = "com.datalogic.decodewedge.decode_action";
    private static final String DATALOGIC_SCAN_INTENT_CATEGORY = "com.datalogic.decodewedge.decode_category";
    private static final String DATALOGIC_SCAN_INTENT_BARCODE_DATA_KEY = "com.datalogic.decode.intentwedge.barcode_string";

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
    public boolean initialize(Context context, ScannerInitialized isInitializedCallback)
    {
        boolean initialized = false;

        // The parent always returns true, so the callback fires with true synchronously; the
        // receiver itself is registered only on appEnteringForeground.
        if(super.initialize(context, isInitializedCallback))
        {
            initialized = true;
            isInitializedCallback.initialized(initialized);
        }

        return initialized;
    }

    /**
     * These three getters are read once, during the first initialize, to build the filter and
     * receiver.
     */
    @Override
    protected String getIntentAction()
    {
        return DATALOGIC_SCAN_INTENT_ACTION;
    }

    @Override
    protected String getIntentCategory()
    {
        return DATALOGIC_SCAN_INTENT_CATEGORY;
    }

    @Override
    protected String getIntentBarcodeKey()
    {
        return DATALOGIC_SCAN_INTENT_BARCODE_DATA_KEY;
    }
}
