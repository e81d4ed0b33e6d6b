/*
 * Binds one staff message into a list row. The constructor looks up the view references once, and
 * each bind fills the subject, sender, sent time, preview and the status, priority and overdue
 * icons. The preview depends on the server version: newer servers show the message preview,
 * replaced by a patient-name line when there is one, and older servers use the fallback chain in
 * getPreviewText.
 */
package com.brivitra.inbasket.staff;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.android.EpicContextual;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.MessageListAdapterSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.SummaryViewHolder;
import com.brivitra.inbasket.ViewIds;

class StaffMessageViewHolder extends SummaryViewHolder<StaffMessageItem> {
	/**
	 * Constructor reference that creates a holder from an inflated item view.
	 */
	static final SummaryViewHolder.Factory<StaffMessageItem>
		FACTORY = StaffMessageViewHolder::new;

	private final ImageView priorityImage;
	private final TextView subjectText;
	private final ImageView statusImage;
	private final TextView senderText;
	private final TextView sentTimeText;
	private final ImageView overdueImage;
	private final TextView previewText;

	public StaffMessageViewHolder(final View itemView) {
		super(itemView);
		priorityImage = itemView.findViewById(ViewIds.priorityImage);
		subjectText = itemView.findViewById(ViewIds.subjectText);
		statusImage = itemView.findViewById(ViewIds.statusImage);
		senderText = itemView.findViewById(ViewIds.senderText);
		sentTimeText = itemView.findViewById(ViewIds.sentTimeText);
		overdueImage = itemView.findViewById(ViewIds.overdueImage);
		previewText = itemView.findViewById(ViewIds.previewText);
	}

	/**
	 * Tries the patient name first, then the action flags, both formatted with previewFormat, then
	 * the legacy snippet. It returns null when all three are null or empty.
	 */
	private String getPreviewText(Context context, StaffMessageItem message) {
		String previewText = null;
		
		if(message.getPatientName() != null && message.getPatientName().length() > 0) {
		    previewText = String.format(context.getString(StringIds.previewFormat), message.getPatientName());
        } else if (message.getActionFlags() != null && message.getActionFlags().length() > 0) {
		    previewText = String.format(context.getString(StringIds.previewFormat), message.getActionFlags());
        } else if (message.getLegacySnippet() != null && message.getLegacySnippet().length() > 0) {
		    previewText = message.getLegacySnippet();
		}
		
		return previewText;
	}
	
	@Override
	public void bind(StaffMessageItem message,
			MessageListAdapterSettings adapterSettings) {
		subjectText.setText(message.getSubject());
		// The subject's typeface depends on the recipient status.
		final Typeface subjectTypeface = InBasketTextUtils.getStatusTypeface(
				message.getRecipientStatus());
		subjectText.setTypeface(subjectTypeface);
		senderText.setText(String.format(
			getContext().getString(adapterSettings.getEmptyViewId()),
			message.getSenderName()));
		sentTimeText.setText(message.getSentInstant());
		
		//Display patient name if 8.2+, otherwise display the snippet
        if(((EpicContextual) getContext()).getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) {
            String previewTextString = message.getMessagePreview();

            //If there is a patient name, display that instead of the preview
            if (!TextUtils.isEmpty(message.getPatientName())) {
                previewTextString = getContext().getString(StringIds.previewFormat, message.getPatientName());
            }

            previewText.setText(previewTextString);
        } else {
            previewText.setText(getPreviewText(getContext(), message));
        }

        statusImage.setImageResource(InBasketTextUtils.getStatusIconId(message.getRecipientStatus()));
		priorityImage.setImageResource(InBasketTextUtils.getPriorityDrawableId(message.getPriority()));
		// Setting resource 0 clears any overdue icon left from an earlier bind of this holder.
		if(adapterSettings.isDisplayOverdue() && message.isOverdue()) {
			overdueImage.setImageResource(DrawableRes.overdueIcon);
		} else {
			overdueImage.setImageResource(0);
		}
	}
}
