/*
 * Plain text field definition with only a key and text resource, rendered by TextFieldFragment; it
 * adds no state of its own.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.formeditor.fieldfragments.TextFieldFragment;

public class TextFieldDefinition extends FieldDefinition {
    public TextFieldDefinition(String key, int mainTextResourceId) {
        super(key, mainTextResourceId);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return TextFieldFragment.class;
    }
}
