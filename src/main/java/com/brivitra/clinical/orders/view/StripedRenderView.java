/*
 * Horizontal row pairing a fixed-width colored stripe with a WebView that renders an HTML body.
 * setBody loads the HTML and marks the view as rendering; the web view client gets this view as
 * its progress listener. hideProgress clears the flag and notifies the render-finished listener,
 * and setBody throws while rendering is set. Long presses on the web content are consumed and
 * haptic feedback is off.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.EpicWebViewClient;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.ProgressListener;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

public class StripedRenderView extends LinearLayout implements RenderNotifier, ProgressListener {

	private View stripeView;
	private WebView webView;
	private IntegrationCallback integration;
	private ItemSelectionListener renderFinishedListener;
	private boolean rendering;

	protected void initialize(final IntegrationCallback integration) {
		this.integration = integration;
		this.rendering = false;
		this.setOrientation(HORIZONTAL);

		final Context context = this.getContext();

		this.stripeView = new View(context);
		// The stripe width comes from a dimension resource and its height matches the parent; the
		// web view is added after it, so it sits to the right.
		this.stripeView.setLayoutParams(new LinearLayout.LayoutParams(context
		                                                                .getResources().getDimensionPixelSize(DimenResources.stripeWidth), ViewGroup.LayoutParams.MATCH_PARENT));
		this.webView = new WebView(context);
		this.webView.setVerticalScrollbarOverlay(false);
		// Returning true consumes long presses so the web content gets no long-press action.
		this.webView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(final View view) {
				return true;
			}
		});
		this.webView.setLongClickable(false);
		this.webView.setHapticFeedbackEnabled(false);
		this.addView(this.stripeView);
		this.addView(this.webView);
	}

	public boolean isRendering() {
		return this.rendering;
	}

	public ItemSelectionListener getOnRenderFinishedListener() {
		return this.renderFinishedListener;
	}

	public void hideProgress() {
		this.rendering = false;
		if (this.renderFinishedListener != null) {
			// The listener receives this view as the selected item.
			this.renderFinishedListener.onItemSelected(this);
		}

	}

	@Override
	public void showProgress() {
		this.rendering = true;
	}

	public void setBody(final String body) {
		if (this.isRendering()) {
			throw new IllegalStateException("Cannot set alert while alert is rendering");
		} else {
			// The multiplication sign is replaced with its HTML numeric entity before loading.
			final String sanitizedCtnt = body.replaceAll("×", "&#215;");
			final EpicWebViewClient client = new EpicWebViewClient(this, true, this.integration);
			this.webView.setWebViewClient(client);
			// The flag is set before the load starts, so a second setBody before the load finishes
			// throws.
			this.rendering = true;
			// Relative paths in the HTML resolve against the app's assets folder; the history URL
			// is a fixed placeholder.
			this.webView.loadDataWithBaseURL("file:///android_asset/", sanitizedCtnt, "text/html", "utf-8", "about:haiku_base_report_placeholder");
		}
	}

	public void setContentBackgroundColor(int color) {
		this.webView.setBackgroundColor(color);
	}

	@Override
	public void setOnRenderFinishedListener(ItemSelectionListener listener) {
		this.renderFinishedListener = listener;
	}

	public void setStripeColor(int color) {
		this.stripeView.setBackgroundColor(color);
	}

	public StripedRenderView(final Context context, final IntegrationCallback integration) {
		super(context);
		this.initialize(integration);
	}

	public StripedRenderView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		// Views inflated from layout get no integration callback, so their web view client is
		// built with null.
		this.initialize(null);
	}
}
