/*
 * Scan compliance status whose integer code comes from getValue. None is 0, while Yes, No and NA
 * use 11, 12 and 13, so codes are not ordinals.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

import app.isbt.model.YesNoAnswer;

/**
 * Status of a scan compliance on the admin
 */
public enum ScanningCompliance implements ValueHolder<Integer> {
    None( 0 ),
    Yes( 11 ),
    No( 12 ),
    NA( 13 ),
    ;

    private final int _value;

    ScanningCompliance( int value ) { _value = value; }

    /**
     * Maps each YesNoAnswer constant with a matching name to the status of the same name, and any
     * other constant to None. A null argument throws when the enum switch runs.
     */
    public static ScanningCompliance from(YesNoAnswer yesNo) {
        switch(yesNo) {
            case Yes:
                return Yes;
            case No:
                return No;
            case NA:
                return NA;
            default:
                return None;
        }
    }

    @Override
    public Integer getValue() { return _value; }
}
