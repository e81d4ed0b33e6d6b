/*
 * Status row that reuses the StatusSection layout but hides its icon and badge views as soon as it
 * is constructed, so only the text line remains visible.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.view.View;

import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

public class CollapsedEventHolder extends StatusSection
{
	CollapsedEventHolder(View itemView,
		SectionViewHolder.Listener listener, ProviderPhotoManager.ManagerHost host)
	{
		super(itemView, listener, host);

		// only the text is shown
		getIconView().setVisibility(View.GONE);
		getBadgeView().setVisibility(View.GONE);
	}
}
