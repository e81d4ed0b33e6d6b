/*
 * Two patient-list identifiers, each holding a fixed integer that is exposed through the
 * ValueHolder contract.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.util.ValueHolder;

public enum PatientListId implements ValueHolder<Integer>
{
    MyPatient(49000),
    Unassigned(49001);

    public static final Companion Companion = new Companion();

    private final int value;

    @Override
    public Integer getValue()
    {
        return value;
    }

    private PatientListId(int value)
    {
        this.value = value;
    }

    public static final class Companion
    {
        private Companion()
        {
        }
    }
}
