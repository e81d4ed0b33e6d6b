/*
 * Source codes, each pairing a constant with a fixed integer that getValue returns boxed.
 */
package com.brivitra.clinical.model;

import com.brivitra.util.ValueHolder;

public enum AltSource implements ValueHolder<Integer>
{
    EnterOrders(1),
    VerifyOrders(2),
    Allergen(3),
    RateChange(4),
    TreatmentPlan(5),
    ReviewPrescriptionOrder(6),
    FillPrescriptionOrder(7),
    VerifyPrescriptionOrder(8),
    PriorToAdmission(9),
    ResumeOrders(10),
    MAR(11),
    RefillOrders(12),
    DocFlowsheets(13),
    HandheldMAR(14),
    /**
     * The codes are not contiguous: after 14 they jump to 24, 51 and 51000, so a code cannot be
     * turned into a position in the enum by subtraction.
     */
    HandheldSpecimenCollection(24),
    Brain(51),
    HandheldOrderInquiry(51000);

    private final int _value;
    private AltSource(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
