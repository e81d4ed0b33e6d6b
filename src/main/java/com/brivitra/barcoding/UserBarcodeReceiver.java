package com.brivitra.barcoding;

/**
 * Receives a barcode together with its label.
 */
public interface UserBarcodeReceiver
{
    /**
     * A user barcode has been received from a barcode reader.
     */
    void onUserBarcodeReceived(String label, String code);
}
