/*
 * Clears the primary clip; newer platform versions call clearPrimaryClip, older ones overwrite the
 * clip with a single space.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Utility methods for working with the Android clipboard.
 */
public final class ClipboardUtil
{
	public static final void clearClipboard(Context context)
	{
		Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
		// A missing or unexpected service makes the call a no-op.
		ClipboardManager clipboard = service instanceof ClipboardManager ? (ClipboardManager)service : null;
		if (clipboard != null)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
			{
				clipboard.clearPrimaryClip();
			}
			else
			{
				clipboard.setText(" ");
			}
		}
	}
}
