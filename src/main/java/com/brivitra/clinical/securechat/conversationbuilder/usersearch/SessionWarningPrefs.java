/*
 * Tracks whether the add-participants session warning should appear, using two flags. One is a
 * per-session flag in the shared SCSessionSettings object; the other is a lasting dismissal stored
 * in default shared preferences under a key that ScopedPrefs scopes to the connection settings.
 * shouldShowWarning is true only when neither flag is set.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;

public class SessionWarningPrefs {


    /**
     * Reports false when the connection is not authenticated, so in that case shouldShowWarning
     * depends only on the stored dismissal.
     */
    public static boolean isWarningShown(HaikuActivity context) {
        if (!Connection.isAuthenticated(context.getEpicConnection())) {
            return false;
        }
        return context.getEpicContext().sharedObject(SCSessionSettings.class).hasShownWarning;
    }

    public static void markWarningShown(EpicSettings settings) {
        settings.sharedObject(SCSessionSettings.class).hasShownWarning = true;
    }

    /**
     * Writes the dismissal with apply, which saves asynchronously; unlike markWarningShown, this
     * flag outlasts the session.
     */
    public static void saveWarningDismissed(FragmentActivity host, Connection connection) {
        Context context = host.getApplicationContext();
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ScopedPrefs.getScopedKey(connection.getEpicSettings(), "addParticipantsSessionWarning"), true);
        editor.apply();
    }

    public static boolean shouldShowWarning(HaikuActivity context, Context applicationContext) {
        return !isWarningShown(context)
                && !PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(
                ScopedPrefs.getScopedKey(context.getEpicSettings(), "addParticipantsSessionWarning"),
                false);
    }

}
