package com.brivitra.login;

/**
 * Helper class that forwards a login request to
 * LoginHandler.performLogin with the Default login mode.
 */
public final class LoginDispatcher
{
    /**
     * Invokes the performLogin method on the specified login
     * handler using the Default login mode.
     */
    public static void dispatchLogin(LoginHandler source, LoginRequest request)
    {
        // Always Default; this helper never passes ForcedOffline.
        final LoginMode mode = LoginMode.Default;
        source.performLogin(request, mode);
    }
}
