package com.brivitra.clinical.admininfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.clinical.components.encounter.NoEncounterFragment;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

public class AdminInfoFragment extends CommandWrapper {
    /**
     * The arguments of the admin page of an admin entry that no patient's visit holds (the
     * schedule's non-patient entries).
     */
    public static Bundle createArguments(NonPatientAdminInfoModel model) {
        Bundle args = new Bundle();
        args.putSerializable("NonPatientAdminInfoModel", model);
        return args;
    }

    protected String getFragmentTag() {
        return AdminInfoBaseFragment.TAG;
    }

    /**
     * Past the non-patient branch, the host activity must implement PatientContext, or the casts
     * below throw ClassCastException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A schedule's non-patient entry has no patient: its own page shows it.
        if (args != null && args.getSerializable("NonPatientAdminInfoModel") != null) {
            showChildFragment(NonPatientAdminDetailFragment.class, args, getFragmentTag(), true);
            return;
        }
        ((PatientContext) getHostActivity()).getPatient();
        Encounter e = ((PatientContext) getHostActivity()).getEncounter();
        showProgressBar();

        // Details are shown only for an encounter with a non-empty DAT. A null encounter or an
        // empty DAT shows NoEncounterFragment with no arguments.
        if (e != null && !TextUtils.isEmpty(e.getDAT())) {
            showChildFragment(AdminInfoFragment3.class, args, getFragmentTag(), true);
        } else {
            showChildFragment(NoEncounterFragment.class, null, NoEncounterFragment.class.getName(), true);
        }
    }

    /**
     * After the base refresh, the content view is shown again in place of the progress bar.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        showContent();
    }
}
