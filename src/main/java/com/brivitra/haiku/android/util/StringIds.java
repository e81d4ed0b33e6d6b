/*
 * Holds the string resource ids of the error view's retry prompt, the full and the partial one.
 */
package com.brivitra.haiku.android.util;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringIds
{
    public static final int errorViewPartialRetry = R.string.error_view_partial_retry;
    public static final int errorViewRetry = R.string.error_view_retry;
}
