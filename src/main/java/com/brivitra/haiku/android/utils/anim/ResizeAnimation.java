package com.brivitra.haiku.android.utils.anim;

import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.io.Serializable;

/**
 * Animation that collapses or expands a view's height.
 */
public class ResizeAnimation extends Animation
{
	/**
	 * Holder for a view's height value. This instance is used to share
	 * the view's collapsed height among 2 different instances of
	 * {@linkplain ResizeAnimation}, thus allowing for the expanding
	 * animation to know how far to go.
	 */
	public static final class HeightHolder implements Serializable
	{
		//region Fields
		private Integer height;
		//endregion

		//region Constructors
		public HeightHolder()
		{
			super();
		}

		public HeightHolder(final int height)
		{
			// Goes through setHeight so a negative height is rejected here too.
			this();

			setHeight(height);
		}
		//endregion

		//region Getters & Setters
		public int getHeight()
		{
			if(!hasHeight())
			{
				throw new IllegalStateException("Height undefined");
			}

			return height.intValue();
		}

		public boolean hasHeight()
		{
			return height != null;
		}

		public void setHeight(final int height)
		{
			// A height can be set only once until clear() is called. A second collapse keeps the
			// first stored height.
			if(hasHeight())
			{
				throw new IllegalStateException("Height already set");
			}
			if(height < 0)
			{
				throw new IllegalArgumentException("Height must be 0 or positive");
			}
			this.height = Integer.valueOf(height);
		}
		//endregion

		//region Public Methods
		public void clear()
		{
			this.height = null;
		}
		//endregion
	}

	/**
	 * Directions in which this animation will change the relevant
	 * {@linkplain View}'s height.
	 */
	public enum ResizeDirection
	{
		//region Values
		/**
		 * The view will be resized to its height.
		 */
		Expand,

		/**
		 * The view will have its height reset to the height definition.
		 */
		Collapse;
		//endregion
	}

	//region Fields
	private final ResizeDirection mode;
	/**
	 * Shared with the opposite-direction animation. Collapse stores the pre-collapse height and
	 * expand reads it.
	 */
	private final HeightHolder heightHolder;

	private final ViewGroup view;
	private final int initialHeight;
	private final int heightDelta;
	//endregion

	//region Constructors
	/**
	 * Initializes this animation.
	 *
	 * @param view The {@linkplain View} to animate.
	 * @param direction The {@linkplain ResizeDirection} for the
	 * animation.
	 * @param heightHolder The {@linkplain HeightHolder} used to share
	 * the view's height state. Must be in a collapsed state for an
	 * expansion resize direction.
	 * @param duration The animation's duration in milliseconds.
	 */
	public ResizeAnimation(final ViewGroup view, final ResizeDirection direction, final HeightHolder heightHolder, final int duration)
	{
		super();

		if(heightHolder == null)
		{
			throw new IllegalArgumentException("Resize handler cannot be null");
		}

		this.view = view;
		// The start height is taken when the animation is built, not when it starts. Build it just
		// before running it.
		this.initialHeight = this.view.getHeight();
		this.mode = direction;
		this.heightHolder = heightHolder;
		// Collapse targets the stored height, or 0 when none is stored. Expand targets the stored
		// height and throws IllegalStateException here if none is stored. Example: collapse from
		// 400 with an empty holder gives -400; expand from 0 with 400 stored gives +400.
		this.heightDelta = (this.mode == ResizeDirection.Collapse ? -(this.view.getHeight()) + (heightHolder.hasHeight() ? heightHolder.getHeight() : 0) : (heightHolder.getHeight() - this.view.getHeight()));
		setInterpolator(new AccelerateDecelerateInterpolator());
		setDuration(duration);
		setFillAfter(true);
	}
	//endregion

	//region Override Methods
	/**
	 * @see Animation#applyTransformation(float, Transformation)
	 */
	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t)
	{
		// Stores the view's height on the first collapse frame so a later expand can return to it.
		// After that, hasHeight is true and this is skipped.
		if((this.mode == ResizeDirection.Collapse) && !heightHolder.hasHeight())
		{
			this.heightHolder.setHeight(view.getHeight());
		}

		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Example: initial 400, delta -400, t=0.5 gives 200.
		layoutParams.height = (int)(initialHeight + heightDelta * interpolatedTime);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * @see Animation#start()
	 */
	@Override
	public void start()
	{
		if(mode == ResizeDirection.Expand)
		{
			// Expand already read the height in its constructor. Clearing lets the next collapse
			// store a fresh height.
			heightHolder.clear();
		}

		super.start();
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
	//endregion
}
