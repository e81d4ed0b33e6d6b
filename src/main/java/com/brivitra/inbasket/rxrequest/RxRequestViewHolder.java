/*
 * Binds one RX request list row. The constructor resolves each view by id once. bind then fills
 * the row from an RxRequestSummary: patient name, with a typeface chosen by recipient status,
 * priority and status icons, order, sender, sent time, encounter time and status, and the overdue
 * icon. FACTORY hands this constructor to RxRequestListAdapter.
 */
package com.brivitra.inbasket.rxrequest;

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

class RxRequestViewHolder extends SummaryViewHolder<RxRequestSummary> {
    static final Factory<RxRequestSummary> FACTORY = RxRequestViewHolder::new;

    private final ImageView priorityIcon;
    private final ImageView statusIcon;
    private final ImageView overdueIcon;

    private final TextView patientName;
    private final TextView orderName;
    private final TextView senderName;
    private final TextView sentInstant;
    private final TextView callInstant;
    private final TextView encStatus;

    /**
     * Every id looked up here must exist in the row layout, because bind uses each view without a
     * null check.
     */
    RxRequestViewHolder(View view) {
        super(view);
        priorityIcon = view.findViewById(ViewIds.priorityIcon);
        patientName = view.findViewById(ViewIds.patientName);
        statusIcon = view.findViewById(ViewIds.statusIcon);
        orderName = view.findViewById(ViewIds.orderName);
        sentInstant = view.findViewById(ViewIds.sentInstant);
        senderName = view.findViewById(ViewIds.senderName);
        callInstant = view.findViewById(ViewIds.callInstant);
        encStatus =  view.findViewById(ViewIds.encStatus);
        overdueIcon = view.findViewById(ViewIds.overdueIcon);
    }

    @Override
    public void bind(RxRequestSummary message, MessageListAdapterSettings adapter) {
        Typeface typeface = InBasketTextUtils.getStatusTypeface(message.getRecipientStatus());
        // An empty or null display name falls back to the patient name, as the adapter's tooltip
        // header does.
        patientName.setText(!TextUtils.isEmpty(message.getPatientDisplayName()) ? message.getPatientDisplayName() : message.getPatientName());
        // The status-dependent typeface is applied with the NORMAL style flag.
        patientName.setTypeface(typeface, Typeface.NORMAL);
        priorityIcon.setImageResource(InBasketTextUtils.getPriorityDrawableId(message.getPriority()));
        orderName.setText(message.getOrderName());
        senderName.setText(String.format(getContext().getString(StringIds.senderFormat), message.getSenderName()));
        sentInstant.setText(message.getSentInstant());
        // Uses the same "Enc: " prefix as the adapter's tooltip line.
        callInstant.setText(String.format("Enc: %1$s", message.getCallInstant()));
        encStatus.setText(message.getEncStatus());

        statusIcon.setImageResource(InBasketTextUtils.getStatusIconId(message.getRecipientStatus()));
        if (message.isOverdue()) {
            overdueIcon.setImageResource(DrawableRes.overdueIcon);
        } else {
            // Resource id 0 clears the icon. Recycled rows would otherwise keep the previous
            // message's overdue icon.
            overdueIcon.setImageResource(0);
        }
    }
}
