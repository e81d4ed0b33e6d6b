/*
 * Change levels for changed items, each with a one-letter code returned by getValue and a
 * localized label looked up through an Android Context.
 */
package com.brivitra.haiku.android.clinicalreview.model;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.util.ValueHolder;

/**
 * Represents levels that can be assigned for changed items.
 */
public enum ChangeType implements ValueHolder<String> {
    New("Z"),
    Discontinued("Y"),
    Modified("M"),
    Updated("X"),
    Held("H"),
    Unheld("E");

    private final String value;

    ChangeType(String value) {
        this.value = value;
    }

    /**
     * The change type's display text.
     */
    public final String getDisplayText(Context context) {
        // The switch expression has no default, so adding a constant will not compile until it
        // gets a label here. Modified and Updated share one label, so the display text cannot tell
        // them apart, though their codes M and X differ.
        String result = context.getString(switch (this) {
            case New -> StringIds.changeNew;
            case Discontinued -> StringIds.changeDiscontinued;
            case Modified, Updated -> StringIds.changeModified;
            case Held -> StringIds.changeHeld;
            case Unheld -> StringIds.changeUnheld;
        });

        return result;
    }

    @Override
    public String getValue() {
        return value;
    }
}
