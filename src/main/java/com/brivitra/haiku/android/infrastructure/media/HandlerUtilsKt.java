package com.brivitra.haiku.android.infrastructure.media;

import android.os.Handler;

/**
 * Handler helpers; the handler must be non-null whenever a callback is given.
 */
public final class HandlerUtilsKt
{
	// Removes the callback only if one was given.
	public static final void removeCallbackSafely (Handler handler, Runnable callback)
	{
		if (callback != null)
			handler.removeCallbacks(callback);
	}
}
