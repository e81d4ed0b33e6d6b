/*
 * Scroll view that leaves gestures with mostly horizontal travel to its children. A down event
 * resets the summed distances; each move adds the absolute x and y change, and once horizontal
 * travel exceeds vertical the view declines to intercept. Otherwise the ScrollView decides.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NonInterceptingScrollView extends ScrollView {

	private float lastX;
	private float lastY;
	private float horizontalDistance;
	private float verticalDistance;

	public NonInterceptingScrollView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
		boolean intercept = false;
		final int action = motionEvent.getAction();
		// Action codes 0 and 2 are MotionEvent's down and move; other actions go straight to the
		// ScrollView.
		if (action != 0) {
			if (action == 2) {
				final float curX = motionEvent.getX();
				final float curY = motionEvent.getY();
				this.horizontalDistance += Math.abs(curX - this.lastX);
				this.verticalDistance += Math.abs(curY - this.lastY);
				this.lastX = curX;
				this.lastY = curY;
				// Mostly horizontal movement is left to the children
				if (this.horizontalDistance > this.verticalDistance) {
					return intercept;
				}
			}

		} else {
			this.verticalDistance = 0.0F;
			this.horizontalDistance = 0.0F;
			this.lastX = motionEvent.getX();
			this.lastY = motionEvent.getY();
		}

		intercept = super.onInterceptTouchEvent(motionEvent);
		return intercept;
	}
}
