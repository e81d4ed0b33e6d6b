/*
 * List adapter for results messages. It gives every view type the same row layout and binds rows
 * through ResultsViewHolder.FACTORY. It also builds each row's tooltip text and its accessibility
 * description. The responsibility and baton text comes from ResultsViewHolder's static helpers, so
 * the tooltip matches what the row shows.
 */
package com.brivitra.inbasket.results;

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

public class ResultsListAdapter extends SummaryAdapter<ResultsItem> {
    public ResultsListAdapter(EpicSettings epicSettings, final List<ResultsItem> items, final boolean hasEditableCustomFolders, final boolean loadMorePullToRefresh, final boolean isFoldersPullToRefresh) {
        super(epicSettings, items, hasEditableCustomFolders, loadMorePullToRefresh, isFoldersPullToRefresh);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return LayoutIds.resultsListItem;
    }

    @Override
    protected SummaryViewHolder.Factory<ResultsItem> createViewHolderFactory() {
        return ResultsViewHolder.FACTORY;
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, ResultsItem item, MessageListAdapterSettings settings) {
        TooltipStringBuilder builder = new TooltipStringBuilder(context);
        // The tooltip lines run in this order: patient name as header, sent time, order name,
        // sender line, resulting status, then an optional responsibility or baton line.
        builder.prependHeader(item.getPatientName());
        builder.appendResourceLabeled(StringIds.sentLabel, item.getSentInstant());
        builder.appendLabeled(null, item.getOrderName());
        // The string from settings.getEmptyViewId() is used as a format pattern that takes the
        // sender name. This is the same sender line that ResultsViewHolder.bind shows.
        builder.appendLabeled(null, String.format(context.getString(settings.getEmptyViewId()), item.getSenderName()));
        builder.appendResourceLabeled(StringIds.resultingStatusLabel, item.getResultingStatus());
        // Follows the same precedence as ResultsViewHolder.bind. Responsibility wins even for pool
        // messages, and the baton line appears only for pool messages with baton passing on.
        // Otherwise no extra line is added.
        if(settings.isResponsibilityEnabled()) {
            builder.appendLabeled(null, ResultsViewHolder.responsibleEntityText(context, item, settings));
        } else if(item.isPoolMessage() && settings.isBatonPassingEnabled()) {
            builder.appendLabeled(null, ResultsViewHolder.batonHolderText(context, item, settings));
        }
        return builder;
    }

    @Override
    protected String getDescription(Context context, ResultsItem item, MessageListAdapterSettings settings) {
        // Rebuilds the background text and replaces each newline with ",\n". For example,
        // background "A\nB" becomes "A,\nB" and follows the status and alert parts, which each end
        // in ",\n".
        return InBasketTextUtils.getStatusText(item.getRecipientStatus(), context) + ",\n"
                + InBasketTextUtils.getAlertText(context, item.getIndicator(), item.getPriority()) + ",\n"
                + createBackground(context, item, settings).toString().replace("\n", ",\n");
    }
}
