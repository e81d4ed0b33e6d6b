/*
 * Selects the barcode matching scope, Patient or ALL, and exposes the integer codes 1 and 10
 * through getValue.
 */
package com.brivitra.clinical.model.barcoding;

import com.brivitra.util.ValueHolder;

public enum BarcodeMatchingType implements ValueHolder<Integer> {
    Patient (1),
    ALL (10);

    private final int _value;

    BarcodeMatchingType(int value){
        _value = value;
    }

    @Override
    public Integer getValue(){
        return _value;
    }
}
