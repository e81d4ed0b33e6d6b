package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * A Class representing the level of steps the validation has been through
 */
public enum ValidationStep implements ValueHolder<Integer>, Serializable {
    /**
     * Values follow declaration order, so ordinal() and getValue() agree. Inserting a step in the
     * middle breaks that.
     */
    None(0),
    VolumeCalculationStatus(1),
    FutureOrder(2),
    RNRXVerify(3),
    OrderCompletion(4);

    private final int _value;

    ValidationStep(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
