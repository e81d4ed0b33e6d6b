/*
 * Enumerates how volume documentation is classified, each constant holding a fixed integer code
 * that getValue returns through ValueHolder.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Classification of volume documentation type
 */
public enum VolumeDocumentationClassification implements ValueHolder<Integer>
{
    NoClassification(0),
    HasVolumeSuppressingAction(1),
    HasVolumeContributingAction(2),
    HasInvalidState(3);

    private final int _value;

    VolumeDocumentationClassification(int value)
    {
        _value = value;
    }

    /**
     * Returns the code boxed as an Integer, so HasInvalidState gives 3.
     */
    @Override
    public Integer getValue()
    {
        return _value;
    }
}
