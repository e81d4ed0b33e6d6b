package com.brivitra.clinical.orders.signing;

/**
 * Listens for when the user proceeds or cancels the signing process
 */
public interface SigningResultListener {

    /**
     * Accept passes true; cancel or missing validation data passes false.
     */
    void finishSigning(boolean signHadErrors);
}
