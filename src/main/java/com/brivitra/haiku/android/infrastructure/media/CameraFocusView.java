package com.brivitra.haiku.android.infrastructure.media;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import design.branding.themes.ColorCompat;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.util.ViewUtils;

/**
 * This class draws a shrinking circle at the spot of the preview window that the user tapped to focus
 */
public class CameraFocusView extends View
{
	private Point centerPoint;
	private int radius;
	private Paint paint;
	private final Handler hideHandler = new Handler();

	public CameraFocusView (Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		// Starts at twice the final size so the first frame matches the animation's starting
		// value.
		radius = ViewUtils.dpToPx(getContext(), 25)*2;

		paint = new Paint();
		paint.setColor(ColorCompat.getColor(context, ColorRes.camera_focus));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10.0f);
	}

	public Point getCenterPoint ()
	{
		return centerPoint;
	}

	@Override
	public void onDraw (final Canvas canvas)
	{
		// A null center point means nothing is drawn; setCenterPoint(null) clears the circle.
		if (centerPoint != null)
		{
			canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);

			// Once the circle has shrunk to its final size, hide it shortly afterwards
			if (radius == ViewUtils.dpToPx(getContext(), 25))
			{
				// hideHandler is bound to the looper of the thread that built the view, the UI
				// thread. The context must be an Activity or the later cast throws.
				hideHandler.removeCallbacksAndMessages(null);
				hideHandler.postDelayed(new Runnable()
				{
					@Override
					public void run ()
					{
						setCenterPoint(null);

						((Activity)getContext()).runOnUiThread(new Runnable()
						{
							@Override
							public void run ()
							{
								invalidate();
							}
						});
					}
				}, 500);
			}
		}
	}

	/**
	 * Redraws right away, and for a non-null point animates the radius from 2×dpToPx(25) down to
	 * dpToPx(25) over 250 ms. onDraw then hides it 500 ms later.
	 */
	public void setCenterPoint (Point point)
	{
		hideHandler.removeCallbacksAndMessages(null);
		if (point != null)
		{
			radius = ViewUtils.dpToPx(getContext(), 25)*2;
		}
		centerPoint = point;

		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				invalidate();
			}
		});

		if (centerPoint != null)
		{
			ValueAnimator valueAnimator = ValueAnimator.ofInt(ViewUtils.dpToPx(getContext(), 25)*2, ViewUtils.dpToPx(getContext(), 25));
			valueAnimator.setDuration(250);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate (ValueAnimator animation)
				{
					// The animator was built with ofInt, so the animated value is an Integer.
					radius = (int)animation.getAnimatedValue();

					((Activity)getContext()).runOnUiThread(new Runnable()
					{
						@Override
						public void run ()
						{
							invalidate();
						}
					});
				}
			});

			valueAnimator.start();
		}
	}
}
