/*
 * Describes the patient-account care team page to the navigation framework through PageDescriptor
 * answers: route key, fragment class, icon ids and the access requirement. Unlike the other
 * descriptors in this package, it chooses its title resource at call time, so getPriority may
 * return a different id if the RoverCheck result changes.
 */
package com.brivitra.clinical.clinicalreview.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.results.CareTeamReportFragment;

/**
 * Navigation details for Care Team.
 */
public class CareTeamNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String getName() {
        return "careteam";
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return CareTeamReportFragment.class;
    }

    /** {@inheritDoc} */
    @Override
    public int getIconResource() {
        return IconIds.careTeamIcon;
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority() {
        // Returns careTeamTitleRover when RoverCheck.isRover() is true and careTeamTitle
        // otherwise; the check runs on every call rather than once.
        return RoverCheck.isRover() ? ResultsStrings.careTeamTitleRover : ResultsStrings.careTeamTitle;
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public AccountType getRole() {
        return AccountType.Patient;
    }

    /** {@inheritDoc} */
    @Override
    public int getOrder() {
        return IconIds.careTeamIconSecondary;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // Access follows the provider's answer for the CareTeam security point.
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.CareTeam);
    }

}
