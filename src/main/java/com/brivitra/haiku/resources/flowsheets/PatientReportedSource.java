/*
 * Names where patient-reported flowsheet data came from, each source with a distinct integer code,
 * and resolves codes back to constants through a map filled at class initialization.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum PatientReportedSource {
    Unspecified (0),
    WelcomeQuestionnaires (30000),
    BedsideQuestionnaires (31000),
    MyChartQuestionnaires (32000),
    MyChartClinicianAssistedQuestionnaires (32001),
    MyChartCaptiveQuestionnaires (32002),
    MyChartPatientEnteredFlowsheets (32100);

    private static final Map<Integer, PatientReportedSource> MAP = new HashMap<Integer, PatientReportedSource>();

    private int value;

    static { 
        for (PatientReportedSource source :  PatientReportedSource.values()) {
            MAP.put(source.value, source);
        }
    }

    private PatientReportedSource(int value) {
        this.value = value;
    }

    /**
     * Codes not listed, such as 32003, give null, while 0 gives Unspecified.
     */
    public static  PatientReportedSource fromValue(int value) {
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
