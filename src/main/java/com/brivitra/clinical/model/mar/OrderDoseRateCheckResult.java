/*
 * Outcomes of an order dose or rate check, OK through Underdose, coded 0 to 3 and read through
 * ValueHolder's getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum OrderDoseRateCheckResult implements ValueHolder<Integer> {
	OK(0), DifferentUnit(1), Overdose(2), Underdose(3);
	private final int _intValue;

    private OrderDoseRateCheckResult(final int value) {
        this._intValue = value;
    }
    
    public Integer getValue() {
        return this._intValue;
    }
}
