/*
 * Scan requirement values with these integer codes from getValue: NotRequired is 0, Required is 1,
 * and UseProfileSetting is -1.
 */
package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import com.brivitra.util.ValueHolder;

public enum BloodScanRequirement implements ValueHolder<Integer> {
    NotRequired( 0 ),
    Required( 1 ),
    UseProfileSetting( -1 );

    private final int _value;

    BloodScanRequirement( int value )
    {
        _value = value;
    }
    @Override
    public Integer getValue()
    {
        return _value;
    }
}
