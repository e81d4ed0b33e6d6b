/*
 * Supplies the Android side of the platform layer: app identity read once from manifest meta-data,
 * logcat logging with toasts for warnings and errors, Looper-based timers, device details and XML
 * reader and writer factories. App info is built when an instance is created, so EpicApplication
 * must already have a current instance at that point. Timers are Handlers tied to a Looper, and
 * the Handler returned by scheduleAfter is what cancelTimer later needs.
 */
package com.brivitra.android;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import app.platform.AppInfo;
import app.platform.Environment2;
import app.platform.Platform2;
import app.platform.PlatformInfo;

import com.brivitra.android.xml.AndroidXmlReader;
import com.brivitra.android.xml.XmlSerializerWriter;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;

public class AndroidPlatform implements Platform2.PlatformDelegate<Looper, Handler> {

	/**
	 * Built in the field initializer, so a missing or malformed manifest entry throws from the
	 * constructor rather than on first use.
	 */
	private AppInfo platformInfo = buildPlatformInfo();
	
	/**
	 * Replaces every '|' and '^' with '_', so "a|b^c" becomes "a_b_c". Null, and strings without
	 * either character, come back unchanged. Every DeviceInfo getter goes through this.
	 */
	static String sanitize(String text) {
		if (null != text && (text.contains("|") ||text.contains("^"))) {
			return text.replaceAll("\\||\\^", "_");
		}
		return text;
	}
	
	/**
	 * Reads the app's own manifest meta-data and version name into one AppInfo. Any failure,
	 * including a missing meta-data bundle, becomes a RuntimeException, so startup stops instead
	 * of running with partial identity.
	 */
	private static AppInfo buildPlatformInfo() {
		final EpicApplication context = EpicApplication.getCurrentInstance();
		final String appName;
		final int appID;
		final String appVersion;
		final boolean isBeta;
		final boolean isPrerelease;
		final boolean isDebug;
		final String urlScheme;
		final String appUrl;
		final String appUriScheme;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;

			// Bundle getters give null, 0 or false for absent keys, so only an absent bundle or
			// package makes this block throw.
			appName = bundle.getString("EpicApplicationName");
			appID = bundle.getInt("EpicApplicationID");
			
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			
			isBeta = bundle.getBoolean("EpicInternalBuild");
			
			isPrerelease = bundle.getBoolean("EpicPrereleaseBuild");
			
			isDebug = bundle.getBoolean("EpicDebugBuild");
			urlScheme = bundle.getString("EpicApplicationURLScheme");
			appUrl = bundle.getString("EpicApplicationURL");
			appUriScheme = bundle.getString("EpicNotificationURIScheme");
		} catch (Exception ex) {
			throw new RuntimeException(
					"Manifest information is expected to be filled out", ex);
		}

		final EpicApplication epicApplication = EpicApplication.getCurrentInstance();
		final boolean isNotificationsManaged = null != epicApplication && RestrictionsHelper.isNotificationsManaged(epicApplication, isBeta);

		return new AppInfo(appName, appID, appVersion, isPrerelease, isBeta, isDebug, urlScheme, getInstallId(), appUrl, appUriScheme, isNotificationsManaged, RestrictionsHelper.getApiKey());
	}

	/**
	 * A device ID from managed restrictions wins. Otherwise a random 40-digit hex ID is created
	 * once and kept in the default shared preferences, so later calls and later launches return
	 * the same value.
	 */
	private static String getInstallId() {
		EpicApplication app = EpicApplication.getCurrentInstance();
		String managedInstallId = RestrictionsHelper.getDeviceId(app);
		if (!TextUtils.isEmpty(managedInstallId)) {
			return managedInstallId;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
			String installId = prefs.getString("com.brivitra.haiku.android.installid", "");
		if (installId.length() == 0) {
			StringBuilder chars = new StringBuilder(40);
			for (int i = 0; i < 40; i++) {
				// Each pass adds one hex digit: Math.random() * 16 floors to 0..15, so a draw of
				// 0.7 gives 11, written as "b".
				chars.append(Integer.toHexString((int)Math.floor(Math.random() * 16)));
			}
			
			installId = chars.toString();
			prefs.edit()
				.putString("com.brivitra.haiku.android.installid", installId)
				.commit();
		}
		return installId;
	}

	@Override
	public AppInfo getAppInfo() {
		return platformInfo;
	}

	@Override
	public void logDebug(String category, String message) {
		// Logging happens only when the cached app info reports a mobile app; otherwise the
		// message is dropped.
		if (platformInfo.isMobile()) {
			Log.d(category, message);
		}
	}

	@Override
	public void logInfo(String category, String message) {
		if (platformInfo.isMobile()) {
			Log.i(category, message);
		}
	}

	@Override
	public void logWarning(String category, String message) {
		if (platformInfo.isMobile()) {
			Log.w(category, message);
            // Warnings and errors are also shown as a long toast prefixed with the category;
            // the toast is created on the main thread, which has a Looper.
            showToast(category + ": " + message);
		}
	}

	@Override
	public void logError(String category, String message) {
		if (platformInfo.isMobile()) {
			Log.e(category, message);
            showToast(category + ": " + message);
		}
	}

	/**
	 * Posting to the main Looper lets callers on any thread show a toast, which uses the
	 * application as its context.
	 */
	private static void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EpicApplication.getCurrentInstance(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void runInBackground(final Looper session, final Runnable block) {
		// With no Looper, the block is dropped without running.
		if (session != null) {
			Handler handler = new Handler(session);
			handler.post(block);
		}
	}

	/**
	 * Schedules on the calling thread's Looper, with the delay given in seconds.
	 */
	@Override
	public Handler scheduleAfter(double delay, final Runnable block) {
		return postDelayed(Looper.myLooper(), delay, block);
	}

	@Override
	public void cancelTimer(Handler timer, Runnable block) {
		timer.removeCallbacks(block);
	}

	private Handler postDelayed(Looper session, double delay, Runnable block) {
		Handler h = new Handler(session);
		// Converts seconds to milliseconds and truncates: 1.5 gives 1500, and 0.0004 gives 0, so
		// the block runs as soon as the queue reaches it.
		h.postDelayed(block, (long) (delay * 1000));
		return h;
	}

    /**
     * Returns null on a thread without a Looper, whereas getFallbackHandle always returns the main
     * Looper.
     */
    @Override
    public Looper getSessionToken() {
        return Looper.myLooper();
    }

    @Override
    public Looper getFallbackHandle() {
        return Looper.getMainLooper();
    }

    @Override
	public DateFormat getDateFormat() {
		return android.text.format.DateFormat.getDateFormat(EpicApplication.getCurrentInstance());
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		String platform =  "Android";
		String version = Build.VERSION.RELEASE;
		String hardware = "ANDROID";
		return new PlatformInfo(platform, version, hardware);
	}

	@Override
	public XmlWriter createWriter(OutputStream outStream) throws IOException {
		return new XmlSerializerWriter(Xml.newSerializer(), outStream);
	}

	@Override
	public Environment2 getEnvironment() {
		return DeviceInfo.create();
	}

	@Override
	public TypedXmlReader createReader(InputStream stream) {
        return new AndroidXmlReader(stream);
    }

}
