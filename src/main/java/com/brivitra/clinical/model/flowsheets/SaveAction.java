package com.brivitra.clinical.model.flowsheets;

/**
 * Defines the possible values of a Save Action.
 */
public enum SaveAction
{
    /**
     * Unlike the other enums here, these constants carry no numeric value.
     */
    FileTemplate,
    FileColumn,
    Pend
}
