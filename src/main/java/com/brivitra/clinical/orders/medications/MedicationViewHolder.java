/*
 * Fills one medication row: the name with an expired or completed wording and an optional red hold
 * prefix, the order summary, the status icons, the prior-authorization line, the patient-taking
 * line and the hold message. While it binds, it builds the same facts into a TooltipStringBuilder
 * that becomes the row's content description for accessibility. Because RecyclerView reuses
 * holders, most parts are set both when shown and when hidden, so an earlier item's state does not
 * remain. A row click passes the bound medication to the listener.
 */
package com.brivitra.clinical.orders.medications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.OEEntryMed;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.model.clinical.StatusDisplayItem;

/**
 * ViewHolder for displaying a Medication in a RecyclerView
 */
class MedicationViewHolder extends RecyclerView.ViewHolder {
    private ImageView orderableIcon;
    private ImageView longTermIcon;
    private ImageView patientReportedIcon;
    private ImageView callInIcon;
    private ImageView holdIcon;
    private ImageView hideFromProxiesIcon;
    private TextView nameText;
    private TextView summaryText;
    private ViewGroup priorAuthLayout;
    private TextView priorAuthText;
    private TextView patientTakingLabel;
    private TextView patientTakingMessage;
    private TextView holdMessageText;
    /**
     * Captured once at construction, before any strike-through is added, so bind can put back the
     * plain flags on a reused row.
     */
    private int nameFlags;
    private int summaryFlags;

    MedicationViewHolder(View itemView) {
        super(itemView);

        orderableIcon = (ImageView) itemView.findViewById(OrderViewIds.medOrderableIcon);
        longTermIcon = (ImageView) itemView.findViewById(OrderViewIds.medLongTermIcon);
        patientReportedIcon = (ImageView) itemView.findViewById(OrderViewIds.medPatientReportedIcon);
        callInIcon = (ImageView) itemView.findViewById(OrderViewIds.medCallInIcon);
        holdIcon = (ImageView) itemView.findViewById(OrderViewIds.medHoldIcon);
        hideFromProxiesIcon = (ImageView) itemView.findViewById(OrderViewIds.medHideFromProxiesIcon);
        nameText = (TextView) itemView.findViewById(OrderViewIds.medName);
        summaryText = (TextView) itemView.findViewById(OrderViewIds.medSummary);
        priorAuthLayout = (ViewGroup) itemView.findViewById(OrderViewIds.medPriorAuthLayout);
        priorAuthText = (TextView) itemView.findViewById(OrderViewIds.medPriorAuthText);
        patientTakingLabel = (TextView) itemView.findViewById(OrderViewIds.medPatientTakingLabel);
        patientTakingMessage = (TextView) itemView.findViewById(OrderViewIds.medPatientTakingMessage);
        holdMessageText = (TextView) itemView.findViewById(OrderViewIds.medHoldMessage);

        nameFlags = nameText.getPaintFlags();
        summaryFlags = summaryText.getPaintFlags();
    }

    void bind(Context context, final OEEntryMed med, boolean hideOrderableIcon, final MedicationSelectionListener listener) {
        TooltipStringBuilder tooltip = new TooltipStringBuilder();
        String name = med.getDisplayName();

        // Expired wording applies only to medications that are not discontinued; discontinued ones
        // get strike-through instead. Completed wording is checked only when the expired case did
        // not apply. Each format string receives the name as its argument.
        if (med.isExpired() && !med.isDiscontinued()) {
            name = String.format(context.getString(OrderResourceIds.medExpiredFormat), name);

        } else if (med.isCompleted()) {
            name = String.format(context.getString(OrderResourceIds.medCompletedFormat), name);

        }

        Spannable itemText;
        // The red span covers exactly the hold status characters. For example, status "HELD" gives
        // "HELD Aspirin" with characters 0 to 4 red and the rest in the default color.
        if (!TextUtils.isEmpty(med.getMARHoldStatus())) {
            itemText = new SpannableString(med.getMARHoldStatus() + " " + name);
            itemText.setSpan(new ForegroundColorSpan(Color.RED), 0, med.getMARHoldStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            itemText = new SpannableString(name);
        }

        nameText.setText(itemText, TextView.BufferType.SPANNABLE);

        summaryText.setText(med.getOrderSummaryFromOriginalOrder());

        // The tooltip header is the same styled text as the name line, including the hold prefix.
        tooltip.prependHeader(itemText);
        String displayStrength = med.getDisplayStrength();
        if (displayStrength != null && !displayStrength.isEmpty()) {
            tooltip.appendLabeled(context.getString(OrderResourceIds.medStrengthLabel), med.getDisplayStrength());
        }
        tooltip.appendText(med.getOrderSummaryFromOriginalOrder());
        tooltip.appendText(med.getNumberOfDaysTaking());

        // show an icon for reorderable/non-reorderable orderables
        if (hideOrderableIcon && med.isOrderable()) {
            orderableIcon.setVisibility(View.GONE);
        } else {
            orderableIcon.setVisibility(View.VISIBLE);
            if (med.isFAM()) {
                tooltip.appendText(context.getString(OrderResourceIds.medClinicAdministeredNote));
            }
        }

        if (med.isHaikuCallInOnly()) {
            this.callInIcon.setVisibility(View.VISIBLE);
        } else {
            this.callInIcon.setVisibility(View.GONE);
        }

        // The patient-reported and long-term icons appear only for reorders.
        if (med.isReorder() && med.isPatientReported()) {
            this.patientReportedIcon.setVisibility(View.VISIBLE);
        } else {
            this.patientReportedIcon.setVisibility(View.GONE);
        }

        if (med.isReorder() && med.getLongTerm()) {
            this.longTermIcon.setVisibility(View.VISIBLE);
        } else {
            this.longTermIcon.setVisibility(View.GONE);
        }

        if (med.isDiscontinued()) {
            // OR adds the strike bit to the saved flags; the else branch puts back the saved flags
            // unchanged.
            nameText.setPaintFlags(nameFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            summaryText.setPaintFlags(summaryFlags | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            nameText.setPaintFlags(nameFlags);
            summaryText.setPaintFlags(summaryFlags);
        }

        boolean requiresPriorAuth = med.requiresPriorAuthorization();
        // priorAuthText is updated only when the layout is visible; a hidden layout may still hold
        // earlier text.
        priorAuthLayout.setVisibility(requiresPriorAuth ? View.VISIBLE : View.GONE);
        if (requiresPriorAuth) {
            priorAuthText.setText(med.getPriorAuthorizationStatusMessage());
        }

        StatusDisplayItem statusDisplayItem = med.getPatientTakingStatusDisplayItem();
        // Any status other than TakingNormally shows the label and message from the status item
        // and adds both to the tooltip.
        if (med.getPatientTakingStatus() != OEEntryMed.PatientTakingStatus.TakingNormally) {
            String patientTakingMed = statusDisplayItem.getLabel();
            String patientTakingSummary = statusDisplayItem.getMessage();

            this.patientTakingLabel.setText(patientTakingMed);
            this.patientTakingMessage.setText(patientTakingSummary);

            this.patientTakingLabel.setVisibility(View.VISIBLE);
            this.patientTakingMessage.setVisibility(View.VISIBLE);

            tooltip.appendWithSeparator(patientTakingMed, patientTakingSummary, "");

        } else {
            this.patientTakingLabel.setVisibility(View.GONE);
            this.patientTakingMessage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(med.getDisplayOnlyReason())) {
            tooltip.appendText(med.getDisplayOnlyReason());
        }

        if (!TextUtils.isEmpty(med.getMARHoldMessage())) {
            this.holdMessageText.setVisibility(View.VISIBLE);
            this.holdIcon.setVisibility(View.VISIBLE);
            this.holdMessageText.setText(med.getMARHoldMessage());
            tooltip.appendText(med.getMARHoldMessage());
        } else {
            this.holdMessageText.setVisibility(View.GONE);
            this.holdIcon.setVisibility(View.GONE);
        }

        if (med.isHideFromProxies()) {
            this.hideFromProxiesIcon.setVisibility(View.VISIBLE);
        } else {
            this.hideFromProxiesIcon.setVisibility(View.GONE);
        }

        // The built tooltip is used both as the view's content description and by
        // AccessibilityUtils.
        itemView.setContentDescription(tooltip);
        AccessibilityUtils.setDescription(itemView, tooltip);
        // A new listener is set on each bind and captures the final med, so a click reports the
        // medication from the latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMedicationSelected(med);
            }
        });
    }
}
