package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** Tells the auditing lightbox what state the chart correction queue is in so that it knows whether
 * or not to show the correction option in the audit event drop-down. */
public enum ChartCorrectionStatus implements ValueHolder<Integer>
{
    /** Don't show any correction stuff */
    None (0),
    /** Show correction options with the assumption that none of them have been done before*/
    New (1),
    /** Show an option to close the correction in addition to the correction options */
    InProgress (2),
    /** Show no correction options because this one is already closed */
    Closed (3);
    
    /**
     * Each constant's number is what getValue returns, not its ordinal. Keep the numbers fixed
     * when constants are added or reordered.
     */
    private final int _value;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    private ChartCorrectionStatus(int value)
    {
        _value = value;
    }
    // </editor-fold>
    @Override
    public Integer getValue()
    {
        // Boxes the stored int. The codes run 0 to 3 in declaration order.
        return _value;
    }
}
