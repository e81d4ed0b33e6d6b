/*
 * Maps a notification priority to an icon resource and renders it, tinted with a colour, as a
 * Bitmap. forPriority returns an icon only for Critical and Important, and null for any other
 * priority. loadDrawable either loads a plain drawable or, when a layer id is set, loads a layer
 * list and tints only the layer whose id is drawableId. renderBitmap turns the result into a
 * bitmap.
 */
package com.brivitra.pushnotifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

public class PriorityIcon {
	private int drawableId;
	private int layerId;
	private Priority priority;

	public PriorityIcon(int drawableId, Priority priority) {
		this.drawableId = drawableId;
		this.priority = priority;
	}

	public static PriorityIcon fromString(String pri) {
		return forPriority(Priority.getPriority(pri));
	}

	@SuppressLint({"ResourceType"})
	private Drawable loadDrawable(Context ctx, Color color) {
		LayerDrawable layeredDrawable = null;
		Drawable dr;
		try {
			// When layerId is set, that resource is loaded as a LayerDrawable and drawableId
			// selects the layer to tint. The whole layered drawable is returned.
			if (layerId > 0) {
				layeredDrawable = (LayerDrawable)ctx.getResources().getDrawable(layerId, null);
				dr = layeredDrawable.findDrawableByLayerId(drawableId);
			} else {
				dr = ctx.getResources().getDrawable(drawableId, null);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// mutate keeps the tint off other users of the same resource, and multiply blends
				// the colour into the icon. Below API 26 the icon stays untinted.
				dr.mutate().setColorFilter(color.toArgb(), PorterDuff.Mode.MULTIPLY);
			}
		} catch (Resources.NotFoundException e) {
			// A missing resource gives null, which renderBitmap passes on.
			return null;
		}

		return layeredDrawable != null ? layeredDrawable : dr;
	}

	public static PriorityIcon forPriority(Priority priority) {
		PriorityIcon ret = null;
		if (Priority.Critical.equals(priority)) {
			// The three-argument constructor takes (drawableId, layerId, priority), so the second
			// id here becomes layerId.
			ret = new PriorityIcon(DrawableResources2.criticalIconLayer, DrawableResources.criticalIcon, priority);
		} else if (Priority.Important.equals(priority)) {
			ret = new PriorityIcon(DrawableResources.importantIcon, priority);
		}

		return ret;
	}

	public Bitmap renderBitmap(Context ctx, Color color) {
		Bitmap ret = null;
		Drawable dr = loadDrawable(ctx, color);
		if (dr != null) {
			// Below API 26 a bitmap drawable is untinted, so its own bitmap is returned without
			// drawing.
			if (dr instanceof BitmapDrawable && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				ret = ((BitmapDrawable)dr).getBitmap();
			} else {
				// Drawables that are not bitmaps, and bitmaps tinted by loadDrawable (API 26+), are
				// drawn onto a new ARGB bitmap at their intrinsic size, so the tint is kept.
				ret = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(ret);
				dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				dr.draw(canvas);
			}
		}

		return ret;
	}

	public String getPriorityId() {
		// The priority's numeric id as text. toBundle stores it under "icon".
		return Integer.toString(this.priority.getID());
	}

	public PriorityIcon(int drawableId, int layerId, Priority priority) {
		this(drawableId, priority);
		this.layerId = layerId;
	}
}
