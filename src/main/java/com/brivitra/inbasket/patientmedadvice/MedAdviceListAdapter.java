/*
 * Supplies the MedAdvice-specific pieces SummaryAdapter needs: the row layout, the
 * MedAdviceViewHolder factory, a tooltip background and one description string. createBackground
 * lists the subject, patient, sent time and a single sender line. getDescription puts status,
 * priority and an optional attachment marker ahead of that background text. The sender line uses
 * the same three-way choice as MedAdviceViewHolder.bind, so the two must change together.
 */
package com.brivitra.inbasket.patientmedadvice;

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

public class MedAdviceListAdapter extends SummaryAdapter<MedAdviceMessage>
{
    public MedAdviceListAdapter(EpicSettings epicSettings, List<MedAdviceMessage> initialItems,
                                boolean swipeActionsEnabled, boolean highlightNewMessages, boolean touchReceiverAttached)
    {
        super(epicSettings, initialItems, swipeActionsEnabled, highlightNewMessages, touchReceiverAttached);
    }

    @Override
    protected TooltipStringBuilder createBackground(Context context, MedAdviceMessage medAdvice, MessageListAdapterSettings adapterSettings)
    {
        TooltipStringBuilder medAdviceBgBuilder = new TooltipStringBuilder(context);

        medAdviceBgBuilder.prependHeader(medAdvice.getSubject());
        // Labels the patient with the string whose id getBannerViewId returns, using the display
        // name and falling back to the plain patient name when the display name is null or empty.
        medAdviceBgBuilder.appendResourceLabeled(
                adapterSettings.getBannerViewId(),
                TextUtils.isEmpty(medAdvice.getPatientDisplayName()) ? medAdvice.getPatientName() : medAdvice.getPatientDisplayName());

        medAdviceBgBuilder.appendResourceLabeled(StringIds.sentLabel, medAdvice.getSentInstant());

        // Responsibility takes precedence: the baton holder is shown only for pool messages with
        // baton passing on and responsibility off, and otherwise the sender name is formatted into
        // the getEmptyViewId string.
        if (adapterSettings.isResponsibilityEnabled())
            medAdviceBgBuilder.appendLabeled(null, MedAdviceViewHolder.responsibleEntityText(context, medAdvice, adapterSettings));

        else if (medAdvice.isPoolMessage() && adapterSettings.isBatonPassingEnabled())
            medAdviceBgBuilder.appendLabeled(null, MedAdviceViewHolder.batonHolderText(context, medAdvice, adapterSettings));

        else
        {
            medAdviceBgBuilder.appendLabeled(null,
                String.format(context.getString(adapterSettings.getEmptyViewId()), medAdvice.getSenderName()));
        }

        return medAdviceBgBuilder;
    }

    @Override
    protected String getDescription(Context context, MedAdviceMessage medAdvice, MessageListAdapterSettings adapterSettings)
    {
        StringBuilder descriptionBuilder = new StringBuilder();

        // Status and priority
        descriptionBuilder.append(InBasketTextUtils.getStatusText(medAdvice.getRecipientStatus(), context));
        descriptionBuilder.append(",\n");
        descriptionBuilder.append(InBasketTextUtils.getPriorityText(medAdvice.getPriority(), context));
        descriptionBuilder.append(",\n");

        // Attachment indicator
        if (medAdvice.shouldDisplayAttachmentIcon())
        {
            // Only messages flagged with an attachment get this extra part, placed between the
            // priority and the background text.
            descriptionBuilder.append(context.getString(StringIds.attachmentTitle));
            descriptionBuilder.append(",\n");
        }

        // Banner and originator, sent time, and subject:
        descriptionBuilder.append(
                createBackground(context, medAdvice, adapterSettings).toString().replace("\n", ",\n"));

        // The background's line breaks were turned into ",\n" above, so a background of "A\nB"
        // ends the description as "A,\nB".
        return descriptionBuilder.toString();
    }

    @Override
    protected int getItemLayout(int viewType)
    {
        // viewType is ignored, so every row uses the same layout.
        return LayoutIds2.medAdviceListItem;
    }

    @Override
    protected SummaryViewHolder.Factory<MedAdviceMessage> createViewHolderFactory()
    {
        return MedAdviceViewHolder.FACTORY;
    }
}
