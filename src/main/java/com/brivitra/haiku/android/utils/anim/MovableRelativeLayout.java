/*
 * A RelativeLayout that, inside a CoordinatorLayout, gets MoveUpwardBehavior by default, so it
 * slides up above a showing Snackbar.
 */
package com.brivitra.haiku.android.utils.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

@CoordinatorLayout.DefaultBehavior(MoveUpwardBehavior.class) public class MovableRelativeLayout extends RelativeLayout
{
	public MovableRelativeLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}
}
