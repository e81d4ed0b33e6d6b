/*
 * Shows non-cancelable two-button alert dialogs on an EpicActivity and keeps per-name expiry
 * timestamps in the default SharedPreferences. The dialog builders resolve string resources and
 * look up an activity when none is given. When no negative listener is passed, they use one that
 * moves the do-not-disturb warning's expiry one day ahead. Expiry values are absolute epoch
 * milliseconds stored under a scoped key with the package id appended, and isExpired compares them
 * with the current time.
 */
package com.brivitra.pushnotifications;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.EpicSettings;

import app.platform.Platform2;

import java.util.Calendar;
import java.util.Date;

public class DialogHelper {
	/**
	 * Default negative-button action. Whichever button fires it, it sets the
	 * "showControlDoNotDisturbOffWarning" expiry one day ahead using the activity's own settings.
	 */
	private static DialogInterface.OnClickListener createDoNotDisturbListener(final EpicActivity activity) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogHelper.setExpiryDays(activity, activity.getEpicSettings(), "showControlDoNotDisturbOffWarning", 1);
			}
		};
	}

	/**
	 * Passes a null activity, so createDialogWithText looks one up from the context and returns
	 * null when there is none.
	 */
	public static AlertDialog createDialogFromResources(Context context, int titleId, int messageId, int positiveTextId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		String title = context.getResources().getString(titleId);
		String message = context.getResources().getString(messageId);
		String positiveText = context.getResources().getString(positiveTextId);
		return createDialogWithText(context, (EpicActivity)null, title, message, positiveText, positiveListener, negativeListener);
	}

	public static AlertDialog createDialogWithText(Context context, EpicActivity activity, CharSequence title, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Returns null without showing anything when neither the argument nor the lookup yields an
		// activity. Otherwise the dialog is already shown when it is returned.
		if (activity == null) {
			activity = NotificationUtils.getEpicActivityNoCallbacks(context);
		}

		if (activity == null) {
			return null;
		} else {
			// A null negative listener is replaced, so the negative button snoozes the
			// do-not-disturb warning unless the caller supplies its own action.
			if (negativeListener == null) {
				negativeListener = createDoNotDisturbListener(activity);
			}

			AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle(title).setMessage(message).setPositiveButton(positiveText, positiveListener).setNegativeButton(StringResources.negativeButton, negativeListener).create();
			// Back presses and outside touches cannot dismiss the dialog, which leaves the two
			// buttons as the way out.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		}
	}

	public static AlertDialog createDialogWithResource(EpicActivity activity, int titleId, int messageId, int positiveTextId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		String message = activity.getResources().getString(messageId);
		return createDialogWithTitle(activity, titleId, message, positiveTextId, positiveListener, negativeListener);
	}

	public static AlertDialog createDialogWithTitle(EpicActivity activity, int titleId, CharSequence message, int positiveTextId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		String title = activity.getResources().getString(titleId);
		String positiveText = activity.getResources().getString(positiveTextId);
		// The activity is non-null here, so createDialogWithText skips its lookup.
		return createDialogWithText(activity.getApplicationContext(), activity, title, message, positiveText, positiveListener, negativeListener);
	}

	private static String getSettingKey(EpicSettings settings, String name) {
		// The package id is appended to the scoped key. saveExpiryTime and isExpired both build
		// keys here, so they address the same entry for the same settings and name.
		return ScopedPrefs.getScopedKey(settings, name) + Platform2.getAppInfo().getPackageId();
	}

	public static boolean isExpiredForContext(Context context, String name) {
		return isExpired(NotificationUtils.getEpicActivityNoCallbacks(context), name);
	}

	public static boolean isExpired(EpicActivity activity, String name) {
		// A null activity triggers a lookup with a null context. If that also fails, the name
		// counts as expired.
		if (activity == null) {
			activity = NotificationUtils.getEpicActivityNoCallbacks((Context)null);
		}

		if (activity == null) {
			return true;
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			EpicSettings settings = activity.getEpicSettings();
			// A name never saved reads as 0, so it is expired. A stored time equal to now is not
			// yet expired, because the test is strictly greater.
			long expiryTime = preferences.getLong(getSettingKey(settings, name), 0L);
			Date now = new Date();
			return now.getTime() > expiryTime;
		}
	}

	public static void copyToClipboard(Context context, String text) {
		// A null context is ignored. The clip label is this class's simple name.
		if (context != null) {
			ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
			clipboard.setPrimaryClip(ClipData.newPlainText(DialogHelper.class.getSimpleName(), text));
		}
	}

	public static void setExpiryDays(Context context, EpicSettings settings, String name, int days) {
		// This is int arithmetic. One day is 86,400,000 ms, and the product stays within int range
		// only up to 24 days (2,073,600,000 ms).
		int millis = days * 24 * 60 * 60 * 1000;
		saveExpiryTime(context, settings, name, millis);
	}

	public static void setExpiryDefault(Context context, String name) {
		// Does nothing when no activity is found, since the settings come from it.
		EpicActivity activity = NotificationUtils.getEpicActivityNoCallbacks(context);
		if (activity != null) {
			setExpiryDays(context, activity.getEpicSettings(), name, 1);
		}

	}

	public static void saveExpiryTime(Context context, EpicSettings settings, String name, int millis) {
		// A null context or settings, an empty name, or a null application context makes this a
		// no-op.
		if (context != null && settings != null && !TextUtils.isEmpty(name)) {
			Context applicationContext = context.getApplicationContext();
			if (applicationContext == null) {
				return;
			}

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			SharedPreferences.Editor editor = preferences.edit();
			// A negative millis gives a time in the past, so isExpired reports the name as expired
			// at once.
			Calendar calendar = Calendar.getInstance();
			// The expiry is now plus millis.
			calendar.add(Calendar.MILLISECOND, millis);
			editor.putLong(getSettingKey(settings, name), calendar.getTime().getTime());
			// apply writes to disk asynchronously, but the in-memory preferences already hold the
			// value, so an immediate isExpired sees it.
			editor.apply();
		}

	}

	public static void showDoNotDisturbWarning(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Null listeners are allowed. A null negative listener gets the one-day do-not-disturb
		// snooze from createDialogWithText.
		AlertDialog dialog = createDialogFromResources(context, StringResources.doNotDisturbWarningTitle, StringResources.doNotDisturbWarningMessage, StringResources.doNotDisturbWarningButton, positiveListener, negativeListener);
		if (dialog != null) {
			dialog.show();
		}
	}
}
