/*
 * Hosts the speech UI in a RelativeLayout: a listening view kept as its child, and a web overlay
 * that is built but not added as a child here. updateFromState applies a UiState snapshot. It sets
 * visibility, shows and clears the queued alerts, permission requests, page load and bridge
 * messages, and copies its cookies into the global CookieManager. Touches go to the listening view
 * first, then to the overlay. The overlay calls back through stopListening, isListening and
 * resumeSession, which pass straight to the session.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.Logger2;
import com.ixnotec.speechanywhere.internal.VuiControllerImplementation;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class SpeechUiLayout extends RelativeLayout {
	/**
	 * PROPAGATE means the view did not handle the touch and the next candidate should get it; TRUE
	 * and FALSE carry a consumed result back to the caller.
	 */
	public enum TouchResult {
		PROPAGATE, TRUE, FALSE
	}

	public DisplayMetricsHelper listeningView;
	public WebOverlayView webOverlay;
	VuiControllerImplementation session;
	private Context context;

	public SpeechUiLayout(Context activityContext, VuiControllerImplementation session) {
		super(activityContext);
		this.context = activityContext;
		this.session = session;
		this.listeningView = new DisplayMetricsHelper(activityContext, session);
		this.webOverlay = new WebOverlayView(activityContext, this);

		addView(this.listeningView);
		this.listeningView.setVisibility(View.GONE);
		// A new view starts VISIBLE, so this call runs the overlay's full hide path once,
		// including its bridge and session calls, before it settles on GONE.
		this.webOverlay.hide();
	}

	private void showAlert(String title, String message, String buttonTitle) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);
		alertBuilder.setMessage(message);
		alertBuilder.setTitle(title);
		alertBuilder.setIcon(context.getResources().getDrawable(
				SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_flame));
		alertBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertBuilder.show();
	}

	private void requestPermissions(List<String> permissions) {
		// The context must be an Activity, or the cast throws ClassCastException; request code 1
		// is the code the permission result callback receives.
		androidx.core.app.ActivityCompat.requestPermissions((Activity) this.context, permissions.toArray(new 
		String[permissions.size()]), 1);
	}

	// touch events
	public TouchResult dispatchTouch(MotionEvent event) {
		// The listening view gets the first claim; the overlay is asked only when it answers
		// PROPAGATE, and if both pass, the caller keeps dispatching.
		TouchResult hitListening = this.listeningView.a(event);
		if (hitListening != TouchResult.PROPAGATE) {
			return hitListening;
		}
		TouchResult hitWeb = this.webOverlay.dispatchTouch(event);
		if (hitWeb != TouchResult.PROPAGATE) {
			return hitWeb;
		}

		return TouchResult.PROPAGATE;

	}

	public void resetWebView() {
		this.webOverlay.clearPage();
	}

	// screen update event
	void updateFromState(UiState state) {
		if (state.visible) {
			this.listeningView.setVisibility(View.VISIBLE);
		} else {
			this.listeningView.setVisibility(View.GONE);
		}
		this.listeningView.a(state);

		// handle alerts
		for (UiState.AlertMessage alert : state.alerts) {
			this.showAlert(alert.title, alert.message, alert.detail);
		}
		state.alerts.clear();

		// request new permissions
		if (!state.permissions.isEmpty()) {
			this.requestPermissions(state.permissions);
			state.permissions.clear();
		}

		// handle web overlay state and requested messages
		if (state.showWebOverlay) {
			this.webOverlay.show(context);
		} else {
			this.webOverlay.hide();
		}
		if (state.pendingUrl != null) {
			this.webOverlay.loadUrl(state.pendingUrl.url);
			state.pendingUrl = null;
		}

		// Cookies are not cleared, so every update writes them again. A cookie named a with value
		// b for domain d becomes "a=b; domain=d", stored under d as the URL key.
		if (!state.cookies.isEmpty()) {
			for (Cookie cookie : state.cookies) {

				CookieManager cookieManager = CookieManager.getInstance();

				String c = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(cookie.getDomain(), c);

				Logger2.info("GUI", "Set cookie for WCIS: name=[" + cookie.getName() + "], domain=[" + cookie.getDomain()
						+ "]");
			}

		}

		for (UiState.BridgeMessage bridgeMessage : state.bridgeMessages) {
			this.webOverlay.forwardToBridge(bridgeMessage.id, bridgeMessage.payload);
		}
		state.bridgeMessages.clear();
	}

	public void stopListening() {
		this.session.hideSoftKeyboard2();
	}

	public boolean isListening() {
		return this.session.isContextAttached();
	}

	public void resumeSession() {
		this.session.showSoftKeyboard2();
	}

	public void resetVolume() {
		this.listeningView.b();
	}

}
