/*
 * Lists the schedule user preferences. Each one carries the key used when saving it to the server,
 * the login setting key that supplies its initial value, and the capability the server must grant
 * for it to be offered. Three entries share the NON_PATIENT_ADMIN capability, so they appear and
 * disappear together.
 */
package com.brivitra.haiku.android.profile.settings.schedulesettings;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;

/**
 * Available Schedule User Settings
 *
 */
public enum ScheduleSetting
{
    /**
     * Controls whether automatic syncing is enabled
     */
    AutoSync("SHOWAUTOSYNC", "ScheduleSettings_AutoSyncPreference", HaikuCapability.SCHEDULE_AUTO_SYNC),

    /**
     * Controls whether unavailable times are shown
     */
    UnavailableTime("SHOWUNAVAILABLETIME", "ScheduleSettings_UnavailableTimePreference", HaikuCapability.SCHEDULE_UNAVAILABLE_TIMES),

    /**
     * Controls whether non-patient admin visits are shown
     */
    NonPatientAdmin("SHOWNONPATIENTADMIN", "ScheduleSettings_NonPatientAdminPreference", HaikuCapability.NON_PATIENT_ADMIN),

    /**
     * Controls whether total mileage and total hours are shown.
     */
    TotalMilesHours("SHOWTOTALMILESHOURS", "ScheduleSettings_TotalMilesHoursPreference", HaikuCapability.NON_PATIENT_ADMIN),

    /**
     * Controls whether the pending admin alert is shown
     */
    PendingAdminAlert("SHOWPENDINGADMINALERT", "ScheduleSettings_PendingAdminAlertPreference", HaikuCapability.NON_PATIENT_ADMIN);

    /**
     * A single shared instance for helpers that span all constants; its private constructor
     * prevents any other instance.
     */
    public static final ScheduleSettingCompanion Companion = new ScheduleSettingCompanion();

    private final HaikuCapability capability;
    private final String key;
    private final String loginKey;

    private ScheduleSetting(String key, String loginKey, HaikuCapability capability) {
        this.key = key;
        this.loginKey = loginKey;
        this.capability = capability;
    }

    /**
     * False when the capability is null, when settings is null, or when the settings lack the
     * capability. SchedulePreferences relies on this to force unavailable entries to "0".
     */
    public final boolean available(EpicSettings settings) {
        HaikuCapability capability = this.capability;
        return capability != null && settings != null && settings.hasCapability(capability);
    }

    public final HaikuCapability getCapability() {
        return this.capability;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLoginKey() {
        return this.loginKey;
    }

    public static final class ScheduleSettingCompanion {
        /**
         * Stops at the first available setting. It returns false for null settings, because every
         * available check then fails, or when none of the five is granted.
         */
        public final boolean isAnyAvailable(EpicSettings settings) {
            boolean anyAvailable = false;
            for (ScheduleSetting setting : ScheduleSetting.values()) {
                if (setting.available(settings)) {
                    anyAvailable = true;
                    break;
                }
            }
            return anyAvailable;
        }

        private ScheduleSettingCompanion() {
        }
    }
}
