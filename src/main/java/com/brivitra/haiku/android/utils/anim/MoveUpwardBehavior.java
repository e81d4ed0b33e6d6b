/*
 * Coordinator behavior that lifts its child to stay clear of a Snackbar whenever the Snackbar
 * moves.
 */
package com.brivitra.haiku.android.utils.anim;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View>
{
	@Override public boolean layoutDependsOn(CoordinatorLayout layout, View child, View dependency)
	{
		return (dependency instanceof Snackbar.SnackbarLayout);
	}

	@Override public boolean onDependentViewChanged(CoordinatorLayout layout, View child, View dependency)
	{
		// Example: a 48 px Snackbar sliding in at translation 48 gives 0, and at rest gives -48;
		// min never lets the child move down.
		child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
		return true;
	}
}
