/*
 * Enumerates two authentication workflows, each bound to a fixed integer code that getValue
 * exposes through the ValueHolder interface.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Available authentication workflows referenced by the system setting
 */
public enum UserAuthenticationWorkflow implements ValueHolder<Integer>
{
    PreSaveChecks(0),
    Pumps(1);

    private final int value;

    UserAuthenticationWorkflow(int value)
    {
        this.value = value;
    }

    /**
     * Boxes the stored code, so PreSaveChecks yields 0.
     */
    @Override
    public Integer getValue()
    {
        return value;
    }
}
