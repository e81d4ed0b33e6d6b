/*
 * Receives scanned barcode text from BarcodeReader, as listener or application context.
 */
package com.brivitra.barcoding;

public interface BarcodeScanInterface
{
    void barcodeReceived(String barcode);
}
