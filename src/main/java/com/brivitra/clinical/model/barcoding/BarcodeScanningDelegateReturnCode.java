/*
 * Reports whether a barcode match succeeded, with Success as 0 and Fail as 1, both returned by
 * getValue as an Integer.
 */
package com.brivitra.clinical.model.barcoding;

import com.brivitra.util.ValueHolder;

public enum BarcodeScanningDelegateReturnCode implements ValueHolder<Integer> {
    Success (0),
    Fail (1);

    private final int _value;

    BarcodeScanningDelegateReturnCode(int value){
        _value = value;
    }

    @Override
    public Integer getValue(){
        return _value;
    }
}
