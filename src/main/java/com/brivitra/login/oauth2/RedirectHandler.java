package com.brivitra.login.oauth2;

import android.net.Uri;

/**
 * Describes an interface for login redirect.
 */
public interface RedirectHandler {

    /**
     * Handles the redirect from the external OAuth2 provider.
     *
     * @param redirectUri The redirect URI from identity provider.
     * @return true if redirect was successfully parsed and
     * handled; otherwise, false.
     */
    boolean handleRedirect(Uri redirectUri);
}
