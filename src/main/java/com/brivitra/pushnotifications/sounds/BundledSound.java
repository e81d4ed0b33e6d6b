/*
 * Lists the sound files that ship inside the app. Each has a stable UId string, a display-name
 * string resource, a raw resource ID and a hidden flag. Each constant's playable Uri is an
 * android.resource Uri built from the package name and its raw resource ID. System is the
 * exception: its zero resource ID marks it as the device's default notification sound.
 * getExternalUri and getUri give the same result, and the existence check can only be false for
 * System.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.brivitra.pushnotifications.RawResources;
import com.brivitra.pushnotifications.StringResources2;

enum BundledSound implements StoredFile {
	// System has no bundled resource and maps to the device's default notification sound.
	System("default", StringResources2.systemSoundDisplay, 0),
	/**
	 * AppDefault is hidden and reuses the Bells display name and resource. getUri for System falls
	 * back to it when reading the default notification Uri raises a SecurityException.
	 */
	AppDefault("epicAppDefault", StringResources2.bellsDisplay, RawResources.bells, true),
	Bells("bells", StringResources2.bellsDisplay, RawResources.bells),
	CowRattle("cow_rattle", StringResources2.cowRattleDisplay, RawResources.cowRattle),
	Droplets("droplets", StringResources2.dropletsDisplay, RawResources.droplets),
	Impend("impend", StringResources2.impendDisplay, RawResources.impend),
	Horns("horns", StringResources2.hornsDisplay, RawResources.horns),
	Plinkpenny("plinkpenny", StringResources2.plinkpennyDisplay, RawResources.plinkpenny),
	Triplet("triplet", StringResources2.tripletDisplay, RawResources.triplet),
	Trillium("trillium", StringResources2.trilliumDisplay, RawResources.trillium),
	Gliss("gliss", StringResources2.glissDisplay, RawResources.gliss),
	Elephant("elephant", StringResources2.elephantDisplay, RawResources.elephant),
	Quintet1("quintet_1", StringResources2.quintet1Display, RawResources.quintet1),
	Quintet2("quintet_2", StringResources2.quintet2Display, RawResources.quintet2),
	Quintet3("quintet_3", StringResources2.quintet3Display, RawResources.quintet3),
	Strings1("strings_1", StringResources2.strings1Display, RawResources.strings1),
	Strings2("strings_2", StringResources2.strings2Display, RawResources.strings2),
	Strings3("strings_3", StringResources2.strings3Display, RawResources.strings3),
	Chord1("chord_1", StringResources2.chord1Display, RawResources.chord1),
	Chord2("chord_2", StringResources2.chord2Display, RawResources.chord2),
	Chord3("chord_3", StringResources2.chord3Display, RawResources.chord3),
	Chord4("chord_4", StringResources2.chord4Display, RawResources.chord4),
	Alert1("alert_1", StringResources2.alert1Display, RawResources.alert1),
	Alert2("alert_2", StringResources2.alert2Display, RawResources.alert2),
	Alert3("alert_3", StringResources2.alert3Display, RawResources.alert3),
	Pulsar1("pulsar_1", StringResources2.pulsar1Display, RawResources.pulsar1),
	Pulsar2("pulsar_2", StringResources2.pulsar2Display, RawResources.pulsar2),
	Pulsar3("pulsar_3", StringResources2.pulsar3Display, RawResources.pulsar3),
	Tremolo1("tremolo_1", StringResources2.tremolo1Display, RawResources.tremolo1),
	Tremolo2("tremolo_2", StringResources2.tremolo2Display, RawResources.tremolo2),
	Float1("float_1", StringResources2.float1Display, RawResources.float1),
	Float2("float_2", StringResources2.float2Display, RawResources.float2),
	/**
	 * The critical sounds and CustomSoundFallback are created hidden through the four-argument
	 * constructor.
	 */
	CriticalAlertLong("critalert", StringResources2.criticalAlertLongDisplay, RawResources.criticalAlertLong, true),
	CriticalPulsarLong("critpulsar", StringResources2.criticalPulsarLongDisplay, RawResources.criticalPulsarLong, true),
	CriticalPulsarLongNoFade("critpulsnofd", StringResources2.criticalPulsarLongNoFadeDisplay, RawResources.criticalPulsarLongNoFade, true),
	CriticalTremoloLong("crittremolo", StringResources2.criticalTremoloLongDisplay, RawResources.criticalTremoloLong, true),
	CriticalFloatLong("critfloat", StringResources2.criticalFloatLongDisplay, RawResources.criticalFloatLong, true),
	CustomSoundFallback("epiccustomsoundfallback", StringResources2.customSoundFallbackDisplay, RawResources.customSoundFallback, true);

	private final static String LOG_TAG = "BundledSound";

	private final String _soundUId;
	private final int _resourceIdentifier;
	private final int _displayNameResourceID;
	/**
	 * Not final because the four-argument constructor assigns it after delegating to the
	 * three-argument one, which first sets it to false.
	 */
	private boolean _hidden;

	BundledSound(String soundUId, int displayNameResourceId, int resourceIdentifier) {
		_soundUId = soundUId;
		_resourceIdentifier = resourceIdentifier;
		_displayNameResourceID = displayNameResourceId;
		_hidden = false;
	}

	BundledSound(String soundUId, int displayNameResourceId, int resourceIdentifier, boolean hidden)
	{
		this(soundUId, displayNameResourceId, resourceIdentifier);
		_hidden = hidden;
	}

	public boolean fileExists(Context context) {
		// Bundled items are always considered to exist, except for 'System', which is returned
		// as a bundled item but may or may not exist depending on what android may or may not
		// provide for us as a result of getUri(context).
		return isSystem() ? getUri(context) != null : true;
	}

	/**
	 * Without a context the constant name, such as CowRattle, is returned instead of the localized
	 * string.
	 */
	public String getDisplayName(Context context) {
		return context != null
				? context.getApplicationContext().getResources().getString(_displayNameResourceID)
				: name();
	}

	private static Uri getBundledUri(Context context, BundledSound sound) {
		if (context == null) {
			return null;
		}
		return Uri.parse(
				ContentResolver.SCHEME_ANDROID_RESOURCE
						+ "://"
						+ context.getApplicationContext().getPackageName()
						+ "/"
						+ sound._resourceIdentifier);
	}

	/**
	 * Returns exactly what getUri does. Unlike custom sound items, no read permission is granted
	 * here.
	 */
	public Uri getExternalUri(Context context) {
		return getUri(context);
	}

	/**
	 * Relies on System being the only constant with resource ID 0. Any constant given 0 would be
	 * treated as the system sound.
	 */
	private boolean isSystem()
	{
		return _resourceIdentifier == 0;
	}

	public String getExtension()
	{
		// All bundled sounds are wave forms always.
		return "WAV";
	}

	public String getUId() {
		return _soundUId;
	}

	/**
	 * For System, returns the platform's default notification Uri. If a SecurityException arises,
	 * it is logged and AppDefault's bundled resource is used instead. Every other constant
	 * resolves to its own raw resource Uri.
	 */
	public Uri getUri(Context context) {
		if (isSystem()) {
			try {
				return Settings.System.DEFAULT_NOTIFICATION_URI;
			} catch (SecurityException ex) {
				Log.d(LOG_TAG, "Using app default sound instead of system default notification sound. Encountered security exception: " + ex.getLocalizedMessage());
				return getBundledUri(context, BundledSound.AppDefault);
			}
		} else {
			return getBundledUri(context, this);
		}
	}

	public boolean isHidden() {
		return _hidden;
	}
}
