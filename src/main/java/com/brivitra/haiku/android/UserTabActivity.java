/*
 * Builds a tab strip from the menu entries, with one tab per entry, and registers a
 * MenuPagerAdapter as the tab-selection listener that swaps the content for the chosen tab. The
 * starting tab comes from the saved "DefaultUserMenuItem" key in scoped preferences, or from a
 * deep link in the launching intent. When "RememberLastUserTab" is on, each selection is written
 * back as the new default. Badge counts from BadgeManager are drawn on the tabs, and the badge and
 * change listeners are registered only between onResume and onPause. MenuChoiceDialog lets the
 * user pick the initial screen and reports the choice back through
 * TransitionListener.onTransition.
 */
package com.brivitra.haiku.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.clinicalreview.PatientDashboard;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.activities.DepartmentBaseActivity;
import com.brivitra.haiku.android.infrastructure.activities.UnifiedDirectoryActivity;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.TransitionListener;
import com.brivitra.haiku.android.infrastructure.view.MenuPagerAdapter;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.pushnotifications.DeepLinkListener;
import com.brivitra.pushnotifications.changes.ChangeNotifier;
import com.brivitra.util.Accessibility;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import app.platform.Platform2;

/**
 * Tabbed navigation portal for user-menu entries.
 */
public class UserTabActivity extends DepartmentBaseActivity implements TransitionListener, DeepLinkListener, BadgeManager.BadgeListener, ChangeNotifier.Listener
{
    /**
     * Assigned in onCreateHook only when there are entries and the layout has the tab view, and
     * nulled in onDestroy; getPage, updateTitle and updateSubtitle treat null as a sign that the
     * activity is being torn down.
     */
    private TabLayout tabLayout;
    private MenuPagerAdapter pagerAdapter;
    /**
     * Cached copy of the "RememberLastUserTab" preference, which defaults to true;
     * setRememberLastTab keeps the cache and the stored value in step.
     */
    private boolean rememberLastTab;

    /**
     * Adds one headless MenuButtonFragment for each distinct button-fragment class, tagged by the
     * class's canonical name so that entries sharing a class share a fragment. Recreation does not
     * duplicate fragments that the fragment manager already restored. The user-visible hint is
     * cleared so that handleBackFragments never picks these as the visible fragment.
     */
    private void addMenuFragments(NavigationMenuItem[] menuEntries)
    {
        for (NavigationMenuItem entry : menuEntries)
        {
            if (entry.getMenuEntry() == null)
            {
                continue;
            }

            Class buttonFragmentClass = entry.getMenuEntry().getButtonFragmentClass();

            if (buttonFragmentClass == null)
            {
                continue;
            }

            String buttonFragmentTag = "haikuMenuEntryFragmentTag!" + buttonFragmentClass.getCanonicalName();

            if (getSupportFragmentManager().findFragmentByTag(buttonFragmentTag) == null)
            {
                Fragment buttonFragment = MenuButtonFragment.newInstance(this, entry.getMenuEntry());
                buttonFragment.setUserVisibleHint(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(buttonFragment, buttonFragmentTag);
                ft.disallowAddToBackStack();
                ft.commit();
            }
        }
    }

    /**
     * Uses the entry's detail name as the badge lookup key and returns 0 when the name, the badge
     * set or the badge is missing. A non-numeric badge value makes parseInt throw
     * NumberFormatException to the caller.
     */
    private int getBadgeCount(String detailsForPage)
    {
        if (detailsForPage == null)
        {
            return 0;
        }

        Badges badges = BadgeManager.getBadges(getEpicContext());

        if (badges == null)
        {
            return 0;
        }

        FetchBadges.Badge badge = badges.getBadge(detailsForPage);

        if (badge == null)
        {
            return 0;
        }

        return Integer.parseInt(badge.getValue());
    }

    /**
     * Maps the stored key to a MenuEntry and returns the first menu item whose entry equals it.
     * Returns null when no key resolves or no current item carries that entry, so a saved default
     * that is no longer in the menu is ignored.
     */
    private NavigationMenuItem getDefaultMenuItem()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs == null)
        {
            return null;
        }

        String defaultItemKey = ScopedPrefs.getString3(this, "DefaultUserMenuItem");
        MenuEntry item = MenuEntry.getFromKey(defaultItemKey);

        if (item == null)
        {
            return null;
        }

        for (NavigationMenuItem eachItem : getMenuEntries())
        {
            if (item.equals(eachItem.getMenuEntry()))
            {
                return eachItem;
            }
        }

        return null;
    }

    /**
     * The position indexes getMenuEntries() directly, so tab i must correspond to entry i, as
     * onCreateHook builds them.
     */
    private Drawable getTabIcon(int tabPosition)
    {
        return ContextCompat.getDrawable(this, getMenuEntries()[tabPosition].getMenuEntry().getSmallIconResID());
    }

    /**
     * The returned name doubles as the badge key, and null means the entry has no badge.
     */
    private String getEntryDetailText(NavigationMenuItem entry)
    {
        if (entry == null || entry.getMenuEntry() == null || entry.getMenuEntry().getDetails() == null)
        {
            return null;
        }

        return entry.getMenuEntry().getDetails().getName();
    }

    /**
     * Compares by identity, not equals, and returns -1 when no position holds that exact MenuEntry
     * instance.
     */
    private int indexOfEntry(MenuEntry entry)
    {
        for (int eachItemIndex = 0; eachItemIndex < getMenuEntries().length; ++eachItemIndex)
        {
            if (getMenuEntries()[eachItemIndex].getMenuEntry() == entry)
            {
                return eachItemIndex;
            }
        }

        return -1;
    }

    /**
     * Falls back to the first entry when no saved default matches, and returns null only when
     * there are no entries.
     */
    private NavigationMenuItem findDefaultEntry()
    {
        NavigationMenuItem[] menuEntries = getMenuEntries();
        if (menuEntries == null || menuEntries.length == 0)
        {
            return null;
        }

        NavigationMenuItem defaultMenuItem = getDefaultMenuItem();
        if (defaultMenuItem != null)
        {
            return defaultMenuItem;
        }
        else
        {
            return menuEntries[0];
        }
    }

    private boolean isRememberLastTab()
    {
        return rememberLastTab;
    }

    private void selectDefaultTab()
    {
        NavigationMenuItem defaultItem = findDefaultEntry();

        if (defaultItem != null)
        {
            selectTabForEntry(defaultItem.getMenuEntry());
        }
    }

    /**
     * Stores the item's key, or an empty string when the item is null, and returns true only when
     * a non-empty key was stored.
     */
    private boolean saveDefaultMenuItem(NavigationMenuItem selectedItem)
    {
        String selectedItemValue = "";

        if (selectedItem != null)
        {
            selectedItemValue = selectedItem.getKey();
        }

        ScopedPrefs.putString2(this, "DefaultUserMenuItem", selectedItemValue);

        return !"".equals(selectedItemValue);
    }

    private void setRememberLastTab(boolean remember)
    {
        this.rememberLastTab = remember;
        ScopedPrefs.putBoolean2(this, "RememberLastUserTab", remember);
    }

    /**
     * Selecting the tab notifies any registered OnTabSelectedListener, so the adapter shows the
     * page only if it has already been attached. The index is also recorded in the shared
     * SelectedTabHolder. An entry with no tab does nothing.
     */
    private void selectTabForEntry(MenuEntry item)
    {

        int tabToSelect = indexOfEntry(item);
        if (tabToSelect >= 0)
        {
            tabLayout.getTabAt(tabToSelect).select();
            SelectedTabHolder selectedTabHolder = getEpicContext().sharedObject(SelectedTabHolder.class);
            selectedTabHolder.setTab(tabToSelect);
        }
    }

    /**
     * Only the first fragment with a user-visible hint is examined, because of the break. If it is
     * BackNavigable and can go back, the back event is reported as handled here; otherwise the
     * superclass decides.
     */
    @Override
    protected boolean handleBackFragments()
    {
        //hang on to a visible fragment so that we can check if it implements BackNavigable
        Fragment visibleFragment = null;

        if (getSupportFragmentManager().getFragments() != null)
        {
            for (Fragment eachFragment : getSupportFragmentManager().getFragments())
            {
                if ((eachFragment != null) && (eachFragment.getUserVisibleHint()))
                {
                    //this fragment is visible, so it's the one we're dealing with
                    visibleFragment = eachFragment;
                    break;
                }
            }
        }

        //if this fragment implements BackNavigable, then we'll ask it if it should capture back events
        if (visibleFragment != null && (visibleFragment instanceof BackNavigable) && ((BackNavigable)visibleFragment).canGoBack())
        {
            return true;
        }

        return super.handleBackFragments();
    }

    @Override
    public void onBadgesRefreshed()
    {
        updateAllTabBadges();
    }

    @Override
    public NavigationMenuItem getPage()
    {
        if (getMenuEntries() == null || getMenuEntries().length == 0)
        {
            return null;
        }

        if (tabLayout == null || pagerAdapter == null)
        {
            //we're in the process of being destroyed for some reason
            //don't do any UI stuff
            return null;
        }

        // Relies on the tab order matching the menu-entry order set up in onCreateHook.
        return getMenuEntries()[tabLayout.getSelectedTabPosition()];
    }

    /**
     * For a positive count, a badge view is built once as the tab's custom view and updated in
     * place afterwards; a zero count drops the custom view and restores the plain icon. Example: a
     * count of 3 yields the plural string for 3, which becomes the content description and the
     * badge text.
     */
    protected void updateTabBadge(NavigationMenuItem page)
    {
        //obtain this page's badge details
        String detailsForPage = getEntryDetailText(page);

        //this entry doesn't support badges
        if (detailsForPage == null)
        {
            return;
        }

        if (detailsForPage.isEmpty())
        {
            return;
        }

        int pageIndex = indexOfEntry(page.getMenuEntry());

        if (pageIndex < 0)
        {
            return;
        }

        TabLayout.Tab eachTab = tabLayout.getTabAt(pageIndex);

        if (eachTab == null)
        {
            return;
        }

        int badgeCount = getBadgeCount(detailsForPage);

        if (badgeCount > 0)
        {
            String badgeText = getResources().getQuantityString(PluralIds.badgeCount, badgeCount, badgeCount);

            View tabView;

            if (eachTab.getCustomView() == null)
            {
                int iconID = page.getMenuEntry().getSmallIconResID();
                tabView = ViewUtils.createBadgeView(this, tabLayout, iconID, badgeCount, badgeText);
                tabView.setContentDescription(badgeText);
                eachTab.setCustomView(tabView);
            }
            else
            {
                tabView = eachTab.getCustomView();
                ViewUtils.setBadgeCount(this, tabView, badgeCount, badgeText);
            }
        }
        else
        {
            eachTab.setCustomView(null);
            eachTab.setIcon(getTabIcon(pageIndex));
        }
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        final NavigationMenuItem[] menuEntries = getMenuEntries();

        // Read before the null check so the flag is set before any tab-selection callback can
        // consult it.
        rememberLastTab = ScopedPrefs.getBoolean2(this, "RememberLastUserTab", true);

        // A null menu is fatal, while an empty one just skips the tab setup and leaves tabLayout
        // and pagerAdapter null.
        if (menuEntries == null)
        {
            //we need a menu so that the user can use this activity
            throw new IllegalStateException("No menu items available for display");
        }

        View searchIcon;

        if (menuEntries.length > 0)
        {
            tabLayout = findViewById(ViewIds.userTabs);

            if (tabLayout != null)
            {
                //only tabs whose entry is enabled can be clicked
                LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);

                for (int eachItemIndex = 0; eachItemIndex < menuEntries.length; ++eachItemIndex)
                {
                    Drawable eachIcon = getTabIcon(eachItemIndex);
                    String eachDescription = getString(menuEntries[eachItemIndex].getMenuEntry().getTitleResID());
                    TabLayout.Tab eachTab = tabLayout.newTab();
                    eachTab.setIcon(eachIcon);
                    eachTab.setContentDescription(eachDescription);
                    tabLayout.addTab(eachTab);
                    // Tabs for entries that are not enabled are still shown, but their views do
                    // not respond to clicks.
                    tabs.getChildAt(eachItemIndex).setClickable(menuEntries[eachItemIndex].getAccessibility() == Accessibility.Enabled);
                }
                
                // After the base adapter handles the selection, the selected entry is passed to
                // removeMenuEntry. When remembering is on, the entry is also stored as the
                // default, so the next launch opens it.
                pagerAdapter = new MenuPagerAdapter(this.getSupportFragmentManager(), this, getContentFrameId(), menuEntries)
                {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab)
                    {
                        super.onTabSelected(tab);

                        if (tab != null)
                        {
                            UserTabActivity.this.removeMenuEntry(menuEntries[tab.getPosition()]);
                        }

                        //if "Remember Last Tab" is checked, then we set the default to the updated selected tab
                        if (isRememberLastTab() && tab != null)
                        {
                            saveDefaultMenuItem(menuEntries[tab.getPosition()]);
                        }
                    }
                };

                // On recreation, the adapter state is restored and the saved tab is selected
                // before the listener is attached. That selection therefore bypasses
                // onTabSelected, so the default is not rewritten and removeMenuEntry is not
                // called.
                if (savedInstanceState != null)
                {
                    // Restore tab adapter state from previous instance
                    if (savedInstanceState.containsKey("MenuAdapter"))
                    {
                        pagerAdapter.restoreState(savedInstanceState.getParcelable("MenuAdapter"), this.getClassLoader());
                    }
                    if (savedInstanceState.containsKey("SelectedTab"))
                    {
                        TabLayout.Tab tab = tabLayout.getTabAt(savedInstanceState.getInt("SelectedTab"));
                        tab.select();
                    }
                    else
                    {
                        selectDefaultTab();
                    }
                    tabLayout.addOnTabSelectedListener(pagerAdapter);
                }
                else
                {
                    // On a fresh start the listener is attached first, so that the tab chosen by
                    // the deep link or by the default reaches the adapter and its content is
                    // shown.
                    if (getIntent().getData() != null)
                    {
                        // as below: the link's tab is shown through the adapter
                        tabLayout.addOnTabSelectedListener(pagerAdapter);
                        handleDeepLink(getIntent().getData());
                    }
                    else
                    {
                        tabLayout.addOnTabSelectedListener(pagerAdapter);
                        selectDefaultTab();
                    }
                }
            }
        }

        // Runs even when the menu is empty and no tabs were built.
        addMenuFragments(menuEntries);

        // On a fresh start, badges arrive later through onBadgesRefreshed or onBadgeChanged, once
        // onResume has registered the listener.
        if ((savedInstanceState != null))
        {
            //go ahead and update the badges right away if we have a saved instance
            updateAllTabBadges();
        }

        searchIcon = findViewById(ViewIds.patientSearchIcon);

        if (searchIcon != null)
        {
            if (getEpicSettings().getAccessibility(HaikuSecurityPoint.PatientSearch) == Accessibility.Enabled)
            {
                searchIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A value of 1 for ALWAYS_FINISH_ACTIVITIES means activities are not kept.
                        // In that case, or when reduce-motion is set, or below API 23, the bundle
                        // stays null and the search opens without the shared-element transition.
                        boolean keepNothingSet = Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
                        Bundle transitionBundle = null;
                        Boolean reduceMotion = getResources().getBoolean(BoolIds.reduceMotion);

                        if (!keepNothingSet && !reduceMotion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            // Shared element transition into the patient search frame
                            transitionBundle = ActivityOptionsCompat
                                            .makeSceneTransitionAnimation(UserTabActivity.this, findViewById(ViewIds.patientSearchIcon), "PatientSearchFrame")
                                            .toBundle();
                        }

                        // The search screen is reached through its deep-link URI instead of a
                        // direct class reference.
                        Intent i = DeepLinks.createViewIntent(UserTabActivity.this, DeepLinks.userActivityUri(MenuEntry.PatientSearch));
                        ContextCompat.startActivity(UserTabActivity.this, i, transitionBundle);
                    }
                });
            }
            else
            {
                // The search icon is hidden unless the PatientSearch security point is enabled.
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the inherited menuEntries field rather than getMenuEntries(), so a call before
     * onCreate has set it is a no-op.
     */
    protected void updateAllTabBadges()
    {
        NavigationMenuItem[] menuEntries = this.menuEntries;

        if (menuEntries == null)
        {
            //we haven't initialized menu items in onCreate yet
            return;
        }

        for (NavigationMenuItem eachMenuEntry : menuEntries)
        {
            updateTabBadge(eachMenuEntry);
        }
    }

    @Override
    public void onBadgeChanged(FetchBadges.Badge badge)
    {
        updateAllTabBadges();
    }

    /**
     * The search app bar is chosen only when an encounter is required and patient search is
     * enabled, and null settings count as disabled. Otherwise the method returns 0.
     */
    @Override
    protected int getAppBarLayoutId()
    {
        if (isEncounterRequired())
        {
            //the app bar with the search icon is only used when patient search is enabled
            boolean userSearchVisible = getEpicSettings() != null && getEpicSettings().getAccessibility(HaikuSecurityPoint.PatientSearch) == Accessibility.Enabled;

            return userSearchVisible ? LayoutIds.appBarWithSearch : LayoutIds.appBar;
        }

        return 0;
    }

    /**
     * OpenPatient starts PatientDashboard with the saved parts as extras. The "MY PROFILE" action
     * opens the current user's profile with type "EMP". Every other item goes to the superclass.
     */
    @Override
    public void restoreState(NavigationMenuItem item, Bundle parts)
    {
        if (item.getType() == MenuEntry.NavigationTrigger.OpenPatient)
        {
            Intent i = new Intent(this, PatientDashboard.class);
            i.putExtras(parts);
            startActivity(i);
        }
        else if (item.getType() == MenuEntry.NavigationTrigger.Action && "MY PROFILE".equals(item.getKey()))
        {
            // The drawer's profile header opens the user's own profile
            startActivity(UserProfileActivity.createIntent(this, getEpicSettings().getUserID(), "EMP", false, getEpicSettings()));
        }
        else
        {
            super.restoreState(item, parts);
        }
    }

    @Override
    protected int getContentLayoutId()
    {
        if (isEncounterRequired())
        {
            return LayoutIds.encounterContent;
        }
        else
        {
            return LayoutIds.userTabContent;
        }
    }

    /**
     * The exit-patient link re-selects the entry of the tab currently shown. Any other link uses
     * its first path segment as a menu key, and a link with no path segments throws
     * IndexOutOfBoundsException at get(0). An unknown key selects nothing.
     */
    @Override
    protected void handleDeepLink(Uri deepLink)
    {
        if (Platform2.getAppInfo().isLoggingEnabled())
        {
            Log.i(getClass().getName(), deepLink.getPathSegments().toString());
        }

        if (isWhatsNewLink(deepLink))
        {
            fetchWhatsNew();
        }
        else if (isExitPatientLink(deepLink))
        {
            MenuEntry entry = null;
            NavigationMenuItem item = getPage();
            if (item != null)
            {
                entry = item.getMenuEntry();
            }

            selectTabForEntry(entry);
        }
        else
        {
            selectTabForEntry(MenuEntry.getFromKey(deepLink.getPathSegments().get(0)));
        }
    }

    /**
     * Called by MenuChoiceDialog. Example: with choices [A, B, C], picking row 2 gives
     * remember=false and item B, so B's key becomes the default. Picking row 0 gives remember=true
     * with a null item, so the current tab's entry is saved instead.
     */
    @Override
    public void onTransition(boolean rememberLastTab, NavigationMenuItem item)
    {
        //save the option the user just selected to remember the last tab selected
        setRememberLastTab(rememberLastTab);

        if (!rememberLastTab)
        {
            //the user didn't select "Remember Last Tab" - so we save the selected option as a default
            saveDefaultMenuItem(item);
        }
        else
        {
            //the user selected "Remember Last Tab," we set the current tab as the default
            saveDefaultMenuItem(getPage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.userTabMenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // pagerAdapter is not cleared here, but the null tabLayout alone makes the UI callbacks
        // bail out.
        if (tabLayout != null)
        {
            tabLayout.removeOnTabSelectedListener(pagerAdapter);
            tabLayout = null;
        }
    }

    /**
     * The dialog receives the entries, the remember flag and the current default under the keys
     * MenuChoiceDialog reads. commitAllowingStateLoss lets it be added even after state has been
     * saved, where a plain commit would throw IllegalStateException. If the menu is null, control
     * falls through to the directory check and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == ViewIds.initialScreenItem)
        {
            final NavigationMenuItem[] menuEntries = getMenuEntries();

            if (menuEntries != null)
            {
                Bundle parameters = new Bundle();
                parameters.putSerializable("DefaultMenuChoices", new ArrayList<>(Arrays.asList(menuEntries)));
                parameters.putBoolean("RememberLastTab", isRememberLastTab());
                parameters.putSerializable("DefaultTab", getDefaultMenuItem());
                MenuChoiceDialog menuChoiceDialog = (MenuChoiceDialog)FragmentUtils.instantiateFragment(this, MenuChoiceDialog.class.getName(), parameters);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(menuChoiceDialog,"InitialScreenDialog");
                ft.commitAllowingStateLoss();
                return true;
            }
        }

        if (menuItem.getItemId() == ViewIds.directoryItem)
        {
            startActivity(UnifiedDirectoryActivity.newIntent(this));
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause()
    {
        // Mirrors onResume, removing the change listener under the same class-name key, so badge
        // and change callbacks arrive only while the activity is resumed.
        BadgeManager.getInstance().removeListener(this);
        ChangeNotifier.getInstance().removeListener(UserTabActivity.class.getName());
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(ViewIds.directoryItem);

        // Servers at version 8.4 or later gate the directory item on UnifiedDirectory, while older
        // servers gate it on ProfilePhoto.
        if (getEpicSettings() != null && item != null)
        {
            // On 8.4+ servers, refer to the UnifiedDirectory system point instead of ProfilePhoto.
            boolean canViewCDD = getEpicSettings().getServerInfo().versionIsAtLeast("8.4") ? getEpicSettings().getAccessibility(HaikuSecurityPoint.UnifiedDirectory) == Accessibility.Enabled : getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) == Accessibility.Enabled;
            item.setVisible(canViewCDD);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BadgeManager.getInstance().addListener(this);
        ChangeNotifier.getInstance().addListener(UserTabActivity.class.getName(), this);
    }

    /**
     * Writes the "MenuAdapter" and "SelectedTab" keys that onCreateHook reads back on recreation.
     * Nothing is written when the tabs were never built.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);

        // Save tab adapter state
        if (tabLayout != null && pagerAdapter != null)
        {
            bundle.putParcelable("MenuAdapter", pagerAdapter.saveState());
            bundle.putInt("SelectedTab", tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The check runs on every start, not only the first, so a non-department context fails
        // even after recreation.
        if (getEpicContext().getType() != ContextType.DEPARTMENT)
        {
            //this class requires a department connection context
            throw new IllegalStateException(getClass().getName() + " requires a department connection context");
        }
    }

    /**
     * Only the adapter's current fragment may change the subtitle, and NONE is replaced with
     * getMissingSubtitle().
     */
    @Override
    public void updateSubtitle(Fragment childFragment, TitleValue subtitle)
    {
        if (tabLayout == null || pagerAdapter == null)
        {
            //we're in the process of being destroyed for some reason
            //don't do any UI stuff
            return;
        }

        if (pagerAdapter.getCurrentFragment() != childFragment)
        {
            //we're only interested in changes from our active tab fragment
            return;
        }

        if (subtitle != TitleValue.NONE)
        {
            applySubtitle(subtitle);
        }
        else
        {
            applySubtitle(getMissingSubtitle());
        }
    }

    /**
     * Same guards as updateSubtitle: only the adapter's current fragment may set the title, and
     * NONE is replaced with getMissingTitle().
     */
    @Override
    public void updateTitle(Fragment childFragment, TitleValue title)
    {
        if (tabLayout == null || pagerAdapter == null)
        {
            //we're in the process of being destroyed for some reason
            //don't do any UI stuff
            return;
        }

        if (pagerAdapter.getCurrentFragment() != childFragment)
        {
            //we're only interested in changes from our active tab fragment
            return;
        }

        if (title != TitleValue.NONE)
        {
            applyTitle(title);
        }
        else
        {
            applyTitle(getMissingTitle());
        }
    }

    @Override
    public void onChanged(boolean didLoadSharedObjects)
    {
    }

    /**
     * Class to maintain currently selected tab
     */
    public static final class SelectedTabHolder extends SharedObject implements Serializable
    {
        private int _tab = -1;

        @Override
        public ContextType getBoundContextType()
        {
            return ContextType.CURRENT;
        }

        public int getTab()
        {
            return _tab;
        }

        public void setTab(int tab)
        {
            this._tab = tab;
        }
    }

    /**
     * Single-choice dialog in which row 0 is the "remember last tab" option and rows 1 to n map to
     * choices[0] through choices[n-1].
     */
    public static class MenuChoiceDialog extends SecureFragment
    {
        private ArrayList<NavigationMenuItem> choices;
        private TransitionListener listener;

        @Override
        public AlertDialog onCreateDialog(Bundle savedInstanceState)
        {
            // The arguments are the ones onOptionsItemSelected builds, with the choices passed as
            // a serialized ArrayList.
            choices = (ArrayList<NavigationMenuItem>) getArguments().getSerializable("DefaultMenuChoices");
            boolean remember = getArguments().getBoolean("RememberLastTab");
            NavigationMenuItem defaultItem = (NavigationMenuItem)getArguments().getSerializable("DefaultTab");
            CharSequence[] sequences = new CharSequence[choices.size() + 1];
            // Starts at 1, so when the default is null or not among the choices, the first real
            // choice is pre-checked. Example: with choices [A, B, C] and default B, curYes becomes
            // 2; with remember on, row 0 is checked instead.
            int curYes = 1;

            String loadLast = getString(StringIds.rememberLastTabOption);
            sequences[0] = loadLast;

            for (int i = 1; i <= choices.size(); i++)
            {
                NavigationMenuItem eachChoice = choices.get(i - 1);

                CharSequence itemTitle = NavigationMenuItem.getDisplayTitle(getContext(), eachChoice);
                sequences[i] = itemTitle;

                if (eachChoice.equals(defaultItem))
                {
                    curYes = i;
                }
            }

            int curSelected = remember ? 0 : curYes;

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), StyleIds.alertDialogTheme);
            builder.setTitle(StringIds.initialScreenTitle)
                   .setSingleChoiceItems(sequences, curSelected, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Row 0 maps to a null item with remember set to true; any other row
                            // maps to the choice at which-1 with remember set to false.
                            NavigationMenuItem item = (which > 0) ? choices.get(which - 1) : null;
                            if (listener != null)
                            {
                                listener.onTransition(which == 0, item);
                            }
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }

        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);
            // The host activity must implement TransitionListener, otherwise this cast throws
            // ClassCastException; UserTabActivity implements it.
            listener = (TransitionListener) activity;
        }
    }
}
