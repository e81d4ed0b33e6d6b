package com.brivitra.haiku.android.infrastructure;

import android.webkit.CookieManager;

/**
 * The last step of a logout: cookies that the session's web pages set are removed, so the next
 * user starts without them.
 */
final class SessionCleanup
{
    static void execute()
    {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
