/*
 * Ordered, parcelable list of FilterCategory objects that FilterActivity shows and edits. It is
 * built from a map, in the map's iteration order, and each entry becomes a category with the
 * entry's value as display name and its key as key. Selection queries and clearing are passed on
 * to each category, and the list is written and read through the category's own parcel format.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Object that contains a list of filter categories.
 *
 */

public final class FilterCategories implements Parcelable, Iterable<FilterCategory> {

    private final List<FilterCategory> categories;

    public FilterCategories(Map<String, String> filterCategories) {
        this.categories = new ArrayList<>();

        // Categories start with no values; list positions in the adapter follow this insertion
        // order.
        for (Map.Entry<String, String> entry : filterCategories.entrySet()) {
            this.categories.add(new FilterCategory(
                    entry.getValue(),
                    entry.getKey()));
        }
    }

    public boolean hasSelection() {
        // Stops at the first category with any selected value; an empty list yields false.
        for (FilterCategory category : this.categories) {
            if (category.hasSelection()) {
                return true;
            }
        }

        return false;
    }

    public FilterCategory getCategory(int position) {
        return this.categories.get(position);
    }

    public Collection<FilterCategory> getCategories() {
        // Returns the live list, so changes made through it alter this object.
        return this.categories;
    }

    public void clearAllSelections() {
        for (FilterCategory category : this.categories) {
            category.clearSelections();
        }
    }

    public boolean isEmpty() {
        return categories.isEmpty();
    }

    @Override
    public Iterator<FilterCategory> iterator() {
        return categories.iterator();
    }

    public int size() {
        return categories.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.categories);
    }

    public static final Creator<FilterCategories> CREATOR = new Creator<FilterCategories>() {
        @Override
        public FilterCategories createFromParcel(Parcel source) {
            return new FilterCategories(source);
        }

        @Override
        public FilterCategories[] newArray(int size) {
            return new FilterCategories[size];
        }
    };

    protected FilterCategories(Parcel in) {
        // Must read exactly what writeToParcel wrote: a typed list of FilterCategory.
        this.categories = in.createTypedArrayList(FilterCategory.CREATOR);
    }
}
