/*
 * Returns the icon drawable for a formulary status, loaded on each call from the application
 * context's resources. A status with no mapped icon gives null.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.model.FormularyStatus;

public class FormularyStatusDrawables
{
	final Context appContext;

	public FormularyStatusDrawables(Context context)
	{
		// Keeping the application context rather than the caller's means holding this object does
		// not hold on to an activity.
		this.appContext = context.getApplicationContext();
	}

	public final Drawable getStatusDrawable(FormularyStatus status)
	{
		// A null status throws NullPointerException from the enum switch.
		switch(status) {
		case Covered:
			return (appContext.getResources().getDrawable(DrawableIds.formulary_covered));
		case NotCovered:
			return (appContext.getResources().getDrawable(DrawableIds.formulary_not_covered));
		case Unknown:
			return (appContext.getResources().getDrawable(DrawableIds.formulary_unknown));
		case Limited:
			return (appContext.getResources().getDrawable(DrawableIds.formulary_limited));
		default:
			return (null);
		}
	}
}
