package com.brivitra.haiku.android.integrations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.HaikuWebViewActivity;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.LinkWebViewFragment;
import com.brivitra.haiku.android.integrations.command.IntegrationLaunchType;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class IntegrationUtils {

	static public void showToast(Context context, String message) {
		if (context == null) {
			return;
		}
		
		// A null or empty message falls back to the generic link error.
		Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(StringIds.integrationLinkError) : message,  Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens up a URL in the app, a browser, or an external app based on the
	 * link and launchType. If launchType is null, http links open up
	 * internally and other links open up in an external app.
	 * 
	 * @param contextForToast
	 *            - an activity/application context needed for showing toasts.
	 * @param context
	 *            - the activity context. If null, nothing is opened.
	 * @param title
	 *            - title for the webview when opened in HaikuWebViewActivity
	 * @param link
	 *            - the link. A null link shows an error message
	 * @param showHeader
	 *            - if true, show a header on links opened in HaikuWebViewActivity
	 * @param launchType
	 *            - indicates if the link is opened internally/externally/in a browser
	 */
    static public void openLink(Context contextForToast, Context context, String title, String link,
			boolean showHeader, IntegrationLaunchType launchType) {
		if (contextForToast == null) {
			return;
		}
		
		// The null link check runs before the activity check, so the error toast still shows when
		// the activity is gone.
		if (link == null) {
			IntegrationUtils.showToast(contextForToast, contextForToast.getString(StringIds.integrationLinkError));
			return;
		}
		
		if (context == null) {
			return;
		}

		// Any link starting with "http" in any case, https included, is treated as a web link.
		boolean internal = StringUtilsKt.startsWithIgnoreCase(link, "http");
		
		// With no launch type, web links open in the app and other links go to an external app.
		if (launchType == null) {
			launchType = internal ? IntegrationLaunchType.Internal : IntegrationLaunchType.ExternalApp;
		}
		
		if (internal) {
			if (launchType == IntegrationLaunchType.ExternalApp) {
				// Don't attempt to open an internal URL as an App link
				IntegrationUtils.showToast(
						contextForToast,
						contextForToast.getString(StringIds.webLinkAsAppError));
				return;
			}
			Intent intent = new Intent(context, HaikuWebViewActivity.class);
			// These three types hand the web link to the system viewer through ACTION_VIEW.
			if (launchType == IntegrationLaunchType.External ||
					launchType == IntegrationLaunchType.ExternalBrowser ||
					launchType == IntegrationLaunchType.OutOfAppBrowser) {
				Intent browserIntent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri.parse(link));
				context.startActivity(browserIntent);
			} else {
				// Internal is the only type that reaches this branch.
				BundleUtils.setIntentExtrasCompat(intent, LinkWebViewFragment.newArgs(link, showHeader, title));
				context.startActivity(intent);
			}
		} else {
			// Non-web links with External, ExternalApp or OutOfAppBrowser go to ACTION_VIEW.
			if (launchType == IntegrationLaunchType.Internal ||
					launchType == IntegrationLaunchType.ExternalBrowser) {
				// Don't attempt to open an external URL inside HaikuWebViewActivity
				IntegrationUtils.showToast(
						contextForToast,
						contextForToast.getString(StringIds.appLinkAsWebError));
				return;
			}

			Intent i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(link));
			try {
				context.startActivity(i);
			} catch (ActivityNotFoundException ex) {
				// This toast uses the activity context, not contextForToast.
				IntegrationUtils.showToast(context,
						context.getString(StringIds.noAppForLinkError));
			}
		}
	}
}
