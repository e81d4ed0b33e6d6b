/*
 * Holds one push notification's content and delivery options: ids, alert and title text, a sound
 * request, action buttons, a priority icon, a colour, and flags for follow-ups and updates.
 * Constructors chain from the fewest arguments upwards, each setting its extra fields after
 * delegating. The sound request defaults when null, and the colour is parsed from a string only on
 * API 26 and later. parseActions turns separator-joined strings into actions, toBundle flattens
 * the payload into a Bundle, and copyWith makes a deep copy with new text, actions and primary
 * sound.
 */
package com.brivitra.pushnotifications;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.brivitra.pushnotifications.actions.NotificationAction;
import com.brivitra.pushnotifications.sounds.SoundRequest;
import com.brivitra.pushnotifications.sounds.SoundRequest.SoundId;
import com.brivitra.pushnotifications.sounds.StoredFile;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;

public class NotificationPayload {
	private String notificationId;
	private String alert;
	private String envSelector;
	private String title;
	private NotificationAction[] actions;
	private boolean bypassSettings;
	/**
	 * Never null, because the base constructor substitutes a default request.
	 */
	private final SoundRequest soundSettings;
	private String token;
	private String uuid;
	private String[] extraKeys;
	private PriorityIcon icon;
	private String collapsedText;
	private String expandedText;
	/**
	 * Set only on API 26 and later from a parseable colour string, and null otherwise.
	 */
	private Color color;
	private boolean isUpdateToExisting;
	private boolean isFollowUp;

	// Each argument holds one entry per action, separated by the backspace character.
	public static NotificationAction[] parseActions(String keys, String titles, String urls, String flags) {
		// Keys, titles and urls must all be non-empty, or no actions are returned. Flags may be
		// empty.
		if (!TextUtils.isEmpty(keys) && !TextUtils.isEmpty(titles) && !TextUtils.isEmpty(urls)) {
			String separator = String.valueOf(Character.toChars(8));
			// Keys are split without a limit, which drops trailing empty parts, while titles, urls
			// and flags keep them with -1. Example: keys a<sep>b and titles Open<sep> give two
			// keys and the titles "Open" and "".
			String[] keyParts = keys.split(separator);
			int count = keyParts.length;
			// Zero happens when keys holds only separators, since split then returns an empty
			// array.
			if (count <= 0) {
				return new NotificationAction[0];
			} else {
				NotificationAction[] result = new NotificationAction[count];
				String[] titleParts = titles.split(separator, -1);
				String[] urlParts = urls.split(separator, -1);
				String[] flagParts = null;
				if (!TextUtils.isEmpty(flags)) {
					flagParts = flags.split(separator, -1);
				}

				if (titleParts.length == count && urlParts.length == count) {
					for(int index = 0; index < count; ++index) {
						boolean flag = true;
						// A missing or short flags list leaves the flag true, and parseBoolean is
						// also given true as its fallback.
						if (flagParts != null && index < flagParts.length) {
							flag = DateSerialUtil.parseBoolean(flagParts[index], true);
						}

						NotificationAction notificationAction = new NotificationAction(keyParts[index], titleParts[index], urlParts[index], flag);
						result[index] = notificationAction;
					}

					return result;
				} else {
					// Any count mismatch rejects the whole input with an exception rather than
					// returning a partial array.
					throw new IndexOutOfBoundsException("There must be a title and url (can be the empty string) for each action key.");
				}
			}
		} else {
			return new NotificationAction[0];
		}
	}

	public static NotificationPayload createWithSound(SoundId soundType, boolean inAppVibration, boolean inAppSounds) {
		// Uses id "0" and no text. The two booleans go to the private constructor in
		// sounds-then-vibration order.
		return new NotificationPayload("0", soundType, inAppSounds, inAppVibration);
	}

	public void setFollowUp(boolean isFollowUp) {
		this.isFollowUp = isFollowUp;
	}

	public void setUpdateToExisting(boolean isUpdateToExisting) {
		this.isUpdateToExisting = isUpdateToExisting;
	}

	public boolean isBypassSettings() {
		return this.bypassSettings;
	}

	/**
	 * Keys used: notificationID, title, alert, envSelector, and soundEffects as a nested bundle.
	 * Also icon as the priority id, color as #RRGGBB only when set, UUID, and keys as a list of
	 * action bundles when any exist. Then token, collapsedText, expandedTextError holding the
	 * expanded text, and the three flags.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("notificationID", this.notificationId);
		bundle.putString("title", this.title);
		bundle.putString("alert", this.alert);
		bundle.putString("envSelector", this.envSelector);
		bundle.putBundle("soundEffects", this.soundSettings.toBundle());
		if (this.icon != null) {
			bundle.putString("icon", this.icon.getPriorityId());
		}

		String colorHex = this.getColorHex();
		if (!TextUtils.isEmpty(colorHex)) {
			bundle.putString("color", colorHex);
		}

		bundle.putString("UUID", this.uuid);
		if (this.actions != null && this.actions.length > 0) {
			ArrayList actionBundles = new ArrayList();

			for(int index = 0; index < this.actions.length; ++index) {
				actionBundles.add(this.actions[index].toBundle());
			}

			bundle.putParcelableArrayList("keys", actionBundles);
		}

		bundle.putString("token", this.token);
		bundle.putString("collapsedText", this.collapsedText);
		bundle.putString("expandedTextError", this.expandedText);
		bundle.putBoolean("bypassSettings", this.bypassSettings);
		bundle.putBoolean("isUpdateToExisting", this.isUpdateToExisting);
		bundle.putBoolean("isFollowUp", this.isFollowUp);
		return bundle;
	}

	public boolean isUpdateToExisting() {
		return this.isUpdateToExisting;
	}

	public NotificationPayload copyWith(String collapsedText, String expandedText, NotificationAction[] actions, SoundId soundType) {
		// Null actions mean this payload's own are kept. Either way each action is copied, so the
		// two payloads share no action objects.
		NotificationAction[] sourceActions = actions == null ? this.getActions() : actions;
		int count = sourceActions.length;
		NotificationAction[] copiedActions = new NotificationAction[count];

		for(int index = 0; index < count; ++index) {
			NotificationAction action = sourceActions[index];
			copiedActions[index] = action.copy();
		}

		String[] extraKeysCopy = null;
		if (this.hasExtraKeys()) {
			// extraKeys is cloned only when non-empty, so an empty array becomes null in the copy.
			extraKeysCopy = this.extraKeys.clone();
		}

		// The colour travels as its hex string and is reparsed, so alpha is dropped. Collapsed and
		// expanded text come only from the arguments, so passing null clears them.
		NotificationPayload copy = new NotificationPayload(this.getNotificationId(), this.getAlert(), this.getEnvSelector(), this.getTitle(), this.soundSettings.copyWithPrimary(soundType), this.isBypassSettings(), this.getUuid(), extraKeysCopy, copiedActions, this.getToken(), collapsedText, expandedText, this.getIcon(), this.getColorHex());
		copy.setUpdateToExisting(this.isUpdateToExisting());
		copy.setFollowUp(this.isFollowUp());
		return copy;
	}

	public NotificationAction[] getActions() {
		// Never returns null, so callers can use the result without a check.
		return this.actions == null ? new NotificationAction[0] : this.actions;
	}

	public String getToken() {
		return this.token;
	}

	public String getDisplayTitle() {
		// The collapsed text wins when non-empty. Otherwise the alert is shown.
		return !TextUtils.isEmpty(this.collapsedText) ? this.collapsedText : this.alert;
	}

	public Color getColor2() {
		return this.color;
	}

	public String getEnvSelector() {
		return this.envSelector;
	}

	// Appends the expanded text below the alert, tinted with the error color when a context is given.
	public CharSequence buildExpandedText(Context context) {
		if (TextUtils.isEmpty(this.expandedText)) {
			// No expanded text means the alert alone, unstyled.
			return this.alert;
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder(this.alert);
			StringBuilder html = new StringBuilder();
			html.append("<br><br>");
			html.append("<font");
			if (context != null) {
				html.append(" color=\"");
				// The mask 16777215 (0xFFFFFF) drops alpha, so 0xFFD32F2F formats as "#D32F2F".
				html.append(String.format("#%06X", 16777215 & context.getResources().getColor(ColorResources.expandedTextError)));
			}

			// Without a context the font tag has no colour. The expanded text goes through
			// Html.fromHtml, so any markup in it is interpreted.
			html.append(context != null ? "\">" : ">").append(this.expandedText).append("</font>");
			Spanned styledText = Html.fromHtml(html.toString());
			builder.append(styledText);
			return builder;
		}
	}

	public String getColorHex() {
		// Alpha is dropped the same way. Returns null when there is no colour or the API is below
		// 26.
		return this.color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? String.format("#%06X", 16777215 & this.color.toArgb()) : null;
	}

	public String[] getExtraKeys() {
		return this.extraKeys == null ? new String[0] : this.extraKeys;
	}

	public String getAlert() {
		return this.alert;
	}

	public PriorityIcon getIcon() {
		return this.icon;
	}

	/**
	 * The payload's colour, or null when it has none or the system cannot hold one (before API 26).
	 */
	public Color getAccentColor() {
		String hex = this.getColorHex();
		if (TextUtils.isEmpty(hex) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return null;
		}
		// Round-trips through the hex string, so the result is always opaque.
		return Color.valueOf(Color.parseColor(hex));
	}

	public StoredFile getSound(Context context) {
		// The env selector is passed to the sound request, which picks the file.
		return this.soundSettings.resolveSound(context, this.envSelector);
	}

	public SoundId getSoundType() {
		return this.soundSettings.getPrimarySound();
	}

	public String getNotificationId() {
		return this.notificationId;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUuid() {
		return this.uuid;
	}

	public SoundId getSoundAlertType() {
		return this.soundSettings.getDefaultSound();
	}

	public int getSoundOption() {
		return this.soundSettings.getVolume();
	}

	public boolean hasActions() {
		return this.getActions().length > 0;
	}

	public boolean hasExtraKeys() {
		return this.extraKeys != null && this.extraKeys.length > 0;
	}

	public boolean hasSoundOption() {
		// -99 marks a request with no volume chosen.
		return this.soundSettings.getVolume() != -99;
	}

	public boolean isFollowUp() {
		return this.isFollowUp;
	}

	public boolean isSoundsEnabled() {
		return this.soundSettings.isInAppSoundsEnabled();
	}

	public boolean isSoundEffectsOn() {
		return this.soundSettings.isInAppVibrationEnabled();
	}

	private NotificationPayload(String notificationId, String alert, String envSelector, String title, SoundRequest settings, boolean bypassSettings, String uuid, String[] extraKeys) {
		super();
		this.notificationId = notificationId;
		this.alert = alert;
		this.envSelector = envSelector;
		this.title = title;
		this.bypassSettings = bypassSettings;
		this.uuid = uuid;
		this.extraKeys = extraKeys;
		// A null request becomes SoundRequest.createDefault(), which the sound getters rely on.
		if (settings == null) {
			this.soundSettings = SoundRequest.createDefault();
		} else {
			this.soundSettings = settings;
		}
	}

	private NotificationPayload(String notificationId, SoundId soundType, boolean inAppSounds, boolean inAppVibration) {
		this(notificationId, (String)null, (String)null, (String)null, SoundRequest.createWithSound(soundType, inAppSounds, inAppVibration), false, (String)null, (String[])null);
	}

	public NotificationPayload(String notificationId, String alert, String envSelector, String title, SoundRequest settings, boolean bypassSettings, String uuid, String[] extraKeys, PriorityIcon icon, String color) {
		this(notificationId, alert, envSelector, title, settings, bypassSettings, uuid, extraKeys);
		this.icon = icon;
		// An unparseable colour string leaves the colour null instead of failing construction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(color)) {
			try {
				this.color = Color.valueOf(Color.parseColor(color));
			} catch (IllegalArgumentException e) {
				this.color = null;
			}
		} else {
			this.color = null;
		}
	}

	public NotificationPayload(String notificationId, String alert, String envSelector, String title, SoundRequest settings, boolean bypassSettings, String uuid, String[] extraKeys, NotificationAction[] actions, String token, PriorityIcon icon, String color) {
		this(notificationId, alert, envSelector, title, settings, bypassSettings, uuid, extraKeys, icon, color);
		this.actions = actions;
		this.token = token;
	}

	public NotificationPayload(String notificationId, String alert, String envSelector, String title, SoundRequest settings, boolean bypassSettings, String uuid, String[] extraKeys, NotificationAction[] actions, String token, String collapsedText, String expandedText, PriorityIcon icon, String color) {
		this(notificationId, alert, envSelector, title, settings, bypassSettings, uuid, extraKeys, actions, token, icon, color);
		this.collapsedText = collapsedText;
		this.expandedText = expandedText;
	}

	public interface PayloadFactory {
		/**
		 * Implemented per notification source to build a payload from the incoming bundle.
		 */
		NotificationPayload create(Context context, Bundle data);
	}
}
