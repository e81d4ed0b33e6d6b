/*
 * Identifies the source of an incoming notification bundle and builds its payload with the
 * matching factory. Each constant pairs a boolean flag key with a payload factory.
 * getNotificationType returns the first constant, in declaration order, whose flag is true in the
 * bundle, or null when none is set. createPayload then hands the bundle to that constant's
 * factory.
 */
package com.brivitra.pushnotifications;

import android.content.Context;
import android.os.Bundle;

import com.brivitra.pushnotifications.payloads.BundlePayloadFactory;
import com.brivitra.pushnotifications.payloads.JsonPayloadFactory;
import com.brivitra.pushnotifications.payloads.ParcelablePayloadFactory;

public enum NotificationType {
	FcmNotification("com.brivitra.pushnotifications.PushNotificationBroadcastReceiver.FcmNotification", new JsonPayloadFactory()),
	EventFrameworkNotification("EFNotification", new BundlePayloadFactory()),
	ActionResultNotification("ActionResultNotification", new ParcelablePayloadFactory());

	private final NotificationPayload.PayloadFactory _payloadFactory;
	private final String _bundleKey;

	NotificationType(String bundleKey, NotificationPayload.PayloadFactory payloadFactory) {
		_bundleKey = bundleKey;
		_payloadFactory = payloadFactory;
	}

	public static NotificationType getNotificationType(Bundle bundle) {
		NotificationType[] types = NotificationType.values();
		for (NotificationType type : types) {
			if (bundle.getBoolean(type._bundleKey, false)) {
				return type;
			}
		}
		return null;
	}

	public NotificationPayload createPayload(Context ctx, Bundle data) {
		return _payloadFactory.create(ctx, data);
	}
}
