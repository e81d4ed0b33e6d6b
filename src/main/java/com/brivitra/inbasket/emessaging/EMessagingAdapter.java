package com.brivitra.inbasket.emessaging;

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
 * Message list adapter for eMessaging messages
 */
@SuppressWarnings({"WeakerAccess"})
public class EMessagingAdapter extends SummaryAdapter<EMessagingSummary> {

    /**
     * Constructor.
     *
     * @param settings                  The EpicSettings used by the adapter.
     * @param data                      The list of summary objects that should correspond to
     *                                  the adapter items.
     * @param canManageSavedInBasket    Whether the user should be able to manage the saved in
     *                                  basket
     * @param canManageOutBasket        Whether the user should be able to manage the out basket
     * @param canManageUnsavedInBasket  Whether the user should be able to manage the unsaved
     *                                  in basket
     */
    public EMessagingAdapter(EpicSettings settings, List<EMessagingSummary> data,
                             boolean canManageSavedInBasket, boolean canManageOutBasket,
                             boolean canManageUnsavedInBasket) {
        // All arguments go straight to the base adapter.
        super(settings, data, canManageSavedInBasket, canManageOutBasket, canManageUnsavedInBasket);
    }

    @Override
    protected int getItemLayout(int viewType) {
        // Every row uses the same layout, whatever the view type.
        return LayoutIds.emessagingItemLayout;
    }

    @Override
    protected SummaryViewHolder.Factory<EMessagingSummary> createViewHolderFactory() {
        return EMessagingSummaryHolder.FACTORY;
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, EMessagingSummary summary,
                                                MessageListAdapterSettings settings) {
        // Built without a context, so labels are resolved here with context.getString.
        TooltipStringBuilder builder = new TooltipStringBuilder();

        // Order is subtype header, sent date, patient, subject. getDescription repeats this order.
        builder.prependHeader(summary.getSubtype());
        builder.appendLabeled(context.getString(StringIds.sentLabel), summary.getSentInstant());
        builder.appendText(EMessagingSummaryHolder.buildPatientLabel(context, summary, settings));
        builder.appendText(EMessagingSummaryHolder.buildSubjectLabel(context, summary));

        return builder;
    }

    @Override
    protected String getDescription(Context context, EMessagingSummary summary,
                                    MessageListAdapterSettings settings) {
        String statusText = InBasketTextUtils.getStatusText(summary.getRecipientStatus(), context);
        String priorityText = InBasketTextUtils.getPriorityText(summary.getPriority(), context);
        String tooltip = createBackground(context, summary, settings).toString();

        // Each tooltip line break becomes a comma and a break. With status "Unread", priority
        // "High" and tooltip "A\nB", this gives "Unread,\nHigh,\nA,\nB".
        return (statusText + ",\n" + priorityText + ",\n" +
                tooltip.replace("\n", ",\n"));
    }
}
