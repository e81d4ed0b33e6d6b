/*
 * Fills one chart completion row in the message list: the patient name in a typeface chosen by
 * recipient status, the status name in the encounter text, a title, the sent and due times, and
 * icons with spoken descriptions for status and priority. The overdue and no-action icons are set
 * or cleared on every bind.
 */
package com.brivitra.inbasket.chartcompletion;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;

class DeficiencyViewHolder extends SummaryViewHolder<ChartCompMessage> {
    private final TextView nameText, dueText, sentText, deficiencyNameText, encounterText;
    private final ImageView priorityIcon, flagIcon, statusIcon, overdueIcon;
    /**
     * Constructor reference used as the factory the summary list calls to create holders for this
     * row type.
     */
    static final Factory<ChartCompMessage> CREATOR = DeficiencyViewHolder::new;

    public DeficiencyViewHolder(View view) {
        super(view);
        this.nameText = view.findViewById(ViewIds.patientNameText);
        this.statusIcon = view.findViewById(ViewIds.statusIcon);
        this.encounterText = view.findViewById(ViewIds.encounterText);
        this.deficiencyNameText = view.findViewById(ViewIds.deficiencyNameText);
        this.sentText = view.findViewById(ViewIds.sentText);
        this.flagIcon = view.findViewById(ViewIds.flagIcon);
        this.dueText = view.findViewById(ViewIds.dueText);
        this.overdueIcon = view.findViewById(ViewIds.overdueIcon);
        this.priorityIcon = view.findViewById(ViewIds.priorityIcon);
    }

    /**
     * Order deficiencies append the count in parentheses, for example "Name (3)". Every other type
     * shows only the name, with no quantity label.
     */
    static String buildTitle(ChartCompMessage messageItem) {
        if (messageItem.getDeficiencyType() == DeficiencyType.HIMDeficiencyTypeOrder) {
            return String.format("%1$s (%2$s)", messageItem.getDeficiencyName(), messageItem.getDeficiencyCount());
        }
        return messageItem.getDeficiencyName();
    }

    @Override
    public void bind(ChartCompMessage messageItem, MessageListAdapterSettings settings) {
        Context context = this.itemView.getContext();
        Typeface typeface = InBasketTextUtils.getStatusTypeface(messageItem.getRecipientStatus());

        nameText.setText(messageItem.getPatientName());
        nameText.setTypeface(typeface, Typeface.NORMAL);

        encounterText.setText(messageItem.getStatusName());
        deficiencyNameText.setText(buildTitle(messageItem));
        sentText.setText(messageItem.getSentInstant());

        dueText.setText(messageItem.getActionDue());
        statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(messageItem.getRecipientStatus()));
        statusIcon.setContentDescription(InBasketTextUtils.getStatusText(messageItem.getRecipientStatus(), context));

        // The overdue icon and colour need both the item's overdue flag and the display setting.
        // Otherwise both are reset, so a reused row does not keep a previous item's overdue look.
        if (messageItem.isOverdue() && settings.isDisplayOverdue()) {
            overdueIcon.setImageResource(DrawableRes.overdueIndicator);
            dueText.setTextColor(ContextCompat.getColor(context, ColorRes.overdueText));
        } else {
            // Resource ID 0 clears the image.
            overdueIcon.setImageResource(0);
            dueText.setTextColor(ContextCompat.getColor(context, ColorRes.dueText));
        }

        // The no-action flag appears only when the recipient cannot take action.
        if (messageItem.getCanTakeAction()) {
            flagIcon.setImageResource(0);
        } else {
            flagIcon.setImageResource(DrawableRes.noActionIndicator);
        }

        priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(messageItem.getPriority()));
        priorityIcon.setContentDescription(InBasketTextUtils.getPriorityText(messageItem.getPriority(), context));
    }
}
