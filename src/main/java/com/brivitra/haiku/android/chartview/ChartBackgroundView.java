/*
 * Draws a chart's background once per layout into an offscreen bitmap, then copies that bitmap on
 * every draw. The bitmap holds horizontal bands alternating between two near-black shades, one
 * band per vertical label plus one, overlaid with a faint white radial glow centred in the view.
 * destroy recycles the bitmap, and it is rebuilt only on the next layout change.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ChartBackgroundView extends View {

	private int vLabels = 0;
	private Bitmap cachedBackground;

	public ChartBackgroundView(Context context, int vLabels) {
		super(context);
		this.vLabels = vLabels;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Skipped when the layout did not change or the view has no area, since a zero-size bitmap
		// cannot be created.
		if (!changed || getWidth() == 0 || getHeight() == 0) {
			return;
		}

		// Reuses the bitmap when its size still matches, clearing it to transparent before
		// redrawing.
		if (cachedBackground != null && cachedBackground.getWidth() == getWidth()
				&& cachedBackground.getHeight() == getHeight()) {
			cachedBackground.eraseColor(0x00000000);
		} else {
			cachedBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas newCanvas = new Canvas(cachedBackground);
		drawGridlines(newCanvas);
		drawGradient(newCanvas); // Last to paint fading gradient to enclosing
									// bounds
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(cachedBackground, 0, 0, null);
	}

	private void drawGradient(Canvas canvas) {
		int[] drawableColors = new int[2];
		drawableColors[0] = Color.argb(85, 255, 255, 255); // white
		drawableColors[1] = Color.TRANSPARENT;

		// TL_BR orientation means starting from top-left to bottom-right
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, drawableColors);
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// The radius is half the width, so the glow fades to transparent at the left and right
		// edges.
		gradient.setGradientRadius(getWidth() / 2);
		gradient.setDither(true);
		gradient.setGradientCenter(0.5f, 0.5f); // relative to chart view (top
												// left of chart = 0.0f,0.0f,
												// bottom right = 1.0f,1.0f)
		gradient.setBounds(new Rect(0, 0, getWidth(), getHeight()));
		gradient.draw(canvas);
	}

	private void drawGridlines(Canvas canvas) {
		// Example: height 400 and vLabels 3 give four bands of 100; bands 0 and 2 are light, 1 and
		// 3 dark, filling the full height.
		float indexOffsetV = (float) this.getHeight() / (vLabels + 1);

		Paint dkPaint = new Paint();
		dkPaint.setStyle(Paint.Style.FILL);
		dkPaint.setColor(Color.argb(0xff, 7, 7, 7));

		Paint ltPaint = new Paint();
		ltPaint.setStyle(Paint.Style.FILL);
		ltPaint.setColor(Color.argb(0xff, 14, 14, 14));

		for (int i = 0; i < vLabels + 1; i += 2) {
			canvas.drawRect(0, i * indexOffsetV, this.getWidth(), i * indexOffsetV + indexOffsetV,
					ltPaint);
		}

		for (int i = 1; i < vLabels + 1; i += 2) {
			canvas.drawRect(0, i * indexOffsetV, this.getWidth(), i * indexOffsetV + indexOffsetV,
					dkPaint);
		}
	}

	public void destroy() {
		if (cachedBackground != null) {
			cachedBackground.recycle();
			cachedBackground = null;
		}
	}
}
