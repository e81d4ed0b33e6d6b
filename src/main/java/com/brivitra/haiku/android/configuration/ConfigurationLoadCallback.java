/*
 * Receives a loaded configuration package along with a date string.
 */
package com.brivitra.haiku.android.configuration;

import app.config.ConfigPackage;

interface ConfigurationLoadCallback
{
    void onConfigurationLoaded(String dateString, ConfigPackage config);
}
