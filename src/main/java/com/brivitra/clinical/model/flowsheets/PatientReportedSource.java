/*
 * Sources of patient-reported data, each with a fixed integer code. fromValue maps a code back to
 * its constant.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

public enum PatientReportedSource implements ValueHolder<Integer>
{
    Unspecified (0),
    WelcomeQuestionnaires (30000),
    BedsideQuestionnaires (31000),
    MyChartQuestionnaires (32000),
    MyChartClinicianAssistedQuestionnaires (32001),
    MyChartCaptiveQuestionnaires (32002),
    MyChartPatientEnteredFlowsheets (32100);
    private final int _value;
    
    private PatientReportedSource(int value) {
        _value = value;
    }
    
    /**
     * Linear search over the constants. fromValue(30000) gives WelcomeQuestionnaires, and a code
     * with no constant, such as 5, gives null.
     */
    public static PatientReportedSource fromValue(int value) {
        PatientReportedSource[] values = values();
        for(PatientReportedSource struct: values) {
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
