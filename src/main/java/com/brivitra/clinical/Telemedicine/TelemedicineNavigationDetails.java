/*
 * Describes the telemedicine page to navigation. The page is for patient accounts only and is
 * shown only when the server capability is present and the security point grants access. It uses
 * TelemedicineFragment when RoverCheck.isRover() is true and TelemedicineFragment2 otherwise.
 */
package com.brivitra.clinical.Telemedicine;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class TelemedicineNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider arp) {
        // Without the capability, the page is Unavailable whatever the security settings; with it,
        // the security point decides.
        boolean valid = arp.hasCapability(HaikuCapability.BASE_2018_NOVEMBER);
        return valid ? arp.getAccessibility(HaikuSecurityPoint.Telemedicine) : Accessibility.Unavailable;
    }

    @Override
    public String getName() {
        return "telemed";
    }

    @Override
    public int getPriority() {
        return StringRes.priority;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public int getOrder() {
        return TelemedicineDrawableIds.placeholderIcon;
    }

    @Override
    public int getIconResource() {
        return TelemedicineDrawableIds.placeholderIcon;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return RoverCheck.isRover() ? TelemedicineFragment.class : TelemedicineFragment2.class;
    }
}
