/*
 * Routes to one of two screens: the Find Appointments host when the settings report that security
 * point as Enabled, and ScheduleFragment2 otherwise. Missing settings, or any other accessibility
 * value, fall back to the schedule.
 */
package com.brivitra.schedule;

import android.os.Bundle;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.schedule.findappointments.FindAppointmentsHostFragment;
import com.brivitra.util.Accessibility;

import java.util.HashMap;

/**
 * Opens Find Appointments when that security point is enabled, otherwise the schedule.
 */
public final class ScheduleRouterFragment extends CommandWrapper<Object , Object> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Routing runs only when there is no saved state, so it happens on a fresh creation and
        // not on each recreation.
        if(savedInstanceState == null) {
            EpicSettings settings = getEpicSettings();
            Accessibility scheduleSearchAccess = settings == null ? null : settings.getAccessibility(HaikuSecurityPoint.FindAppointments);

            if (scheduleSearchAccess == Accessibility.Enabled) {
                showFragment(FindAppointmentsHostFragment.class, null, FindAppointmentsHostFragment.class.getName(), true);
            }
            else {
                showFragment(ScheduleFragment2.class, null, ScheduleFragment2.class.getName(), true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap _$_findViewCache;

    /**
     * Empties the map but keeps it; a null cache is left alone.
     */
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
