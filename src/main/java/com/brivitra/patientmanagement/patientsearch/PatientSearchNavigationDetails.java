/*
 * Describes the patient search page to the navigation framework. It opens PatientSearchFragment,
 * is available to user accounts, depends on the PatientSearch security point, and takes its icon
 * and order from the patient list's search constants.
 */
package com.brivitra.patientmanagement.patientsearch;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.patientmanagement.PatientListFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;

public class PatientSearchNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider r) {
        // The page's accessibility is whatever the provider reports for the PatientSearch security
        // point.
        return r.getAccessibility(HaikuSecurityPoint.PatientSearch);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() { return PatientSearchFragment.class; }

    @Override
    public int getFlags() { return ViewIds.patientSearchPage; }

    @Override
    public int getIconResource() { return PatientListFragment.ICON_SEARCH; }

    @Override
    public int getOrder() { return PatientListFragment.ORDER_SEARCH; }

    @Override
    public int getPriority() { return StringIds.patientSearchTitle; }

    @Override
    public AccountType getRole() { return AccountType.User; }

    /**
     * Fixed string name under which this page is identified.
     */
    @Override
    public String getName() { return "search"; }
}
