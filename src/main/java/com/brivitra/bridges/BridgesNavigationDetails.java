/*
 * Describes the bridges page to the navigation framework. It gives the hosting fragment, icon,
 * ordering, priority, name and required account role. Whether the page is reachable comes from the
 * requirements provider's check on the Bridges security point.
 */
package com.brivitra.bridges;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class BridgesNavigationDetails extends PageDescriptor
{
    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return BridgesHostFragment.class;
    }

    @Override
    public int getIconResource()
    {
        return Icons.bridges;
    }

    @Override
    public int getOrder()
    {
        return Icons.bridges;
    }

    @Override
    public AccountType getRole()
    {
        // Only the plain user role is required here; any further gating comes from
        // createRequirements.
        return AccountType.User;
    }

    @Override
    public int getPriority()
    {
        return Strings.title;
    }

    @Override
    public String getName()
    {
        // A fixed identifier rather than a localized resource, so it stays the same across
        // locales.
        return "bridges";
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider requirements) {
        // Access is delegated to the provider for the Bridges security point instead of being
        // fixed in this class.
        return requirements.getAccessibility(HaikuSecurityPoint.Bridges);
    }
}
