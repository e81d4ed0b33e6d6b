/*
 * Numeric field definition rendered by NumberFieldFragment, with fixed min and max bounds and a
 * mutable value and selection.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.formeditor.fieldfragments.NumberFieldFragment;

public class RangeFieldDefinition extends FieldDefinition {
    private final int min;
    private final int max;
    /**
     * value and selection start at 0 and are changed only through their setters.
     */
    private int value;
    private int selection;

    public RangeFieldDefinition(String key, int mainTextResourceId, int min, int max) {
        super(key, mainTextResourceId);
        this.min = min;
        this.max = max;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return NumberFieldFragment.class;
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public int getMin() {
        return min;
    }

    public int getSelection() {
        return selection;
    }

    public void setValue(int newValue) {
        // Stored as given; nothing here clamps it to the range from min to max.
        value = newValue;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
