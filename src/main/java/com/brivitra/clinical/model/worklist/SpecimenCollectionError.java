/*
 * Specimen collection error codes 0 to 9, with TLSpecimenCollectionErrorNone as 0; getValue boxes
 * the code. Each code is written out explicitly, so reordering the constants would change
 * ordinal() but not getValue.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.util.ValueHolder;

public enum SpecimenCollectionError implements ValueHolder<Integer>{
    TLSpecimenCollectionErrorNone(0),
    TLSpecimenCollectionErrorLoadError(1),
    TLSpecimenCollectionErrorLockError(2),
    TLSpecimenCollectionErrorWrongID(3),
    TLSpecimenCollectionErrorWrongDAT(4),
    TLSpecimenCollectionErrorOutpatient(5),
    TLSpecimenCollectionErrorNoDataEntry(6),
    TLSpecimenCollectionErrorOCC(7),
    TLSpecimenCollectionErrorLPP(8),
    TLSpecimenCollectionErrorTaskLoadError(9);

    private final int _value;

    SpecimenCollectionError(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
