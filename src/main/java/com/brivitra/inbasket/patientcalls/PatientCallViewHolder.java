/*
 * Binds one patient call summary to a row of the message list. The constructor looks up the row's
 * views once, and bind fills them from the summary and the adapter settings. The sender line
 * depends on the settings: responsibility text when responsibility is enabled, otherwise baton
 * holder text for pool messages when baton passing is enabled, otherwise the sender name. The
 * static helpers take a context and a summary and return formatted strings.
 */
package com.brivitra.inbasket.patientcalls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class PatientCallViewHolder extends SummaryViewHolder<PatientCallsSummary> {

    /**
     * Creates a holder from a row view by constructor reference.
     */
    static final Factory<PatientCallsSummary> FACTORY = PatientCallViewHolder::new;

    private final ImageView priorityIcon;
    private final TextView patientNameText;
    private final TextView sentInstantText;
    private final ImageView statusIcon;
    private final TextView reasonText;
    private final TextView senderText;
    private final ImageView responsibleIcon;
    private final TextView callDateText;

    public PatientCallViewHolder(View itemView) {
        super(itemView);
        priorityIcon = itemView.findViewById(ViewIds.summaryPriorityIcon);
        patientNameText = itemView.findViewById(ViewIds.summaryPatientName);
        sentInstantText = itemView.findViewById(ViewIds.summarySentInstant);
        statusIcon = itemView.findViewById(ViewIds.summaryStatusIcon);
        reasonText = itemView.findViewById(ViewIds.summaryReason);
        senderText = itemView.findViewById(ViewIds.summarySender);
        responsibleIcon = itemView.findViewById(ViewIds.summaryResponsibleIcon);
        callDateText = itemView.findViewById(ViewIds.summaryCallDate);
    }

    @Override
    public void bind(PatientCallsSummary summary, MessageListAdapterSettings settings) {
        Context context = itemView.getContext();

        patientNameText.setText(summary.getPatientName());
        sentInstantText.setText(summary.getSentInstant());
        int priorityIconId = InBasketTextUtils.getPriorityDrawableId(summary.getPriority());
        priorityIcon.setImageResource(priorityIconId);
        statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(summary.getRecipientStatus()));

        // The typeface of the patient name follows the recipient status.
        Typeface typeface = InBasketTextUtils.getStatusTypeface(summary.getRecipientStatus());
        patientNameText.setTypeface(typeface, Typeface.NORMAL);

        // The responsible icon appears only when responsibility is enabled and the user is
        // responsible. Otherwise resource id 0 clears the image, so the row shows no icon left
        // over from an earlier bind.
        if (settings.isResponsibilityEnabled() && summary.isUserResponsible()) {
            responsibleIcon.setImageResource(DrawableRes.responsible);
        } else {
            responsibleIcon.setImageResource(0);
        }

        if (settings.isResponsibilityEnabled()) {
            senderText.setText(getResponsibleText(context, summary, settings));
        } else if (summary.isPoolMessage() && settings.isBatonPassingEnabled()) {
            senderText.setText(getBatonHolderText(context, summary, settings));
        } else {
            // The fallback formats the sender name into the string from settings.getEmptyViewId().
            senderText.setText(String.format(context.getString(settings.getEmptyViewId()), summary.getSenderName()));
        }

        reasonText.setText(getReasonText(context, summary));
        callDateText.setText(context.getResources().getString(StringIds.callDateFormat, summary.getCallDateTime()));
    }

    @NonNull
    static String getBatonHolderText(Context context, PatientCallsSummary summary, MessageListAdapterSettings settings) {
        // A null name skips the trim. A null or blank name falls back to the string from
        // settings.getHeaderLayoutId(). Example: "  " trims to "" and uses the fallback.
        String batonHolderName = summary.getBatonHolder();
        if (batonHolderName != null) {
            batonHolderName = batonHolderName.trim();
        }
        if (TextUtils.isEmpty(batonHolderName)) {
            batonHolderName = context.getString(settings.getHeaderLayoutId());
        }
        return context.getResources().getString(StringIds.batonHolderFormat, batonHolderName);
    }

    @NonNull
    static String getCallDateText(Context context, PatientCallsSummary summary) {
        return context.getResources().getString(StringIds.callDateFormat, summary.getCallDateTime());
    }

    @NonNull
    static String getReasonText(Context context, PatientCallsSummary summary) {
        // A null or empty reason gives the no-reason string instead of an empty formatted one.
        if (TextUtils.isEmpty(summary.getReasonForCall())) {
            return context.getResources().getString(StringIds.noReasonForCall);
        } else {
            return context.getResources().getString(StringIds.reasonForCallFormat, summary.getReasonForCall());
        }
    }

    @NonNull
    static String getResponsibleText(Context context, PatientCallsSummary summary, MessageListAdapterSettings settings) {
        // Unlike getBatonHolderText, this trims without a null check, so the summary must supply a
        // non-null name. A blank name uses the same fallback, and the result is formatted with the
        // string from settings.getItemLayoutId().
        String responsibleName = summary.getResponsibleEntityName().trim();
        if (TextUtils.isEmpty(responsibleName)) {
            responsibleName = context.getString(settings.getHeaderLayoutId());
        }

        return String.format(context.getString(settings.getItemLayoutId()), responsibleName);
    }
}
