/*
 * Binds a layout with a button, a list, a selected-items area and a hint label, finding each child
 * by id and exposing the ones callers use as public fields. bind checks the children in a fixed
 * order and stops at the first that is absent.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.ViewIds;

/**
 * Binds a button-and-list layout; the image of the selected-items area is checked but not kept.
 */
public final class ButtonListBinding {
    public final Button reassignSelectProviderButton;
    public final RecyclerView patientReassignRecyclerView;
    public final ConstraintLayout reassignFinishButton;
    public final TextView reassignFinishButtonTextView;
    public final TextView label;

    private ButtonListBinding(ConstraintLayout rootView, Button button, RecyclerView recyclerView, ConstraintLayout container, ImageView icon, TextView messageText, TextView label) {
        this.reassignSelectProviderButton = button;
        this.patientReassignRecyclerView = recyclerView;
        // The finish-button field holds the container found under selected_items_container, and
        // its text field holds the text view found under selected_items_text.
        this.reassignFinishButton = container;
        this.reassignFinishButtonTextView = messageText;
        this.label = label;
    }

    /**
     * rootView must be the layout's root and a ConstraintLayout, since it is cast to one on
     * success; a root of another type makes bind throw ClassCastException.
     */
    public static ButtonListBinding bind(View rootView) {
        // id always holds the id of the view being looked up, so when a lookup fails the exception
        // below can name the missing view.
        int id = ViewIds.button;
        Button button = (Button) rootView.findViewById(id);
        if (button != null) {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView != null) {
                // The image view is required here even though the binding does not keep it.
                id = ViewIds.selected_items_container;
                ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
                if (container != null) {
                    id = ViewIds.selected_items_image;
                    ImageView icon = (ImageView) rootView.findViewById(id);
                    if (icon != null) {
                        id = ViewIds.selected_items_text;
                        TextView messageText = (TextView) rootView.findViewById(id);
                        if (messageText != null) {
                            id = ViewIds.selectedHint;
                            TextView label = (TextView) rootView.findViewById(id);
                            if (label != null) {
                                return new ButtonListBinding((ConstraintLayout) rootView, button, recyclerView, container, icon, messageText, label);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; for example, if the button and list are
        // found but the selected-items container is not, id still holds that container's id and
        // the message names its resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
