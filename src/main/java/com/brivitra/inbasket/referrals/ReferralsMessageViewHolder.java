/*
 * Binds one referral summary to a list row: patient name in a status-dependent typeface, status
 * and priority icons, sent time, and the referral lines for referrer, priority and triage
 * decision. Views are looked up once in the constructor, and instances are only made through
 * FACTORY. ReferralsMessageListAdapter also uses the static describe helpers for tooltip text.
 */
package com.brivitra.inbasket.referrals;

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

class ReferralsMessageViewHolder extends SummaryViewHolder<ReferralSummary> {

    private final TextView patientName;
    private final ImageView statusIcon;
    private final TextView subject;
    private final TextView sentTime;
    private final ImageView priorityIcon;
    private final TextView priorityText;
    private final TextView triageText;

    private ReferralsMessageViewHolder(View view) {
        super(view);

        priorityText = view.findViewById(ViewIds.referralPriority);
        patientName = view.findViewById(ViewIds.patientName);
        statusIcon = view.findViewById(ViewIds.statusIcon);
        subject = view.findViewById(ViewIds.subject);
        sentTime = view.findViewById(ViewIds.sentTime);
        triageText = view.findViewById(ViewIds.triageDecision);
        priorityIcon = view.findViewById(ViewIds.priorityIcon);
    }

    /**
     * The adapter obtains row holders through this factory, since the constructor is private.
     */
    static final Factory<ReferralSummary> FACTORY = new Factory<ReferralSummary>() {

        @Override
        public SummaryViewHolder<ReferralSummary> create(View view) {
            return new ReferralsMessageViewHolder(view);
        }
    };

    /**
     * Puts the referrer into a format string resource; an empty referrer still yields the
     * formatted label with an empty value.
     */
    static String describeReferredBy(Context context, ReferralSummary data) {
        return context.getString(StringIds.formatReferredBy, data.getReferredBy());
    }

    static String describePriority(Context context, ReferralSummary data) {
        return context.getString(StringIds.formatReferralPriority, data.getReferralPriority());
    }

    static String describeTriageDecision(Context context, ReferralSummary data) {
        // TextUtils.isEmpty covers both null and empty, and either case gets its own resource text
        // instead of a formatted empty value.
        if (TextUtils.isEmpty(data.getReferralTriageDecision())) {
            return context.getString(StringIds.noTriageDecision);
        }
        return context.getString(StringIds.formatTriageDecision, data.getReferralTriageDecision());
    }

    /**
     * Parses the data from the model, and puts it into our views
     */
    @Override
    public void bind(ReferralSummary data, MessageListAdapterSettings adapterSettings) {

        // set proper bolding & text into the UI
        patientName.setText(data.getPatientName());
        // The patient name's typeface is chosen from the recipient status of the message.
        Typeface patientBoldFont = InBasketTextUtils.getStatusTypeface(data.getRecipientStatus());
        patientName.setTypeface(patientBoldFont);
        subject.setText(data.getSubject());
        sentTime.setText(data.getSentInstant());

        // setup the Status Icon
        final int statusIconResId = InBasketTextUtils.getStatusIconId(data.getRecipientStatus());
        statusIcon.setImageResource(statusIconResId);

        // setup Priority Icon
        int priorityIconId = InBasketTextUtils.getPriorityDrawableId(data.getPriority());
        priorityIcon.setImageResource(priorityIconId);
        // The priority icon shows no text, so the priority wording is set as its content
        // description for accessibility services.
        String priorityDescription = InBasketTextUtils.getPriorityText(data.getPriority(), this.getContext());
        priorityIcon.setContentDescription(priorityDescription);

        subject.setText(describeReferredBy(getContext(), data));
        priorityText.setText(describePriority(getContext(), data));
        triageText.setText(describeTriageDecision(getContext(), data));
    }
}
