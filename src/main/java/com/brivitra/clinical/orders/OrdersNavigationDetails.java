/*
 * Describes the orders page for navigation, including its access rule, fragment, icon, ordering,
 * name and the patient account role.
 */
package com.brivitra.clinical.orders;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class OrdersNavigationDetails extends PageDescriptor {

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {
        // Without the limited-ordering capability, the page is Unavailable whatever the
        // e-prescribing security point would allow.
        if (provider.hasCapability(HaikuCapability.LIMITED_ORDERING)) {
            return provider.getAccessibility(HaikuSecurityPoint.EPrescribing);
        } else {
            return Accessibility.Unavailable;
        }
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // Navigation opens the launcher fragment, not OrdersActivity directly.
        return OrdersLauncherFragment.class;
    }

    @Override
    public int getIconResource() {
        return DrawableIds.ordersIcon;
    }

    @Override
    public int getOrder() {
        // The sort position comes from a resource value under DrawableIds.
        return DrawableIds.ordersOrder;
    }

    @Override
    public int getPriority() {
        return OrderResourceIds.ordersTitle;
    }

    @Override
    public String getName() {
        // This fixed name identifies the page, even though its fragment is order related.
        return "medications";
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

}
