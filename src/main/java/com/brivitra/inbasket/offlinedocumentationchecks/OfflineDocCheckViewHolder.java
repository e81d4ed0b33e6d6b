/*
 * Binds one offline documentation check summary to a list row. The private constructor looks up
 * the six child views once, and FACTORY exposes that constructor to the adapter as a method
 * reference. bind then fills in the text and icons from the message, choosing the status icon, the
 * priority icon and the patient name and subject typefaces from the recipient status and priority.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class OfflineDocCheckViewHolder extends SummaryViewHolder<OfflineDocCheckMessageSummary> {
    private final TextView patientNameView;
    private final ImageView statusIcon;
    private final ImageView priorityIcon;
    private final TextView sentTimeView;
    private final TextView subjectView;
    private final TextView senderNameView;

    private OfflineDocCheckViewHolder(View itemView) {
        super(itemView);
        subjectView = itemView.findViewById(ViewIds.summarySubject);
        patientNameView = itemView.findViewById(ViewIds.summaryPatientName);
        senderNameView = itemView.findViewById(ViewIds.summarySenderName);
        sentTimeView = itemView.findViewById(ViewIds.summarySentTime);
        statusIcon = itemView.findViewById(ViewIds.summaryStatusIcon);
        priorityIcon = itemView.findViewById(ViewIds.summaryPriorityIcon);
    }

    @Override
    public void bind(OfflineDocCheckMessageSummary message, MessageListAdapterSettings settings) {
        final Context context = itemView.getContext();
        // The patient name is placed into a string format resource rather than shown on its own.
        patientNameView.setText(context.getString(StringIds.patientNameFormat, message.getPatientName()));
        sentTimeView.setText(message.getSentInstant());
        statusIcon.setImageResource(com.brivitra.inbasket.InBasketTextUtils.getStatusIconId(message.getRecipientStatus()));
        priorityIcon.setImageResource(com.brivitra.inbasket.InBasketTextUtils.getPriorityDrawableId(message.getPriority()));
        subjectView.setText(message.getSubject());

        // Passing Typeface.NORMAL adds no synthetic bold or italic, so the look comes entirely
        // from the typeface returned for the recipient status.
        patientNameView.setTypeface(com.brivitra.inbasket.InBasketTextUtils.getStatusTypeface(message.getRecipientStatus()), Typeface.NORMAL);
        senderNameView.setText(message.getSenderName());
        subjectView.setText(message.getSubject());
        subjectView.setTypeface(com.brivitra.inbasket.InBasketTextUtils.getStatusTypeface(message.getRecipientStatus()), Typeface.NORMAL);
        senderNameView.setText(message.getSenderName());

    }

    /**
     * Satisfies the Factory's single creation method with the private constructor, so other
     * classes create rows only through this field.
     */
    static final Factory<OfflineDocCheckMessageSummary> FACTORY = OfflineDocCheckViewHolder::new;
}
