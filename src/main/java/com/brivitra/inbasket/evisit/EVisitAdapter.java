/*
 * Adapts a list of E-Visit summaries for the message list. It gives the base SummaryAdapter the
 * item layout and the shared holder factory used to build rows. For each summary it builds a
 * tooltip, and getDescription reuses that tooltip inside a flattened description string.
 */
package com.brivitra.inbasket.evisit;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

/**
 * Message summary adapter for E-Visit messages
 */

public final class EVisitAdapter extends SummaryAdapter<EVisitSummary> {

    /**
     * Accepts a list of any EVisitSummary subtype; the cast only changes the static type, so the
     * same list object reaches the base class.
     */
    public EVisitAdapter(EpicSettings epicSettings, List<? extends EVisitSummary> messageSummaries,
                         boolean canManageSavedInBasket, boolean canManageOutBasket,
                         boolean canManageUnsavedInBasket) {
        super(epicSettings, (List<EVisitSummary>)messageSummaries, canManageSavedInBasket, canManageOutBasket,
                canManageUnsavedInBasket);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, EVisitSummary summary, MessageListAdapterSettings settings) {
        TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(context);
        tooltipBuilder.prependHeader(summary.getTooltipTitle());
        tooltipBuilder.appendResourceLabeled(StringIds.sentLabel, summary.getSentInstant());
        tooltipBuilder.appendText(summary.getTooltipContent());

        return tooltipBuilder;
    }

    @Override
    protected String getDescription(Context context, EVisitSummary summary, MessageListAdapterSettings settings) {
        String status = InBasketTextUtils.getStatusText(summary.getRecipientStatus(), context);
        String priority = InBasketTextUtils.getPriorityText(summary.getPriority(), context);
        String tooltipString =
                createBackground(context, summary, settings).toString();

        // Joins status, priority and tooltip with ",\n", and every newline inside the tooltip also
        // becomes ",\n"; e.g. status "Unread", priority "High" and tooltip "A\nB" give
        // "Unread,\nHigh,\nA,\nB".
        return status + ",\n" + priority + ",\n" + tooltipString.replace("\n", ",\n");
    }

    @Override
    protected int getItemLayout(int viewType) {
        return LayoutIds.evisitItemLayout;
    }

    @Override
    protected SummaryViewHolder.Factory<EVisitSummary> createViewHolderFactory() {
        return EVisitSummaryHolder.Factory.INSTANCE;
    }
}
