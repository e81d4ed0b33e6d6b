/*
 * Builds a chart segment column from a dark grey vertical strip on the left and a
 * ChartSegmentBadge straddling that strip, centred vertically in the view. The badge starts
 * invisible and is shown or hidden through setBadgeIsShowing; its colour is a darkened copy of the
 * colour passed to setBadgeColor. The colored flag is only stored and reported here and does not
 * affect drawing.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;

public class ChartSegmentView extends ViewGroup {
	/**
	 * Used twice: as each channel of the strip's grey, and as the amount subtracted from each
	 * channel of the badge colour.
	 */
	private static final int DARKEN_AMT = 38;
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	private static final float BACKGROUND_SIZE = 11.0f * DENSITY;
	private static final float BADGE_SIZE = 22.0f * DENSITY;
	public static final int CHART_SEGMENT_VIEW_DEFAULT_OFF_COLOR = Color.argb(0xff, 0xff, 0xff, 0x40);
	
	private View backgroundView;
	private ChartSegmentBadge badge;
	private boolean colored;
	
	public ChartSegmentView(Context context) {
		super(context);
	
		backgroundView = new View(context);
		backgroundView.setBackgroundColor(Color.rgb(DARKEN_AMT, DARKEN_AMT, DARKEN_AMT));
		this.addView(backgroundView);
		
		badge = new ChartSegmentBadge (context);
		// INVISIBLE keeps the badge laid out, so showing it later needs no new layout pass.
		badge.setVisibility(View.INVISIBLE);
		this.addView(badge);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		backgroundView.layout(0, 0, (int)BACKGROUND_SIZE, this.getHeight());
		// The badge's left edge sits at half the strip width, so the badge straddles the strip's
		// centre line, and it is centred vertically. At density 2 and height 100 the strip is 22
		// and the badge 44, giving bounds 11, 28, 55, 72.
		badge.layout((int)(BACKGROUND_SIZE / 2.0f), (int)((this.getHeight() - BADGE_SIZE) / 2.0f), (int)(BADGE_SIZE + BACKGROUND_SIZE / 2), (int)(BADGE_SIZE + (this.getHeight() - BADGE_SIZE) / 2.0f));
	}

	public boolean isColored() {
		return colored;
	}

	/**
	 * Returns true only when the flag actually changed, letting the caller skip redundant work;
	 * nothing is redrawn here.
	 */
	public boolean setColored(boolean colored) {
		boolean changed;
		if (this.colored != colored) {
			this.colored = colored;
			changed = true;
		} else {
			changed = false;
		}
		
		return changed;
	}

	public void setBadgeIsShowing(boolean show){
		if (show){
			badge.setVisibility(View.VISIBLE);
		}else{
			badge.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBadgeInfo(int color, String titleText, boolean invalidate) {
		// Both setters run without redrawing, so at most one invalidate happens for the pair.
		setBadgeColor(color, false);
		setBadgeTitle(titleText, false);
		if (invalidate) {
			badge.invalidate();
		}
	}
	
	public void setBadgeTitle(String titleText, boolean invalidate) {
		badge.setBadgeNumber(titleText);
		if (invalidate) {
			this.invalidate();
		}
	}
	
	public void setBadgeColor(int color, boolean invalidate) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		// Each channel drops by 38 and clamps at 0, with alpha kept: (200, 30, 100) becomes (162,
		// 0, 62).
		if (r > DARKEN_AMT) { r -= DARKEN_AMT; } else { r = 0; }
		if (g > DARKEN_AMT) { g -= DARKEN_AMT; } else { g = 0; }
		if (b > DARKEN_AMT) { b -= DARKEN_AMT; } else { b = 0; }
		
		badge.setFillColor(Color.argb(Color.alpha(color), r, g, b));
		if (invalidate) {
			badge.invalidate();
		}
	}

}
