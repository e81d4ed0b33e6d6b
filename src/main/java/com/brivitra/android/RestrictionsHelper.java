/*
 * Reads values set through the platform's app restrictions, using RestrictionsManager on Lollipop
 * and later, and returns false or null on older versions or when a key is absent. Notification
 * management can also be switched on by a default shared preference, but only when the caller asks
 * for that check. The API key comes back upper-cased. The device ID can have the application name
 * from the package's manifest meta-data appended to it.
 */
package com.brivitra.android;

import android.app.Application;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.platform.Platform2;

public class RestrictionsHelper
{
    public static boolean areNotificationsManaged(Context context)
    {
        // The shared preference is consulted only when Platform2 reports the app as mobile.
        return isNotificationsManaged(context, Platform2.getAppInfo().isMobile());
    }
    
    public static boolean isNotificationsManaged(Context context, boolean checkPreferences)
    {
        boolean notifManaged = false;
        
        if (checkPreferences)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs != null)
            {
                notifManaged = prefs.getBoolean("prefMDMNotificationsManaged", false);
            }
        }
        
        // Either source is enough. A true preference short-circuits the restriction lookup.
        return notifManaged || getRestrictionBoolean(context, "EpicNotificationsManaged");
    }
    
    public static String getApiKey()
    {
        String apiKey = getRestrictionString(EpicApplication.getCurrentInstance(), "EpicApiKey");
        if (apiKey != null)
        {
            // Upper-casing uses the default locale. A missing restriction stays null.
            apiKey = apiKey.toUpperCase();
        }
        
        return apiKey;
    }
    
    public static String getDeviceId(Context context)
    {
        try
        {
            String deviceId = getRestrictionString(context, "EpicMobileDeviceID");
            // An empty or absent ID is returned as it is, without reading package meta-data.
            if (!TextUtils.isEmpty(deviceId))
            {
                Application app = EpicApplication.getCurrentInstance();
                PackageManager pm = app.getPackageManager();
                
                ApplicationInfo appInfo;
                appInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle appData = appInfo.metaData;
                
                // For example, ID "D1" with the meta-data name "App" becomes "D1App".
                if (getRestrictionBoolean(context, "EpicMobileDeviceIDAppName"))
                {
                    deviceId += appData.getString("EpicApplicationName");
                }
            }
            
            return deviceId;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package could not be found, so callers get an empty string rather than
            // null.
            return "";
        }
    }
    
    private static boolean getRestrictionBoolean(Context context, String key)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
            
            Bundle restrictions = manager.getApplicationRestrictions();
            if (restrictions.containsKey(key))
            {
                // A string value is parsed, so only "true" in any letter case gives true. If the
                // string is null, the value is read as a boolean instead, which defaults to false.
                String restressionValue = restrictions.getString(key);
                if (restressionValue != null)
                {
                    return Boolean.parseBoolean(restressionValue);
                }
                else
                {
                    return restrictions.getBoolean(key);
                }
            }
        }
        
        // On versions below Lollipop, or when the key is absent, the answer is false.
        return false;
    }
    
    private static String getRestrictionString(Context context, String key)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
            
            Bundle restrictions = manager.getApplicationRestrictions();
            if (restrictions.containsKey(key))
            {
                // A value stored under another type comes back as null from Bundle.getString.
                return restrictions.getString(key);
            }
        }
        
        return null;
    }
}
