package com.brivitra.haiku.android.infrastructure.activities;

/**
 * A filter list row that shows one position of a filter category.
 */
public interface ItemBinder {
    void bind(FilterCategory item, int position);
}
