/*
 * Adapts staff message items for the summary list. Every row uses one layout and the
 * StaffMessageViewHolder factory. The text description joins status, priority, an optional overdue
 * marker and the tooltip text built by createBackground.
 */
package com.brivitra.inbasket.staff;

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

public class StaffMessageListAdapter extends SummaryAdapter<StaffMessageItem> {
	public StaffMessageListAdapter(EpicSettings settings,
			List<StaffMessageItem> messages,
			boolean pickPatientOnForward, boolean consultsEnabled,
			boolean returnReceiptsEnabled) {
		super(settings, messages, pickPatientOnForward, consultsEnabled, returnReceiptsEnabled);
	}

	/**
	 * Builds the tooltip: the subject as header, the sender name formatted into the string at
	 * adapterSettings.getEmptyViewId(), then the labeled sent time and patient name.
	 */
	@Override
	protected TooltipStringBuilder createBackground(Context context,
			StaffMessageItem message,
			MessageListAdapterSettings adapterSettings) {
		TooltipStringBuilder builder = new TooltipStringBuilder(context);
		builder.prependHeader(message.getSubject());
		builder.appendLabeled(null,
			String.format(
				context.getString(adapterSettings.getEmptyViewId()),
				message.getSenderName()));
		builder.appendResourceLabeled(StringIds.sentLabel,
			message.getSentInstant());
        builder.appendResourceLabeled(StringIds.patientLabel,
            message.getPatientName());

		return builder;
	}

	/**
	 * Joins the parts with ",\n" and turns each newline in the tooltip text into ",\n" too. For
	 * example, status "Unread" and priority "High" on a message that is not overdue give
	 * "Unread,\nHigh,\n" followed by the tooltip text.
	 */
	@Override
	protected String getDescription(Context context,
			StaffMessageItem message,
			MessageListAdapterSettings adapterSettings) {
		StringBuilder builder = new StringBuilder();		
		builder.append(InBasketTextUtils.getStatusText(
			message.getRecipientStatus(), context));
		builder.append(",\n");
		builder.append(InBasketTextUtils.getPriorityText(
			message.getPriority(), context));
		builder.append(",\n");
		if(adapterSettings.isDisplayOverdue() && message.isOverdue()) {
			builder.append(context.getResources().getString(StringIds.overdue));
			builder.append(",\n");
		}
		builder.append(createBackground(context, message, adapterSettings)
			.toString().replace("\n", ",\n"));
		return builder.toString();
	}

	/**
	 * The position is ignored, so all rows share one layout.
	 */
	@Override
	protected int getItemLayout(int position) {
		return LayoutIds2.staffMessageListItem;
	}

	@Override
	protected SummaryViewHolder.Factory<StaffMessageItem>
			createViewHolderFactory() {
		return StaffMessageViewHolder.FACTORY;
	}
}
