/*
 * Field definition that pairs a key and text resource with a fixed category array and is rendered
 * by CategoryFieldFragment.
 */
package com.brivitra.haiku.android.forms.fields;

import androidx.fragment.app.Fragment;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.formeditor.fieldfragments.CategoryFieldFragment;

public class CategoryFieldDefinition extends FieldDefinition {
    private final GenericCategory[] categories;

    public CategoryFieldDefinition(String key, int mainTextResourceId, GenericCategory[] categories) {
        super(key, mainTextResourceId);
        this.categories = categories;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return CategoryFieldFragment.class;
    }

    public GenericCategory[] getCategories() {
        // Returns the stored array itself, so changes made by one caller are seen by every holder
        // of this definition.
        return categories;
    }
}
