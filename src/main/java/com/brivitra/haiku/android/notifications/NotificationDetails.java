/*
 * Describes the notification center page to the app's navigation layer: its name, subtitle and
 * title resources, the menu fragment that handles its buttons and the fragment that shows its
 * content. Whether the page is available follows the accessibility of the push notifications
 * security point. The page is offered to both user and patient accounts.
 */
package com.brivitra.haiku.android.notifications;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.menu.NotificationMenuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.EnumSet;
import java.util.Set;

public class NotificationDetails extends PageDescriptor
{
    @Override
    public String getName()
    {
        return "notificationcenter";
    }

    @Override
    public int getIconResource()
    {
        // Android never assigns 0 as a resource id, so this page supplies no icon.
        return 0;
    }

    @Override
    public AccountType getRole()
    {
        return AccountType.User;
    }

    /**
     * Lists both User and Patient, while getRole reports only User.
     */
    @Override
    public Set<AccountType> getRoles()
    {
        return EnumSet.of(AccountType.User,
                          AccountType.Patient);
    }

    @Override
    public String getSubtitle()
    {
        return "notifications";
    }

    @Override
    public Integer getSubtitleOverride()
    {
        return ResourceIds2.NOTIFICATIONS_SUBTITLE;
    }

    @Override
    public Integer getTitleOverride()
    {
        return ViewIds.NOTIFICATIONS_TITLE;
    }

    @Override
    public Class<? extends MenuButtonFragment> getHandlerClass()
    {
        return NotificationMenuFragment.class;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return NotificationCenterFragment.class;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider)
    {
        // Accessibility is not decided here. It mirrors whatever the provider reports for the push
        // notifications point, so the page's requirement changes with that point's setting.
        return provider.getAccessibility(HaikuSecurityPoint.PushNotifications);
    }

    @Override
    public int getPriority()
    {
        return StringIds.v;
    }

    @Override
    public int getOrder()
    {
        return DrawableResources.notificationsSmallIcon;
    }
}
