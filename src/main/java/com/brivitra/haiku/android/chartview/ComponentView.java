/*
 * Lays out a row of four equal-width single-line labels, each with a small square of its text
 * colour drawn just to its left. setComponent sets one slot's text and colour.
 * setNumComponentsToShow hides trailing slots and limits how many squares onDraw paints. onLayout
 * re-splits the current width on every pass.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;

public class ComponentView extends ViewGroup {
	private static final int NUM_COMPONENTS = 4;
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	private static final int FONT_SIZE = (int)(12 * DENSITY);
	private static final int LABELBUFFER = (int)(5 * DENSITY); 
	private static final int BOX_SIZE = (int)(4 * DENSITY);
	private static final int LEFT_BOX_BUFFER = (int)(2 * DENSITY);
	
	private TextView[] components = null;
	/**
	 * Read by onDraw as the number of leading slots that get a colour square; starts at all four.
	 */
	private int componentsToShow = NUM_COMPONENTS;
	
	public ComponentView(Context context) {
		super(context);
		
		components = new TextView[NUM_COMPONENTS];
		for (int i = 0; i < NUM_COMPONENTS; i++){
			TextView label = new TextView(context);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			components[i] = label;
			this.addView(label);
		}
		// ViewGroups skip onDraw by default; clearing this flag lets the colour squares be
		// painted.
		this.setWillNotDraw(false);
	}

	private void setupComponentLabels() {
		for (int i = 0; i < NUM_COMPONENTS; i++) {
		    TextView label = components[i];
		    // Pixel size from 12dp, truncated to a whole pixel.
		    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE);
		    int originx = this.getWidth() * i / NUM_COMPONENTS;
		    int width = this.getWidth() / NUM_COMPONENTS;
		    // Each slot is a quarter of the width, inset 5dp on both sides; at density 1 and width
		    // 400, slot 2 spans 205 to 295.
		    label.layout(LABELBUFFER + originx, 0, originx + width - LABELBUFFER, this.getHeight());
		}
	}
	
	public void setComponent(int index, String title, int color) {
		// Indices outside 0 to 3 are ignored.
		if (index >= 0 && index < NUM_COMPONENTS) {
			TextView label = components[index];
			label.setText(title);
			// Slots after the first get half-alpha (0x7f) text; the square in onDraw picks this up
			// because it reads the label's current text colour.
			label.setTextColor(index > 0 ? ColorUtils.setAlphaComponent(color, 0x7f) : color);				
		}
	}
	
	public void setNumComponentsToShow(int num) {
		componentsToShow = num;
		for (int i = 0; i < NUM_COMPONENTS; i++) {
			if (i < num) {
				components[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps each slot's position, so the visible slots do not shift.
				components[i].setVisibility(View.INVISIBLE);
			}
		}
		this.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		setupComponentLabels();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Small colour box to the left of each visible label
		for (int i = 0; i < componentsToShow; i++){
			TextView label = components[i];
			int color = label.getCurrentTextColor();
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
		    // The square is 4dp, ends 2dp before the label's left edge and is centred vertically;
		    // with slot 2 at 205 and density 1 it spans 199 to 203.
		    canvas.drawRect(label.getLeft() - LEFT_BOX_BUFFER - BOX_SIZE, (this.getHeight() - BOX_SIZE) / 2, label.getLeft() - LEFT_BOX_BUFFER, (this.getHeight() + BOX_SIZE) / 2, paint);
		}
	}
	
}
