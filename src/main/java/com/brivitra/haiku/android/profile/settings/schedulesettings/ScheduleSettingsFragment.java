/*
 * Shows one switch row per schedule preference and hides each row whose capability, security point
 * or sync manager is missing. Each bound switch takes its starting state from SchedulePreferences
 * and saves every toggle through it as "1" or "0" over the current connection. The preferences
 * object is fetched from the settings each time it is needed rather than cached.
 */
package com.brivitra.haiku.android.profile.settings.schedulesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

/**
 * Fragment for Schedule User Settings
 */
public class ScheduleSettingsFragment extends HaikuFragment{
    /**
     * Cached in onCreate only to decide whether to set the title. onCreateView and the switches
     * call getEpicSettings again.
     */
    private EpicSettings epicSettings = null;
    private HaikuActivity haikuActivity = null;

    /**
     * Each bind method makes the row visible and sets the starting state before attaching the
     * listener, so that setChecked does not trigger a save.
     */
    private void bindNonPatientAdminSwitch(View inflatedView) {
        inflatedView.setVisibility(inflatedView.VISIBLE);
        Switch nonPatientAdminSwitch = inflatedView.findViewById(ViewIds.nonPatientAdminSwitch);
        nonPatientAdminSwitch.setChecked(getPreferences().getShowNonPatientAdmin());
        nonPatientAdminSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().savePreference(ScheduleSetting.NonPatientAdmin, isChecked ? "1" : "0",getEpicConnection());
            }
        });
    }

    private void bindTotalMilesHoursSwitch(View inflatedView) {
        inflatedView.setVisibility(inflatedView.VISIBLE);
        Switch totalMilesHoursSwitch = inflatedView.findViewById(ViewIds.totalMilesHoursSwitch);
        totalMilesHoursSwitch.setChecked(getPreferences().getShowTotalMilesHours());
        totalMilesHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().savePreference(ScheduleSetting.TotalMilesHours, isChecked ? "1" : "0",getEpicConnection());
            }
        });
    }

    private void bindUnavailableTimeSwitch(View inflatedView) {
        inflatedView.setVisibility(inflatedView.VISIBLE);
        Switch unavailableTimesSwitch = inflatedView.findViewById(ViewIds.unavailableTimeSwitch);
        unavailableTimesSwitch.setChecked(getPreferences().getShowUnavailableTime());
        unavailableTimesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().savePreference(ScheduleSetting.UnavailableTime, isChecked ? "1" : "0",getEpicConnection());
            }
        });
    }

    /**
     * Throws NullPointerException if no settings are available, so it is only called from rows
     * whose availability check passed with non-null settings.
     */
    private com.brivitra.haiku.android.profile.settings.schedulesettings.SchedulePreferences getPreferences() {
        EpicSettings epicSettings = getEpicSettings();
        return epicSettings.sharedObject(com.brivitra.haiku.android.profile.settings.schedulesettings.SchedulePreferences.class);
    }

    private void bindAutoSyncSwitch(View inflatedView) {
        inflatedView.setVisibility(inflatedView.VISIBLE);
        Switch autoSync = inflatedView.findViewById(ViewIds.autoSyncSwitch);
        // A pinned auto-sync value disables the switch, but the switch still shows the pinned
        // state from getAutoSyncEnabled.
        autoSync.setEnabled(!getPreferences().getAutoSyncPreferenceOverridden());
        autoSync.setChecked(getPreferences().getAutoSyncEnabled());
        autoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().savePreference(ScheduleSetting.AutoSync, isChecked ? "1" : "0",getEpicConnection());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        epicSettings = getEpicSettings();
        haikuActivity = getHaikuActivity();

        // Without settings or a host, the title and subtitle are left unset.
        if (epicSettings == null || haikuActivity == null) {
            // Nothing to set up yet
            return;
        }

        setTitle(getString(StringIds.scheduleSettingsTitle));
        setSubtitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout scheduleSettingsFragment = (LinearLayout) inflater.inflate(ResourceIds2.scheduleSettings, container, false);

        // Unavailable Times
        View unavailableTimesView = scheduleSettingsFragment.findViewById(ViewIds.unavailableTimeRow);

        // available returns false for null settings, so the row is hidden rather than bound.
        if (ScheduleSetting.UnavailableTime.available(getEpicSettings())) {
            bindUnavailableTimeSwitch(unavailableTimesView);
        } else if (unavailableTimesView != null) {
            unavailableTimesView.setVisibility(View.GONE);
        }

        // Show Non-Patient Admin
        View nonPatientAdminView = scheduleSettingsFragment.findViewById(ViewIds.nonPatientAdminRow);

        // Total Miles, Hours
        View totalMilesHoursView = scheduleSettingsFragment.findViewById(ViewIds.totalMilesHoursRow);

        // The accessibility call is reached only after available has confirmed the settings are
        // non-null. This row and the totals row share the NonPatientAdmin security point.
        if (ScheduleSetting.NonPatientAdmin.available(getEpicSettings()) &&
                getEpicSettings().getAccessibility(HaikuSecurityPoint.NonPatientAdmin) == Accessibility.Enabled) {
            bindNonPatientAdminSwitch(nonPatientAdminView);
        } else if (nonPatientAdminView != null) {
            nonPatientAdminView.setVisibility(View.GONE);
        }

        // Show Total Miles and Total Hours
        if (ScheduleSetting.TotalMilesHours.available(getEpicSettings()) &&
                getEpicSettings().getAccessibility(HaikuSecurityPoint.NonPatientAdmin) == Accessibility.Enabled) {
            bindTotalMilesHoursSwitch(totalMilesHoursView);
        } else if (totalMilesHoursView != null) {
            totalMilesHoursView.setVisibility(View.GONE);
        }

        // Auto Sync
        View autoSyncView = scheduleSettingsFragment.findViewById(ViewIds.autoSyncRow);

        // Auto-sync also needs the application's sync manager, so the row is hidden when there is
        // none even if the capability is granted.
        if ((getHaikuApplication().getSyncManager() != null) && (ScheduleSetting.AutoSync.available(getEpicSettings()))) {
            bindAutoSyncSwitch(autoSyncView);
        } else if (autoSyncView != null) {
            autoSyncView.setVisibility(View.GONE);
        }

        return scheduleSettingsFragment;
    }
}
