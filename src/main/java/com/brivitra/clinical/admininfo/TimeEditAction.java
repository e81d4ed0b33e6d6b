package com.brivitra.clinical.admininfo;

/**
 * Actions for editing a start/end time
 */
public enum TimeEditAction {
    /**
     * The constant names are what name() and valueOf use, so renaming one changes those strings.
     */
    None,
    SetStart,
    SetEnd,
    Clear
}
