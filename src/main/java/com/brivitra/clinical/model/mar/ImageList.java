/*
 * Names order status images, each tied to a fixed integer code that getValue returns.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** List of order status images */
public enum ImageList implements ValueHolder<Integer>
{
    /**
     * Codes run 1 through 14 with no gap and no entry for 0.
     */
    DualRNVerifyRequired(1),
    RNVerifyRequired(2),
    InExceptionList(3),
    RxUnverified(4),
    WeightWarning(5),
    Interactions(6),
    DualSignOff(7),
    RelatedContact(8),
    RxMessage(9),
    AdminInstructions(10),
    RxUnverifiedNotRequired(11),
    MiniFlowsheet(12),
    PatientEducationNeeded(13),
    ChartCorrection(14);
    
    private final int _value;
    ImageList(int value) { _value = value; }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
