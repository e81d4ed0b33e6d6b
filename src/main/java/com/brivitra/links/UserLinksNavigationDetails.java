/*
 * Describes the user links page for navigation: it opens UserLinkFragment for user accounts and is
 * gated by the same custom reports point as patient links.
 */
package com.brivitra.links;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class UserLinksNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {
        return provider.getAccessibility(HaikuSecurityPoint.CustomReports);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return UserLinkFragment.class;
    }

    @Override
    public int getFlags() {
        return FragmentContainerIds.userLinksFlags;
    }

    @Override
    public int getIconResource() {
        return LinkIconIds.linkIconPrimary;
    }

    @Override
    public int getOrder() {
        return LinkIconIds.linkIconSecondary;
    }

    @Override
    public int getPriority() {
        // Priority is the link description string constant, which LinkListFragment also uses as
        // its title for User links.
        return LinkStringIds.linkDescription;
    }

    @Override
    public AccountType getRole() {
        return AccountType.User;
    }

    @Override
    public String getName() {
        // The name links differs from patientlinks, keeping the two pages distinct.
        return "links";
    }
}
