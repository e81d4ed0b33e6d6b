/*
 * Binds a list row with an icon, a title, a second text, a divider, a detail text and a checkbox,
 * storing each under a field named for a grouper row. bind resolves the six views in order and
 * throws a NullPointerException naming the first missing id.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class CheckItemBinding {
    public final CheckBox selectGrouperCheckBox;
    public final TextView grouperSelectedPatientCountTextView;
    public final View labelSeparatorView;
    public final ImageView expandGrouperImageView;
    public final TextView selectAllPatientsTextView;
    public final TextView grouperTitleTextView;

    /**
     * Views are renamed on the way in: the icon becomes expandGrouperImageView, the title
     * grouperTitleTextView, the second text selectAllPatientsTextView, the divider
     * labelSeparatorView and the detail text grouperSelectedPatientCountTextView.
     */
    private CheckItemBinding(ConstraintLayout rootView, ImageView iconImage, TextView titleText, TextView subtitleText, View divider, TextView detailText, CheckBox checkBox) {
        this.expandGrouperImageView = iconImage;
        this.grouperTitleTextView = titleText;
        this.selectAllPatientsTextView = subtitleText;
        this.labelSeparatorView = divider;
        this.grouperSelectedPatientCountTextView = detailText;
        this.selectGrouperCheckBox = checkBox;
    }

    public static CheckItemBinding bind(View rootView) {
        // id always holds the id just looked up, which is what the exception message reports.
        int id = ViewIds.item_icon;
        ImageView iconImage = (ImageView) rootView.findViewById(id);
        if (iconImage != null) {
            id = ViewIds.item_title;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText != null) {
                id = ViewIds.item_text;
                TextView subtitleText = (TextView) rootView.findViewById(id);
                if (subtitleText != null) {
                    id = ViewIds.divider;
                    // The divider is taken as a plain View with no cast, so any view type under
                    // that id is accepted.
                    View divider = rootView.findViewById(id);
                    if (divider != null) {
                        id = ViewIds.item_detail;
                        TextView detailText = (TextView) rootView.findViewById(id);
                        if (detailText != null) {
                            id = ViewIds.item_checkbox;
                            CheckBox checkBox = (CheckBox) rootView.findViewById(id);
                            if (checkBox != null) {
                                // Succeeds only when all six views exist and the root is a
                                // ConstraintLayout; otherwise this cast throws ClassCastException.
                                return new CheckItemBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText, divider, detailText, checkBox);
                            }
                        }
                    }
                }
            }
        }
        // For example, a row with icon and title but no item_text fails here with item_text in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
