package com.brivitra.inbasket.cosign;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.SummaryViewHolder;

import java.util.List;

/**
 * SummaryAdapter for CosignOrderItem message types.
 */
public class CosignOrderListAdapter extends SummaryAdapter<CosignOrderItem>
{
    /**
     * Constructs the CosignOrderListAdapter.
     * @param settings EpicSettings needed by SummaryAdapter.
     * @param data The list of messages to be displayed.
     * @param isDisplayOverdue If true, overdue information will be displayed.
     */
    public CosignOrderListAdapter(EpicSettings settings,
                                  List<CosignOrderItem> data,
                                  boolean isPatientPassingEnforced,
                                  boolean isDisplayOverdue,
                                  boolean setResponsibilityEnabled)
    {
        super(settings, data, isPatientPassingEnforced, isDisplayOverdue, setResponsibilityEnabled);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, CosignOrderItem item, MessageListAdapterSettings settings)
    {
        // Builds the tooltip lines. getDescription reuses this text, so a change here also changes
        // the description.
        TooltipStringBuilder bldr = new TooltipStringBuilder(context);

        // add patient header
        final String headerText = !TextUtils.isEmpty(item.getPatientDisplayName())
            ? item.getPatientDisplayName()
            : item.getPatientName();
        // Uses the display name when it is non-empty, otherwise the patient name; the view holder
        // uses the same rule.
        bldr.prependHeader(headerText);

        // add sent time and deficiency line item
        bldr.appendResourceLabeled(StringIds.sent_label, item.getSentInstant());
        // A null label gives an unlabeled line. A name with a count of 3 shows as "name (3)".
        bldr.appendLabeled(null, String.format("%1$s (%2$s)", item.getDeficiencyName(), item.getDeficiencyCount()));

        // add action due
        bldr.appendLabeled(null, item.getActionDue());

        return bldr;
    }

    @Override
    protected String getDescription(Context context, CosignOrderItem item, MessageListAdapterSettings settings)
    {
        final StringBuilder bldr = new StringBuilder();

        // add recipient status
        bldr.append(InBasketTextUtils.getStatusText(item.getRecipientStatus(), context));
        // Each part ends with ",\n", so the description reads as one comma-separated list.
        bldr.append(",\n");

        // add priority
        bldr.append(InBasketTextUtils.getPriorityText(item.getPriority(), context));
        bldr.append(",\n");

        // add overdue information if the aspect is active
        if (settings.isDisplayOverdue() && item.isOverdue())
        {
            // Shown only when overdue display is on and the item is overdue; the view holder uses
            // the same pair of checks.
            bldr.append(context.getResources().getString(StringIds.overdue));
            bldr.append(",\n");
        }

        // create the background tooltip, and append additional information
        TooltipStringBuilder backgroundBuilder = createBackground(context, item, settings);
        // Line breaks in the tooltip become ",\n", so its lines join the same list; "A\nB" becomes
        // "A,\nB".
        bldr.append(backgroundBuilder.toString().replace("\n", ",\n"));

        return bldr.toString();
    }

    @Override
    protected int getItemLayout(int viewType)
    {
        return LayoutIds.cosign_order_list_item;
    }

    @Override
    protected SummaryViewHolder.Factory<CosignOrderItem> createViewHolderFactory()
    {
        return CosignOrderViewHolder.FACTORY;
    }
}
