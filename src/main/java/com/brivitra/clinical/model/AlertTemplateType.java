/*
 * Four alert template kinds numbered 1 through 4, starting at 1 rather than 0; getValue returns
 * the number boxed as an Integer.
 */
package com.brivitra.clinical.model;

import com.brivitra.util.ValueHolder;

public enum AlertTemplateType implements ValueHolder<Integer>
{
    HardStopOk(1),
    HardStopGoBack(2),
    SoftStopYesNo(3),
    SoftStopContinueCancel(4);

    private final int _value;

    private AlertTemplateType(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
