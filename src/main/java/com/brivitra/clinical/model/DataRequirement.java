/*
 * Data field requirement levels numbered 0 to 3, with fromInteger mapping a number back to its
 * constant.
 */
package com.brivitra.clinical.model;

import com.brivitra.util.ValueHolder;

/**
 * Class contains information relative to data field settings.
 */
public enum DataRequirement implements ValueHolder<Integer>
{
    None(0),
    Required(1),
    Recommended(2),
    Hidden(3);

    /**
     * Maps through explicit cases, not ordinals, so the case labels must stay in step with the
     * constructor arguments; fromInteger(2) gives Recommended and fromInteger(7) gives null, and
     * since the switch unboxes the Integer, the argument must not be null.
     */
    public static DataRequirement fromInteger(Integer i)
    {
        switch (i)
        {
            case 0:
                return None;
            case 1:
                return Required;
            case 2:
                return Recommended;
            case 3:
                return Hidden;
            default:
                return null;
        }
    }

    private final int _value;

    private DataRequirement(int v)
    {
        _value = v;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
