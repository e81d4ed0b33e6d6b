package com.brivitra.haiku.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.haiku.android.R;

import java.util.Date;

/**
 * View for rotating donuts for AppointmentCells and LongAppointmentCells.
 */
public class DonutView extends View {
	private Date date;
	private int duration;
	private int timeWindow;
	private boolean isSurgery;
	
	public DonutView(Context context) {
		super(context);
	}

	public DonutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DonutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets up properties of donut that are used during onDraw.
	 * @param date Date of donut.
	 * @param duration Duration of donut for drawing.
	 * @param timeWindow Time window of donut (used to determine donut color).
	 */
	public void setDonutProperties(Date date, int duration, int timeWindow) {
		this.date = date;
		this.duration = duration;
		this.timeWindow = timeWindow;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isSurgery || (date != null && duration != 0)) {
			Drawable donut;
			int rot;
			if (isSurgery) {
				donut = getContext().getResources().getDrawable(R.drawable.schedule_surgery);
				rot = 0;
			} else {
				donut = DonutUtil.getTimeDonut(getContext(), date, duration, timeWindow);
				rot = DonutUtil.getDonutRotation(date);
			}
			if (donut != null) {
				float cx = getWidth()/2;
				float cy = getHeight()/2;
				
				int size = Math.min(getWidth(), getHeight());
				canvas.save();
				canvas.rotate(rot, cx, cy);
				donut.setBounds((int)(cx-size/2), (int)(cy-size/2), (int)(size/2 + cx), (int)(size/2 + cy));
				donut.draw(canvas);
				canvas.restore();
			}
		}
	}
	
	/**
	 * Sets whether the donut is a surgery donut.
	 * @param isSurgery Whether the donut represents surgery.
	 */
	public void setIsSurgery(boolean isSurgery) {
		this.isSurgery = isSurgery;
	};
}
