/*
 * Flowsheet actions coded 0 through 6 in declaration order; fromValue turns a received code back
 * into its constant.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

public enum Action implements ValueHolder<Integer>
{
    None( 0 ),
    Flag( 1 ),
    Delete( 2 ),
    MoveSource( 3 ),
    MoveTarget( 4 ),
    Modify( 5 ),
    RemoveFlag( 6 );

    private final int _value;

    Action( int value )
    {
        _value = value;
    }

    /**
     * Checks every constant in turn; a code outside 0 to 6, such as 7, returns null.
     */
    public static Action fromValue( int value )
    {
        for ( Action action : values() )
        {
            if ( action.getValue() == value ) {
                return action;
            }
        }
        return null; 
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
