/*
 * Binds a plain image-and-text layout, holding both views as public fields once bind has found
 * them by id.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class ImageTextBinding {
    public final ImageView imageView;
    public final TextView textView;

    private ImageTextBinding(ConstraintLayout rootView, ImageView imageView, TextView textView) {
        this.imageView = imageView;
        this.textView = textView;
    }

    public static ImageTextBinding bind(View rootView) {
        int id = ViewIds.image;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = ViewIds.text;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView != null) {
                // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                return new ImageTextBinding((ConstraintLayout) rootView, imageView, textView);
            }
        }
        // Reached when either lookup returns null; id then holds image if the image was missing
        // and text otherwise, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
