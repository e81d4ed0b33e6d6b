/*
 * Pairs an order ID with an alert message as the outcome of handling a scan. The constructor
 * throws IllegalStateException unless at least one is non-null, so either getter may return null,
 * but never both.
 */
package com.brivitra.clinical.model.barcoding;

import com.brivitra.haiku.android.infrastructure.OutstandingMessage;

public class ProcessedScanResult {
    private String _orderId;
    private OutstandingMessage _alertMessage;

    public ProcessedScanResult(String orderId, OutstandingMessage alertMessage)
    {
        if(orderId == null && alertMessage == null)
        {
            throw new IllegalStateException("Both orderID and alertMessage cannot be null");
        }

        _orderId = orderId;
        _alertMessage = alertMessage;
    }

    public OutstandingMessage getAlertMessage() {
        return _alertMessage;
    }

    public String getOrderId() {
        return _orderId;
    }
}
