/*
 * One filter dimension: a display name, a key, an ordered list of distinct values and a selected
 * flag for each value. values fixes display order and positions, selections holds each value's
 * flag, and selectedCount caches how many flags are true so summaries need no scan. toggle and
 * clearSelections change flags and keep the count in step.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FilterCategory implements Cloneable, Parcelable {

    private String name = "";
    /**
     * Keyed by value; addValue adds each key together with its entry in values.
     */
    private HashMap<String, Boolean> selections;
    private ArrayList<String> values;
    private int selectedCount = 0;
    public String key;

    public FilterCategory(String name, String key) {
        this.name = name;
        this.key = key;
        this.selections = new HashMap<String, Boolean>();
        this.values = new ArrayList<String>();
    }

    public boolean addValue(String value) {
        // Duplicates are ignored and reported with false, so each value appears once in the list.
        if (!selections.containsKey(value)) {
            selections.put(value, false);
            values.add(value);
            return true;
        }

        return false;
    }

    public boolean hasSelection() {
        return selectedCount > 0;
    }

    public ArrayList<String> getSelectedValues() {
        ArrayList<String> selectedValues = new ArrayList<String>();

        for (String value : values) {
            if (isSelected(value)) {
                selectedValues.add(value);
            }
        }

        return selectedValues;
    }

    public ArrayList<String> getValues() {
        // Returns a copy, so callers such as the dialog adapter cannot reorder or change the
        // category's own list.
        return new ArrayList<String>(this.values);
    }

    public boolean isSelected(String value) {
        if (selections.containsKey(value)) {
            return selections.get(value);
        }

        return false;
    }

    public String getSummary(Context context) {
        if (this.selectedCount == 0) {
            return context.getString(StringIds.filterNoSelectionSummary);
        } else {
            // The count is passed as the single format argument to the selected-count resource
            // string.
            return String.format(context.getString(StringIds.filterSelectedCountFormat), this.selectedCount);
        }
    }

    public String getName() {
        return name;
    }

    public String getSelectionSummary(Context context) {
        if (this.selectedCount == 0) {
            return context.getString(StringIds.filterNoSelectionSummary);
        }

        // Selected values are taken in display order and joined with the "; " separator.
        return StringUtilsKt.joinIterable("; ", getSelectedValues());
    }

    public String getValue(int position) {
        // Out-of-range positions, including negative ones, yield an empty string rather than an
        // exception.
        if (position > -1 && this.values.size() > position) {
            return this.values.get(position);
        } else {
            return "";
        }
    }

    public void clearSelections() {
        Iterator<String> iter = this.selections.keySet().iterator();

        while (iter.hasNext()) {
            // Replacing the value of an existing key does not change the HashMap's structure, so
            // calling put while iterating its key set does not break the iterator.
            selections.put(iter.next(), false);
        }

        this.selectedCount = 0;
    }

    public void applyTo(LocaleFormatting localeFormatting) {
        // Sorting reorders values and so changes which value sits at each position; selections are
        // keyed by value, so they stay correct.
        localeFormatting.sortItems(this.values);
    }

    public boolean toggle(String value) {
        if (selections.containsKey(value)) {
            boolean currentSelectedState = selections.get(value);
            if (currentSelectedState) {
                this.selectedCount -= 1;

                if (this.selectedCount < 0) {
                    this.selectedCount = 0;
                }
            } else {
                this.selectedCount += 1;
            }

            // Example: with B selected and a count of 1, toggling B sets the count to 0 and B's
            // flag to false; a value not in the category returns false and changes nothing.
            selections.put(value, !currentSelectedState);

            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(this.selectedCount);
        Bundle b = new Bundle();
        // The selection map goes through a Bundle as a Serializable, so the reader must cast it
        // back to HashMap.
        b.putSerializable("filters", this.selections);
        dest.writeBundle(b);
        dest.writeList(this.values);
    }

    public static final Creator<FilterCategory> CREATOR = new Creator<FilterCategory>() {
        @Override
        public FilterCategory createFromParcel(Parcel source) {
            return new FilterCategory(source);
        }

        @Override
        public FilterCategory[] newArray(int size) {
            return new FilterCategory[size];
        }
    };

    public FilterCategory(Parcel in) {
        name = in.readString();
        key = in.readString();
        selectedCount = in.readInt();
        Bundle b = in.readBundle();
        selections = (HashMap<String, Boolean>)b.getSerializable("filters");
        values = new ArrayList<String>();
        // Reads mirror writeToParcel in order: name, key, count, bundle, then the value list.
        in.readList(this.values, null);
    }
}
