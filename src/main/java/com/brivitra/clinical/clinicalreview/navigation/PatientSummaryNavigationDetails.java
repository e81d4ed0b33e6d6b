/*
 * Describes the patient-account summary page to the navigation framework by returning fixed
 * PageDescriptor values: route key, fragment class, icon and title resource ids, and an ordering
 * value. The getters read no state, so their answers never change between calls.
 */
package com.brivitra.clinical.clinicalreview.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.results.PatientSummaryFragment;

/**
 * Navigation details for Patient Summary.
 */
public class PatientSummaryNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
	@NonNull
	@Override
	public String getName() {
		return "summary";
	}

    /** {@inheritDoc} */
	@NonNull
	@Override
	public Class<? extends Fragment> getFragmentClass() {
		return PatientSummaryFragment.class;
	}

    /** {@inheritDoc} */
	@Override
	public int getIconResource() {
		return IconIds.summaryIcon;
	}

    /** {@inheritDoc} */
	@Override
	public int getPriority() {
		return ResultsStrings.summaryTitle;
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
		return IconIds.summaryIconSecondary;
	}

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // The access check uses the Snapshot security point, whose name differs from the summary
        // route key and title. Renaming one of them does not rename the others.
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.Snapshot);
    }

}
