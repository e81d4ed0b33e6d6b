/*
 * Hosts the schedule settings screen. It adds ScheduleSettingsFragment only on a fresh start,
 * because a restored instance already has it, and enables the action bar's up button when an
 * action bar exists.
 */
package com.brivitra.haiku.android.profile.settings.schedulesettings;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;

/**
 * The schedule settings activity.
 */
public class ScheduleSettingsActivity extends HaikuActivity {

    /* (non-Javadoc)
     * @see com.brivitra.haiku.android.HaikuActivity#onCreateHook(android.os.Bundle)
     */
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        if(savedInstanceState == null) {
            setContentFragmentClass(ScheduleSettingsFragment.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

}
