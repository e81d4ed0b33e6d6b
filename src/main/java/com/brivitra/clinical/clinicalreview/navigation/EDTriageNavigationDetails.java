/*
 * Describes the patient-account ED triage page to the navigation framework by returning fixed
 * PageDescriptor values: route key, fragment class, icon and title resource ids, and an ordering
 * value. No state is kept, so each getter gives the same answer on every call.
 */
package com.brivitra.clinical.clinicalreview.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.results.EdTriageFragment;

/**
 * Navigation details for EDTriage.
 */
public class EDTriageNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String getName() {
        return "edtriage";
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return EdTriageFragment.class;
    }

    /** {@inheritDoc} */
    @Override
    public int getIconResource() {
        return IconIds.edTriageIcon;
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority() {
        return ResultsStrings.edTriageTitle;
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
        return IconIds.edTriageIconSecondary;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // Unlike the other descriptors in this package, access here is looked up by a feature,
        // EDTriageFeature, rather than by a security point, so the returned Accessibility comes
        // from the provider's feature lookup.
        return requirementsProvider.getAccessibility(HaikuFeature.EDTriageFeature);
    }

}
