/*
 * Records configuration XML read failures in SharedPreferences. The first failure, or one more
 * than a minute after the last, removes the stored "configuration" entry and saves the failure
 * time and XML. A second failure within a minute rethrows the exception.
 */
package com.brivitra.haiku.android.configuration;

import android.content.SharedPreferences;
import android.util.Log;

import com.brivitra.util.xml.XmlException;

import java.util.Calendar;

public final class ConfigurationErrorTracker {
    private final SharedPreferences preferences;

    public ConfigurationErrorTracker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private final void setLastXmlError(String value) {
        this.preferences.edit().putString("configurationLastXMLError", value).apply();
    }

    private final void setLastXmlErrorTime(long value) {
        this.preferences.edit().putLong("configurationLastXMLErrorTime", value).apply();
    }

    public final long getLastXmlErrorTime() {
        return this.preferences.getLong("configurationLastXMLErrorTime", 0L);
    }

    /**
     * For example, with a failure recorded at time T, a new one at T+30000 ms is rethrown, while
     * one at T+90000 ms clears the configuration. With nothing stored the time reads as 0, so the
     * first failure always clears.
     */
    public final void handleXmlError(String errorXML, XmlException exception) {
        Log.w("configuration", "Unable read configuration settings from preferences.");
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // A second failure within a minute is rethrown instead of clearing the stored configuration again
        if (now - this.getLastXmlErrorTime() < (long) 60000) {
            throw exception;
        } else {
            // The removal is applied at the end through this editor. The time and XML are saved
            // through their own editors before that.
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.remove("configuration");
            this.setLastXmlErrorTime(now);
            this.setLastXmlError(errorXML);
            editor.apply();
        }
    }
}
