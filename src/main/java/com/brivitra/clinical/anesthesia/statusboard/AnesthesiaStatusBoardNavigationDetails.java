/*
 * Describes the anesthesia status board page to the navigation framework: the name
 * "anstatusboard", the User account type, the title, icon, flags and order resources, and
 * AnesthesiaStatusBoardHostFragment as the fragment that hosts it, which opens on the board
 * itself. Access depends on a single security point.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import androidx.fragment.app.Fragment;

import app.resources.shared.ids.AppointmentStatusViewHolder;
import app.resources.shared.ids.OrderDetails;
import app.resources.shared.ids.NavigationResources;

import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class AnesthesiaStatusBoardNavigationDetails extends PageDescriptor {

    @Override
    public String getName() {
        return "anstatusboard";
    }

    @Override
    public com.brivitra.haiku.android.infrastructure.navigation.AccountType getRole() {
        // User, whereas the anesthesia events page targets Patient accounts.
        return com.brivitra.haiku.android.infrastructure.navigation.AccountType.User;
    }

    @Override
    public int getPriority() {
        return OrderDetails.statusBoardListTitle;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider arp) {
        // Only one security point applies here. The events page instead takes the lower of a
        // security point and a feature flag.
        return arp.getAccessibility(HaikuSecurityPoint.AnesthesiaStatusBoard);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return AnesthesiaStatusBoardHostFragment.class;
    }

    @Override
    public int getFlags() {
        // This class alone overrides getFlags, returning a constant from the shared ids class.
        return AppointmentStatusViewHolder.anesthesiaStatusBoardNavigation;
    }

    @Override
    public int getIconResource() {
        return NavigationResources.statusBoardIcon;
    }

    @Override
    public int getOrder() {
        return NavigationResources.statusBoardOrder;
    }

}
