/*
 * Holds the views of one escalation row and fills them from an EscalationMessage. The constructor
 * is private, so rows are built only through FACTORY, which EscalationListAdapter hands to
 * SummaryAdapter. View references are looked up once in the constructor and reused on every bind.
 * patientNameOrDefault is shared with the adapter, so the row and its tooltip show the same name.
 */
package com.brivitra.inbasket.patientescalation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class EscalationViewHolder extends SummaryViewHolder<EscalationMessage>
{
    static final Factory<EscalationMessage> FACTORY =
        new Factory<EscalationMessage>()
        {
            @Override
            public SummaryViewHolder<EscalationMessage> create(View itemView)
            {
                return new EscalationViewHolder(itemView);
            }
        };

    private final ImageView statusIcon;
    private final ImageView priorityIcon;

    private final TextView patientName;
    private final TextView subject;
    private final TextView sentTime;

    /**
     * The casts assume the layout from EscalationListAdapter holds these ids with these widget
     * types; a different widget type would throw ClassCastException here.
     */
    private EscalationViewHolder(View itemView)
    {
        super(itemView);

        this.priorityIcon = (ImageView) itemView.findViewById(ViewIds.priorityIcon);
        this.patientName = (TextView) itemView.findViewById(ViewIds.escalationPatientName);
        this.subject = (TextView) itemView.findViewById(ViewIds.subject);
        this.statusIcon = (ImageView) itemView.findViewById(ViewIds.statusIcon);
        this.sentTime = (TextView) itemView.findViewById(ViewIds.escalationSentTime);
    }

    @Override
    public void bind(EscalationMessage escalation, MessageListAdapterSettings adapterSettings)
    {
        final String escalationPatientName = patientNameOrDefault(getContext(), escalation, adapterSettings);

        this.patientName.setText(escalationPatientName);
        // Here the patient name, not the subject, carries the status typeface.
        Typeface statusTypeface = InBasketTextUtils.getStatusTypeface(escalation.getRecipientStatus());
        this.patientName.setTypeface(statusTypeface);

        this.subject.setText(escalation.getSubject());
        this.sentTime.setText(escalation.getSentInstant());

        this.statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(escalation.getRecipientStatus()));
        this.priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(escalation.getPriority()));
    }

    /**
     * Returns the patient name, or the string resource whose id getProgressViewId returns when the
     * name is null or empty.
     */
    protected static String patientNameOrDefault(Context context, EscalationMessage escalation, MessageListAdapterSettings adapterSettings)
    {
        String patientName = escalation.getPatientName();
        if (TextUtils.isEmpty(patientName))
            patientName = context.getString(adapterSettings.getProgressViewId());

        return patientName;
    }
}
