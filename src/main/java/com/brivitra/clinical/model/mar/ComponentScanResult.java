package com.brivitra.clinical.model.mar;

/**
 * Unlike the ValueHolder enums, there are no explicit codes here. Any use of ordinal() depends on
 * declaration order.
 */
public enum ComponentScanResult {
    /** This scan does not correspond to any of the labeled components */
    NotFound,
    Selected,
    AlreadySelected,
    ConcentrationMismatch,
    DoseMismatch,
    SelectedAll
}
