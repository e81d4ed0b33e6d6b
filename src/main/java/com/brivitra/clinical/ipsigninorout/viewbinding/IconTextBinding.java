/*
 * Binds a row made of an icon and a text view, exposing them as the add-grouper icon and the
 * grouper title. bind finds both by id and throws, naming the missing one, if either is absent.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class IconTextBinding {
    public final ImageView addGrouperIcon;
    public final TextView grouperTitleTextView;

    private IconTextBinding(ConstraintLayout rootView, ImageView iconImage, TextView textView) {
        this.addGrouperIcon = iconImage;
        this.grouperTitleTextView = textView;
    }

    public static IconTextBinding bind(View rootView) {
        int id = ViewIds.icon;
        ImageView iconImage = (ImageView) rootView.findViewById(id);
        if (iconImage != null) {
            // The text comes from the item_text id, the same id CheckItemBinding reads for its
            // second text.
            id = ViewIds.item_text;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView != null) {
                return new IconTextBinding((ConstraintLayout) rootView, iconImage, textView);
            }
        }
        // If the icon is missing the message names icon; if only the text is missing it names
        // item_text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
