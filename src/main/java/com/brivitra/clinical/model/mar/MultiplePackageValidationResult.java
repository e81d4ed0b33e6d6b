/*
 * Outcomes of validating a multiple-package scan, each with an integer code from 0 to 6, plus a
 * helper that gathers chosen results into an EnumSet.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

import java.util.Arrays;
import java.util.EnumSet;

public enum MultiplePackageValidationResult implements ValueHolder<Integer>
{
    Unknown(0),
    NoError(1), 
    OverScan(2), 
    UnderScan(3), 
    DispenseMismatch(4),
    OriginalIsSinglePackage(5),
    ScannedSinglePackage(6);
    
    private final int _value;
    
    private MultiplePackageValidationResult(final int value) {
        this._value = value;
    }
    
    public Integer getValue() {
        return this._value;
    }
    
    /**
     * EnumSet.copyOf throws IllegalArgumentException on an empty collection, so at least one
     * result must be passed, and a null element throws NullPointerException.
     */
    public static EnumSet<MultiplePackageValidationResult> setOfResults(final MultiplePackageValidationResult... results) {
        return EnumSet.copyOf(Arrays.asList(results));
    }
}
