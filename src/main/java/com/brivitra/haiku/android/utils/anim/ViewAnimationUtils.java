/*
 * Static helpers that show or hide a view, either by changing its layout height frame by frame or
 * by fading its alpha. The height animations write LayoutParams.height from each interpolated time
 * and request layout, so the parent re-lays out around the changing view. Collapse ends with the
 * view GONE and expand ends with WRAP_CONTENT. The fade helpers attach an AlphaAnimation and set
 * the final visibility at once.
 */
package com.brivitra.haiku.android.utils.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ViewAnimationUtils
{
	//region Static Methods
	public static void collapse(final View view, final int duration)
	{
		final int initialHeight = view.getMeasuredHeight();

		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				// On the final frame the view is hidden rather than resized, so its last computed
				// layout height stays in place.
				if (interpolatedTime == 1)
				{
					view.setVisibility(View.GONE);
				}
				else
				{
					// Example: initialHeight 200 at time 0.25 gives 200 - 50 = 150.
					view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		animation.setDuration(duration);

		view.startAnimation(animation);
	}

	public static void expand(final View view, final int duration)
	{
		// Measures at the parent's current width with unbounded height, so initialHeight is the
		// full wrapped height to grow to; with no View parent the width is unspecified.
		final int widthSpec = view.getParent() instanceof View
				? View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int initialHeight = view.getMeasuredHeight();

		// The view shrinks to 1 px before it is made visible, so the first drawn frame starts
		// nearly empty.
		view.getLayoutParams().height = 1;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				// Example: 300 px measured at time 0.5 gives 150; the last frame switches to
				// WRAP_CONTENT so later content changes can resize the view.
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (initialHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		animation.setDuration(duration);
		view.startAnimation(animation);
	}
	public static void fadeIn(final View view, final int duration) {
		if (view == null) {
			throw new IllegalArgumentException("View cannot be null");
		}

		final Animation animation = new AlphaAnimation(0f,1f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);

		// setAnimation attaches the fade rather than starting it; it plays on the view's next
		// draw.
		view.setAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}
	public static void fadeOut(final View view, final int duration) {
		if (view == null) {
			throw new IllegalArgumentException("View cannot be null");
		}

		final Animation animation = new AlphaAnimation(1f,0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);

		view.setAnimation(animation);
		view.setVisibility(View.GONE);
	}
	//endregion
}
