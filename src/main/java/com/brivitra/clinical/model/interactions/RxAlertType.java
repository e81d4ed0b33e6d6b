/*
 * Maps each alert type to the integer code that getValue returns through ValueHolder; the codes
 * come from constructor arguments, not from ordinal().
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.util.ValueHolder;

public enum RxAlertType implements ValueHolder<Integer> {

    Error(0),
    DrugDrug(1),
    DrugAllergy(2),
    DrugFood(3),
    DrugAlcohol(4),
    DuplicateTherapy(5),
    Dose(6),
    IVCompatibility(7),
    DrugDisease(8),
    DrugLab(9),
    DuplicateOrder(10),
    Pregnancy(11),
    Lactation(12),
    InactiveIng(13),
    TPN(14),
    AgeGender(15),
    /**
     * The code jumps from 15 to 17 here, so from this constant on, the code is one more than
     * ordinal().
     */
    Geriatric(17),
    Pediatric(18),
    Contraindication(19),
    RenalImpairment(20),
    PregnancyRelated(21),
    Pharmacogenetics(22),
    ErrorWhileChecking(23),
    BPA(24),
    DrugStudy(25),
    Indication(26);

    private final int _value;

    RxAlertType(int value) {
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
