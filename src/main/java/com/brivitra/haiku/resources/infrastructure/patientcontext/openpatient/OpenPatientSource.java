/*
 * Lists the activities from which a patient can be opened, each with a fixed string code that
 * getValue returns. The codes run 1 through 13, then 100 through 106, with Unspecified as 999;
 * these codes, not the ordinals, are what ValueHolder exposes.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.util.ValueHolder;

public enum OpenPatientSource implements ValueHolder<String> {
    Schedule             ("1"),
    PatientList          ("2"),
    InBasketMessage      ("3"),
    StatusBoard          ("4"),
    EDTrackboard         ("5"),
    PatientSearch        ("6"),
    DictationManager     ("7"),
    PushNotification     ("8"),
    Handoff              ("9"),
    SecureChat           ("10"),
    NewPatientCreation   ("11"),
    RadiantStudies       ("12"),
    RadiantWorklist      ("13"),
    DownloadSync         ("100"),
    ResolveSyncError     ("101"),
    Barcoding            ("102"),
    SafetyChecks         ("103"),
    Brain                ("104"),
    VoiceAssistant       ("105"),
    SchedulePreview      ("106"),
    Unspecified          ("999");
    
    /**
     * Kept as a String even though every code is numeric, so "10" and "100" compare as text, not
     * numbers.
     */
    private final String _value;
    
    OpenPatientSource(String value) {
        _value = value;
    }
    
    @Override public String getValue() {
        return _value;
    }
}
