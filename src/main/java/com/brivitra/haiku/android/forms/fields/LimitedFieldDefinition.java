/*
 * Text field definition with a maximum length, rendered by TextFieldFragment2 rather than the
 * plain TextFieldFragment.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.formeditor.fieldfragments.TextFieldFragment2;

public class LimitedFieldDefinition extends FieldDefinition {
    private final int maxLength;

    public LimitedFieldDefinition(String key, int mainTextResourceId, int maxLength) {
        super(key, mainTextResourceId);
        // Stored as given, with no check that it is positive.
        this.maxLength = maxLength;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return TextFieldFragment2.class;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
