/*
 * Describes the patient-account results page to the navigation framework through constant
 * PageDescriptor answers: route key, the ResultsPageFragment class, icon and title resource ids,
 * and an ordering value. There are no fields, so every getter returns the same value on each call.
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
import app.clinical.results.ResultsPageFragment;

/**
 * Navigation details for Results Review
 */
public class ResultsReviewNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
	@NonNull
	@Override
	public String getName() {
		return "results";
	}

    /** {@inheritDoc} */
	@Override
	@NonNull
	public Class<? extends Fragment> getFragmentClass() {
		return ResultsPageFragment.class;
	}

    /** {@inheritDoc} */
	@Override
	public int getIconResource() {
		return IconIds.resultsIcon;
	}

    /** {@inheritDoc} */
	@Override
	public int getPriority() {
		// Returns the string resource id of the page title, resultsTitle, as a fixed constant
		// rather than a computed rank.
		return ResultsStrings.resultsTitle;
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
		return IconIds.resultsIconSecondary;
	}

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // Access is delegated to the provider for the Results security point; nothing is cached
        // here, so each call asks again.
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.Results);
    }

}
