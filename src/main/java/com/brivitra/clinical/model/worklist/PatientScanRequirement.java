package com.brivitra.clinical.model.worklist;

/**
 * Whether a task asks for a patient scan: never, when the scan manager needs one, or always.
 */
public enum PatientScanRequirement {
    No,
    Yes,
    Always
}
