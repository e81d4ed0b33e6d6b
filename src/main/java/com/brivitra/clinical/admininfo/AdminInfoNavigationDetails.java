/*
 * Describes the admin info page to navigation: its name, the AdminInfoFragment that hosts it, the
 * patient account role, its icon and its access requirement. Every value is a constant except the
 * requirement.
 */
package com.brivitra.clinical.admininfo;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class AdminInfoNavigationDetails extends PageDescriptor {
    @Override
    public String getName() {
        return "admin info";
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return AdminInfoFragment.class;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public int getIconResource() {
        return AdminInfoIcons.adminInfoIcon;
    }

    @Override
    public int getPriority() {
        return StringRes.adminInfoTitle;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider activityRequirementsProvider) {
        return activityRequirementsProvider.getAccessibility(HaikuSecurityPoint.TimeLog);
    }

    @Override
    public int getOrder() {return AdminInfoIcons.adminInfoIcon;}
}
