package com.brivitra.barcoding.scanners;

import com.brivitra.barcoding.BarcodeSettings;

/**
 * Camera scanner for the Scandit decoder. The Scandit barcode SDK, a licensed vendor library, is
 * not part of this build, so no Scandit decoder is ever available and BarcodeReader moves on to its
 * next scanner.
 */
public abstract class ScanditCameraBarcodeScanner extends CameraBarcodeScanner
{
    public static boolean isConnected(BarcodeSettings settings)
    {
        return false;
    }

    public static CameraBarcodeScanner getInstance(BarcodeSettings settings)
    {
        return null;
    }
}
