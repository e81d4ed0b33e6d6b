/*
 * Order attributes None through OnTheFly, coded 0 to 4 through ValueHolder. MARHold and ReadOnly
 * here use codes 2 and 3, not the 5 and 9 they have in MedStatus.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum OrderAttribute implements ValueHolder<Integer>
{
    None(0), 
    CabinetOverride(1), 
    MARHold(2), 
    ReadOnly(3), 
    OnTheFly(4);
    
    private final int _value;
    
    private OrderAttribute(final int value) {
        this._value = value;
    }
    
    public Integer getValue() {
        return this._value;
    }
}
