/*
 * Enumerates workflow activities, each tied to a fixed integer that getValue returns. The integers
 * are not consecutive, so ordinal() never equals getValue().
 */
package com.brivitra.clinical.bpa.services;

import com.brivitra.util.ValueHolder;

/**
 * Represents a workflow activity.
 */
public enum WorkflowActivity implements ValueHolder<Integer>
{
    EnterDx(7),
    EnterOrder(18),
    FileDocFlowsheets(22),
    SignOrder(23),
    MedicationAdministration(31),
    AcceptMARAdministration(53);

    private final int _value;

    private WorkflowActivity(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue() { return _value; }
}
