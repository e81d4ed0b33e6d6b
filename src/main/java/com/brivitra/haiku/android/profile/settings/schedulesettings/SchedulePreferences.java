/*
 * Holds the schedule module's on/off preferences as "1" or "0" strings keyed by ScheduleSetting.
 * They are seeded from login settings when the object attaches to the settings context and are
 * updated only after the server accepts a save. A missing value reads as enabled, while a setting
 * whose capability the server lacks is forced to "0" on each attach. A separate AutoSyncOverride
 * login setting can pin auto-sync on or off regardless of the stored value.
 */
package com.brivitra.haiku.android.profile.settings.schedulesettings;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.settings.UpdateUserSettings;
import com.brivitra.haiku.android.settings.UserSettingsClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

final public class SchedulePreferences extends SharedObject implements Serializable, CommandOwner {

    private final String module;
    /**
     * Set true after each successful save; readers poll getNeedsRefresh and clear it through
     * setNeedsRefresh.
     */
    private boolean needsRefresh;
    /**
     * Normalised to "" when the login has no override, because a switch on a null String throws
     * NullPointerException.
     */
    private String autoSyncOverrideSetting;

    public SchedulePreferences(){
        module = "SCHEDULE";
        localValues = new HashMap<>();
        autoSyncOverrideSetting = "";
    }

    private transient CommandCollection _commandCollection = new CommandCollection(this);

    private HashMap<ScheduleSetting, String> localValues;

    /**
     * With an override of "0" or "", the stored value decides, and a missing value counts as "1".
     * For example, override "" with no AutoSync entry gives true, and override "2" gives false.
     */
    public final boolean getAutoSyncEnabled() {
        switch(autoSyncOverrideSetting) {
            case "0":
            case "":
                String setting = localValues.get(ScheduleSetting.AutoSync);
                if(setting == null) setting = "1";
                return setting.equals("1");
            case "1":
                return true;
            default:
                return false;
        }
    }

    /**
     * "1" and "2" mean the value is pinned. ScheduleSettingsFragment disables the auto-sync switch
     * in that case but still shows the pinned value.
     */
    public final boolean getAutoSyncPreferenceOverridden() {
        switch(autoSyncOverrideSetting) {
            case "1":
            case "2":
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isTransient()
    {
        return false;
    }

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }

    @Override
    public CommandCollection getCommandCollection()
    {
        return _commandCollection;
    }

    public final boolean getNeedsRefresh() {
        return needsRefresh;
    }

    /**
     * A missing entry counts as "1", so a setting never saved reads as shown. A stored "0" gives
     * false.
     */
    public final boolean getShowNonPatientAdmin() {
        String setting = localValues.get(ScheduleSetting.NonPatientAdmin);
        if(setting == null) setting = "1";
        return setting.equals("1");
    }

    public final boolean getShowPendingAdminAlert() {
        String setting = localValues.get(ScheduleSetting.PendingAdminAlert);
        if(setting == null) setting = "1";
        return setting.equals("1");
    }

    public final boolean getShowTotalMilesHours() {
        String setting = localValues.get(ScheduleSetting.TotalMilesHours);
        if(setting == null) setting = "1";
        return setting.equals("1");
    }

    public final boolean getShowUnavailableTime() {
        String setting = localValues.get(ScheduleSetting.UnavailableTime);
        if(setting == null) setting = "1";
        return setting.equals("1");
    }

    @Override
    protected void onAttachToContext(EpicSettings epicSettings) {
        super.onAttachToContext(epicSettings);
        autoSyncOverrideSetting = epicSettings.getSetting("AutoSyncOverride");
        if(autoSyncOverrideSetting == null) autoSyncOverrideSetting = "";

        // Unavailable settings are reset to "0" on every attach. Available ones keep any local
        // value, such as an earlier save, and are seeded from login only when absent. A null login
        // value is stored as is and later reads as "1".
        for(ScheduleSetting s : ScheduleSetting.values()) {
            if(!s.available(epicSettings))
                localValues.put(s, "0");
            else if (!localValues.containsKey(s))
                localValues.put(s,epicSettings.getSetting(s.getLoginKey()));
        }
    }

    /**
     * Sends the value to the server under the module "SCHEDULE" and the setting's key. The local
     * value and needsRefresh change only when the callback reports no error, so a failed save
     * leaves the stored value unchanged.
     */
    public final void savePreference(final ScheduleSetting key, final String value, Connection connection) {
        UpdateUserSettings.UserSetting setting = new UpdateUserSettings.UserSetting(this.module, key.getKey(), value);
        // Implements the three-argument Kotlin function type by hand. Lambda is given arity 3 to
        // match invoke.
        class SaveCallback extends Lambda<Unit> implements Function3<SchedulePreferences, List<UpdateUserSettings.UserSetting>, CommandError, Unit> {
            SaveCallback() {
                super(3);
            }

            @Override
            public Unit invoke(SchedulePreferences schedulePreferences, List<UpdateUserSettings.UserSetting> list, CommandError commandError) {
                if (commandError == null) {
                    SchedulePreferences.this.localValues.put(key, value);
                    SchedulePreferences.this.setNeedsRefresh(true);
                }
                return Unit.INSTANCE;
            }
        }

        new UserSettingsClient(connection).updateUserSetting(setting, this, new SaveCallback());
    }

    public final void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }
}
