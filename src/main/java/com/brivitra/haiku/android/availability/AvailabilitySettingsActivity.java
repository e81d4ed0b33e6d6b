package com.brivitra.haiku.android.availability;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;

public class AvailabilitySettingsActivity extends HaikuActivity
{

    // If this extra is present in the launch intent and is set to "true" then the end time picker dialog will be opened
    // automatically right away (without the user having to click anywhere or press the date button)
    public static String OPEN_TIME_DIALOG_EXTRA = "OpenTimeDialogRightAway";

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // The content fragment is set only on a fresh start, not when state is being restored.
        if(savedInstanceState == null)
        {
            setContentFragmentClass(AvailabilitySettingsFragment.class);
        }

        setTitle(getString(StringIds.availabilityActivityTitle));
    }
}
