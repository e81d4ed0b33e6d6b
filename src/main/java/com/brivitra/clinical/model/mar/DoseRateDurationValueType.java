package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** Tells us what kind of data is entered in the Dose, Rate, Volume, and Duration fields. */
public enum DoseRateDurationValueType implements ValueHolder<Integer>
{
    /** Fake value used for local substitution */
    Unknown (0),
    
    /** This is True if the appropriate field contains DAT DAT data.
     * 
     * Dose, Volume, and Rate will display DAT DAT
     */
    Admin (1),
    
    /** This is True if the appropriate field contains Order data.
     * 
     * Dose will display order dose, and Volume/Rate/Duration will display
     * the DAT DAT range.
     */
    Order (2),
    
    /** This is true if clearing is necessary to display Order Dose.
     * 
     * Dose will now display order dose under "Order".  Volume/Rate/Duration
     * will remain in their "Admin" state.
     */
    Clear (3),

    /**
     * This is true if we are displaying 0 and need to look like the other kinds
     * of states, except display 0, not '-'
     */
    Zero (4);

    /**
     * Codes 0 to 4 follow declaration order. getValue returns the code, not the ordinal, so keep
     * the numbers unchanged when constants are added.
     */
    private final int _value;
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    private DoseRateDurationValueType(int value)
    {
        _value = value;
    }
    // </editor-fold>
    
    @Override
    public Integer getValue()
    {
        return _value;
    }
}
