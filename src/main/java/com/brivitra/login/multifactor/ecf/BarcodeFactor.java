/*
 * Single-member enumeration giving the barcode factor the integer code 1 through ValueHolder.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.util.ValueHolder;

public enum BarcodeFactor implements ValueHolder<Integer> {
    /**
     * Code 1 also belongs to AuthFactor.PIN; the two enums are separate types.
     */
    Barcode(1);
    
    private final int _value;

    private BarcodeFactor(int i) {
        this._value = i;
    }

    @Override
    public Integer getValue() {
        return Integer.valueOf(this._value);
    }
}
