/*
 * Enumerates how an admin's barcode was scanned: not at all, by dispense check or otherwise. Each
 * constant carries a fixed integer from getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AdminScannedBarcode implements ValueHolder<Integer> {
    NotScanned(0),
    DispenseCheckBarcode(1),
    Other(2);

    private final int _value;

    private AdminScannedBarcode(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
