/*
 * Lists the kinds of save message, each paired with a fixed integer code (1, 2, 3 or 999) that
 * getValue returns boxed.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * All possible types of of a SaveDataMessage.
 */
public enum SavedFlowsheetDataMessageType implements ValueHolder<Integer>, Serializable
{
    SimultaneousDocumentation(1),  CustomFormula(2), DataIntegrity(3), Other(999);

    SavedFlowsheetDataMessageType(int value)
    {
        iValue = value;
    }
    private final int iValue;

    @Override
    public Integer getValue()
    {
        return iValue;
    }
}
