/*
 * Supplies the escalation-specific pieces that SummaryAdapter needs to list escalation messages:
 * the row layout, the EscalationViewHolder factory that binds each row, a TooltipStringBuilder
 * holding patient name, sent time and subject, and one description string. getDescription is built
 * from createBackground, so any change to the background text also changes the description. The
 * patient name uses the same fallback as the row, because both call
 * EscalationViewHolder.patientNameOrDefault.
 */
package com.brivitra.inbasket.patientescalation;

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

public class EscalationListAdapter extends SummaryAdapter<EscalationMessage>
{
    public EscalationListAdapter(EpicSettings epicSettings, List<EscalationMessage> initialItems,
                                 boolean swipeActionsEnabled, boolean highlightNewMessages, boolean touchReceiverAttached)
    {
        super(epicSettings, initialItems, swipeActionsEnabled, highlightNewMessages, touchReceiverAttached);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, EscalationMessage escalation, MessageListAdapterSettings adapterSettings)
    {
        TooltipStringBuilder escalationBgBuilder = new TooltipStringBuilder(context);

        escalationBgBuilder.prependHeader(EscalationViewHolder.patientNameOrDefault(context, escalation, adapterSettings));
        escalationBgBuilder.appendResourceLabeled(StringIds.sentLabel, escalation.getSentInstant());
        escalationBgBuilder.appendText(escalation.getSubject());

        return escalationBgBuilder;
    }

    @Override
    protected String getDescription(Context context, EscalationMessage escalation, MessageListAdapterSettings adapterSettings)
    {
        // Joins status, priority and background with ",\n"; the replace turns every line break
        // inside the background into a comma plus line break, so a background of "A\nB" ends the
        // description as "A,\nB".
        return InBasketTextUtils.getStatusText(escalation.getRecipientStatus(), context) + ",\n" +
                InBasketTextUtils.getPriorityText(escalation.getPriority(), context) + ",\n" +
                createBackground(context, escalation, adapterSettings).toString().replace("\n", ",\n");
    }

    @Override
    protected int getItemLayout(int viewType)
    {
        // viewType is ignored, so every escalation row uses the same layout.
        return LayoutIds2.escalationListItem;
    }

    @Override
    protected SummaryViewHolder.Factory<EscalationMessage> createViewHolderFactory()
    {
        return EscalationViewHolder.FACTORY;
    }
}
