/*
 * Draws a round coloured badge holding a centred white text label. dispatchDraw paints a white
 * disc, then a smaller disc filled with a vertical gradient of the fill colour, and then lets the
 * child label draw over both. setBadgeNumber updates the label text directly, while setFillColor
 * only stores the colour for the next draw.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;

public class ChartSegmentBadge extends ViewGroup {
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	
	private String badgeNumber = "";
	private int fillColor = 0;
	
	private TextView badgeLabel;
	
	public ChartSegmentBadge(Context context) {
		super(context);

		badgeLabel = new TextView(context);
		badgeLabel.setTextColor(Color.WHITE);
		badgeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		badgeLabel.setGravity(Gravity.CENTER);
		// The 2dp top padding nudges the centred text down inside the circle.
		badgeLabel.setPadding(0, (int)(DENSITY * 2.0f), 0, 0);
		this.addView(badgeLabel);
		
	}

	public String getBadgeNumber() {
		return badgeNumber;
	}

	public void setBadgeNumber(String badgeNumber) {
		this.badgeNumber = badgeNumber;
		badgeLabel.setText(badgeNumber);
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		// Does not redraw; the caller must invalidate the badge for the new colour to show.
		this.fillColor = fillColor;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Paint circPaint = new Paint();
		circPaint.setColor(Color.WHITE);
		circPaint.setStyle(Paint.Style.FILL);
		circPaint.setAntiAlias(true);
		
		// Radius is half the width, so the circle fits the view only when it is square, as
		// ChartSegmentView lays it out.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, circPaint);
		
		// Gradient runs top to bottom from the fill colour to the same colour at alpha 0x66,
		// clamped past the ends.
		LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, this.getHeight(), this.fillColor, ColorUtils.setAlphaComponent(this.fillColor, 0x66), Shader.TileMode.CLAMP);
		Paint gradPaint = new Paint();
		gradPaint.setStyle(Paint.Style.FILL);
		gradPaint.setAntiAlias(true);
		gradPaint.setShader(gradient);
		
		// Inset by 2dp so the white disc shows as a ring around the gradient.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2 - 2 * DENSITY, gradPaint);
		
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The label fills the whole badge; its centre gravity does the centring.
		badgeLabel.layout(0, 0, this.getWidth(), this.getHeight());
	}

}
