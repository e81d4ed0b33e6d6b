/*
 * Lists RX request messages using SummaryAdapter. Each row uses one layout and
 * RxRequestViewHolder. getDescription builds an accessibility-style text: status, priority and, if
 * applicable, overdue, each ending in ",\n", followed by the tooltip built by createBackground.
 */
package com.brivitra.inbasket.rxrequest;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

public class RxRequestListAdapter extends SummaryAdapter<RxRequestSummary> {


    public RxRequestListAdapter(EpicSettings settings, List<RxRequestSummary> messages, boolean haveFullData, boolean radiologyDepartment, boolean haveMessages) {
        super(settings, messages, haveFullData, radiologyDepartment, haveMessages);
    }

    @Override
    protected String getDescription(Context context, RxRequestSummary message, MessageListAdapterSettings settings) {
        // Example: with a status of Unread, Normal priority and no overdue, the text starts as
        // "Unread,\nNormal,\n".
        StringBuilder resultBuilder = new StringBuilder();
        // Status
        resultBuilder.append(InBasketTextUtils.getStatusText(message.getRecipientStatus(), context)).append(",\n");
        // Priority
        resultBuilder.append(InBasketTextUtils.getPriorityText(message.getPriority(), context)).append(",\n");
        // Overdue
        if (settings.isDisplayOverdue() && message.isOverdue()) {
            resultBuilder.append(context.getResources().getString(StringIds.overdueText)).append(",\n");
        }

        // Each newline in the tooltip becomes ",\n", so "A\nB" turns into "A,\nB" and every line
        // except the last ends with a comma.
        resultBuilder.append(createBackground(context, message, settings).toString().replace("\n", ",\n"));
        return resultBuilder.toString();
    }

    @Override
    protected int getItemLayout(int itemIdentifier) {
        // itemIdentifier is ignored, so every row uses the same layout.
        return LayoutIds2.rxRequestListItem;
    }

    @Override
    protected SummaryViewHolder.Factory<RxRequestSummary> createViewHolderFactory() {
        return RxRequestViewHolder.FACTORY;
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, RxRequestSummary summary, MessageListAdapterSettings settings) {
        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the patient
        // name.
        tooltip.prependHeader(!TextUtils.isEmpty(summary.getPatientDisplayName()) ? summary.getPatientDisplayName() : summary.getPatientName());
        tooltip.appendResourceLabeled(StringIds.sentLabel, summary.getSentInstant());
        tooltip.appendText(summary.getOrderName());
        tooltip.appendText(String.format(context.getString(StringIds.senderFormat), summary.getSenderName()));
        // The literal "Enc: " prefix matches the encounter line the view holder shows.
        tooltip.appendText(String.format("Enc: %1$s", summary.getCallInstant()));
        tooltip.appendText(summary.getEncStatus());
        // The direct-to-user flag is shown as the yes or no string resource.
        tooltip.appendResourceLabeled(StringIds.directToUserLabel, context.getString(summary.hasDirectToUser() ? StringIds.yes : StringIds.no));
        tooltip.appendResourceLabeled(StringIds.pharmacyLabel, summary.getPharmacyName());
        tooltip.appendResourceLabeled(StringIds.lastViewedLabel, summary.getLastViewedName());
        return tooltip;
    }
}
