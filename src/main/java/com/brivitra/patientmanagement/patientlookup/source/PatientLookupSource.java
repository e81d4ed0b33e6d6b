/*
 * Lists the places a patient lookup can be started from. Each constant carries a fixed integer
 * value, 0 to 6 in declaration order, which is read through ValueHolder.getValue.
 */
package com.brivitra.patientmanagement.patientlookup.source;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * The sources for the PatientLookupFragment.
 */
public enum PatientLookupSource implements ValueHolder<Integer>, Serializable {
    Legacy(0),
    OpenChart(1),
    CreateAppointment(2),
    PatientListAdd(3),
    SecureChatMessage(4),
    StaffMessage(5),
    MyChartMessage(6);

    private final int _value;

    PatientLookupSource(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
