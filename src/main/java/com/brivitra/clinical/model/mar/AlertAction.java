/*
 * Codes the action taken on an alert as fixed integers and maps blood scan statuses onto these
 * actions.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

import app.isbt.model.ScanStatus;

import java.io.Serializable;

public enum AlertAction implements ValueHolder<Integer>, Serializable {
    None(0),
    Override(11),
    CancelAlert(13),
    BarcodeScan(15),
    NoActionTaken(16),
    OTFOrder(21),
    UsePartialPackage(47);

    private final int _value;

    private AlertAction(int value) {
        _value = value;
    }

    /**
     * Maps five ScanStatus constants: Cancelled becomes CancelAlert, Scanned becomes BarcodeScan
     * and the rest keep their names. Any other status yields null, and a null argument throws a
     * NullPointerException from the switch. NoActionTaken and UsePartialPackage are never produced
     * here.
     */
    public static AlertAction fromBloodAlertAction(ScanStatus bloodAlertAction) {
        switch (bloodAlertAction) {
            case None:
                return None;
            case Override:
                return Override;
            case Cancelled:
                return CancelAlert;
            case Scanned:
                return BarcodeScan;
            case OTFOrder:
                return OTFOrder;
            default:
                return null;
        }
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
