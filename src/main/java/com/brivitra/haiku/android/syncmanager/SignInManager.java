package com.brivitra.haiku.android.syncmanager;

/**
 * Whether the shift sign-in flow has been completed in this process; the shift dialogs check it
 * before asking for a time.
 */
public class SignInManager
{
    private boolean signedIn;

    public boolean isSignedIn()
    {
        return signedIn;
    }

    public void markSignedIn()
    {
        signedIn = true;
    }
}
