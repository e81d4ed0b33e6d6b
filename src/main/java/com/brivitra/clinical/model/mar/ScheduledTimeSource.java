/*
 * Sources of an admin's scheduled time, each paired with an integer code that getValue returns as
 * an Integer. The codes run from 0 through 27 with no gaps in declaration order, so each code
 * equals its constant's ordinal. Inserting a constant anywhere but the end would break that match,
 * while getValue would keep the explicit code.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * <p>The source of the scheduled time for an admin.</p>
 */
public enum ScheduledTimeSource implements ValueHolder<Integer> {
    NoSource(0),
    AfterSigning(1),
    MAR(2),
    AfterVerification(3),
    AfterAdjustTimes(4),
    EndOfDayRescheduling(5),
    EditInfusionRateOnLiveOrder(6),
    EditEndingInformationOnALiveOrder(7),
    ScheduledFromTriggeredFills(8),
    Anesthesia(9),
    NursingNarrator(10),
    MedicationDataValidate(11),
    SurgeryIntraOpNavigation(12),
    InvasiveLabsNarrator(13),
    ScheduleResetAfterModify(14),
    StopInfusionFromNarrator(15),
    Orthopaedic(16),
    LOAAutoHeld(17),
    DiscontinueAutoUnhold(18),
    TransferAutoHoldUnreviewed(19),
    TransferAutoHoldUnhold(20),
    OtherAutoBulHoldUnhold(21),
    ManualHoldUnhold(22),
    FromTreatmentPlanHoldUnhold(23),
    ProviderHoldUnhold(24),
    CreateCAM(25),
    OrderTransmittalHoldUnhold(26),
    PumpProgram(27),
    ;

    private final int _value;

    ScheduledTimeSource( int value ) { _value = value; }

    @Override
    public Integer getValue() { return _value; }
}
