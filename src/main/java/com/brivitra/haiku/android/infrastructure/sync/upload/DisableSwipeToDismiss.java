package com.brivitra.haiku.android.infrastructure.sync.upload;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Snackbar behavior which prevents it from being swipe to dismiss
 */
public final class DisableSwipeToDismiss extends BaseTransientBottomBar.Behavior
{
	/**
	 * Returns false for every view, so a swipe never dismisses the snackbar; it must be dismissed
	 * some other way.
	 */
	@Override
	public boolean canSwipeDismissView(View child)
	{
		Intrinsics.checkNotNullParameter(child, "child");
		return false;
	}
}
