/*
 * Abstract description of one navigable page: its name, fragment class, icon, priority, order,
 * access requirements and roles. Subclasses must supply these; title, subtitle, description,
 * command provider, drawer layout, badge and flags default to null or 0. getRoles wraps the single
 * deprecated role in a set, and requirementsFor ignores the account type and delegates to
 * createRequirements.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * Deprecation warnings are silenced because getRoles calls the deprecated getRole.
 */
@SuppressWarnings("deprecation")
public abstract class PageDescriptor implements Serializable
{
    public abstract String getName();
    public abstract Class<? extends Fragment> getFragmentClass();
    public abstract int getIconResource();
    public abstract int getPriority();
    public abstract int getOrder();

    public String getSubtitle(){
        return null;
    };

    public String getDescription(){
        return null;
    }

    /**
     * A null result means the page keeps its normal subtitle or title.
     */
    public Integer getSubtitleOverride(){
        return null;
    }

    public Integer getTitleOverride(){
        return null;
    }

    public CommandProvider getCommandProvider(){
        return null;
    }

    public abstract Accessibility createRequirements(ActivityRequirementsProvider requirementsProvider);

    public Accessibility requirementsFor(ActivityRequirementsProvider requirementsProvider, AccountType accessLevel)
    {
        return createRequirements(requirementsProvider);
    }

    public int getFlags() {
        return 0;
    }

    /**
     * The layout of the page's drawer entry; null gives no custom view.
     */
    public Integer getLayoutResId() {
        return null;
    }

    /**
     * The view in the entry's layout that holds the page's badge; null when it has none.
     */
    public Integer getBadgeContainerId() {
        return null;
    }

    public String getBadgeKey() {
        return null;
    }

    /**
     * In tablet mode every page shares one title string; 0 means no title resource.
     */
    public int getTitleResource(boolean tabletMode){
        if(tabletMode){
            return StringIds.tabletPageTitle;
        }
        else {
            return 0;
        }
    }

    /**
     * By default the page's menu entry is handled by the plain MenuButtonFragment.
     */
    public Class<? extends MenuButtonFragment> getHandlerClass(){
        return MenuButtonFragment.class;
    }

    @Deprecated
    abstract public AccountType getRole();
    public Set<AccountType> getRoles(){

        // getRole must not return null, because EnumSet.of rejects a null element.
        return EnumSet.of(getRole());
    }
}
