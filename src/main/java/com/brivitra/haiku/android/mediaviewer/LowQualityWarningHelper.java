/*
 * Stores and reads a preference that turns off the low-quality warning for the given settings, and
 * builds a long snackbar that offers a details action for that warning. A null context counts as
 * nothing to do: setNeverShowAgain writes nothing and shouldShowWarning returns false.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.view.View;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.view.SnackbarDisplay;
import com.google.android.material.snackbar.Snackbar;

public final class LowQualityWarningHelper {
    public static final LowQualityWarningHelper INSTANCE = new LowQualityWarningHelper();

    private LowQualityWarningHelper() {
    }

    public final void setNeverShowAgain(Context context, EpicSettings epicSettings) {
        if (context == null) {
            return;
        }
        ScopedPrefs.putBoolean3(context, epicSettings, "NeverShowLowQualityWarningAgain", true);
    }

    public final boolean shouldShowWarning(Context context, EpicSettings epicSettings) {
        if (context == null) {
            return false;
        }
        // The stored flag defaults to false, so the warning keeps showing until setNeverShowAgain
        // has saved true.
        return !ScopedPrefs.getBoolean3(context, epicSettings, "NeverShowLowQualityWarningAgain", false);
    }

    public final Snackbar createDetailsSnackbar(HaikuActivity haikuActivity, View.OnClickListener detailsClickCallback) {
        if (haikuActivity == null) {
            return null;
        }
        SnackbarDisplay snackbarDisplay = haikuActivity.getSnackbarHost();
        // Returns null when the activity or its snackbar host is missing, so callers must check
        // the result before using it.
        if (snackbarDisplay != null) {
            return snackbarDisplay.showWithAction(haikuActivity.getString(StringIds.quality_reduced_simple), Snackbar.LENGTH_LONG, haikuActivity.getString(StringIds.snackbar_details_action), detailsClickCallback);
        }
        return null;
    }
}
