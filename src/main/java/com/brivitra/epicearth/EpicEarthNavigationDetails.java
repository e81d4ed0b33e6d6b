/*
 * Describes the EpicEarth navigation page. Access comes from the provider's check of the EpicEarth
 * feature. The page opens EpicTalksHostFragment, targets user accounts and is named "epicearth".
 * The icon depends on RoverCheck: Rover clients get the alternate icon and others get the default.
 */
package com.brivitra.epicearth;

import androidx.fragment.app.Fragment;

import com.brivitra.epicearth.talks.EpicTalksHostFragment;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class EpicEarthNavigationDetails extends PageDescriptor {

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {
        // Whether the page is reachable is decided entirely by the provider for
        // HaikuFeature.EpicEarthFeature.
        return provider.getAccessibility(HaikuFeature.EpicEarthFeature);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // The host fragment adds EpicTalksFragment as its child and forwards visibility changes to
        // it.
        return EpicTalksHostFragment.class;
    }

    @Override
    public int getIconResource() {
        return RoverCheck.isRover() ? EpicEarthIcons.alternateIcon : EpicEarthIcons.defaultIcon;
    }

    @Override
    public int getOrder() {
        return RoverCheck.isRover() ? EpicEarthIcons.alternateIcon : EpicEarthIcons.defaultIcon;
    }

    @Override
    public int getPriority() {
        return EpicEarthStrings.epicEarthTitle;
    }

    @Override
    public AccountType getRole() {
        return AccountType.User;
    }

    @Override
    public String getName() {
        return "epicearth";
    }
}
