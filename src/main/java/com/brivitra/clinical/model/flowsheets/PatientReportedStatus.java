/*
 * Whether data was entered by the patient and whether it was validated, each state with an integer
 * code.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

public enum PatientReportedStatus implements ValueHolder<Integer>
{
    NotByPatient (0),
    ByPatientUnvalidated (1),
    ByPatientValidated (2);
    private final int _value;
    
    private PatientReportedStatus(int value) {
        _value = value;
    }
    
    /**
     * Linear search over the constants. fromValue(2) gives ByPatientValidated, and any code other
     * than 0, 1 or 2 gives null.
     */
    public static PatientReportedStatus fromValue(int value) {
        PatientReportedStatus[] values = values();
        for(PatientReportedStatus struct: values) {
            if (struct.getValue()==value) {
                return struct;
            }
        }
        return null;
    }
    
    @Override
    public Integer getValue() {
        return _value;
    }
}
