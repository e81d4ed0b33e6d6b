package com.brivitra.inbasket.cosign;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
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

/**
 * Binds one cosign order row of the message list. Views are looked up once, in the constructor.
 */
class CosignOrderViewHolder extends SummaryViewHolder<CosignOrderItem> {
    /**
     * Returned by CosignOrderListAdapter.createViewHolderFactory.
     */
    static final Factory<CosignOrderItem> FACTORY = CosignOrderViewHolder::new;

    /** Reference to a text view displaying patient name. */
    private final TextView patientNameView;

    /** Reference to a view displaying the recipient status. */
    private final ImageView statusIcon;

    /** Image for whether this message is overdue. */
    private final ImageView overdueIcon;

    /** Image for the message priority. */
    private final ImageView priorityIcon;

    /** Reference to a text view displaying the deficiency name. */
    private final TextView deficiencyLabel;

    /** Field for showing the sent time */
    private final TextView sentTimeView;

    /** Reference to a text view displaying the action due. */
    private final TextView actionDueView;

    public CosignOrderViewHolder(View itemView) {
        super(itemView);
        patientNameView = itemView.findViewById(ViewIds.patient_name);
        statusIcon = itemView.findViewById(ViewIds.status_icon);
        deficiencyLabel = itemView.findViewById(ViewIds.deficiency_label);
        sentTimeView = itemView.findViewById(ViewIds.sent_time);
        actionDueView = itemView.findViewById(ViewIds.due_time);
        overdueIcon = itemView.findViewById(ViewIds.overdue_icon);
        priorityIcon = itemView.findViewById(ViewIds.priority_icon);
    }

    @Override
    public void bind(CosignOrderItem message, MessageListAdapterSettings settings) {
        Context context = itemView.getContext();
        // The name typeface follows the recipient status, like the status icon below.
        Typeface nameTypeface = InBasketTextUtils.getStatusTypeface(message.getRecipientStatus());

        // set the patient name
        final String patientDisplayText = TextUtils.isEmpty(message.getPatientDisplayName())
            ? message.getPatientName()
            : message.getPatientDisplayName();
        // Uses the display name when non-empty, otherwise the patient name, the same rule as the
        // adapter's tooltip header.
        patientNameView.setText(patientDisplayText);
        patientNameView.setTypeface(nameTypeface, Typeface.NORMAL);

        // set the deficiency name and count
        deficiencyLabel.setText(String.format("%1$s (%2$s)", message.getDeficiencyName(), message.getDeficiencyCount()));
        // The label above shows "name (count)", the same text as the tooltip, such as "X (2)".
        sentTimeView.setText(message.getSentInstant());

        // set the action due
        actionDueView.setText(message.getActionDue());
        statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(message.getRecipientStatus()));

        // configure the overdue icon
        if (message.isOverdue() && settings.isDisplayOverdue())
        {
            // Both branches set the icon and the colour, so a recycled row never keeps the overdue
            // look of an earlier message.
            overdueIcon.setImageResource(DrawableRes.ic_overdue);
            actionDueView.setTextColor(ContextCompat.getColor(context, ColorRes.list_overdue));
        }
        else
        {
            // Resource 0 clears the image.
            overdueIcon.setImageResource(0);
            actionDueView.setTextColor(ContextCompat.getColor(context, ColorRes.list_due));
        }

        priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(message.getPriority()));
    }
}
