/*
 * Tooltip view that inflates its layout into itself and shows the anchor's content description as
 * its text. It exposes its bottom and top divot views so that BpamLayout can position them. From
 * construction until detach, a global-layout listener on the anchor's view tree hides the tooltip
 * once the anchor is no longer VISIBLE. The listener is removed in onDetachedFromWindow.
 */
package com.brivitra.clinical.adi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.isbt.LayoutIds;
import app.isbt.ViewIds;

/**
 * Popup view to show tooltip next to BPAM views.
 */
public class BpamTooltipView extends FrameLayout {
	
	private final View divotView;
	private final View textView;
	private final View divotTopView;
	private final View anchorView;
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public BpamTooltipView(Context context, final View anchor) {
		super(context);
		anchorView = anchor;
		BpamTooltipView.inflate(context, LayoutIds.layoutList, this);
		textView = findViewById(ViewIds.textView);
		((TextView)findViewById(ViewIds.textView)).setText(anchor.getContentDescription().toString());
		divotView = findViewById(ViewIds.divotView);
		divotTopView = findViewById(ViewIds.divotTopView);

		// Hide the tooltip once the anchor is no longer visible
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (anchor.getVisibility() != VISIBLE) {
					setVisibility(GONE);
				}
			}
		};
		anchor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener was added to the anchor's tree, so it is removed from that same tree.
		anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}

	public void showTopDivot() {
		// The top divot replaces the bottom one, for a tooltip placed below its anchor.
		divotView.setVisibility(View.GONE);
		divotTopView.setVisibility(View.VISIBLE);
	}
	
	public View getDivotTopView() {
		return divotTopView;
	}
	
	public View getDivotView() {
		return divotView;
	}
	
	public View getTextView() {
		return textView;
	}
}
