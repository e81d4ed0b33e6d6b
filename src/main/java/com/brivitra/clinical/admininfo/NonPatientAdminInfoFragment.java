package com.brivitra.clinical.admininfo;

import android.app.Activity;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

// Shows the Admin Info fragment for the given non-patient admin info model.
@SuppressWarnings({ "rawtypes", "unchecked" })
public class NonPatientAdminInfoFragment extends CommandWrapper
{
    private NonPatientAdminInfoModel adminInfoModel;

    public static Bundle createArguments(NonPatientAdminInfoModel adminInfoModel)
    {
        // Create arguments to store data for the fragment.
        Bundle arguments = new Bundle();
        // The same key is read in onCreate and written in onSaveInstanceState. The model must
        // remain Serializable.
        arguments.putSerializable("NonPatientAdminInfoModel", adminInfoModel);

        return arguments;
    }

    private void showAdminInfo()
    {
        showChildFragment(AdminInfoFragment.class, AdminInfoFragment.createArguments(adminInfoModel),
            AdminInfoFragment.class.getName(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Store the Admin Info model.
        adminInfoModel = (NonPatientAdminInfoModel)getArguments().getSerializable("NonPatientAdminInfoModel");

        // Saved state, when present, replaces the model read from the arguments.
        if (savedInstanceState != null)
        {
            adminInfoModel = (NonPatientAdminInfoModel)savedInstanceState.getSerializable("NonPatientAdminInfoModel");
        }

        // Empty title and subtitle.
        setTitle("");
        setSubtitle("");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check if the current activity is finishing. Do not continue if finishing.
        Activity currentActivity = getHostActivity();
        if (currentActivity.isFinishing())
        {
            return;
        }

        // Runs on every resume, so each return to this wrapper pushes the admin info fragment
        // again.
        showAdminInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("NonPatientAdminInfoModel", adminInfoModel);
    }
}
