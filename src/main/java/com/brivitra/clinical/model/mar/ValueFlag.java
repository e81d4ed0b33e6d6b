/*
 * Enumerates result value flags as integer bit codes returned by getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Flags for a result value.
 */
public enum ValueFlag implements ValueHolder<Integer> {
    None(0x00),
    Significant(0x01),
    Abnormal(0x02),
    /**
     * Equals 0x01 | 0x02, the Significant and Abnormal bits set together.
     */
    AbnormalSignificant(0x03);

    private final int _value;

    ValueFlag(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
