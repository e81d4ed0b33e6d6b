/*
 * Supplies list rows for offline documentation check summaries by giving SummaryAdapter this
 * package's view holder factory and a single row layout, and it passes the settings, the messages
 * and the three display flags through unchanged. The text built by createBackground serves both as
 * the tooltip and as the tail of the description returned by getDescription.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

public class OfflineDocCheckListAdapter extends SummaryAdapter<OfflineDocCheckMessageSummary> {

    public OfflineDocCheckListAdapter(EpicSettings epicSettings, List<OfflineDocCheckMessageSummary> inbasketMessages, boolean showPatientName, boolean showPatientOverdueStatus, boolean showMessageStatus) {
        super(epicSettings, inbasketMessages, showPatientName, showPatientOverdueStatus, showMessageStatus);
    }

    @Override
    protected SummaryViewHolder.Factory<OfflineDocCheckMessageSummary> createViewHolderFactory() {
        return OfflineDocCheckViewHolder.FACTORY;
    }

    @Override
    protected int getItemLayout(int viewType) {
        // viewType is ignored because every row uses the same layout.
        return LayoutIds2.offlineDocCheckSummaryItem;
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, OfflineDocCheckMessageSummary messageSummary, MessageListAdapterSettings settings){
        final TooltipStringBuilder builder = new TooltipStringBuilder(context);
        // The subject is the header, followed by labeled sent time and patient name; the patient
        // label id comes from the settings rather than a fixed string.
        builder.prependHeader(messageSummary.getSubject());
        builder.appendResourceLabeled(StringIds.sentTimeLabel, messageSummary.getSentInstant());
        builder.appendResourceLabeled(settings.getBannerViewId(), messageSummary.getPatientName());
        return builder;
    }

    @Override
    protected String getDescription(Context context, OfflineDocCheckMessageSummary message, MessageListAdapterSettings settings) {
        // Each newline in the tooltip text becomes a comma and newline, so status, priority and
        // every tooltip line read as one comma-separated list; for example, status S, priority P
        // and tooltip text "A\nB" give "S,\nP,\nA,\nB".
        return com.brivitra.inbasket.InBasketTextUtils.getStatusText(message.getRecipientStatus(), context) + ",\n" +
                com.brivitra.inbasket.InBasketTextUtils.getPriorityText(message.getPriority(), context) + ",\n" + createBackground(context, message, settings).toString().replace("\n", ",\n");
    }
}
