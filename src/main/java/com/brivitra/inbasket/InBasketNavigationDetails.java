/*
 * Describes the in-basket page to the navigation system: its key "inbasket", the
 * InBasketHostFragment it opens, its icon, the user account role, and the resource-id values it
 * returns for priority, order and flags. Whether the page is available follows the accessibility
 * of the in-basket security point in the settings passed in.
 */
package com.brivitra.inbasket;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;

public class InBasketNavigationDetails extends PageDescriptor
{
    @Override
    public String getName()
    {
        return "inbasket";
    }

    @Override
    public int getPriority()
    {
        return StringIds.inBasketTitle;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return InBasketHostFragment.class;
    }

    @Override
    public int getIconResource()
    {
        return DrawableRes.inBasketIcon;
    }

    @Override
    public AccountType getRole()
    {
        return AccountType.User;
    }

    @Override
    public int getOrder()
    {
        // Returns one of two drawable ids, depending on the RoverCheck result.
        return RoverCheck.isRover()
                ? DrawableRes.inBasketRoverDrawable
                : DrawableRes.inBasketDefaultDrawable;
    }

    @Override
    public int getFlags()
    {
        return ViewIds.inBasketNavigation;
    }

    @Override
    public Accessibility createRequirements(final ActivityRequirementsProvider settings)
    {
        return settings.getAccessibility(HaikuSecurityPoint.InBasket);
    }
}
