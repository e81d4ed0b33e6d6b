/*
 * Records whether a value was entered by the patient and, if so, whether it was validated, using
 * codes 0 to 2 with a reverse lookup map.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum PatientReportedStatus {
    NotByPatient(0),
    ByPatientUnvalidated(1),
    ByPatientValidated(2);

    private static final Map<Integer, PatientReportedStatus> MAP = new HashMap<Integer, PatientReportedStatus>();

    private int value;

    static { 
        for (PatientReportedStatus status :  PatientReportedStatus.values()) {
            MAP.put(status.value, status);
        }
    }
    private PatientReportedStatus(int value) {
        this.value = value;
    }

    /**
     * Any code outside 0 to 2 returns null.
     */
    public static PatientReportedStatus fromValue(int value) {
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
