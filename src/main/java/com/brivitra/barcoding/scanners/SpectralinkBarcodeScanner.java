/*
 * Scanner extending BarcodeScannerWithBroadcast for devices whose Build.MANUFACTURER contains the
 * vendor name. isConnected upper-cases both strings, so case does not matter. initialize reports
 * true to the callback only when the base class initializes. On failure it returns false without
 * calling the callback at all.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;
import android.os.Build;

import com.brivitra.barcoding.Device;

public class SpectralinkBarcodeScanner extends BarcodeScannerWithBroadcast
{

    private static final String SCANNER_NAME = Device.Vendor.Spectralink.getVendorName();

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

        if(super.initialize(context, isInitializedCallback))
        {
            initialized = true;
            isInitializedCallback.initialized(initialized);
        }

        return initialized;
    }

}
