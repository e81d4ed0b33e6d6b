/*
 * Reads and writes booleans, ints and strings in the context's default SharedPreferences. Each key
 * carries a suffix computed from the user ID and the server's encryption key. Each value type has
 * a getter and a putter. The overloads that take only a context get the EpicSettings from it and
 * delegate to the overloads that take explicit settings, which build the scoped key and access the
 * store. Nothing is cached, so the suffix is recomputed on every call.
 */
package com.brivitra.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.android.EpicContextual;
import com.brivitra.communication.EpicSettings;
import com.brivitra.util.AesCipher;
import com.brivitra.util.Conversions;

// Stores preferences scoped to the user and server of an EpicSettings object.
// All methods with only a context specified are for generic objects being
// passed in, which must be EpicContextual. If it's not EpicContextual,
// then the method with the EpicSettings provided should be used.
public final class ScopedPrefs {
	// Digests the key with a fixed suffix and converts the result to a string
	private static String digest(String key) {
		// getBytes uses the platform default charset, so for non-ASCII keys the digest input
		// depends on that charset.
		byte[] input = (key+"Epic_User_Server").getBytes();
		return Conversions.toHexString(AesCipher.getEmpty().digest(input));
	}
	
	// Suffix for differentiating between user preferences
	public static String getSettingsSuffix(EpicSettings ss) {
		// For user ID 7, the digested text is "7:", then the server's encryption key, then
		// Epic_User_Server. A different user or server gives a different input and so its own set
		// of stored keys.
		return digest(ss.getUserID() + ":" + ss.getServerInfo().getEncryptionKey());
	}

	// Boolean
	public static <A extends Context & EpicContextual> boolean getBoolean2(A ctx, String key, boolean defaultValue) {
		EpicSettings ss = ctx.getEpicSettings();
		return getBoolean3(ctx, ss, key, defaultValue);
	}

	public static boolean getBoolean3(Context ctx, EpicSettings ss, String key, boolean defaultValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Only the local parameter is rebound, so the caller's key string is unchanged.
		key = getScopedKey(ss, key);
		
		// A missing scoped key returns defaultValue. As with the other getters, SharedPreferences
		// throws ClassCastException if the entry holds another type.
		return shared.getBoolean(key, defaultValue);
	}

	public static <A extends Context & EpicContextual> void putBoolean2(A ctx, String key, boolean value) {
		EpicSettings ss = ctx.getEpicSettings();
		putBoolean3(ctx, ss, key, value);
	}

	public static void putBoolean3(Context ctx, EpicSettings ss, String key, boolean value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		key = getScopedKey(ss, key);

		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory values at once and writes to disk in the background without
		// reporting failure, so a read straight after sees the new value.
		editor.apply();
	}

	// Integer Getters
	public static <A extends Context & EpicContextual> int getInt3(A ctx, String key) {
		EpicSettings ss = ctx.getEpicSettings();
		return getInt5(ctx, ss, key);
	}

	public static int getInt5(Context ctx, EpicSettings ss, String key) {
		// Missing keys read as 0, so a stored 0 and an absent entry look the same to callers.
		return getInt4(ctx, ss, key, 0);
	}

	public static int getInt4(Context ctx, EpicSettings ss, String key, int defaultValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		key = getScopedKey(ss, key);
		
		return shared.getInt(key, defaultValue);
	}

	/**
	 * Integer
	 **/
	public static <A extends Context & EpicContextual> void putInt2(A ctx, String key, int value) {
		EpicSettings ss = ctx.getEpicSettings();
		putInt3(ctx, ss, key, value);
	}

	public static void putInt3(Context ctx, EpicSettings ss, String key, int value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		key = getScopedKey(ss, key);

		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	/**
	 * String
	 **/
	public static <A extends Context & EpicContextual> String getString3(A ctx, String key) {
		EpicSettings ss = ctx.getEpicSettings();
		// A missing string comes back as null, so callers of getString3 must handle null.
		return getString4(ctx, ss, key , null);
	}

	public static String getString4(Context ctx, EpicSettings ss, String key, String defaultValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		key = getScopedKey(ss, key);

		return shared.getString(key, defaultValue);
	}

	public static <A extends Context & EpicContextual> void putString2(A ctx, String key, String value) {
		EpicSettings ss = ctx.getEpicSettings();
		putString3(ctx, ss, key, value);
	}

	public static void putString3(Context ctx, EpicSettings ss, String key, String value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
		key = getScopedKey(ss, key);

		SharedPreferences.Editor editor = shared.edit();
		// SharedPreferences treats a null value here as removing the key.
		editor.putString(key, value);
		editor.apply();
	}

	// Helper methods
	public static String getScopedKey(EpicSettings ss, String key) {
		// Getters and putters both pass through here, so a value is found only when it is read
		// with the same user and server settings it was written with.
		return key + getSettingsSuffix(ss);		
	}
}
