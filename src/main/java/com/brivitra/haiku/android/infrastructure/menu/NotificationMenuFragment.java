/*
 * Badge button for the "notifications" activity that also follows push-change events and holds an
 * app-settings dialog. On resume it registers with ChangeNotifier under a fixed key, refreshes
 * badges and picks a dialog; on pause it unregisters and dismisses the held dialog. ChangeNotifier
 * changes trigger a badge refresh, and each completed refresh checks for a dialog again.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.notifications.NotificationOpenAppSettingsUtil;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.pushnotifications.changes.ChangeNotifier;

public class NotificationMenuFragment extends SimpleBadgeMenuFragment implements ChangeNotifier.Listener {
	private AlertDialog dialog;

	@Override
	protected String getBadgeActivity() {
		return "notifications";
	}

	@Override
	public void onResume() {
		super.onResume();

		// pushManager is normally set in onCreateSecure; this guards a null value before
		// registering.
		if (pushManager == null) {
			pushManager = ChangeNotifier.getInstance();
		}

		pushManager.addListener(NOTIFICATION_BUTTON_KEY, this);
		BadgeManager.refreshBadges(getHaikuActivity());
		refreshBadge();

		showAppSettingsDialog();

	}

	@Override
	public void onPause() {
		super.onPause();

		pushManager.removeListener(NOTIFICATION_BUTTON_KEY);
		// Clearing the dialog here lets the next resume choose one again.
		this.dismissDialog();
	}

	private void dismissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	private void showAppSettingsDialog() {
		// While a dialog is held nothing new is chosen; otherwise the first non-null of the four
		// dialogs, tried in this order, is kept.
		if (this.dialog == null) {
			AlertDialog dialog = NotificationOpenAppSettingsUtil.getPushOffDialog(getHaikuActivity());

			if (dialog == null) {
				dialog = NotificationOpenAppSettingsUtil.getPushOffWarningDialog(getHaikuActivity());
			}

			if (dialog == null) {
				dialog = NotificationOpenAppSettingsUtil.getDoNotDisturbAccessDialog(getHaikuActivity());
			}

			if (dialog == null) {
				dialog = NotificationOpenAppSettingsUtil.getDoNotDisturbOffDialog(getHaikuActivity());
			}

			if (dialog != null) {
				this.dialog = dialog;
			}
		}
	}

	@Override
	public void onBadgesRefreshed() {
		super.onBadgesRefreshed();
		showAppSettingsDialog();
	}

	/**
	 * The same key is used for addListener and removeListener, so the registration is found and
	 * removed.
	 */
	private static String NOTIFICATION_BUTTON_KEY = "com.brivitra.haiku.android.infrastructure.menus.notificationmenubutton";
	ChangeNotifier pushManager;

	@Override
	public void onCreateSecure(@Nullable Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);
		pushManager = ChangeNotifier.getInstance();
	}

	@Override
	public void onChanged(boolean b) {
		BadgeManager.refreshBadges(getHaikuActivity());
	}
}
