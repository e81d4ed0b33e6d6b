/*
 * Describes the secure-chat page to the navigation framework. It names ConversationListFragment as
 * the page shown and SecureChatFragment as the menu button handler. It also supplies the title,
 * icon, order and priority values, and limits the page to the User account type. Access is taken
 * from the SecureChat security point, with a special case for patient accounts.
 */
package com.brivitra.clinical.securechat;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.securechat.conversationlist.ConversationListFragment;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.EnumSet;
import java.util.Set;

public class SecureChatNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider requirementsProvider) {
        return requirementsProvider.getAccessibility(HaikuSecurityPoint.SecureChat);
    }

    @Override
    public Accessibility requirementsFor(ActivityRequirementsProvider requirementsProvider, AccountType role) {
        // A Patient gets Disabled whenever the SecureChat point is anything but Unavailable; for
        // example, Patient with Unavailable falls through to the base rule, as does every other
        // role.
        if (role == AccountType.Patient && this.createRequirements(requirementsProvider) != Accessibility.Unavailable) {
            return Accessibility.Disabled;
        } else {
            return super.requirementsFor(requirementsProvider, role);
        }
    }

    @Override
    public int getTitleResource(boolean isSideBarRequest) {
        // The main-page title is stringThree, while sidebar requests use the base class title.
        if(!isSideBarRequest) {
            return StringIds.stringThree;
        }
        return super.getTitleResource(isSideBarRequest);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return ConversationListFragment.class;
    }

    @Override
    public int getIconResource() {
        return DrawableIds.drawableOne;
    }

    @Override
    public Class<? extends MenuButtonFragment> getHandlerClass() {
        return SecureChatFragment.class;
    }

    @Override
    public Integer getTitleOverride() {
        return ViewIds.idLowerI2;
    }

    @Override
    public Integer getSubtitleOverride() {
        return LayoutIds.layoutTwo;
    }

    @Override
    public int getOrder() {
        return DrawableIds.drawableOne;
    }

    @Override
    public int getPriority() {
        return StringIds.stringOne;
    }

    @Override
    public String getSubtitle() {
        // Same "securechat" string as SecureChatFragment's badge key and getName.
        return "securechat";
    }

    @Override
    public String getName() {
        return "securechat";
    }

    @Override
    public AccountType getRole() {
        // Both role methods report User alone, so the single role and the role set stay
        // consistent.
        return AccountType.User;
    }

    @Override
    public Set<AccountType> getRoles(){return EnumSet.of(AccountType.User);}
}
