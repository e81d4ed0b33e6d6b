package com.brivitra.clinical.controls.InputControls;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.model.CategoryValue;

/**
 * A spinner for {@link CategoryValue}s.
 */
public class CategoryValueSpinner extends GenericCategorySpinner<CategoryValue> {
    /**
     * Construct a new spinner with the provided layout parameters and attribute set.
     *
     * @param context The context to use for this view (based on the UI that it is being inserted into).
     * @param attrs   The attributes to use.
     */
    public CategoryValueSpinner(Context context, AttributeSet attrs) {
        // Only binds the category type to CategoryValue. Selection, clearing and unmatched-value
        // handling all come from GenericCategorySpinner.
        super(context, attrs);
    }
}
