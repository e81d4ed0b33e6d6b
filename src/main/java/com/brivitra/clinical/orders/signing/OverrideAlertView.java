/*
 * Builds one alert row: a vertical layout holding a StripedRenderView for the alert body, then an
 * inflated override row whose RequiredTextView carries the reason label and required flag. Render
 * completion from the striped view is forwarded to one registered listener, with this row as the
 * source. setStripeColor keeps the body stripe and the override row's stripe the same color.
 */
package com.brivitra.clinical.orders.signing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.view.StripedRenderView;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.infrastructure.view.RequiredTextView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

/**
 * Shows an interaction alert in a {@link StripedRenderView} with an override area below it.
 * The override area can be hidden.
 */
public class OverrideAlertView extends LinearLayout implements RenderNotifier, ItemSelectionListener {

    private StripedRenderView stripedView;
    private RequiredTextView overrideView;

    private ItemSelectionListener renderListener;

    public OverrideAlertView(Context context, boolean showRequirement, boolean requirementRequired, String requirementText, IntegrationCallback callback) {
        super(context);

        // All setup happens in configure, which adds the striped view first and the override row
        // second.
        configure(showRequirement, requirementRequired, requirementText, callback);
    }


    protected void configure(boolean showRequirement, boolean requirementRequired, String requirementText, IntegrationCallback callback) {
        // Make this a vertical linear layout
        setOrientation(LinearLayout.VERTICAL);

        // Create the view
        stripedView = new StripedRenderView(getContext(), callback);


        // Setup various callbacks
        stripedView.setOnRenderFinishedListener(this);

        // Make the background clear
        stripedView.setContentBackgroundColor(Color.TRANSPARENT);

        // Add it now
        addView(stripedView);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the override row to this layout and returns this
        // layout, so findViewById searches the whole row.
        View override = inflater.inflate(LayoutIds2.overrideRequiredView, this);
        overrideView = (RequiredTextView)override.findViewById(OrderViewIds.overrideRequiredText);

        overrideView. setLabelAndRequired(requirementText, requirementRequired);
        overrideView.setHint(getContext().getString(OrderResourceIds.overrideHint));

        // With showRequirement false only the text view is gone; the other views of the inflated
        // row are not hidden.
        overrideView.setVisibility((showRequirement == true) ? View.VISIBLE : View.GONE);
    }


    public RequiredTextView getRequiredTextView() {
        return overrideView;
    }

    public void setAlertBackground(Drawable image) {
        stripedView.setBackgroundDrawable(image);
    }

    public void setBody(String body) {
        stripedView.setBody(body);
    }

    @Override
    public void setOnRenderFinishedListener(ItemSelectionListener listener) {
        renderListener = listener;
    }

    public void setOverrideViewOnClickListener(View.OnClickListener listener) {
        overrideView.setOnClickListener(listener);
    }

    public void setStripeColor(int color) {
        this.stripedView.setStripeColor(color);
        // The override stripe is looked up on each call, so it must exist in the inflated override
        // row.
        this.findViewById(OrderViewIds.overrideStripe).setBackgroundColor(color);
    }

    @Override
    public void onItemSelected(RenderNotifier renderView) {
        if (renderListener != null) {
            // Reports this row rather than the striped view as the rendered item; with no listener
            // the event is dropped.
            renderListener.onItemSelected(this);
        }
    }
}
