/*
 * Describes the track board page for navigation: a user account role, a fixed display name, an
 * icon, ordering values and the fragment class to open. Whether the page is available is decided
 * in two steps, first by a capability check and then by a security point's accessibility.
 */
package com.brivitra.clinical.trackboard;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class TrackboardNavigationDetails extends PageDescriptor {
    @Override
    public AccountType getRole() {
        return AccountType.User;
    }

    @Override
    public String getName() {
        return "TrackBoard";
    }

    @Override
    public int getIconResource() {
        return TrackboardIcons.iconResId;
    }

    /**
     * The order value is the icon resource id, so it moves whenever that id changes.
     */
    @Override
    public int getOrder() {
        return TrackboardIcons.iconResId;
    }

    /**
     * The priority value is the title string resource id.
     */
    @Override
    public int getPriority() {
        return TrackboardStrings.titleResId;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider activityRequirementsProvider) {

        // Without the track board capability the page is unavailable, whatever the security point
        // allows.
        if (!activityRequirementsProvider.hasCapability(HaikuCapability.ED_TRACK_BOARD)) {
            return Accessibility.Unavailable;
        }

        return activityRequirementsProvider.getAccessibility(HaikuSecurityPoint.EDTrackBoard);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return TrackboardFragment.class;
    }
}
