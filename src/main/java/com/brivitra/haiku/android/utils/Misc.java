package com.brivitra.haiku.android.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

/**
 * Helpers of the older screens: view geometry for the chart views, number parsing and the
 * tap-to-refresh message.
 */
public final class Misc {
	/** An interconnect exception's text: description, then source, type and code. */
	public static final String icExceptionFormatString = "%s (%s %s, code %s)";

	private Misc() {
	}

	/**
	 * Measures and lays out the view at the given size, centred on the given point of its parent.
	 */
	public static void layoutWithCenter(View view, double width, double height, double centerX, double centerY) {
		int w = (int) Math.round(width), h = (int) Math.round(height);
		int left = (int) Math.round(centerX - width / 2), top = (int) Math.round(centerY - height / 2);
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(left, top, left + w, top + h);
	}

	/** A point in the view's coordinates, given in its parent's. */
	public static PointF getPointRelativeToParent(View view, PointF point) {
		return new PointF(point.x + view.getLeft(), point.y + view.getTop());
	}

	/** A point in the view's parent's coordinates, given in the view's. */
	public static PointF getPointRelativeToView(View view, PointF point) {
		return new PointF(point.x - view.getLeft(), point.y - view.getTop());
	}

	/** Whether a point in the parent's coordinates lies within the view's frame. */
	public static boolean viewContainsPoint(View view, PointF point) {
		return point.x >= view.getLeft() && point.x < view.getRight() && point.y >= view.getTop() && point.y < view.getBottom();
	}

	public static float distanceBetweenPoints(PointF a, PointF b) {
		return PointF.length(a.x - b.x, a.y - b.y);
	}

	/** The number the text holds, or the default when it holds none. */
	public static Float MtoFloat(String value, Float defaultValue) {
		try {
			return Float.valueOf(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * A frame filling its parent with a message that the named data could not be loaded; a tap on
	 * it calls the listener.
	 */
	public static FrameLayout createRefreshLayout(String title, Context context, OnClickListener listener) {
		FrameLayout layout = new FrameLayout(context);
		TextView message = new TextView(context);
		message.setText(context.getString(R.string.tap_to_refresh, title));
		message.setGravity(Gravity.CENTER);
		layout.addView(message, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		layout.setOnClickListener(listener);
		return layout;
	}
}
