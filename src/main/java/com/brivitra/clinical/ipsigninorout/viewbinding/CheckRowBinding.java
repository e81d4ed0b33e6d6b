/*
 * Binds a row of three text views and a checkbox, found by id in a fixed order; the first missing
 * view makes bind throw with that view's resource name.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class CheckRowBinding {
    public final CheckBox checkBox;
    public final TextView detailText;
    public final TextView subtitleText;
    public final TextView titleText;

    private CheckRowBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText, TextView detailText, CheckBox checkBox) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.checkBox = checkBox;
    }

    public static CheckRowBinding bind(View rootView) {
        // id is updated before each lookup so the exception below reports the view not found; a
        // missing row_detail, for instance, leaves id at row_detail.
        int id = ViewIds.row_title;
        TextView titleText = (TextView) rootView.findViewById(id);
        if (titleText != null) {
            id = ViewIds.row_subtitle;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText != null) {
                id = ViewIds.row_detail;
                TextView detailText = (TextView) rootView.findViewById(id);
                if (detailText != null) {
                    id = ViewIds.row_checkbox;
                    CheckBox checkBox = (CheckBox) rootView.findViewById(id);
                    if (checkBox != null) {
                        // Casting the root to ConstraintLayout means bind also fails, with
                        // ClassCastException, if the row's root is of another type.
                        return new CheckRowBinding((ConstraintLayout) rootView, titleText, subtitleText, detailText, checkBox);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
