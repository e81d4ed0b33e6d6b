/*
 * Holds the application details sent as the ApplicationInfo record: name, numeric code as text,
 * version, build flags, URL scheme and an optional api key. Every constructor leads to the
 * two-argument one, which reads each field once from an AppInfo. The no-argument and one-argument
 * forms fetch the running app's AppInfo from Platform2. After construction the values are plain
 * mutable properties, and nothing reads them again from AppInfo.
 */
package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;

import app.platform.AppInfo;
import app.platform.Platform2;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.Authentication.ApplicationInfo")
final public class ECFApplicationInfo implements Serializable {

    private String _name;
    private String _identifier;
    private String _version;
    private boolean _prereleaseBuild;
    private boolean _debugBuild;
    private String _URLScheme;
    private boolean _notificationsManaged;
    private String _apiKey;

    /** Initializes a new instance of ECFApplicationInfo from the current application's AppInfo record. */
    public ECFApplicationInfo() {
        // The api key stays null here; set it later with setApiKey if the record needs one.
        this(Platform2.getAppInfo(), null);
    }

    /** Initializes a new instance of ECFApplicationInfo from the current application's AppInfo record and an api key. */
    public ECFApplicationInfo(String apiKey) {
        this(Platform2.getAppInfo(), apiKey);
    }

    /** Initializes a new instance of ECFApplicationInfo from an AppInfo record and an api key. */
    public ECFApplicationInfo(AppInfo appInfo, String apiKey) {
        // Values are copied once, so later changes to the AppInfo are not seen here. A null
        // AppInfo fails on this first call with a NullPointerException.
        _name = appInfo.getName();
        // The integer code is stored as its decimal text, so a code of 42 becomes "42".
        _identifier = Integer.toString(appInfo.getCode());
        _version = appInfo.getVersion();
        _prereleaseBuild = appInfo.isBeta();
        _debugBuild = appInfo.isDebug();
        _URLScheme = appInfo.getBundleId();
        _notificationsManaged = appInfo.isDebug();
        _apiKey = apiKey;
    }

    public String getApiKey() {
        return _apiKey;
    }

    public void setApiKey(String value) {
        _apiKey = value;
    }

    public boolean getDebugBuild() {
        return _debugBuild;
    }

    public void setDebugBuild(boolean value) {
        _debugBuild = value;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public void setIdentifier(String value) {
        _identifier = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public boolean getNotificationsManaged() {
        return _notificationsManaged;
    }

    public void setNotificationsManaged(boolean value) {
        _notificationsManaged = value;
    }

    public boolean getPrereleaseBuild() {
        return _prereleaseBuild;
    }

    public void setPrereleaseBuild(boolean value) {
        _prereleaseBuild = value;
    }

    public String getURLScheme() {
        return _URLScheme;
    }

    public void setURLScheme(String value) {
        _URLScheme = value;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(String value) {
        _version = value;
    }

}
