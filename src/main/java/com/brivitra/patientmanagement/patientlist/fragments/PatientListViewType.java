/*
 * Enumerates the patient list view kinds, each carrying a fixed integer returned by getValue;
 * PLViewNone is -1 and the others count up from 0.
 */
package com.brivitra.patientmanagement.patientlist.fragments;

import com.brivitra.util.ValueHolder;

public enum PatientListViewType implements ValueHolder<Integer>
{
    PLViewNone (-1),

    PLViewDefault (0),

    PLViewBrain (1),

    PLViewQuickTask(2);

    private final int _value;

    private PatientListViewType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
