/*
 * Lists charges with their validation messages, one row per charge, with the MessageBanner views
 * rebuilt on every bind. Rows with messages show a warning icon and forward taps to the
 * ChargeClickListener. Rows without messages show a single banner saying there are none and do not
 * respond to taps. The array is fixed at construction and exposed through getCharges, which
 * ValidationFragment reads to decide whether ignoring is allowed.
 */
package com.brivitra.chargecapture.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.haiku.android.forms.MessageBanner;
import com.brivitra.haiku.android.util.ViewUtils;

public class ValidationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case no rows are shown.
     */
    private Charge[] charges;

    private ChargeClickListener listener;
    interface ChargeClickListener {
        void onChargeClicked(Charge charge);
    }

    public ValidationAdapter(Charge[] charges, ChargeClickListener listener) {
        this.charges = charges;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return charges != null ? charges.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ValidationViewHolder)holder).bind(charges[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ValidationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ChargeLayouts.validationItem, parent, false));
    }

    public Charge[] getCharges() {
        return charges;
    }

    private class ValidationViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final LinearLayout messagesContainer;

        private final ImageView warningIcon;

        ValidationViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(ChargeCaptureIds.chargeName);
            messagesContainer = itemView.findViewById(ChargeCaptureIds.validationMessages);
            warningIcon = itemView.findViewById(ChargeCaptureIds.validationIcon);
        }

        void bind(final Charge charge) {
            Context context = itemView.getContext();

            // Views in ViewHolder need to be cleared first since the holders are reused.
            messagesContainer.removeAllViews();

            titleView.setText(charge.getChargeDisplayName(itemView.getContext()));

            // A null message array and an empty one both take the no-messages branch.
            if (charge.getValidationMessages() != null && charge.getValidationMessages().length > 0) {
                warningIcon.setVisibility(View.VISIBLE);
                // The listener captures this charge and replaces any listener left from the charge
                // a reused holder showed before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChargeClicked(charge);
                    }
                });

                for (ValidationMessage message : charge.getValidationMessages()) {
                    MessageBanner banner = new MessageBanner(context, message.getSeverity(), message.getMessage());

                    // Since spacing is 4 dp, each banner gets 8 dp side margins and 4 dp top and
                    // bottom margins.
                    int spacing = ViewUtils.dpToPx(context, 4);
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);

                    messagesContainer.addView(banner, layoutParams);
                }
            }
            else {
                warningIcon.setVisibility(View.GONE);
                // setOnClickListener makes the view clickable even when given null, so
                // setClickable(false) has to come after it to stop the row reacting to taps.
                itemView.setOnClickListener(null);
                itemView.setClickable(false);

                // No validation messages: a single banner saying so.
                MessageBanner banner = new MessageBanner(context, -1, ChargeStrings.noValidationMessages);

                int spacing = ViewUtils.dpToPx(context, 4);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);

                messagesContainer.addView(banner, layoutParams);
            }
        }
    }
}
