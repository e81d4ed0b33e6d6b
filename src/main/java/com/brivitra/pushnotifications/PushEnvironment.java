/*
 * Pairs the application context with a notification payload and derives values from the payload.
 * Instances are immutable, and withSettings returns a new one that keeps the context and
 * application.
 */
package com.brivitra.pushnotifications;

import android.app.Application;
import android.content.Context;

public class PushEnvironment {
	private static final String maxIntegerText = String.valueOf(Integer.MAX_VALUE);
	private final Context context;
	private final Application application;
	private final NotificationPayload settings;

	public PushEnvironment(Application application, NotificationPayload settings) {
		this(application.getApplicationContext(), application, settings);
	}

	public PushEnvironment withSettings(NotificationPayload settings) {
		// Null keeps the current payload.
		if (settings == null) {
			settings = getSettings();
		}

		return new PushEnvironment(getContext(), getApplication(), settings);
	}

	public Application getApplication() {
		return this.application;
	}

	public Context getContext() {
		return this.context;
	}

	public int getVersionNumber() {
		String idText = this.settings.getNotificationId();
		// Integer.MAX_VALUE has 10 digits, so only the last 9 characters of the id are kept, and
		// nine digits always fit an int. Example: "12345678901234" gives 678901234. A non-numeric
		// id makes parseInt throw.
		int maxCharLength = maxIntegerText.length() - 1;
		int idLength = idText.length();
		if (idLength > maxCharLength) {
			idText = idText.substring(idLength - maxCharLength);
		}

		return Integer.parseInt(idText);
	}

	public String getId() {
		return this.settings.getNotificationId();
	}

	public NotificationPayload getSettings() {
		return this.settings;
	}

	public boolean isFollowUp() {
		return this.settings.isFollowUp();
	}

	public boolean isUpdateToExisting() {
		return this.settings.isUpdateToExisting();
	}

	public boolean hasPermission() {
		return NotificationUtils.canBypassWithContext(this.getContext(), this.settings);
	}

	public PushEnvironment(Context context, NotificationPayload settings) {
		// application is null when the application context is not an Application instance.
		this(context.getApplicationContext(), context.getApplicationContext() instanceof Application ? (Application)context.getApplicationContext() : null, settings);
	}

	private PushEnvironment(Context context, Application application, NotificationPayload settings) {
		this.context = context;
		this.application = application;
		this.settings = settings;
	}
}
