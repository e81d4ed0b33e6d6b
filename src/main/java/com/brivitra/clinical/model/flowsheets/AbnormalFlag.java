/*
 * Abnormal flag with codes 0, 1 and -1, which fromValue maps back to their constants.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

public enum AbnormalFlag implements ValueHolder<Integer>
{
    None( 0 ),
    AbnormalHigh( 1 ),
    AbnormalLow( -1 );

    private final int _value;

    AbnormalFlag( int value )
    {
        _value = value;
    }

    /**
     * Scans all constants in turn; any other code, such as 2, yields null, which callers must
     * handle.
     */
    public static AbnormalFlag fromValue( int value )
    {
        for ( AbnormalFlag flag : values() )
        {
            if ( flag.getValue() == value )
                return flag;
        }
        return null;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
