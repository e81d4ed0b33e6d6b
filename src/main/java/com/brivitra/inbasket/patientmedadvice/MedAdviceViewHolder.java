/*
 * Holds the views of one MedAdvice list row and fills them from a MedAdviceMessage. The adapter
 * gets rows only through FACTORY. View references are looked up once in the constructor and
 * rewritten on every bind, where each branch sets or clears its view so a recycled row shows
 * nothing left from an earlier message. batonHolderText and responsibleEntityText are
 * package-level helpers shared with MedAdviceListAdapter for the sender line.
 */
package com.brivitra.inbasket.patientmedadvice;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class MedAdviceViewHolder extends SummaryViewHolder<MedAdviceMessage>
{
    static final Factory<MedAdviceMessage> FACTORY =
        new Factory<MedAdviceMessage>()
        {
            @Override
            public SummaryViewHolder<MedAdviceMessage> create(View itemView)
            {
                return new MedAdviceViewHolder(itemView);
            }
        };

    private final ImageView userResponsibleIcon;
    private final ImageView statusIcon;
    private final ImageView priorityIcon;
    private final ImageView attachmentIcon;

    private final TextView patientNameView;
    private final TextView subjectView;
    private final TextView senderView;
    private final TextView sentTime;
    private final TextView previewView;

    public MedAdviceViewHolder(View itemView)
    {
        super(itemView);
        this.userResponsibleIcon = (ImageView) itemView.findViewById(ViewIds.responsibleIcon);
        this.priorityIcon = (ImageView) itemView.findViewById(ViewIds.priorityIcon);
        this.statusIcon = (ImageView) itemView.findViewById(ViewIds.statusIcon);
        this.attachmentIcon = (ImageView) itemView.findViewById(ViewIds.attachmentIcon);
        this.patientNameView = (TextView) itemView.findViewById(ViewIds.medAdvicePatientName);
        this.subjectView = (TextView) itemView.findViewById(ViewIds.subject);
        this.sentTime = (TextView) itemView.findViewById(ViewIds.medAdviceSentTime);
        this.senderView = (TextView) itemView.findViewById(ViewIds.medAdviceSender);
        this.previewView = (TextView) itemView.findViewById(ViewIds.messagePreview);
    }

    /**
     * Trims the baton holder name and accepts null; a null, empty or all-blank name falls back to
     * the string whose id getHeaderLayoutId returns, and the result is formatted into
     * batonHolderFormat.
     */
    static String batonHolderText(final Context context, MedAdviceMessage medAdvice,
                                  MessageListAdapterSettings adapterSettings)
    {
        String batonHolderName = medAdvice.getBatonHolder();
        if (batonHolderName != null)
            batonHolderName = batonHolderName.trim();

        if (TextUtils.isEmpty(batonHolderName))
            batonHolderName = context.getString(adapterSettings.getHeaderLayoutId());

        return context.getResources().getString(StringIds.batonHolderFormat, batonHolderName);
    }

    static String responsibleEntityText(final Context context, MedAdviceMessage medAdvice,
                                        MessageListAdapterSettings adapterSettings)
    {
        // Unlike batonHolderText, this expects a non-null name; an all-blank name such as "  "
        // trims to empty and falls back to the getHeaderLayoutId string before being formatted
        // into the getItemLayoutId string.
        String responsibleName = medAdvice.getResponsibleEntityName().trim();
        if (responsibleName.length() == 0)
            responsibleName = context.getString(adapterSettings.getHeaderLayoutId());

        return String.format(context.getString(adapterSettings.getItemLayoutId()), responsibleName);
    }

    @Override
    public void bind(MedAdviceMessage medAdvice, MessageListAdapterSettings adapterSettings)
    {
        this.subjectView.setText(medAdvice.getSubject());

        final Typeface statusTypeface = InBasketTextUtils.getStatusTypeface(medAdvice.getRecipientStatus());
        // The status typeface is applied to the subject here, with NORMAL as the requested style.
        this.subjectView.setTypeface(statusTypeface, Typeface.NORMAL);

        // Prefixes the patientLabel string and a space, using the display name unless it is null
        // or empty.
        this.patientNameView.setText(
            String.format("%s %s",
                this.getContext().getString(StringIds.patientLabel),
                TextUtils.isEmpty(medAdvice.getPatientDisplayName()) ?
                    medAdvice.getPatientName() :
                    medAdvice.getPatientDisplayName()));

        this.sentTime.setText(medAdvice.getSentInstant());
        this.priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(medAdvice.getPriority()));

        // When there is no attachment the icon is set to GONE, so its space collapses and a
        // recycled row drops an earlier icon.
        if (medAdvice.shouldDisplayAttachmentIcon())
        {
            this.attachmentIcon.setImageResource(DrawableRes.attachmentIcon);
            this.attachmentIcon.setVisibility(View.VISIBLE);
        }
        else
            this.attachmentIcon.setVisibility(View.GONE);

        // only show responsible staff icon if current user is the responsible staff
        if (adapterSettings.isResponsibilityEnabled() && medAdvice.isUserResponsible())
            this.userResponsibleIcon.setImageResource(DrawableRes.responsibleIcon);
        else
            this.userResponsibleIcon.setImageResource(0);

        // Same precedence as MedAdviceListAdapter.createBackground: responsibility first, then the
        // baton holder for pool messages, otherwise the sender name in the getEmptyViewId string.
        if (adapterSettings.isResponsibilityEnabled())
            this.senderView.setText(responsibleEntityText(getContext(), medAdvice, adapterSettings));
        else if (medAdvice.isPoolMessage() && adapterSettings.isBatonPassingEnabled())
            this.senderView.setText(batonHolderText(getContext(), medAdvice, adapterSettings));
        else
        {
            this.senderView.setText(
                    String.format(
                        this.getContext().getString(adapterSettings.getEmptyViewId()),
                        medAdvice.getSenderName()));
        }

        // hasMedUpdatedReport chooses the preview over the legacy snippet; PtMedAdviceMessage
        // returns null as its preview, so in that mode its rows show empty preview text.
        previewView.setText(adapterSettings.hasMedUpdatedReport() ?
                medAdvice.getMessagePreview() : medAdvice.getLegacySnippet());
        this.statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(medAdvice.getRecipientStatus()));
    }
}
