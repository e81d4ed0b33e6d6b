/*
 * Picks and turns a clock-style appointment donut image: the duration chooses the drawable, the
 * time window chooses its colour variant, and the start minute gives the rotation. getTimeDonut
 * and getDonutRotation are called separately, and the caller draws the image rotated.
 */
package com.brivitra.haiku.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.GregorianCalendar;

public class DonutUtil {
	private enum DonutColor {
		XORANGE,
		NGREEN,
		BLUE
	}
	
	public static final int APPOINTMENT_TIME_WINDOW_PAST = -1;
	public static final int APPOINTMENT_TIME_WINDOW_NEXT = 0;
	public static final int APPOINTMENT_TIME_WINDOW_FUTURE = 1;
	
	private static final int INTERVAL = 5;
	
	/**
	 * Durations round down to a multiple of 5 minutes, and an unrecognised timeWindow stays blue.
	 * Example: 47 minutes in the past window loads "donut_45x".
	 */
	public static Drawable getTimeDonut(Context context, Date date, int duration, int timeWindow) {
		Drawable ret = null;
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int roundedDuration = duration - duration % INTERVAL; // Round down to a multiple of INTERVAL
		
		DonutColor color = DonutColor.BLUE;
		switch (timeWindow) {
		case APPOINTMENT_TIME_WINDOW_PAST:
			color = DonutColor.XORANGE;
			break;
		case APPOINTMENT_TIME_WINDOW_NEXT:
			color = DonutColor.NGREEN;
			break;
		case APPOINTMENT_TIME_WINDOW_FUTURE:
			color = DonutColor.BLUE;
		default:
			break;
		}
		
		ret = loadDonut(context, roundedDuration, color);
		
		return ret;
	}
	
	public static int getDonutRotation(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int min = gc.get(GregorianCalendar.MINUTE);
		// Each minute is 6 degrees of a 360-degree face, after rounding down to 5 minutes; minute
		// 37 gives 35 × 6 = 210.
		return (min - min % INTERVAL) * 6;
	}
	
	//
	// Loads the donut drawable resource for the given duration and color
	//
	private static Drawable loadDonut(Context c, int duration, DonutColor color) {
		Drawable ret = null;
		Resources res = c.getResources();
		
		String suffix = "";
		if (color == DonutColor.XORANGE) {
			suffix = "x";
		} else if (color == DonutColor.NGREEN) {
			suffix = "n";
		}
		
		String dstr;
		// Example: 73 rounds to 70 and uses "over60", while exactly 60 uses "donut_60". Blue adds
		// no suffix.
		if (duration > 60) {
			dstr = "over60";
		} else {
			dstr = duration + "";
		}
		
		String name = "donut_" + dstr + suffix;
		
		int img = res.getIdentifier(name, "drawable", c.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, for example when a duration
		// under 5 rounds to 0; the caller then gets null.
		if (img == 0) {
			// Missing resource
			return null;
		}
		
		Bitmap bitmap = BitmapFactory.decodeResource (res, img);
		ret = new BitmapDrawable(bitmap);
		
		return ret;
	}
}
