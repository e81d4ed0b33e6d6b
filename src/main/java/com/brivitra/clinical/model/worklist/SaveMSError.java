/*
 * Save error codes numbered 0 through 3 in declaration order, with TLSaveMSErrorNone as 0.
 * getValue returns the code boxed as an Integer.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum SaveMSError implements ValueHolder<Integer>{
    TLSaveMSErrorNone(0),
    TLSaveMSErrorLock(1),
    TLSaveMSErrorFile(2),
    TLSaveMSErrorBarcode(3);

    private final int _value;

    SaveMSError(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
