/*
 * Describes the patient-account encounters page to the navigation framework through constant
 * PageDescriptor answers: route key, the EncounterDetailFragment class, icon and title resource
 * ids, and an ordering value. The class holds no state, so each getter returns the same value on
 * every call, and only createRequirements depends on its argument.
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
import app.clinical.results.EncounterDetailFragment;

/**
 * Class to describe the navigation page data for Encounter Review.
 */
public class EncounterReviewNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
	@NonNull
	@Override
	public String getName() {
		return "encounters";
	}

    /** {@inheritDoc} */
	@Override
	@NonNull
	public Class<? extends Fragment> getFragmentClass() {
		return EncounterDetailFragment.class;
	}

    /** {@inheritDoc} */
	@Override
	public int getIconResource() {
		return IconIds.encountersIcon;
	}

    /** {@inheritDoc} */
	@Override
	public int getPriority() {
		// The title id is reached by its fully qualified name; it is the same ResultsStrings class
		// that the sibling descriptors import.
		return app.clinical.reviewlist.ResultsStrings.encountersTitle;
	}

    /** {@inheritDoc} */
	@NonNull
	@Override
	public AccountType getRole() {
		return AccountType.Patient;
	}

    /** {@inheritDoc} */
	@Override
	public int getOrder() {
		return IconIds.encountersIconSecondary;
	}

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // Access follows the provider's answer for the Encounters security point.
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.Encounters);
    }

}
