/*
 * Describes the blood administration page to the app's navigation. It gives a fixed name, the
 * fragment class to create, the scan icon, a title string resource, and an accessibility taken
 * from the requirements provider.
 */
package com.brivitra.clinical.blood;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import app.isbt.DrawableIds;

/**
 * Page entry for blood administration (MenuEntry.BloodAdministration). It is shown only for the
 * Patient role, and access is decided by the Blood security point.
 */
public class BloodNavigationDetails extends PageDescriptor {
    @Override
    public String getName() {
        return "blood";
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // This fragment is created for the page; when its view is created it loads the patient's
        // assigned blood units from the server.
        return BloodAdministrationFragment.class;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public int getIconResource() {
        return DrawableIds.iconScan;
    }

    @Override
    public int getPriority() {
        return R.string.blood_administration_title;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider activityRequirementsProvider) {
        // Availability is not fixed here: whatever the provider reports for the Blood point is
        // returned as is, on every call.
        return activityRequirementsProvider.getAccessibility(HaikuSecurityPoint.Blood);
    }

    @Override
    public int getOrder() {return DrawableIds.iconScan;}
}
