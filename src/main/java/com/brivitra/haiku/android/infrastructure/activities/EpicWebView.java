/*
 * WebView that shows report HTML from a ReportData, keeps the report as the root of its history
 * and opens tel: links in the dialer. setup extends the user agent, enables JavaScript and zoom,
 * and installs EpicWebViewClient. setReportData loads the report with an asset base URL and a
 * placeholder history URL. When navigation returns to that placeholder, the client reloads the
 * report. The client marks any other page as foreign, so Back then moves through web history, and
 * it fires the one-shot callback when a page finishes.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.haiku.android.R;

import java.lang.ref.WeakReference;

public class EpicWebView extends WebView {
	/**
	 * Relative links in report HTML resolve against the app's assets.
	 */
	public static final String REPORT_BASE_URL = "file:///android_asset/";
	/**
	 * History entry recorded for a loaded report. Returning to it makes the client reload
	 * reportData.
	 */
	public static final String BASE_REPORT_HISTORY_URL = "about:haiku_base_report_placeholder";

	/**
	 * Set in onPageFinished: false when the finished URL equals REPORT_BASE_URL, and true for any
	 * other page.
	 */
	public boolean isInForeignReport;

	
	private ReportData reportData;
	private IEpicWebViewCallback callback;

	public EpicWebView(Context context) {
		super(context);
		setup(context);
	}
	
	public EpicWebView(Context context, AttributeSet attr) {
		super(context, attr);
		setup(context);
	}
	
	public EpicWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}
	
	private void setup(Context context) {
		// Skipped in the layout editor, where the telephony service and settings are not used.
		if (!isInEditMode()) {
			String userAgent = getSettings().getUserAgentString();
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Devices with no phone radio get the iPod suffix, and all others get the iPhone
			// suffix.
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
				userAgent = userAgent + " ResemblesiDevice\\iPod";
			else
				userAgent = userAgent + " ResemblesiDevice\\iPhone";
			getSettings().setUserAgentString(userAgent);

			getSettings().setJavaScriptEnabled(true);
			getSettings().setBuiltInZoomControls(true);
			setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			setVerticalFadingEdgeEnabled(true);
			setWebViewClient(new EpicWebViewClient(context, false));
			setBackgroundColor(this.getResources().getColor(R.color.default_background_color));
		}
	}
	
	//Controls whether the view requests focus after a page finishes loading
	public void setShouldTakeFocus(boolean shouldTakeFocus) {
		// A new client replaces the current one, because the focus flag is fixed when the client
		// is built.
		setWebViewClient(new EpicWebViewClient(getContext(), shouldTakeFocus));
	}
	
	public void setReportData(ReportData reportData, IEpicWebViewCallback callback) {
		this.reportData = reportData;
		this.callback = callback;
		resetReportData();
	}
	
	/**
	 * reportData must be non-null here, since its HTML is loaded directly.
	 */
	private void resetReportData() {		
		clearHistory();
		clearView();
		loadDataWithBaseURL(REPORT_BASE_URL, reportData.loadedHTML, "text/html", "utf-8", BASE_REPORT_HISTORY_URL);
	}
	
	public ReportData getReportData() {		
		if (reportData == null)
			return null;
		else {
			// Writes the current scroll offsets into the returned object so a caller can restore
			// the position later.
			reportData.horizontalScroll = this.getScrollX();
			reportData.verticalScroll = this.getScrollY();
			return reportData;
		}
	}
	
	public void clearReportData() {
		reportData = null;	
		clearHistory();
		// Loads empty HTML with no history URL, so no report placeholder remains to return to.
		loadDataWithBaseURL(REPORT_BASE_URL, "", "text/html", "utf-8", null); //placeholder to make sure old data gets removed
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Inside a foreign page, Back goes to the previous web page and is consumed instead of
		// reaching the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isInForeignReport) {
			goBack();
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	public IEpicWebViewCallback getCallback() {
		return callback;
	}
	
	public void clearCallback() {
		callback = null;
	}
	
	private static class EpicWebViewClient extends WebViewClient {
		/**
		 * A weak reference, so the client does not keep the Context alive.
		 */
		private WeakReference<Context> context;
		private boolean shouldTakeFocus;
		
		public EpicWebViewClient(Context context, boolean shouldTakeFocus) {
			this.context = new WeakReference<Context>(context);
			this.shouldTakeFocus = shouldTakeFocus;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Loading the report base clears history, so Back cannot go past the report.
			if (url.equals(REPORT_BASE_URL))
				view.clearHistory();
			else if (url.equals(EpicWebView.BASE_REPORT_HISTORY_URL)) {
				// The placeholder was reached through history, so the report HTML is loaded again
				// instead of the blank placeholder.
				view.clearHistory();
				((EpicWebView)view).resetReportData();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			EpicWebView epicWebView = ((EpicWebView)view);
			IEpicWebViewCallback callback = epicWebView.getCallback();

			if (url.equals(REPORT_BASE_URL))
				epicWebView.isInForeignReport = false;
			else
				epicWebView.isInForeignReport = true;
			
			// The callback fires once and is then cleared, so later page loads do not call it
			// again.
			if (callback != null) { 
				callback.finishedPageLoad();
				epicWebView.clearCallback();
			}
			if (shouldTakeFocus)
				view.requestFocus();
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			
			// tel: links open the dialer. If the Context is gone, the link falls through to
			// default handling.
			if (url.startsWith("tel:")) {
				Context context = this.getContext();
				if (context != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					context.startActivity(intent);
					handled = true;
				}
			}

			return handled ? true : super.shouldOverrideUrlLoading(view, url);
		}
		
		private Context getContext() {
			Context context = null;
			if (this.context != null)
				context = this.context.get();
			return context;
		}
	}
}
