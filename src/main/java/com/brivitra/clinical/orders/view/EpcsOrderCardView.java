/*
 * Inflates an EPCS order card and fills it from an EPCS.Order: the medication name, optional
 * strength and form lines, sig, dispense/refill and earliest fill date lines, a schedule icon and
 * a review toggle button. setupOrderCardView does the binding. It reads the strength and form
 * labels' current visibility, so setShowStrength and setShowForm must be called before it for
 * those choices to take effect. Each detail line goes through bindLabel. The review button's click
 * listener and enabled flag are set separately by the owner, and setup does not change them.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.EPCS;
import com.brivitra.clinical.orders.model.MedicationSchedule;
import com.brivitra.clinical.orders.signing.epcs.InfoNodeClickListener;

import java.util.Arrays;

/**
 * One card owns one inflated layout. The constructor looks up every child view once, and all later
 * bind calls reuse those references.
 */
public final class EpcsOrderCardView extends RelativeLayout {
    /**
     * The casts in the constructor assume each layout id names a widget of the field's type; if
     * one does not, construction throws ClassCastException.
     */
    private final TextView sigLabel;
    private final TextView strengthLabel;
    private final TextView medNameLabel;
    private final TextView formLabel;
    private final TextView dispenseLabel;
    private final TextView fillDateLabel;
    private final ImageView scheduleIcon;
    private final Button reviewButton;

    /*
     * EpcsOrderCardView(Context context)
     * Constructor.
     */
    public EpcsOrderCardView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's views as its children, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(LayoutIds2.epcs_order_card, this);
        View currentView = this.findViewById(OrderViewIds.epcs_med_name_label);
        this.medNameLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_strengh_label);
        this.strengthLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_form_label);
        this.formLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_sig_label);
        this.sigLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_dispense_label);
        this.dispenseLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_earliest_fill_date_label);
        this.fillDateLabel = (TextView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_schedule_image);
        this.scheduleIcon = (ImageView)currentView;
        currentView = this.findViewById(OrderViewIds.epcs_med_review_button);
        this.reviewButton = (Button)currentView;
    }

    // Shows "title: value" with the value in black, or hides the label when the value is empty.
    private void bindLabel(TextView label, String title, String value) {
        // value must be non-null because length() is called on it directly. GONE for an empty
        // value also frees the label's space.
        if(value.length() == 0) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            String format = "%s: ";
            Object[] args = new Object[]{title};
            // For the title "Sig" this gives "Sig: ". The prefix keeps the label's default text
            // color because only the value gets a span.
            String prefix = String.format(format, Arrays.copyOf(args, 1));
            SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)prefix);
            SpannableString coloredValue = new SpannableString((CharSequence)value);
            // The span runs from 0 to the value's length, so the value "1 tab daily" gives "Sig: 1
            // tab daily" with only the part after the prefix in black.
            coloredValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0, value.length(), 0);
            // The SPANNABLE buffer type keeps the color span on the text that is set into the
            // TextView.
            label.setText((CharSequence)builder.append((CharSequence)coloredValue), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Maps the schedule level to an icon and a content description, so accessibility services can
     * announce the schedule. Only II through V and Mixture are accepted. Any other level throws
     * IllegalStateException, and a null level throws NullPointerException from the enum switch.
     */
    private void setScheduleIconForSchedule(MedicationSchedule scheduleLevel) {
        String description;
        int iconId;

        switch (scheduleLevel) {
            case II:
                iconId = DrawableIds.schedule_2_icon;
                description = "Schedule 2 medication.";
                break;
            case III:
                iconId = DrawableIds.schedule_3_icon;
                description = "Schedule 3 medication.";
                break;
            case IV:
                iconId = DrawableIds.schedule_4_icon;
                description = "Schedule 4 medication.";
                break;
            case V:
                iconId = DrawableIds.schedule_5_icon;
                description = "Schedule 5 medication.";
                break;
            case Mixture:
                iconId = DrawableIds.schedule_mixture_icon;
                description = "Mixture medication.";
                break;
            default:
                throw new IllegalStateException("EPCS order must have a schedule level.");
        }

        this.scheduleIcon.setImageResource(iconId);
        this.scheduleIcon.setContentDescription((CharSequence) description);
    }

    /**
     * Switches the button between two states: selected, with the reviewed text and no icon, or
     * unselected, with the mark-reviewed text and the review icon on the left. Passing zero for
     * all four drawables clears them.
     */
    public final void setReviewed(boolean reviewed) {
        if(reviewed) {
            this.reviewButton.setSelected(true);
            this.reviewButton.setText(OrderResourceIds.epcs_reviewed);
            this.reviewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            this.reviewButton.setSelected(false);
            this.reviewButton.setText(OrderResourceIds.epcs_mark_reviewed);
            this.reviewButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.epcs_review_icon, 0, 0, 0);
        }

    }

    public final boolean getReviewButtonEnabled() {
        return this.reviewButton.isEnabled();
    }

    /**
     * Visibility doubles as the show flag. Only VISIBLE reads as true, so both INVISIBLE and GONE
     * read as false.
     */
    public final boolean getShowForm() {
        return this.formLabel.getVisibility() == View.VISIBLE;
    }

    public final boolean getShowStrength() {
        return this.strengthLabel.getVisibility() == View.VISIBLE;
    }

    /**
     * Throws ClassCastException at runtime unless the listener also implements
     * View.OnClickListener. A click only calls the listener; callers change the button's look
     * through setReviewed.
     */
    public final void setOnOrderReviewedListener(InfoNodeClickListener onClickListener) {
        this.reviewButton.setOnClickListener((OnClickListener)onClickListener);
    }

    public final void setReviewButtonEnabled(boolean enabled) {
        this.reviewButton.setEnabled(enabled);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, so hiding the form line also gives up its space.
     */
    public final void setShowForm(boolean value) {
        this.formLabel.setVisibility(value?0:8);
    }

    public final void setShowStrength(boolean value) {
        this.strengthLabel.setVisibility(value?0:8);
    }

    /**
     * The info node is stored as the view tag, so a click handler can tell which order a card
     * shows. The values passed to bindLabel must be non-null. When an order has an empty strength,
     * bindLabel hides that label, so getShowStrength then reads false and a later setup call on
     * this card skips strength until setShowStrength(true) is called again.
     */
    public final void setupOrderCardView(EPCS.Order epcsOrder) {
        this.setTag(epcsOrder.getInfoNode());
        this.medNameLabel.setText((CharSequence)epcsOrder.getName());
        if(this.getShowStrength()) {
            this.bindLabel(this.strengthLabel, "Strength", epcsOrder.getStrength());
        }

        if(this.getShowForm()) {
            this.bindLabel(this.formLabel, "Form", epcsOrder.getForm());
        }

        this.bindLabel(this.sigLabel, "Sig", epcsOrder.getSigWithPharmacyNote());
        this.bindLabel(this.dispenseLabel, "Dispense/Refill", epcsOrder.getDispenseRefill());
        this.bindLabel(this.fillDateLabel, "Earliest Fill Date", epcsOrder.getFirstFillDate());
        // A level that cannot be mapped throws here, after the text labels have already been
        // bound.
        this.setScheduleIconForSchedule(epcsOrder.getSortScheduleLevel());
        this.setReviewed(epcsOrder.getReviewed());
    }
}
