package com.brivitra.chargecapture;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

/**
 * Defines how the ChargeCaptureFragment is discovered in the Haiku application.
 */
public class ChargeCaptureNavigationDetails extends PageDescriptor {

    /**
     * Gets the resource of the icon to be used in the Haiku navigation menu and header.
     */
    @Override
    public int getIconResource() {
        return ChargeDrawables.navigationIcon;
    }

    /**
     * Gets the resource of the text to be used in the Haiku navigation menu and header.
     */
    @Override
    public int getPriority() {
        return ChargeStrings.navigationTitle;
    }

    /**
     * Gets the role that this application is available within.
     */
    @Override
    public AccountType getRole() {
        // The page is offered only for patient accounts.
        return AccountType.Patient;
    }

    /**
     * Gets a unique string to identify the application.
     */
    @Override
    public String getName() {
        // Serves as the page's identifier, so it must not collide with the name of any other page
        // descriptor.
        return "chargecapture";
    }

    /**
     * Gets the fragment class to be instantiated when the item is selected in the navigation drawer.
     * @return The ChargeCaptureFragment class.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // The navigation drawer instantiates this class when the item is selected, so it must keep
        // a form the fragment system can create.
        return ChargeCaptureFragment.class;
    }

    /**
     * Gets the order in which the application will be sorted in the menu.
     */
    @Override
    public int getOrder() {
        // All pages are sorted by this value. Changing it moves the menu item relative to the
        // others.
        return 0;
    }

    /**
     * Creates the accessibility requirements for displaying the menu item.
     * @param provider The provider used to check server capabilities and security.
     * @return The accessibility of the menu item.
     */
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {

        // Ensure that the server supports the appropriate functions.
        if(!provider.hasCapability(HaikuCapability.BASE_2018)) {

            // Return that we do not support interacting with Charge Capture.
            return Accessibility.Unavailable;
        }

        // Return the accessibility for the Charge Capture security point.
        return provider.getAccessibility(HaikuSecurityPoint.ChargeCapture);
    }
}
