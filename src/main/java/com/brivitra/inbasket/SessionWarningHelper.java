/*
 * Manages a snackbar warning about the session. It builds and shows the snackbar and records one
 * of two flags, depending on how the user dismisses it. Swiping it away sets hasShownWarning on
 * the session's IBSessionSettings shared object, while tapping its action stores true in the
 * default SharedPreferences under a key scoped to the current EpicSettings.
 * shouldShowSessionWarning checks that the connection is authenticated and then reads both flags.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.android.EpicContextual;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;
import com.google.android.material.snackbar.Snackbar;

import app.platform.Platform2;

public final class SessionWarningHelper
{
    static <C extends Context & EpicContextual> void suppressSessionWarning( C context )
    {
        setSessionWarningSuppressed( context );
    }

    protected static <H extends FragmentActivity & EpicContextual> Snackbar showSessionWarningSnackbar( final H host,
                                                                                                       CoordinatorLayout coordinatorLayout )
    {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is swiped away or dismissed some
        // other way.
        Snackbar snackbar = new SnackbarPresenter( host, coordinatorLayout )
                .createSnackbar( host.getString( StringIds.session_warning_message, Platform2.getAppInfo().getAppName() ), Snackbar.LENGTH_INDEFINITE );
        snackbar.setCallback( new Snackbar.Callback()
        {
            @Override
            public void onDismissed( Snackbar transientBottomBar, int event )
            {
                // Only a swipe sets the in-memory flag. Tapping the action writes the preference
                // instead, and other dismiss events record nothing.
                if( event == Snackbar.Callback.DISMISS_EVENT_SWIPE )
                {
                    markSessionWarningShown( host.getEpicContext() );
                }

                super.onDismissed( transientBottomBar, event );
            }
        } );
        snackbar.setAction( host.getString( StringIds.session_warning_action ), new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                suppressSessionWarning( host );
            }
        } );
        snackbar.show();
        return snackbar;
    }

    protected static <C extends Context & EpicContextual> boolean shouldShowSessionWarning( C context )
    {
        // An unauthenticated connection returns false before any flag is read.
        if( !Connection.isAuthenticated( context.getEpicConnection() ) )
        {
            return false;
        }

        EpicContextual app = (EpicContextual) context;
        // Returns true when either flag is set. A missing preference reads as false.
        return app.getEpicContext().sharedObject( IBSessionSettings.class ).hasShownWarning
                || PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() )
                        .getBoolean( ScopedPrefs.getScopedKey( app.getEpicSettings(), "ibDisplaySessionWarning" ), false );
    }

    private static void markSessionWarningShown( EpicSettings settings )
    {
        // This flag lives only on the settings' shared object and is not written to
        // SharedPreferences.
        settings.sharedObject( IBSessionSettings.class ).hasShownWarning = true;
    }

    private static <C extends Context & EpicContextual> void setSessionWarningSuppressed( C context )
    {
        EpicContextual app = (EpicContextual) context;
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences( context.getApplicationContext() ).edit();
        editor.putBoolean( ScopedPrefs.getScopedKey( app.getEpicSettings(), "ibDisplaySessionWarning" ), true );
        // apply() writes to disk in the background, but the in-memory preferences show the new
        // value at once.
        editor.apply();
    }

}
