/*
 * Describes one patient-account page to the navigation framework by overriding PageDescriptor with
 * constant answers: a route key, the fragment class to show, icon and title resource ids, and an
 * ordering value. The class has no state, so every getter returns the same value on each call and
 * the framework may call them in any order. Only createRequirements depends on its argument.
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
import app.clinical.results.CareEverywhereReportsFragment;

/**
 * Navigation details for CareEverywhere.
 */
public class CareEverywhereReportsNavigationDetails extends PageDescriptor {

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String getName() {
        // Route key for this page; the sibling descriptors in this package use careteam, edtriage,
        // encounters, summary and results.
        return "careeverywhere";
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return CareEverywhereReportsFragment.class;
    }

    /** {@inheritDoc} */
    @Override
    public int getIconResource() {
        return IconIds.careEverywhereIcon;
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority() {
        return ResultsStrings.careEverywhereTitle;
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
        return IconIds.careEverywhereIconSecondary;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Accessibility createRequirements(@NonNull ActivityRequirementsProvider requirementsProvider) {
        // Access is whatever the provider reports for the CareEverywhereReports security point;
        // nothing is cached here, so each call asks again.
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.CareEverywhereReports);
    }

}
