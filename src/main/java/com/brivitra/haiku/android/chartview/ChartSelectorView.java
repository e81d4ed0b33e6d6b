/*
 * Shows a selection summary box that stacks three white, right-aligned text fields over a
 * background drawable. A bold title runs along the top padding, a date range is centred vertically
 * and a count runs along the bottom padding. setLabels fills all three at once, and onLayout
 * places them by hand after the frame layout's own pass.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;

public class ChartSelectorView extends FrameLayout {
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	/**
	 * Every field starts 35dp from the left edge, leaving that margin free of text.
	 */
	private static final int TEXT_FIELD_OFFSET = (int)(35.0f * DENSITY);
	private static final int TEXT_TITLE_HEIGHT = (int)(16.0f * DENSITY);
	private static final int TEXT_OTHER_HEIGHT = (int)(15.0f * DENSITY);
	
	private TextView selTitle;
	private TextView selDateRange;
	private TextView selCount;
	
	public ChartSelectorView(Context context) {
		super(context);
		
		this.setBackgroundResource(R.drawable.selector_view_background);
		// Fields are added to the view as they are created, in this order.
		selTitle = getTextField(context, 12.0f, true);
		selDateRange = getTextField(context, 11.0f, false);
		selCount = getTextField(context, 11.0f, false);
	}

	public void setLabels(String title, String dateRange, String count){
		selTitle.setText(title);
		selDateRange.setText(dateRange);
		selCount.setText(count);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The frame layout positions the children first, and the manual layout below then
		// overrides them on every pass.
		super.onLayout(changed, left, top, right, bottom);
		
		int topPad = this.getPaddingTop();
		int bottomPad = this.getPaddingBottom();
		int rightPad = this.getPaddingRight();
		// Fields end at the inner right edge, so right gravity aligns text against the right
		// padding.
		int fieldRight = this.getWidth() - rightPad;
		
		selTitle.layout(TEXT_FIELD_OFFSET, topPad, fieldRight, topPad + TEXT_TITLE_HEIGHT);
		// Centred with integer halves: at density 2 the field height is 30, so a 120 px view
		// places it from 45 to 75.
		selDateRange.layout(TEXT_FIELD_OFFSET, this.getHeight() / 2 - TEXT_OTHER_HEIGHT / 2, fieldRight, this.getHeight() / 2 + TEXT_OTHER_HEIGHT / 2);
		// The count's bottom edge sits on the bottom padding.
		selCount.layout(TEXT_FIELD_OFFSET, this.getHeight() - bottomPad - TEXT_OTHER_HEIGHT, fieldRight, this.getHeight() - bottomPad);
	}
	
	private TextView getTextField(Context context, float textSize, boolean bold) {
		TextView retVal = new TextView(context);
		retVal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		retVal.setTextColor(Color.WHITE);
		retVal.setGravity(Gravity.RIGHT);
		if (bold) {
			retVal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		this.addView(retVal);
		return retVal;
	}
}
