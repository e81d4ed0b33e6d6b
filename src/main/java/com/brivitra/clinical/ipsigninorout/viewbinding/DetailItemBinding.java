/*
 * Binds a patient row of ten views plus a layout guideline, mapping generically named views onto
 * patient fields: name, age and gender, MRN, photo, date of birth, status, room and bed, selection
 * checkbox, status icon and assigned provider. bind checks eleven ids in a fixed order, from the
 * guideline through the trailing text, and throws on the first one missing.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class DetailItemBinding {
    public final CheckBox patientSelectCheckBox;
    public final TextView patientMrnTextView;
    public final TextView patientRoomBedTextView;
    public final ImageView patientPhotoImageView;
    public final TextView patientStatusTextView;
    public final TextView patientAgeAndGenderTextView;
    public final TextView patientNameTextView;
    public final ImageView patientStatusIconImageView;
    public final TextView patientAssignedProviderTextView;
    public final TextView patientDobTextView;

    /**
     * Each view is stored under a patient field by position, for example value_text becomes the
     * date of birth view, label_text the status view and hint_text the room and bed view.
     */
    private DetailItemBinding(ConstraintLayout rootView, Guideline horizontalGuide, TextView titleText, TextView subtitleText, TextView detailText, ImageView iconImage, TextView valueText, TextView labelText, TextView hintText, CheckBox checkBox, ImageView trailingIcon, TextView trailingText) {
        this.patientNameTextView = titleText;
        this.patientAgeAndGenderTextView = subtitleText;
        this.patientMrnTextView = detailText;
        this.patientPhotoImageView = iconImage;
        this.patientDobTextView = valueText;
        this.patientStatusTextView = labelText;
        this.patientRoomBedTextView = hintText;
        this.patientSelectCheckBox = checkBox;
        this.patientStatusIconImageView = trailingIcon;
        this.patientAssignedProviderTextView = trailingText;
    }

    public static DetailItemBinding bind(View rootView) {
        // id is reassigned before every lookup, so a failure reports exactly that view; the
        // guideline is checked first, so a layout lacking it fails before any text view is looked
        // up.
        int id = ViewIds.horizontal_guide;
        Guideline horizontalGuide = (Guideline) rootView.findViewById(id);
        if (horizontalGuide != null) {
            id = ViewIds.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText != null) {
                id = ViewIds.subtitle_text;
                TextView subtitleText = (TextView) rootView.findViewById(id);
                if (subtitleText != null) {
                    id = ViewIds.detail_text;
                    TextView detailText = (TextView) rootView.findViewById(id);
                    if (detailText != null) {
                        id = ViewIds.icon_image;
                        ImageView iconImage = (ImageView) rootView.findViewById(id);
                        if (iconImage != null) {
                            id = ViewIds.value_text;
                            TextView valueText = (TextView) rootView.findViewById(id);
                            if (valueText != null) {
                                id = ViewIds.label_text;
                                TextView labelText = (TextView) rootView.findViewById(id);
                                if (labelText != null) {
                                    id = ViewIds.hint_text;
                                    TextView hintText = (TextView) rootView.findViewById(id);
                                    if (hintText != null) {
                                        id = ViewIds.checkbox;
                                        // The checkbox and trailing views come last; a row missing
                                        // only the trailing text passes the first ten checks and
                                        // fails with trailing_text in the message.
                                        CheckBox checkBox = (CheckBox) rootView.findViewById(id);
                                        if (checkBox != null) {
                                            id = ViewIds.trailing_icon;
                                            ImageView trailingIcon = (ImageView) rootView.findViewById(id);
                                            if (trailingIcon != null) {
                                                id = ViewIds.trailing_text;
                                                TextView trailingText = (TextView) rootView.findViewById(id);
                                                if (trailingText != null) {
                                                    // All eleven lookups succeeded; the root must also
                                                    // be a ConstraintLayout or this cast throws
                                                    // ClassCastException.
                                                    return new DetailItemBinding((ConstraintLayout) rootView, horizontalGuide, titleText, subtitleText, detailText, iconImage, valueText, labelText, hintText, checkBox, trailingIcon, trailingText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through to here, since every success path returns from inside
        // the nested checks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
