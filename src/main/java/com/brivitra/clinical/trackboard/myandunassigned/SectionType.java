/*
 * Negative view-type codes for the two header rows, -1 for my patients and -2 for unassigned,
 * matched against adapter view types.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.util.ValueHolder;

public enum SectionType implements ValueHolder<Integer> {
    MyPatient(-1),
    Unassigned(-2);

    private final int value;

    SectionType(int value) {
        this.value = value;
    }

    @Override // com.brivitra.util.ValueHolder
    public Integer getValue() {
        return Integer.valueOf(this.value);
    }
}
