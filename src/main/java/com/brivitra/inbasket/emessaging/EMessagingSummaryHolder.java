package com.brivitra.inbasket.emessaging;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

/**
 * ViewHolder for eMessaging messages
 */
@SuppressWarnings({"WeakerAccess"})
/* package */ class EMessagingSummaryHolder extends SummaryViewHolder<EMessagingSummary> {

    /** Factory that creates a holder for an item view */
    /* package */ static final SummaryViewHolder.Factory<EMessagingSummary> FACTORY =
            EMessagingSummaryHolder::new;

    private final TextView subtypeView;
    private final TextView patientView;
    private final TextView subjectView;
    private final TextView dateView;
    private final ImageView statusIcon;
    private final ImageView priorityIcon;

    // Views are looked up once per holder. Each ID must exist in the eMessaging item layout, or
    // the field is null and bind fails.
    private EMessagingSummaryHolder(View layout) {
        super(layout);

        subtypeView     = layout.findViewById(ViewIds.textViewSubtype);
        priorityIcon    = layout.findViewById(ViewIds.priorityIcon);
        patientView     = layout.findViewById(ViewIds.textViewPatientLabel);
        statusIcon      = layout.findViewById(ViewIds.statusIcon);
        subjectView     = layout.findViewById(ViewIds.textViewSubject);
        dateView        = layout.findViewById(ViewIds.textViewSentDate);
    }

    /**
     * Creates the patient view label
     *
     * @param context   used for string resolution
     * @param summary   the summary object
     * @param settings  MessageListAdapterSettings for resolving resources
     */
    protected static String buildPatientLabel(Context context, EMessagingSummary summary,
                                              MessageListAdapterSettings settings) {
        // Also used by the adapter's tooltip, so the row and the tooltip show the same patient
        // label.
        String patientName = summary.getPatientName();

        // A null or empty name falls back to the string from settings.getProgressViewId().
        // Otherwise the name fills the formatPatientName resource.
        return TextUtils.isEmpty(patientName) ?
                context.getString(settings.getProgressViewId()) :
                context.getResources().getString(StringIds.formatPatientName, patientName);
    }

    /**
     * Creates the subject view label
     *
     * @param context   used for string resolution
     * @param summary   the summary object
     */
    protected static String buildSubjectLabel(Context context, EMessagingSummary summary) {
        // Used only in the tooltip. It formats getSubject(), while the row shows
        // getEmessagingSubject().
        return context.getResources().getString(StringIds.formatSubject, summary.getSubject());
    }

    /**
     * Update this ViewHolder's views with the information from an EMessagingSummary.
     *
     * @param summary       The summary object containing the information to be bound to the view.
     * @param settings      MessageListAdapterSettings specifying resource IDs
     */
    @Override
    public void bind(EMessagingSummary summary, MessageListAdapterSettings settings) {
        subtypeView.setText(summary.getSubtype());
        // Recipient status picks the typeface of the subtype line.
        Typeface typeface =
                InBasketTextUtils.getStatusTypeface(summary.getRecipientStatus());
        subtypeView.setTypeface(typeface);

        patientView.setText(buildPatientLabel(getContext(), summary, settings));
        // The row shows the eMessaging subject, not the formatted getSubject() text used in the
        // tooltip.
        subjectView.setText(summary.getEmessagingSubject());
        dateView.setText(summary.getSentInstant());
        statusIcon.setImageResource(
                InBasketTextUtils.getStatusIconId(summary.getRecipientStatus()));
        priorityIcon.setImageResource(
                InBasketTextUtils.getPriorityDrawableId(summary.getPriority()));
    }

}
