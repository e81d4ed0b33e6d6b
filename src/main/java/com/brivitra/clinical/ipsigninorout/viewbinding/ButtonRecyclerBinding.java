/*
 * Binds a layout with an action button, a list and a message area made of a container, an image
 * and a text, exposing the button, list, container and text as public fields. bind looks each view
 * up in a fixed order and throws on the first one missing, naming its resource.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.ViewIds;

public final class ButtonRecyclerBinding {
    public final AppCompatButton reassignButton;
    public final ConstraintLayout container;
    public final TextView reassignProviderNameTextView;
    public final RecyclerView patientReassignRecyclerView;

    private ButtonRecyclerBinding(ConstraintLayout rootView, AppCompatButton button, RecyclerView recyclerView, ConstraintLayout container, ImageView icon, TextView messageText) {
        this.reassignButton = button;
        this.patientReassignRecyclerView = recyclerView;
        this.container = container;
        // The provider-name field receives the text view found under message_text.
        this.reassignProviderNameTextView = messageText;
    }

    public static ButtonRecyclerBinding bind(View rootView) {
        // id tracks the view being looked up, so the failure message below names the one that was
        // missing.
        int id = ViewIds.action_button;
        AppCompatButton button = (AppCompatButton) rootView.findViewById(id);
        if (button != null) {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView != null) {
                id = ViewIds.message_container;
                ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
                if (container != null) {
                    id = ViewIds.message_image;
                    ImageView icon = (ImageView) rootView.findViewById(id);
                    if (icon != null) {
                        id = ViewIds.message_text;
                        TextView messageText = (TextView) rootView.findViewById(id);
                        if (messageText != null) {
                            // The root is cast to ConstraintLayout here, so bind also requires the
                            // layout's root to be one.
                            return new ButtonRecyclerBinding((ConstraintLayout) rootView, button, recyclerView, container, icon, messageText);
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; with the button and list present but no
        // message_container, for example, id holds that container's id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
