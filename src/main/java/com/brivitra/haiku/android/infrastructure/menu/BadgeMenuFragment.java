/*
 * Keeps a menu button's badge count and highlight in step with the shared BadgeManager. While
 * resumed the fragment is a BadgeManager listener and asks for a refresh; refresh callbacks,
 * matching badge changes and drawer open or close all route to refreshBadge, which looks up the
 * badge for the subclass's activity string, sets the count and picks the highlight style.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivitra.haiku.android.infrastructure.activities.notificationworker.NotificationIndicatorLastCheckedTime;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;

import java.util.Date;

/**
 * Menu button with automatic badge count handling.
 */
public abstract class BadgeMenuFragment extends MenuButtonFragment implements BadgeManager.BadgeListener {

	private BadgeManager badgeManager = BadgeManager.getInstance();

	@Override
	public void onCreateSecure(@Nullable Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening starts on resume and stops in onPause, so callbacks only reach a resumed
		// fragment.
		badgeManager.addListener(this);
		BadgeManager.refreshBadges(getHaikuActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		badgeManager.removeListener(this);
	}

	@Override
	public void onDrawerOpened() {
		super.onDrawerOpened();
		refreshBadge();
	}

	@Override
	public void onDrawerClosed() {
		super.onDrawerClosed();
		refreshBadge();
	}

	protected void refreshBadge() {
		FetchBadges.Badge updateBadgeCount = fetchBadge();
		// No context or no badge for this activity leaves the count and style unchanged.
		if (updateBadgeCount == null) {
			return;
		}
		// The badge value must be a decimal integer string, otherwise Integer.parseInt throws.
		int count = Integer.parseInt(updateBadgeCount.getValue());
		setBadgeCount(count);
		Date lastCheckCloseTime = getLastCheckedTime();
		Date lastUpdated = updateBadgeCount.getLastUpdated();
		//If count >= 1 and the badge was updated after the last check, highlight the badge.
		if (count >= 1
				&& lastUpdated != null
				&& (lastCheckCloseTime == null
				|| lastCheckCloseTime.getTime() < lastUpdated.getTime())) {
			// Example: count 2, updated at 5000 ms and last checked at 3000 ms gives a highlight;
			// a null last-checked time also highlights.
			updateSelectedStyle(true);
		} else {
			updateSelectedStyle(false);
		}
	}

	@Override
	public void onBadgesRefreshed() {
		refreshBadge();
	}

	@Override
	public void onBadgeChanged(FetchBadges.Badge badge) {
		// Changes for other buttons' activity strings are ignored.
		if (badge.getActivity().equals(getBadgeActivity())) {
			refreshBadge();
		}
	}

	protected Date getLastCheckedTime() {
		NotificationIndicatorLastCheckedTime getLastCheckedTimeObject = getLastCheckedTimeObject();
		return getLastCheckedTimeObject.getLastCheckedTime();
	}

	protected NotificationIndicatorLastCheckedTime getLastCheckedTimeObject() {
		return getEpicContext().sharedObject(NotificationIndicatorLastCheckedTime.class);
	}

	private FetchBadges.Badge fetchBadge() {
		if (getEpicContext() == null) {
			return null;
		}
		return BadgeManager.getBadges(getEpicContext()).getBadge(getBadgeActivity());
	}

	/**
	 * @return the activity string identifying this button's badge
	 */
	protected abstract String getBadgeActivity();
}
