/*
 * Describes the unified directory page for app navigation: its name, title, icon, order and the
 * fragment it opens. It also gives which account types see the page and the security point that
 * decides its availability. Patient accounts get a disabled entry whenever that security point is
 * not unavailable.
 */
package com.brivitra.clinical.unifieddirectory;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.EnumSet;
import java.util.Set;

public class UnifiedDirectoryNavigationDetails extends PageDescriptor {

    @Override
    public String getName() {
        return "unifieddirectory";
    }

    @Override
    public int getTitleResource(boolean activated) {
        // An inactive page uses the directory title; an activated one falls back to the inherited
        // title.
        return !activated ? CheckableOrderMerger.directoryTitle : super.getTitleResource(activated);
    }

    @Override
    public int getOrder() {
        return DirectoryDrawableIds.placeholderDrawableId;
    }

    @Override
    public int getPriority() {
        return CheckableOrderMerger.directoryLabel;
    }

    @Override
    public AccountType getRole() {
        return AccountType.User;
    }

    @Override
    public Set<AccountType> getRoles() {
        // Only the User account type is listed, matching getRole.
        return EnumSet.of(AccountType.User);
    }

    @Override
    public int getIconResource() {
        return DirectoryDrawableIds.placeholderDrawableId;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return UnifiedDirectoryFragment2.class;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider tree) {
        return tree.getAccessibility(HaikuSecurityPoint.UnifiedDirectory);
    }

    @Override
    public Accessibility requirementsFor(ActivityRequirementsProvider tree, AccountType role) {
        // Example: for a Patient role with the UnifiedDirectory point Available, the result is
        // Disabled. When that point is Unavailable, or for any other role, the inherited rules
        // decide.
        if (role == AccountType.Patient && this.createRequirements(tree) != Accessibility.Unavailable) {
            return Accessibility.Disabled;
        }

        return super.requirementsFor(tree, role);
    }
}
