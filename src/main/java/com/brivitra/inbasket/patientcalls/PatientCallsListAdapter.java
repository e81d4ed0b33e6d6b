/*
 * Builds list rows for patient-call messages on top of SummaryAdapter, supplying the row layout,
 * the view-holder factory and two text forms of each summary. createBackground assembles a tooltip
 * with the patient name as header, then sent time, reason, sender, a responsibility or baton line,
 * call date and message type. getDescription reuses that text, prefixing status and priority and
 * turning its line breaks into comma-separated lines.
 */
package com.brivitra.inbasket.patientcalls;

import android.content.Context;
import android.content.res.Resources;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

/**
 * An adapter for listing Patient Calls
 */
public class PatientCallsListAdapter extends SummaryAdapter<PatientCallsSummary> {

    public PatientCallsListAdapter(final EpicSettings settings,
                                   final List<PatientCallsSummary> datastore,
                                   final boolean canMargin,
                                   final boolean canAction,
                                   final boolean isComplete) {
        super(settings, datastore, canMargin, canAction, isComplete);
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    protected TooltipStringBuilder createBackground(final Context context, final PatientCallsSummary summary, final MessageListAdapterSettings settings) {
        final Resources res = context.getResources();
        final String fromStr = res.getString(StringIds.from_sender_format, summary.getSenderName());
        TooltipStringBuilder builder = new TooltipStringBuilder(context);
        builder.prependHeader(summary.getPatientName());
        builder.appendResourceLabeled(StringIds.sent_label, summary.getSentInstant());
        builder.appendLabeled(null, PatientCallViewHolder.getReasonText(context, summary));
        builder.appendLabeled(null, fromStr);

        // Responsibility takes precedence. The baton holder line appears only when responsibility
        // is disabled and the message is a pool message with baton passing enabled, so at most one
        // of the two lines is added.
        if (settings.isResponsibilityEnabled()) {
            builder.appendLabeled(null, PatientCallViewHolder.getResponsibleText(context, summary, settings));
        } else if (summary.isPoolMessage() && settings.isBatonPassingEnabled()) {
            builder.appendLabeled(null, PatientCallViewHolder.getBatonHolderText(context, summary, settings));
        }

        builder.appendLabeled(null, PatientCallViewHolder.getCallDateText(context, summary));
        // Labels the row as a pool or personal message according to isPoolMessage.
        builder.appendLabeled(context.getString(StringIds.message_type_label), context.getString(summary.isPoolMessage() ? StringIds.pool_message : StringIds.personal_message));
        return builder;
    }

    @Override
    protected String getDescription(final Context context, final PatientCallsSummary summary, final MessageListAdapterSettings settings) {
        // Each newline in the tooltip text becomes a comma and newline, so a background whose text
        // is "A\nB" yields "status,\npriority,\nA,\nB".
        return InBasketTextUtils.getStatusText(summary.getRecipientStatus(), context) + ",\n" + InBasketTextUtils.getPriorityText(summary.getPriority(), context) + ",\n" + createBackground(context, summary, settings).toString().replace("\n", ",\n");
    }

    @Override
    protected int getItemLayout(final int viewType) {
        return LayoutIds2.patient_call_list_item;
    }

    @Override
    protected SummaryViewHolder.Factory<PatientCallsSummary> createViewHolderFactory() {
        return PatientCallViewHolder.FACTORY;
    }
}
