/*
 * Declares user and profile management calls whose work is all done in native code: reading,
 * caching and saving user settings, listing users and cached profiles, scheduling profile
 * downloads and updates, and polling their progress. The class keeps no Java state, and each
 * instance is tied to a native handle passed up to RefObject.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.cds.cdslib.IServerConnection;

public class IUserManager extends RefObject {
    /**
     * Only subclasses or same-package code can wrap an existing native handle, because there is no
     * public constructor.
     */
    protected IUserManager(long instance) {
	super(instance);
    }

    public native IServerConnection getServerConnection();

    public native String[] updateUserSettingsCacheFor(String theUserId);

    public native IUserSettings getEffectiveSettings(String theUserId);
    public native IUserSettings getEffectiveSettings(IUserSettings theUserSettings);

    public native IUserSettings getSettings(String theUserId);

    public native IUserSettings getCachedSettings(String theUserId);

    public native void setSyncSettingsWithServer(boolean theSync);
    public native void saveSettings(IUserSettings theSettings);

    public native IStorageManager getStorageManager();

    public native String scheduleProfileDownload(String theProfileId, String theVersion, int timeout);
    public native String scheduleProfileUpdate(String theProfileId);
    public native String scheduleProfileUpdate(String theProfileId, String context);
    public native UserDescriptor[] listUsers();
    public native UserDescriptor[] listCachedUsers();
    public native String[] listCachedUserProfiles();
    public native float getProfileDownloadProgress(String profileId);
    public native float getProfileUpdateProgress(String profileId, String context);

    /**
     * @param theClientIdent a bounded set of strings.  Can be used to identify the client logging the setting.
     */
    public native void saveUserSettingsWithClientInfo(IUserSettings theSettings, String theClientIdent);
    public native IUserSettings getUserSettingsWithClientInfo(String theUserId, String theClientIdent);

    /**
     * Differs from the three-argument form by taking an int named clientReserved where that form
     * takes a timeout, plus a client info string.
     */
    public native String scheduleProfileDownload(String theProfileId, String theVersion, int clientReserved, String clientInfo);

    public native String[] updateUserSettingsCacheForWithClientInfo(String theUserId, String clientInfo);
}
