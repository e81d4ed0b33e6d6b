/*
 * Describes the patient links page for navigation: it opens PatientLinksFragment for patient
 * accounts and is gated by the custom reports security point. Order and priority reuse icon and
 * string resource constants, and the page is named patientlinks.
 */
package com.brivitra.links;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class PatientLinksNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {
        return provider.getAccessibility(HaikuSecurityPoint.CustomReports);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return PatientLinksFragment.class;
    }

    @Override
    public int getFlags() {
        return FragmentContainerIds.patientLinksFlags;
    }

    @Override
    public int getIconResource() {
        return LinkIconIds.linkIconPrimary;
    }

    @Override
    public int getOrder() {
        // Order returns the secondary icon constant, the same one the user links page returns.
        return LinkIconIds.linkIconSecondary;
    }

    @Override
    public int getPriority() {
        return LinkStringIds.linkTitle;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public String getName() {
        return "patientlinks";
    }
}
