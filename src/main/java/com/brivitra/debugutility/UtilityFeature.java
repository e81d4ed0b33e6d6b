package com.brivitra.debugutility;

import androidx.fragment.app.Fragment;

import lombok.SneakyThrows;

/**
 * This enum contains all the utilities that need to be loaded by class name.
 */
public enum UtilityFeature {

    /**
     * Each constant loads and instantiates its class by name when the enum initialises. The class
     * needs a public no-arg constructor.
     */
    BarcodeValidation("com.brivitra.clinical.controls.testingutility.BarcodeValidationUtilityFeature"),
    LocaleChecker("com.brivitra.clinical.controls.testingutility.LocaleCheckerUtilityFeature");

    private final String _utilityClassName;
    private final UtilitySection feature;

    /**
     * Checked exceptions escape undeclared, so a missing class fails initialisation of the whole
     * enum.
     */
    @SneakyThrows
    UtilityFeature(final String utilityClassName){
        _utilityClassName = utilityClassName;
        Class<?> cls = Class.forName(utilityClassName);
        //noinspection ConstantConditions
        Object obj = cls instanceof Class<?> ? cls.newInstance() : null;
        // A loaded object that is not a UtilitySection leaves feature null, and callers treat that
        // as unavailable.
        feature = obj instanceof UtilitySection ? (UtilitySection)obj : null;
    }

    /**
     * @return The utility section that is loaded in this enum
     */
    public final UtilitySection getFeature(){
        return feature;
    }

    /**
     * @return The fragment class of the loaded utility section, null if intended to not show a fragment.
     */
    public final Class<? extends Fragment> getFragmentClass(){
        return feature!=null ? feature.getFragmentClass() : null;
    }
}
