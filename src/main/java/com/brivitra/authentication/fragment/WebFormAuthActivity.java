/*
 * Hosts a WebFormFragment that shows a web login form and ends with a result code for the caller.
 * Callers build the launch intent with Companion.createIntent, which stores the form URL under
 * "WebFormUrl"; onCreate passes all intent extras on as the fragment's arguments. The activity
 * finishes in one of three ways, each with its own result code: cancellation from the back press
 * or the toolbar close icon, a SamlResponse returned under "AuthResponse", or the form closing.
 */
package com.brivitra.authentication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brivitra.android.TitleValue;
import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.DrawableResourceIds;
import com.brivitra.authentication.ViewIds;
import com.brivitra.authentication.saml.SamlResponse;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

import kotlin.jvm.internal.Intrinsics;

public final class WebFormAuthActivity extends HaikuActivity implements WebFormFragment.Callback
{
	public static final WebFormAuthActivity.WebFormAuthIntentFactory Companion = new WebFormAuthActivity.WebFormAuthIntentFactory();

	public void cancelAuth() {
		// Cancellation returns no intent, so callers can tell it apart only by this result code.
		setResult(2766);
		finish();
	}

	@Override
	public void onAuthRouteOpened(SamlResponse response) {
		Intrinsics.checkNotNullParameter(response, "response");
		Intent intent = new Intent();
		// The SAML response travels as an intent extra under "AuthResponse" with its own result
		// code; this is the only outcome that carries data.
		intent.putExtra("AuthResponse", response);
		setResult(3567, intent);
		finish();
	}

	@Override
	public void onFormClosed() {
		setResult(2730);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancelAuth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = findViewById(ViewIds.toolbar);
		toolbar.setNavigationIcon(DrawableResourceIds.iconId);
		toolbar.setNavigationContentDescription(AuthenticationResources.closeDescription);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				cancelAuth();
			}
		});
		// Forwarding the whole extras bundle hands the fragment the "WebFormUrl" entry put there
		// by createIntent.
		this.showFragment(WebFormFragment.class, new FragmentNavigationTransaction.Preparer<WebFormFragment>() {
			@Override
			public void prepare(FragmentNavigationTransaction<WebFormFragment> transaction) {
				Intrinsics.checkNotNullParameter(transaction, "transaction");
				Intent intent = getIntent();
				Intrinsics.checkNotNullExpressionValue(intent, "intent");
				transaction.withArguments(intent.getExtras());
			}
		});
	}

	@Override
	public boolean onNavigationChangeRequested(NavigationState navigationEvent) {
		Intrinsics.checkNotNullParameter(navigationEvent, "navigationEvent");
		NavigationMenuItem menuItem = navigationEvent.getScreen();
		Intrinsics.checkNotNullExpressionValue(menuItem, "navigationEvent.menuItem");

		MenuEntry.NavigationTrigger type = menuItem.getType();
		if (type != null) {
			// Deep links are refused during authentication: the navigation is marked ready, a
			// toast explains why, and returning true stops the base class from handling it. Every
			// other trigger falls through to the default handling.
			switch(type) {
				case DeepLink:
					navigationEvent.notifyReady(this);
					Toast.makeText(this, AuthenticationResources.deepLinkUnavailableMessage, Toast.LENGTH_LONG).show();
					return true;
				default:
					break;
			}
		}
		return super.onNavigationChangeRequested(navigationEvent);
	}

	@Override
	public TitleValue getMissingTitle() {
		return new TitleValue.StringValue(this.getString(AuthenticationResources.reauthTitle));
	}

	@Override
	public TitleValue getMissingSubtitle() {
		TitleValue hide = TitleValue.BLANK;
		Intrinsics.checkNotNullExpressionValue(hide, "Title.HIDE");
		return hide;
	}

	public static final class WebFormAuthIntentFactory {
		private WebFormAuthIntentFactory() {
		}

		public final Intent createIntent(Context context, String webFormUrl) {
			Intrinsics.checkNotNullParameter(context, "context");
			Intrinsics.checkNotNullParameter(webFormUrl, "webFormUrl");
			Intent intent = new Intent(context, WebFormAuthActivity.class);
			intent.putExtra("WebFormUrl", webFormUrl);
			return intent;
		}
	}
}
