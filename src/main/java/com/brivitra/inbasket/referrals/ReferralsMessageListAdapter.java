/*
 * Lists referral messages and builds their tooltip and accessibility text from the summary data.
 * Row binding goes to ReferralsMessageViewHolder through its factory. The referral lines in the
 * tooltip reuse that class's describe helpers, so list rows and tooltips share wording.
 * getDescription builds on the tooltip text from createBackground.
 */
package com.brivitra.inbasket.referrals;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

public class ReferralsMessageListAdapter extends SummaryAdapter<ReferralSummary> {

    public ReferralsMessageListAdapter(EpicSettings settings,
                                       List<ReferralSummary> summaries,
                                       boolean showNumbers,
                                       boolean showSearchFields,
                                       boolean considerRecords) {
        super(settings, summaries, showNumbers, showSearchFields, considerRecords);
    }

    /**
     * Generates the tooltip content for each item
     */
    @Override
    protected TooltipStringBuilder createBackground(Context context, ReferralSummary data, MessageListAdapterSettings settings) {
        TooltipStringBuilder builders = new TooltipStringBuilder(context);

        // The tooltip order is patient name as header, then sent time, referrer, referral priority
        // and triage decision.
        builders.prependHeader(data.getPatientName());
        builders.appendResourceLabeled(StringIds.sentLabel, data.getSentInstant());
        builders.appendText(ReferralsMessageViewHolder.describeReferredBy(context, data));
        builders.appendText(ReferralsMessageViewHolder.describePriority(context, data));
        builders.appendText(ReferralsMessageViewHolder.describeTriageDecision(context, data));
        return builders;
    }

    /**
     * Returns a string describing the content for the item
     */
    @Override
    protected String getDescription(Context context, ReferralSummary messageSum, MessageListAdapterSettings settings) {
        String status = InBasketTextUtils.getStatusText(messageSum.getRecipientStatus(), context);
        String prioText = InBasketTextUtils.getPriorityText(messageSum.getPriority(), context);
        String backgroundText = createBackground(context, messageSum, settings).toString();
        // Each newline in the tooltip text becomes a comma plus newline, so the parts read as one
        // list. For example, status Unread, priority High and a two-line background Pat and Sent
        // 9:00 give Unread, High, Pat and Sent 9:00, each but the last followed by a comma and a
        // newline.
        return status + ",\n" + prioText + ",\n" + backgroundText.replace("\n", ",\n");
    }

    @Override
    protected int getItemLayout(final int viewType) {
        return LayoutIds2.referralsMessageItem;
    }

    @Override
    protected SummaryViewHolder.Factory<ReferralSummary> createViewHolderFactory() {
        return ReferralsMessageViewHolder.FACTORY;
    }
}
