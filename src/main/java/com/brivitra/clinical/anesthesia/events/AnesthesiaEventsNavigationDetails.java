/*
 * Describes the anesthesia events page to the navigation framework as a PageDescriptor: its name
 * "anesthesia", the Patient account type, title, icon, the fragment that hosts it
 * (AnesthesiaEventsFragment) and its place in the order. The framework reads these getters, and it
 * gates the page through createRequirements.
 */
package com.brivitra.clinical.anesthesia.events;

import androidx.fragment.app.Fragment;

import app.resources.shared.ids.OrderDetails;
import app.resources.shared.ids.NavigationResources;

import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.Collections;
import java.util.EnumSet;

public class AnesthesiaEventsNavigationDetails extends PageDescriptor {

    @Override
    public String getName() {
        return "anesthesia";
    }

    @Override
    public com.brivitra.haiku.android.infrastructure.navigation.AccountType getRole() {
        return com.brivitra.haiku.android.infrastructure.navigation.AccountType.Patient;
    }

    @Override
    public int getPriority() {
        return OrderDetails.anesthesiaEventsTitle;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider arp) {
        // EnumSet.of requires Accessibility to be an enum, so Collections.min picks whichever of
        // the two values is declared earlier in Accessibility, which makes the security point and
        // the feature check jointly decide access. When both return the same constant, the set
        // holds one element and that value is returned.
        return Collections.min(EnumSet.of(
                arp.getAccessibility(HaikuSecurityPoint.AnesthesiaEvents),
                arp.getAccessibility(HaikuFeature.AnesthesiaMobileFeature)
        ));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return AnesthesiaEventsFragment.class;
    }

    @Override
    public int getIconResource() {
        return NavigationResources.anesthesiaEventsIcon;
    }

    @Override
    public int getOrder() {
        // Fixed at 0, whereas the status board page takes its order from a resource constant.
        return 0;
    }

}
