/*
 * Shows a web page in a full-size overlay over a dimmed black layer, with a spinner while pages
 * load. One static WebView and one static UiStrings are shared by every instance. Each layout pass
 * moves the WebView out of any earlier container into this one. show and hide run only when
 * visibility changes. They notify the UiStrings object, and show records whether the session was
 * listening. hide uses that flag to resume or stop the session. While the overlay shows, Back
 * either stops listening or hides the view through SpeechManager.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.Logger2;
import com.ixnotec.speechanywhere.internal.SpeechManager;

public class WebOverlayView extends RelativeLayout {

	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * Set in show from parent.isListening(), read in hide to decide whether to resume the session
	 * or stop it.
	 */
	private boolean resumeSpeech = false;
	private SpeechUiLayout parent;
	/**
	 * Static, so the page and its state live on across overlay instances; clientBridge wraps
	 * whichever web view existed when it was first requested.
	 */
	private static WebView sharedWebView;
	private static UiStrings clientBridge;

	public WebOverlayView(Context activityContext, SpeechUiLayout parent) {
		super(activityContext);
		this.parent = parent;
		this.layoutViews(activityContext);
	}

	private void layoutViews(Context context) {
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// The spinner box is a tenth of the shorter screen side: 1080 by 1920 pixels gives a 108
		// by 108 box.
		int minDimen = Math.min(metrics.widthPixels, metrics.heightPixels);

		RelativeLayout selfContainingLay = new RelativeLayout(context);
		this.attachWebView(context);

		RelativeLayout browserHolderLay = new RelativeLayout(context);
		RelativeLayout.LayoutParams dimen_lay_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		browserHolderLay.setLayoutParams(dimen_lay_params);

		RelativeLayout.LayoutParams browser_rel_lay_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		browser_rel_lay_params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// the shared web view may still be attached to a previous container
		if (this.webView.getParent() != null) {
			((ViewGroup) this.webView.getParent()).removeView(this.webView);
		}
		// A view may have only one parent, and addView throws IllegalStateException otherwise, so
		// the detach above must come first.
		browserHolderLay.addView(this.webView);

		ColorDrawable background = new ColorDrawable(Color.BLACK);
		ImageView dUi = new ImageView(context);
		dUi.setImageDrawable(background);
		// An alpha of 200 out of 255 makes the black layer mostly opaque.
		dUi.setAlpha(200);
		dUi.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		selfContainingLay.addView(dUi);
		// The dim layer is added first, so the browser draws above it.
		selfContainingLay.addView(browserHolderLay, browser_rel_lay_params);

		// Add a progress spinner to Browser container - so that we can show busy state
		// instead of empty area
		progressBar = new ProgressBar(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		progressBar.setVisibility(View.INVISIBLE);

		// Show progress spinner if the web view is empty
		if (this.webView.getUrl() == null) {
			// A web view with no URL has nothing loaded yet, so the spinner shows at once.
			progressBar.setVisibility(View.VISIBLE);
		}

		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden on each update, then shown again and raised above the page unless
				// progress has reached 100.
				progressBar.setVisibility(View.INVISIBLE);
				if (newProgress != 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.bringToFront();
				}
			}
		});

		RelativeLayout progressLay = new RelativeLayout(context);
		RelativeLayout.LayoutParams progress_container_lay_params = new RelativeLayout.LayoutParams(minDimen / 10,
				minDimen / 10);
		progressLay.setLayoutParams(progress_container_lay_params);

		RelativeLayout.LayoutParams progress_lay_params = new RelativeLayout.LayoutParams(minDimen / 10, minDimen / 10);
		progress_lay_params.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressLay.addView(this.progressBar);
		selfContainingLay.addView(progressLay, progress_lay_params);
		// Clears any earlier tree, so a second layout pass replaces the layout instead of stacking
		// a second copy.
		this.removeAllViews();
		this.addView(selfContainingLay);
	}

	private WebView createWebView(Context activityContext) {
		// Built on the application context, not the activity, because it is held in a static
		// field.
		WebView wv = new WebView(activityContext.getApplicationContext());
		RelativeLayout.LayoutParams rel_lay_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		wv.setLayoutParams(rel_lay_params);

		WebViewClient wVC = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger2.debugWithLocation("GUI", "WCIS URL = [" + url + "]", this.getClass().getSimpleName(),
						"shouldOverrideUrlLoading", 0);
				// Returning false lets the web view load the URL itself; this client only logs it.
				return false;
			}
		};

		wv.setWebViewClient(wVC);

		wv.setFocusable(true);
		wv.setId(SDKResources.getInstance(activityContext).id.com_ixnotec_speechanywhere_wcis_web_view);
		wv.setSaveEnabled(true);
		wv.getSettings().setJavaScriptEnabled(true);
		CookieManager cm = CookieManager.getInstance();
		// Third-party cookies are allowed for this web view, on top of the cookies SpeechUiLayout
		// writes into the same CookieManager.
		cm.setAcceptThirdPartyCookies(wv, true);

		wv.requestFocusFromTouch();

		return wv;
	}

	private void attachWebView(Context activityContext) {
		// one web view is shared by all overlays
		if (sharedWebView != null) {
			// Reuses the shared instance, so layoutViews may have to pull it from another
			// overlay's tree.
			this.webView = sharedWebView;
		} else {
			sharedWebView = createWebView(activityContext);
			this.webView = sharedWebView;
		}
	}

	private UiStrings getClientBridge() {
		if (clientBridge == null) {
			// Created lazily and kept in a static field, so later overlays reuse it.
			clientBridge = new UiStrings(this.webView);
		}
		return clientBridge;
	}

	public SpeechUiLayout.TouchResult dispatchTouch(MotionEvent event) {
		// The raw screen position is checked against the overlay's visible rectangle; a hidden
		// overlay, or a touch outside it, yields PROPAGATE.
		int iposX = (int) event.getRawX();
		int iposY = (int) event.getRawY();
		if (this.getVisibility() == View.VISIBLE) {
			Rect loc = new Rect();
			if (this.getGlobalVisibleRect(loc)) {
				if (loc.contains(iposX, iposY)) {
					return this.dispatchTouchEvent(event) ? SpeechUiLayout.TouchResult.TRUE
							: SpeechUiLayout.TouchResult.FALSE;
				}
			}
		}
		return SpeechUiLayout.TouchResult.PROPAGATE;
	}

	public void clearPage() {
		this.webView.clearHistory();
		this.webView.loadUrl("about:blank");
	}

	public void forwardToBridge(int id, String payload) {
		getClientBridge().a(id, payload);
	}

	public void loadUrl(String url) {
		Logger2.debugWithLocation("GUI", "WCIS URL = [" + url + "], theWebView.url = [" + this.webView.getUrl() + "]",
				WebOverlayView.class.getSimpleName(), "shouldOverrideUrlLoading", 0);

		// Null or empty URLs are ignored; the same URL as the current page is reloaded instead of
		// loaded again.
		if (url != null && !url.isEmpty()) {
			if (!url.equals(this.webView.getUrl())) {
				Logger2.info("GUI", "WCIS loading URL = [" + url + "]");
				this.webView.loadUrl(url);
			} else {
				Logger2.info("GUI", "WCIS reloading URL = [" + this.webView.getUrl() + "]");
				this.webView.reload();
			}
		}
	}

	public void hide() {
		// The bridge and session calls run only when the overlay goes from shown to hidden;
		// repeated hides just reset the visibility.
		if (this.isShowing()) {
			this.getClientBridge().d();
			if (this.resumeSpeech) {
				this.parent.resumeSession();
			} else {
				this.parent.stopListening();
			}
		}
		this.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void show(Context activityContext) {
		// The listening state is recorded before stopListening, so hide can restore it later.
		if (!this.isShowing()) {
			this.getClientBridge().a();
			this.resumeSpeech = this.parent.isListening();
			this.parent.stopListening();
		}
		this.setVisibility(View.VISIBLE);
		this.getWebView().requestFocus();
		// If another overlay has taken the shared web view, it is missing from this tree, so the
		// layout is rebuilt to bring it back.
		if (this.findViewById(
				SDKResources.getInstance(activityContext).id.com_ixnotec_speechanywhere_wcis_web_view) == null)
			this.layoutViews(activityContext);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is handled, and only while showing; Back is consumed, and its key-up and
		// all other keys go to the default dispatch.
		if (this.isShowing() && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (this.parent.isListening()) {
					this.parent.stopListening();
				} else {
					SpeechManager.getInstance().hideView();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public String getUrl() {
		return this.webView.getUrl();
	}

	public View getWebView() {
		return this.webView;
	}

}
