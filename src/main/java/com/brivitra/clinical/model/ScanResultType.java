/*
 * Scan outcome kinds numbered 0 to 18 in declaration order, with three helpers that group them.
 */
package com.brivitra.clinical.model;

import com.brivitra.util.ValueHolder;

public enum ScanResultType implements ValueHolder<Integer>
{
    None(0),
    UserValid(1),
    UserInvalid(2),
    UserMismatch(3),
    OrdersNone(4),
    OrdersValid(5),
    OrdersMultiple(6),
    PatientValid(7),
    PatientInvalid(8),
    PatientMismatch(9),
    PatientDATMismatch(10),
    BloodUnit(11),
    Ambiguous(12),
    Device(13),
    Specimen(14),
    OrdersValidAmbiguous(15),
    OrdersMultipleAmbiguous(16),
    BloodNone(17),
    Printer(18);

    private final int _value;

    private ScanResultType(int value)
    {
        _value = value;
    }

    /**
     * Only PatientValid counts here, whereas impliesValidPatientIDScan also accepts
     * PatientDATMismatch.
     */
    public boolean impliesValidEncounterScan()
    {
        return this == PatientValid;
    }

    public boolean impliesValidPatientIDScan()
    {
        return this == PatientValid || this == PatientDATMismatch;
    }

    /**
     * Returns true for four patient kinds; PatientDATMismatch passes this and
     * impliesValidPatientIDScan but not impliesValidEncounterScan, and PatientInvalid and
     * PatientMismatch pass only this check.
     */
    public boolean isPatientScanType()
    {
        switch (this)
        {
            case PatientValid:
            case PatientInvalid:
            case PatientMismatch:
            case PatientDATMismatch:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
