/*
 * Picks the notification channel id for a payload, creating or replacing channels so each has the
 * sound or do-not-disturb bypass it needs. Channel ids are a base name followed by a version
 * number, where the base name is a sound's display name, "EPIC_BYPASS" or "Miscellaneous".
 * findChannel locates a channel by id prefix. When a channel has the wrong settings,
 * updateOrCreateChannel copies it under the next version and deletes the old one. The caller then
 * applies the wanted sound or bypass flags and registers the copy. Below API 26 no channel is
 * touched and a fixed id is returned.
 */
package com.brivitra.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.StoredFile;

import java.util.Iterator;
import java.util.List;

public class NotificationChannelHelper {
	// Channel ids are the channel's base name followed by a version number.
	private static long parseChannelVersion(NotificationChannel channel, String baseName) {
		// A missing channel yields -1, which nextVersion turns into 0, the same version a fresh
		// channel gets.
		if (channel == null) {
			return -1L;
		} else {
			// Every occurrence of the base name is removed, so "EPIC_BYPASS3" leaves "3". A
			// remainder that is empty or not a number leaves version 0.
			String versionText = channel.getId().replace(baseName, "");
			long version = 0L;
			if (!versionText.equals("")) {
				try {
					version = Long.parseLong(versionText);
				} catch (Exception ignored) {
					;
				}
			}

			return version;
		}
	}

	/**
	 * True only when the channel already has every setting configureBypassChannel applies,
	 * including bubbles on API 29 and later.
	 */
	private static boolean isBypassChannelConfigured(NotificationChannel channel) {
		if (channel == null) {
			return false;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !channel.canBubble()) {
			return false;
		} else {
			// These checks mirror configureBypassChannel.
			return channel.canBypassDnd() && channel.getImportance() == NotificationManager.IMPORTANCE_HIGH && channel.canShowBadge() && channel.getSound() == null;
		}
	}

	/**
	 * Compares the channel id with that of each active notification. A channel with a posted
	 * notification is left in place rather than deleted and recreated.
	 */
	private static boolean isChannelInUse(NotificationManager manager, NotificationChannel channel) {
		if (channel == null) {
			return false;
		} else {
			StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
			int count = activeNotifications.length;

			for(int index = 0; index < count; ++index) {
				StatusBarNotification notification = activeNotifications[index];
				if (notification.getNotification().getChannelId().equals(channel.getId())) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * True only when the channel exists, is enabled and already plays exactly soundUri, so no
	 * replacement is needed.
	 */
	private static boolean hasMatchingSound(NotificationChannel channel, Uri soundUri) {
		// A blocked channel never counts as a match, and neither does a null soundUri.
		return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE && channel.getSound() != null && channel.getSound().equals(soundUri);
	}

	/**
	 * Prefix test on the id. Base name "Chime" matches "Chime0" and "Chime12", and a channel with
	 * a null id never matches.
	 */
	private static Boolean channelMatches(NotificationChannel channel, String baseName) {
		String id = channel.getId();
		if (id != null) {
			return id.startsWith(baseName);
		} else {
			return false;
		}
	}

	public static String getChannelId2(NotificationManager manager, Context context, NotificationPayload payload) {
		// Below API 26 the fixed name from getMiscellaneousChannelName is returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return getMiscellaneousChannelName();
		}

		NotificationChannel channel;
		if (NotificationUtils.canBypassNotifications(manager, payload)) {
			NotificationChannel bypassChannel = findChannel(manager, "EPIC_BYPASS");
			// The channel is replaced only if it is both misconfigured and unused. A null channel
			// passes both tests, so a first call creates "EPIC_BYPASS0". An in-use channel is
			// returned even if its settings differ.
			if (!isBypassChannelConfigured(bypassChannel) && !isChannelInUse(manager, bypassChannel)) {
				// Example: a misconfigured, unused "EPIC_BYPASS2" is copied to "EPIC_BYPASS3" and
				// deleted. The copy then gets the bypass settings and is registered.
				bypassChannel = updateOrCreateChannel(context, manager, bypassChannel, "EPIC_BYPASS");
				configureBypassChannel(bypassChannel);
				manager.createNotificationChannel(bypassChannel);
			}

			channel = bypassChannel;
		} else {
			// Without a payload sound, the channel is named after the default sound's display
			// name and uses the default sound's URI.
			Uri soundUri = SoundManager.getDefaultSound(context).getUri(context);
			StoredFile sound = payload.getSound(context);
			String displayName = SoundManager.getDefaultSound(context).getDisplayName(context);
			if (sound != null) {
				soundUri = sound.getExternalUri(context);
				displayName = sound.getDisplayName(context);
			}

			NotificationChannel soundChannel = findChannel(manager, displayName);
			// Same replace rule as the bypass path, keyed by the sound's display name and matched
			// by sound URI.
			if (!hasMatchingSound(soundChannel, soundUri) && !isChannelInUse(manager, soundChannel)) {
				soundChannel = updateOrCreateChannel(context, manager, soundChannel, displayName);
				setChannelSound(soundChannel, soundUri);
				manager.createNotificationChannel(soundChannel);
			}

			channel = soundChannel;
		}

		// Never null here, because a missing channel fails both checks above and is created.
		return channel.getId();
	}

	public static String getMiscellaneousChannelId(NotificationManager manager, Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return getMiscellaneousChannelName();
		}

		Uri soundUri = SoundManager.getDefaultSound(context).getUri(context);
		NotificationChannel channel = findChannel(manager, "Miscellaneous");
		// Unlike getChannelId2, this replaces a mismatched channel even while notifications are
		// posted on it.
		if (!hasMatchingSound(channel, soundUri)) {
			channel = updateOrCreateChannel(context, manager, channel, "Miscellaneous");
			setChannelSound(channel, soundUri);
			manager.createNotificationChannel(channel);
		}

		return channel.getId();
	}

	private static String buildChannelId(String baseName, long version) {
		// Example: "Miscellaneous" and 2 give "Miscellaneous2".
		return baseName + version;
	}

	private static NotificationChannel createChannel(Context context, String baseName) {
		return createChannelVersioned(context, baseName, 0L);
	}

	private static NotificationChannel createChannelVersioned(Context context, String baseName, long version) {
		// New channels start at IMPORTANCE_HIGH.
		return new NotificationChannel(buildChannelId(baseName, version), resolveChannelName(baseName, context), NotificationManager.IMPORTANCE_HIGH);
	}

	private static String resolveChannelName(String baseName, Context context) {
		// The two reserved base names get localized display names. Sound display names are shown
		// as they are.
		if (baseName.equals("Miscellaneous")) {
			return context.getString(StringResources.miscellaneousChannelName);
		} else {
			return baseName.equals("EPIC_BYPASS") ? context.getString(StringResources.bypassChannelName) : baseName;
		}
	}

	private static long nextVersion(long version) {
		// Wraps instead of overflowing: Long.MAX_VALUE - 1 becomes 0, and -1 becomes 0.
		return (version + 1L) % Long.MAX_VALUE;
	}

	private static NotificationChannel copyChannel(NotificationChannel source, Context context, String baseName) {
		// The copy takes the next version and the source's settings listed below, so values set on
		// the old channel carry over.
		NotificationChannel copy = createChannelVersioned(context, baseName, nextVersion(parseChannelVersion(source, baseName)));
		copy.setSound(source.getSound(), source.getAudioAttributes());
		copy.setBypassDnd(source.canBypassDnd());
		copy.setShowBadge(source.canShowBadge());
		copy.enableLights(source.shouldShowLights());
		copy.enableVibration(source.shouldVibrate());
		copy.setDescription(source.getDescription());
		copy.setGroup(source.getGroup());
		// IMPORTANCE_NONE is not copied, so the copy keeps IMPORTANCE_HIGH.
		if (source.getImportance() != NotificationManager.IMPORTANCE_NONE) {
			copy.setImportance(source.getImportance());
		}

		copy.setLightColor(source.getLightColor());
		copy.setLockscreenVisibility(source.getLockscreenVisibility());
		copy.setVibrationPattern(source.getVibrationPattern());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			copy.setAllowBubbles(source.canBubble());
		}

		return copy;
	}

	private static NotificationChannel findChannel(NotificationManager manager, String baseName) {
		// Returns the first channel in the manager's list whose id starts with baseName, or null
		// when none does.
		List channels = manager.getNotificationChannels();
		Iterator iterator = channels.iterator();

		NotificationChannel channel;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			channel = (NotificationChannel)iterator.next();
		} while(!channelMatches(channel, baseName));

		return channel;
	}

	// Replaces an existing channel by a copy with the next version number in its id.
	private static NotificationChannel updateOrCreateChannel(Context context, NotificationManager manager, NotificationChannel existing, String baseName) {
		NotificationChannel channel;
		if (existing == null) {
			channel = createChannel(context, baseName);
		} else {
			channel = copyChannel(existing, context, baseName);
			// The old channel is deleted before the copy is registered. The caller must still call
			// createNotificationChannel for the returned channel to exist.
			manager.deleteNotificationChannel(existing.getId());
		}

		return channel;
	}

	private static void configureBypassChannel(NotificationChannel channel) {
		// Sets exactly the settings isBypassChannelConfigured checks, including no sound.
		channel.setBypassDnd(true);
		channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
		channel.setShowBadge(true);
		channel.setSound((Uri)null, (AudioAttributes)null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			channel.setAllowBubbles(true);
		}

	}

	private static void setChannelSound(NotificationChannel channel, Uri soundUri) {
		// These attributes mark the sound as a notification sonification.
		AudioAttributes attributes = (new AudioAttributes.Builder()).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
		channel.setSound(soundUri, attributes);
	}

	private static String getMiscellaneousChannelName() {
		// Returned below API 26, where no channel is created for it.
		return NotificationChannelHelper.class.getName() + ".Miscellaneous";
	}
}
