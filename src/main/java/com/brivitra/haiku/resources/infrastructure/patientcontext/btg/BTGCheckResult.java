/*
 * Lists the outcomes of a break the glass check, each tied to an integer, and parses them from
 * text.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum BTGCheckResult implements ValueHolder<Integer>
{
    Unsupported(-1),
    Inappropriate(0),
    Appropriate(1),
    BreakTheGlass(2);

    private final int _value;

    BTGCheckResult(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }

    public static BTGCheckResult fromStringValue(String stringValue)
    {
        // Null or empty text gives Unsupported without parsing. Other text goes through
        // Integer.parseInt, which throws on non-numeric input, and "2" for example gives
        // BreakTheGlass.
        if(stringValue == null || stringValue.isEmpty())
            return Unsupported;

        return EnumUtil.findByValue(BTGCheckResult.class, Integer.parseInt(stringValue));
    }
}
