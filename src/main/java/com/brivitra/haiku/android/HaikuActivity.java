/*
 * Serves as the base Android activity for the app's screens. It builds a shared window layout (app
 * bar, content frame, optional navigation drawer, floating button, offline banner view and bottom
 * sheet), routes screen changes through a menu navigator and a fragment pusher, and ties each
 * screen to the application's session, sync and offline state. Navigation requests arrive as
 * NavigationState objects from handleNavigation, restoreState or onDeepLink. The deep-link checks
 * and resumed NavigationObserver fragments may veto them in onNavigationChangeRequested; otherwise
 * performNavigation acts on the screen type and dispatchNavigationChange tells the added
 * observers. Call order matters: onCreate builds the navigator and layout, onStart looks up views
 * and the snackbar host, onPostCreate wires the drawer, and onResume registers the session
 * observers and the background receiver that onPause removes again.
 */
package com.brivitra.haiku.android;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.TitleValue;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.PatientDashboard;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.BaseProgressDialog;
import com.brivitra.haiku.android.infrastructure.BottomSheetController;
import com.brivitra.haiku.android.infrastructure.DefaultLocaleSwitchReceiver;
import com.brivitra.haiku.android.infrastructure.Event2;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.ICancellable;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.PleaseWaitDialog;
import com.brivitra.haiku.android.infrastructure.ResourceCallback;
import com.brivitra.haiku.android.infrastructure.ResourceSubscriber;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.infrastructure.activities.DepartmentBaseActivity;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.ContainerFragmentDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.menu.ContentMenuFragmentDelegate;
import com.brivitra.haiku.android.infrastructure.menu.ContentMenuListener;
import com.brivitra.haiku.android.infrastructure.menu.MenuItemSelectionController;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationHost;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.navigation.StateRestorer;
import com.brivitra.haiku.android.infrastructure.sync.SyncController;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.android.infrastructure.sync.upload.UploadSyncActivity;
import com.brivitra.haiku.android.infrastructure.view.DrawerContentFactory;
import com.brivitra.haiku.android.infrastructure.view.DrawerHostLayout;
import com.brivitra.haiku.android.infrastructure.view.HaikuViewFactory;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.android.infrastructure.view.SnackbarDisplay;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;
import com.brivitra.haiku.android.integrations.command.GenerateIntegrationLink;
import com.brivitra.haiku.android.syncmanager.NetworkStateMonitor;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ToolTipData;
import com.brivitra.haiku.android.util.TooltipView;
import com.brivitra.haiku.android.utils.Misc;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.pushnotifications.DeepLinkListener;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.pushnotifications.registration.DeviceRegistration;
import com.brivitra.util.Accessibility;
import com.brivitra.util.Preconditions;
import com.brivitra.util.provider.CopyableMenuActionProvider;
import com.brivitra.util.provider.CopyableSecurityPointProvider;
import com.brivitra.util.provider.CopyableSettingsProvider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.config.Configuration2;
import app.config.Environment2;
import app.config.EnvironmentLookup;
import app.platform.Platform2;
import design.branding.themes.ColorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.LayoutInflaterCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Acts at once as navigation host, deep-link listener, snackbar display, environment lookup and
 * network listener; each interface method below either answers directly or delegates to the
 * application, the navigator or the snackbar presenter.
 */
public class HaikuActivity extends EpicActivity implements StateRestorer, ResourceCallback, NavigationHost,
        DeepLinkListener, NavigationObserver, SnackbarDisplay, EnvironmentLookup, NetworkStateMonitor.NetworkChangeListener
{
    /**
     * Screens offered by the menu for this activity. onCreate fills it only when a session is
     * required, so otherwise it stays null, and onDestroy clears it; the lookup helpers below
     * treat null as having no entries.
     */
    protected NavigationMenuItem[] menuEntries;

    /**
     * Created and bound in onStart when patient settings exist; onStop asks it to refresh its
     * subscriptions while it is still bound.
     */
    private ResourceSubscriber signalRClient = null;
    /**
     * Result listeners are held through weak references, so registering one does not keep it
     * alive. setResultCallback creates the list on first use, and references that have been
     * cleared are skipped when notifying.
     */
    private ArrayList<WeakReference<ResultCallback>> listeners;
    /**
     * Set by both startActivityForResult overrides and reset in onResume; while it is set, onPause
     * unregisters the background receiver.
     */
    private boolean activityResultPending;
    /**
     * Formatted time of the last offline data update, shown in the offline banner. updateTimestamp
     * writes it, and it survives recreation under the BannerTimestamp key.
     */
    private String bannerTimestamp = "";
    /**
     * Filled by performLogout from the logoutLink setting; the Logout navigation case opens it
     * after the application has logged out.
     */
    private String logoutUrl;

    /**
     * When non-empty, getCurrentScreenKey returns this instead of the current menu entry's name.
     */
    private String screenOverride = null;

    /**
     * Menu-aware navigator built in onCreate through createNavigator. It owns the current menu
     * item and its saved state, and it is null after onDestroy, which getPage guards against.
     */
    private ContentMenuFragmentDelegate navigator;
    /**
     * Pushes fragments into the content frame. Every FragmentNavigationTransaction built here is
     * bound to it, so pushes only work after onCreate has created it.
     */
    private BaseFragmentNavigator fragmentPusher;
    /**
     * Tooltip currently attached to the content frame; while it is non-null, dispatchTouchEvent
     * consumes every touch except the one that ends the gesture.
     */
    private TooltipView toolTipView;
    /**
     * Added to the shared session state in onResume and removed in onPause, together with
     * logoutObserver.
     */
    private ToolTipObserver toolTipObserver;
    private Observer logoutObserver;

    private BaseProgressDialog progressDialog;
    private PleaseWaitDialog pleaseWaitDialog;
    /**
     * Overlay added by showNeedsRefresh; it is non-null while this activity has that overlay
     * attached.
     */
    private View needsRefreshLayout;
    protected boolean refreshSupported;

    /**
     * Set only by buildLayout, and only when usesDrawerLayout is true. The drawer helpers check it
     * for null because layouts from getLayoutId never set it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Created by setUpDrawer. It is null when no drawer was wired, which the options,
     * configuration and lock methods check for.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Left drawer panel found in setUpDrawer; the open-state checks need both this view and
     * drawerLayout.
     */
    private View drawerView;

    /**
     * Root of the content area. buildLayout sets it, onStart looks it up again, and snackbars
     * attach to it when it is present.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Found by ID in onStart, so it is null until then; while it is null, showToolTip shows a
     * toast instead.
     */
    private FrameLayout contentFrame;
    private AppBarLayout appBarLayout;
    /**
     * Offline banner view found in onStart; onNetworkChanged returns at once while it is null.
     */
    private TextView bannerView;
    /**
     * Built in buildLayout, hidden until a caller shows it, and anchored to the bottom end of the
     * content frame.
     */
    private FloatingActionButton floatingActionButton;

    /**
     * Created in onStart from the coordinator layout, or from the first child of the window
     * content when there is no coordinator; every snackbar method delegates to it.
     */
    private SnackbarDisplay snackbarHost;

    /**
     * Built by setUpBottomSheet right after the layout is set. It may hold a null behavior when
     * the layout has no bottom sheet.
     */
    private BottomSheetController bottomSheetController;

    /**
     * Registered through LocalBroadcastManager, so it only sees broadcasts sent within this
     * process. onResume registers it when offline logging is on and offline resources are not in
     * use.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // registerBackgroundReceiver registers only this one action, and any other action is
            // ignored here.
            if (intent.getAction().equals("com.brivitra.android.application.background"))
            {
                // Going to the background unregisters this receiver and flushes the activity
                // tracker.
                onApplicationBackground();
            }
        }
    };

    /**
     * Nothing happens on disconnect or on ready at this level.
     */
    @Override
    public void onDisconnected()
    {
    }

    @Override
    public void onReady()
    {
    }

    @Deprecated
    public final Bundle getLaunchArguments()
    {
        // Reads the launch extras from the current intent through BundleUtils, with the
        // application as the context.
        return BundleUtils.getIntentExtras(getApplication(), getIntent());
    }

    // Fragment navigation stuff:
    protected <F extends Fragment> void setContentFragmentClass(Class<F> contentFragmentClass)
    {
        // Shows the class as the content fragment without a preparer, so the transaction is sent
        // with its default settings.
        setContentFragmentWithBuilder(contentFragmentClass, null);
    }

    protected <F extends Fragment> void setContentFragmentWithArguments(Class<F> contentFragmentClass, Bundle arguments)
    {
        // The fragment is tagged with its class name, so repeated calls for the same class carry
        // the same tag.
        setContentFragmentWithTag(contentFragmentClass, arguments, contentFragmentClass.getName());
    }

    protected <F extends Fragment> void replaceFragment(Class<F> contentFragmentClass, Bundle arguments)
    {
        // Takes the same path as setContentFragmentWithArguments, which sends the transaction
        // through pushAndReuse rather than push.
        setContentFragmentWithArguments(contentFragmentClass, arguments);
    }

    protected <F extends Fragment> void setContentFragmentWithTag(Class<F> contentFragmentClass, Bundle arguments, String tag)
    {
        // Arguments and tag are set before setContentFragment sends the transaction, because it is
        // sent right away.
        FragmentNavigationTransaction fragmentTransaction = new FragmentNavigationTransaction<>(contentFragmentClass, this.fragmentPusher);
        fragmentTransaction.withArguments(arguments);
        fragmentTransaction.withTag(tag);
        this.setContentFragment(fragmentTransaction);
    }

    protected <F extends Fragment> void setContentFragmentWithBuilder(Class<F> fragmentClass, FragmentNavigationTransaction.Preparer<F> preparer)
    {
        FragmentNavigationTransaction fragmentTransaction = new FragmentNavigationTransaction<>(fragmentClass, this.fragmentPusher);
        // With a null preparer the transaction is left as built; a preparer lets the caller
        // configure it before it is sent.
        if (preparer != null)
        {
            preparer.prepare(fragmentTransaction);
        }

        this.setContentFragment(fragmentTransaction);
    }

    protected <F extends Fragment> void showFragment(Class<F> fragmentClass, FragmentNavigationTransaction.Preparer<F> preparer)
    {
        setContentFragmentWithBuilder(fragmentClass, preparer);
    }

    protected <F extends Fragment> void showFragment(Class<F> fragmentClass, Bundle arguments)
    {
        setContentFragmentWithArguments(fragmentClass, arguments);
    }

    protected <F extends Fragment> void showFragment(Class<F> fragmentClass, Bundle arguments, String tag)
    {
        setContentFragmentWithTag(fragmentClass, arguments, tag);
    }

    protected <F extends Fragment> void pushFragment(Class<F> fragmentClass)
    {
        pushFragmentWithBuilder(fragmentClass, null);
    }

    protected <F extends Fragment> void pushFragment(Class<F> fragmentClass, FragmentNavigationTransaction.Preparer<F> preparer)
    {
        pushFragmentWithBuilder(fragmentClass, preparer);
    }

    protected <F extends Fragment> void pushFragmentWithBuilder(Class<F> fragmentClass, FragmentNavigationTransaction.Preparer<F> preparer)
    {
        // Builds the transaction in the same steps as setContentFragmentWithBuilder, but the
        // result is pushed rather than reused.
        FragmentNavigationTransaction fragmentTransaction = new FragmentNavigationTransaction<>(fragmentClass, this.fragmentPusher);
        if (preparer != null)
        {
            preparer.prepare(fragmentTransaction);
        }

        this.pushFragment(fragmentTransaction);
    }

    protected <F extends Fragment> void pushFragment(FragmentNavigationTransaction<F> fragmentTransaction)
    {
        // onDestroy clears fragmentPusher, so a transaction on a destroyed activity is refused
        // here with an IllegalStateException.
        if (this.isDestroyed())
        {
            throw new IllegalStateException("Cannot call pushFragment on destroyed activity");
        }
        else
        {
            // push adds the fragment on top of the current content, unlike the pushAndReuse path
            // that setContentFragment uses.
            fragmentTransaction.push();
        }
    }

    protected <F extends Fragment> void setContentFragment(FragmentNavigationTransaction<F> fragmentTransaction)
    {
        if (this.isDestroyed())
        {
            throw new IllegalStateException("Cannot call setContentFragment on a destroyed activity");
        }
        else
        {
            // pushAndReuse is the content-replacing path taken by every setContentFragment and
            // showFragment helper.
            fragmentTransaction.pushAndReuse();
        }
    }

    public void showToast(String message, int duration)
    {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * The older screens' wait dialog: cancelling it cancels the action in progress.
     */
    public void showPleaseWaitDialog(String message, ICancellable actionInProgress)
    {
        // Any earlier wait dialog is dismissed first, so at most one is held at a time.
        this.clearPleaseWaitDialog();
        this.pleaseWaitDialog = new PleaseWaitDialog(this, actionInProgress, message);
        this.pleaseWaitDialog.show();
    }

    public void clearPleaseWaitDialog()
    {
        if (this.pleaseWaitDialog != null)
        {
            this.pleaseWaitDialog.dismiss();
            this.pleaseWaitDialog = null;
        }
    }

    /**
     * The older screens' failed load: a message naming what failed covers the screen, and a tap
     * on it calls onRefresh.
     */
    public void showNeedsRefresh(String title)
    {
        // Any overlay already shown is removed first, so repeated failures do not stack layers.
        this.hideNeedsRefresh();
        // A tap routes to onRefresh, whose base version only removes this overlay.
        this.needsRefreshLayout = Misc.createRefreshLayout(title, this, view -> this.onRefresh());
        // addContentView places the overlay above the existing content and makes it fill the
        // window.
        this.addContentView(this.needsRefreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideNeedsRefresh()
    {
        // Detaches the overlay from whatever parent addContentView gave it.
        if (this.needsRefreshLayout != null)
        {
            ((ViewGroup) this.needsRefreshLayout.getParent()).removeView(this.needsRefreshLayout);
            this.needsRefreshLayout = null;
        }
    }

    protected void onRefresh()
    {
        // The base behavior only removes the refresh overlay. Overriding versions replace this, so
        // they remove the overlay only if they call through.
        this.hideNeedsRefresh();
    }

    public void hideKeyboard(View view)
    {
        KeyboardUtils.hideKeyboard(this, view);
    }

    public final SnackbarDisplay getSnackbarHost()
    {
        return this.snackbarHost;
    }

    /**
     * Runs in onCreate after the layout is in place and before saved navigator state is restored.
     * It does not run when the offline screen is shown instead.
     */
    protected void onCreateHook(Bundle savedInstanceState)
    {
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

        // Every touch or key event refreshes the application's session, but only on screens that
        // require a session.
        if (this.isSessionRequired())
        {
            HaikuApplication app = (HaikuApplication) this.getApplication();
            app.touchSession();
        }
    }

    protected Intent createUserDrawerIntent(Bundle bundle)
    {
        // Chooses the home screen activity: Rover builds load the drawer activity by class name,
        // and all other builds use UserTabActivity.
        if (RoverCheck.isRover())
        {
            try
            {
                // The class is looked up by name, so this code has no compile-time reference to
                // it; a missing class becomes an UnsupportedOperationException.
                Class<?> drawerActivityClass = Class.forName("com.brivitra.rover.user.UserDrawerActivity");
                Intent intent = new Intent(this, drawerActivityClass);

                // The key of the first accessible menu goes into the caller's bundle, not into the
                // intent. The caller must copy that bundle into the intent afterwards, as
                // restartWithMessage does.
                Set menusToInclude = MenuEntry.getAccessibleMenus(this.getEpicSettings(), false).keySet();
                if (menusToInclude.iterator().hasNext())
                {
                    bundle.putString("RequestedScreen", ((MenuEntry) menusToInclude.iterator().next()).getKey());
                }

                return intent;
            }
            catch (ClassNotFoundException ex)
            {
                throw new UnsupportedOperationException("Couldn\'t find user drawer");
            }
        }
        else
        {
            return new Intent(this, UserTabActivity.class);
        }
    }

    protected int getContentLayoutId()
    {
        // Default content layout, which buildLayout inflates into the coordinator. It must contain
        // a FrameLayout with getContentFrameId, or buildLayout's checks fail; returning 0 skips
        // this layout.
        return R.layout.app_toolbar_content;
    }

    protected final int getContentFrameId()
    {
        // Fixed ID used both as the pusher's container and as the filter in updateTitle and
        // updateSubtitle.
        return R.id.activity_content_frame;
    }

    protected boolean usesDrawerLayout()
    {
        // Subclasses return true to get the drawer wrapper, the drawer toggle and drawer-aware
        // navigation.
        return false;
    }

    public boolean usesBadgeIndicator()
    {
        // By default, badges are shown exactly when a drawer is used.
        return this.usesDrawerLayout();
    }

    public boolean isBadgeIndicatorSuppressed()
    {
        return false;
    }

    /**
     * Returning 0 skips the app bar; any other layout must hold an AppBarLayout with ID appbar.
     */
    protected int getAppBarLayoutId()
    {
        return R.layout.app_toolbar;
    }

    protected int getActionBarHeight()
    {
        // Uses the app bar layout's height first, then the support action bar's height, then 0.
        // Before the first layout pass both heights are 0, so a tooltip shown that early is not
        // shifted for the bar.
        return this.getAppBarLayout() != null ? this.getAppBarLayout().getHeight() : (this.getSupportActionBar() != null ? this.getSupportActionBar().getHeight() : 0);
    }

    /**
     * Shows the activity with the given menu key, if the menu has it.
     */
    public void openActivity(String key, int flags)
    {
        // Keys that map to no MenuEntry are ignored.
        MenuEntry menuEntry = MenuEntry.getFromKey(key);
        if (menuEntry != null)
        {
            showMenuEntryByType(menuEntry);
        }
    }

    protected final void showMenuEntryByType(MenuEntry menuEntry)
    {
        // Finds the first menu item whose entry is the same constant and passes it to
        // isMenuEntryEnabled, which shows it through the navigator. With no menu entries, or no
        // match, nothing happens.
        NavigationMenuItem[] localEntries = this.getMenuEntries();
        if (localEntries != null)
        {
            NavigationMenuItem[] potentialEntries = localEntries;

            for (int i = 0; i < potentialEntries.length; ++i)
            {
                NavigationMenuItem entry = potentialEntries[i];
                if (entry.getMenuEntry() == menuEntry)
                {
                    this.isMenuEntryEnabled(entry);
                    break;
                }
            }
        }
    }

    protected final NavigationMenuItem getEnabledMenuEntry()
    {
        // Returns the first item that has a menu entry and is Enabled; returns null when there are
        // no entries or none qualifies.
        NavigationMenuItem[] localEntries = this.getMenuEntries();
        if (localEntries == null)
        {
            return null;
        }
        else
        {
            NavigationMenuItem[] potentialEntries = localEntries;

            for (int i = 0; i < potentialEntries.length; ++i)
            {
                NavigationMenuItem entry = potentialEntries[i];
                if (entry.getMenuEntry() != null && entry.getAccessibility() == Accessibility.Enabled)
                {
                    return entry;
                }
            }

            return null;
        }
    }

    protected boolean handleBackFragments()
    {
        // The visible content fragment gets the first chance: if it is BackNavigable and can go
        // back, back counts as handled. Otherwise the navigator's answer decides, and
        // onBackPressed finishes through super only when this returns false.
        Fragment contentFragment = this.getSupportFragmentManager().findFragmentById(this.getContentFrameId());
        return (contentFragment instanceof BackNavigable && ((BackNavigable) contentFragment).canGoBack()) ? true : this.getNavigator().canGoBack();
    }

    public boolean needsOfflineRedirect()
    {
        // True when the session holder has been set up and the screen either needs no session or
        // the application needs no restart. onCreate shows the offline screen when this is false.
        return !SessionHolder.isUninitialized() && (!this.isSessionRequired() || !((HaikuApplication) this.getApplication()).needsRestart());
    }

    protected NavigationMenuItem findMenuEntry(MenuEntry menuEntry)
    {
        // Matches by identity on the MenuEntry constant; returns null while the menu is not built.
        NavigationMenuItem[] localEntries = this.getMenuEntries();
        if (localEntries == null)
        {
            return null;
        }
        else
        {
            NavigationMenuItem[] potentialEntries = localEntries;

            for (int i = 0; i < potentialEntries.length; ++i)
            {
                NavigationMenuItem entry = potentialEntries[i];
                if (entry.getMenuEntry() == menuEntry)
                {
                    return entry;
                }
            }

            return null;
        }
    }

    protected boolean isMenuEntryEnabled(NavigationMenuItem entry)
    {
        // Delegates straight to the navigator's showMenuItem, so calling this also shows that
        // item.
        return this.navigator.showMenuItem(entry);
    }

    protected boolean isOfflineBannerNeeded()
    {
        HaikuApplication app = (HaikuApplication) this.getApplication();
        // By operator precedence this is true when offline mode is on without offline resources,
        // when there are no department schedule entries, or when there is no offline account.
        // Example: online, with the schedule synced and an account present, the result is false.
        return !app.isUsingOfflineResources() && app.isOfflineMode() || !SyncStatusUtils.hasDepartmentScheduleEntries(app.getSyncManager(), this.getEpicSettings()) || app.getOfflineAccount() == null;
    }

    protected void addMenuEntry(NavigationMenuItem entry)
    {
        this.navigator.removeMenuItem(entry);
    }

    public void removeMenuEntry(NavigationMenuItem entry)
    {
        this.navigator.setCurrentMenuItem(entry);
    }

    protected boolean showMenuEntry(NavigationMenuItem entry, Bundle argmnts, Boolean animated)
    {
        // The navigator puts the entry's fragment into the content frame with the given arguments
        // and animation choice, and reports whether it did.
        return this.navigator.setContentFragmentForMenu(entry, argmnts, animated);
    }

    protected ContentMenuFragmentDelegate createNavigator(BaseFragmentNavigator navigator)
    {
        // The default navigator wraps the fragment manager and the pusher; subclasses may supply
        // another delegate.
        return new MenuItemSelectionController(this.getSupportFragmentManager(), navigator);
    }

    protected ContentMenuFragmentDelegate getNavigator()
    {
        return this.navigator;
    }

    /**
     * Factory hook for the drawer menu, used by addDrawerFragment.
     */
    protected DrawerMenuFragment createDrawerFragment()
    {
        return new DrawerMenuFragment();
    }

    protected final void addDrawerFragment()
    {
        // The drawer menu fragment goes into the left drawer container under the
        // AbstractMenuFragment tag, with arguments that mark whether this activity is a
        // PatientContext. commit() is asynchronous, so the fragment is not attached yet when this
        // returns.
        HaikuFragment menuFragment = this.createDrawerFragment();
        menuFragment.setSecureArguments(AbstractMenuFragment.createArguments(this instanceof PatientContext));
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.drawer_layout_left_side, menuFragment, AbstractMenuFragment.class.getCanonicalName());
        transaction.commit();
    }

    public final CoordinatorLayout getCoordinatorLayout()
    {
        return this.coordinatorLayout;
    }

    protected final FrameLayout getContentFrame()
    {
        return this.contentFrame;
    }

    @Deprecated
    protected final void lockDrawer()
    {
        if (this.drawerLayout != null && this.drawerToggle != null)
        {
            // 1 is DrawerLayout's LOCK_MODE_LOCKED_CLOSED, which keeps the drawer shut against
            // swipes; the toggle indicator is hidden to match.
            this.drawerLayout.setDrawerLockMode(1);
            this.drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Deprecated
    protected final void unlockDrawer()
    {
        if (this.drawerLayout != null && this.drawerToggle != null)
        {
            // 0 is LOCK_MODE_UNLOCKED, which undoes lockDrawer.
            this.drawerLayout.setDrawerLockMode(0);
            this.drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    @Deprecated
    public boolean isDrawerOpenFlag()
    {
        // False when either drawer view is missing, which covers every activity without a drawer.
        return this.drawerView != null && this.drawerLayout != null ? this.drawerLayout.isDrawerOpen(this.drawerView) : false;
    }

    public boolean isDrawerOpen()
    {
        return this.drawerLayout != null && this.drawerView != null ? this.drawerLayout.isDrawerOpen(this.drawerView) : false;
    }

    @Deprecated
    public void closeDrawer()
    {
        // There is no null check here; onBackPressed and handleNavigation check the drawer state
        // before calling it.
        this.drawerLayout.closeDrawer(this.drawerView);
    }

    /**
     * Builds an OfflineSwitcher with the callbacks from createOfflineCallbacks and starts it at
     * once, passing selfUpload and promptForPastNotes through unchanged.
     */
    protected final void startOfflineTransition(boolean selfUpload, boolean promptForPastNotes)
    {
        (new OfflineSwitcher(selfUpload, promptForPastNotes, this.createOfflineCallbacks(), this, (HaikuApplication) this.getApplication())).goOffline();
    }

    protected OfflineTransitionCallback createOfflineCallbacks()
    {
        // Subclasses may override this to supply their own OfflineTransitionCallback.
        return new OfflineTransitionCallbacks<>(this);
    }

    private void requestOfflineSwitch()
    {
        // A synthetic navigation request, so resumed fragments can veto going offline just as they
        // can veto any other screen change.
        NavigationState request = new NavigationState(new NavigationMenuItem(MenuEntry.NavigationTrigger.ApplicationSwitchOffline), false, (Bundle) null);
        if (!this.onNavigationChangeRequested(request))
        {
            // The activity uploads its own data only when the connection is authenticated.
            boolean selfUpload = Connection.isAuthenticated(this.getEpicConnection());
            this.startOfflineTransition(selfUpload, false);
        }
    }

    private boolean isOffline()
    {
        // Offline here means the application is using offline resources, which is a separate flag
        // from offline mode.
        return ((HaikuApplication) this.getApplication()).isUsingOfflineResources();
    }

    private boolean isActivityResultPending()
    {
        return this.activityResultPending;
    }

    private boolean isOfflineCapable()
    {
        // Returns whether the application has user logging enabled; the tracker calls and the
        // background receiver depend on this.
        return ((HaikuApplication) this.getApplication()).isUserLoggingEnabled();
    }

    private boolean canPushPatientSync()
    {
        // Device push registration is dissociated only on Rover builds that have an authenticated
        // connection and no root sync resources.
        return RoverCheck.isRover() && Connection.isAuthenticated(this.getEpicConnection()) && !((HaikuApplication) this.getApplication()).getSyncManager().hasRootResources();
    }

    private void unregisterBackgroundReceiver()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    private void showOfflineScreen(boolean clearLocation)
    {
        if (clearLocation)
        {
            // When asked, clears the fragment manager's stack through FragmentUtils before the
            // content view is replaced.
            FragmentUtils.popAllFragments(this.getSupportFragmentManager(), true);
        }

        // Invalidates the options menu, swaps in the offline layout, and then asks the application
        // to restart.
        androidx.core.app.ActivityCompat.invalidateOptionsMenu(this);
        this.setContentView(R.layout.layout_offline_screen);
        ((HaikuApplication) this.getApplication()).restart(true);
    }

    private void restartWithMessage(String message, boolean askBeforeRestart, boolean newTask, boolean syncAndGoOnline)
    {
        Bundle extras = new Bundle();
        // The bundle is created first because createUserDrawerIntent may add RequestedScreen to
        // it; it is copied into the intent only after every key has been set.
        Intent intent = this.createUserDrawerIntent(extras);

        // The message and an OK caption are added only when a prompt is wanted and the message is
        // non-null and non-empty.
        if (askBeforeRestart && message != null && message.length() > 0)
        {
            extras.putString("EpicMessageKey", message);
            extras.putString("EpicButtonCaptionKey", this.getString(R.string.action_okay));
        }

        if (syncAndGoOnline)
        {
            SyncStatusUtils.putSyncAndGoOnlineExtra(intent);
        }

        // Both flag sets clear the task and bring an existing instance forward; a true newTask
        // only adds FLAG_ACTIVITY_NO_ANIMATION.
        intent.setFlags(newTask
                ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(extras);
        this.startActivity(intent);
        // The current activity finishes after sending the restart intent, so it is not left behind
        // the new screen.
        this.finish();
    }

    public void notifyDrawerOpened()
    {
        if (this.getSupportFragmentManager() != null)
        {
            // Only fragments held directly by the support fragment manager are told; fragments
            // nested inside them are not reached.
            List fragments = this.getSupportFragmentManager().getFragments();
            if (fragments != null)
            {
                Iterator iterator = fragments.iterator();

                while (iterator.hasNext())
                {
                    Fragment fragment = (Fragment) iterator.next();
                    if (fragment instanceof DrawerStateListener)
                    {
                        ((DrawerStateListener) fragment).onDrawerOpened();
                    }
                }
            }
        }
    }

    private void launchScheduleActivity()
    {
        // Opens the Schedule screen through its deep link URI; when no intent is created, nothing
        // happens.
        Intent intent = DeepLinks.createViewIntent(this, DeepLinks.userActivityUri(MenuEntry.Schedule));
        if (intent != null)
        {
            Bundle extras = new Bundle();
            // The sync-and-go-online marker is written into the intent directly, and the extras
            // bundle added after it is empty.
            SyncStatusUtils.putSyncAndGoOnlineExtra(intent);
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.finish();
            this.startActivity(intent);
        }
    }

    private void dispatchNavigationChange(NavigationState navState)
    {
        List fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty())
        {
            // Walks from the last fragment to the first and tells each added NavigationObserver.
            // Unlike onNavigationChangeRequested, observers here only need to be added, not
            // resumed.
            for (int i = fragments.size() - 1; i >= 0; --i)
            {
                if (fragments.get(i) != null && fragments.get(i) instanceof NavigationObserver && ((Fragment) fragments.get(i)).isAdded())
                {
                    ((NavigationObserver) fragments.get(i)).onNavigationChange(navState);
                }
            }
        }
    }

    protected void tryOfflineSwitch()
    {
        SyncController syncManager = ((HaikuApplication) this.getApplication()).getSyncManager();
        // Going offline needs department schedule entries and no sync in progress; otherwise a
        // short toast from sync_requires_agenda is shown.
        if (SyncStatusUtils.hasDepartmentScheduleEntries(syncManager, this.getEpicSettings()) && !syncManager.isAnySyncing())
        {
            this.requestOfflineSwitch();
        }
        else
        {
            String messageWarning = this.getString(R.string.sync_requires_agenda);
            Toast.makeText(this.getApplicationContext(), messageWarning, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkSyncBeforeOffline()
    {
        // Returns true, meaning stay offline, after a long toast when no department schedule
        // entries exist. OfflineTransitionCallbacks.shouldStayOffline uses it.
        if (!SyncStatusUtils.hasDepartmentScheduleEntries(((HaikuApplication) this.getApplication()).getSyncManager(), this.getEpicSettings()))
        {
            Toast.makeText(this.getApplicationContext(), R.string.startup_sync_require_agenda, Toast.LENGTH_LONG).show();
            return true;
        }
        else
        {
            return false;
        }
    }

    private void notifyMenuEntryListeners(NavigationMenuItem entry)
    {
        // Listeners whose weak references have been cleared are skipped, but they stay in the
        // list.
        if (this.listeners != null && !this.listeners.isEmpty())
        {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext())
            {
                WeakReference ref = (WeakReference) iterator.next();
                ResultCallback menuListener = (ResultCallback) ref.get();
                if (menuListener != null)
                {
                    menuListener.onResult(entry);
                }
            }
        }
    }

    private void onMenuEntryStateChanged(NavigationMenuItem entry)
    {
        // Reports screen selections to the activity tracker only for offline-capable sessions.
        // Patient and encounter IDs are filled in only when this activity is a PatientContext, and
        // are left empty otherwise.
        if (entry != null && this.isOfflineCapable())
        {
            String patientID = "";
            String encounterDAT = "";

            if (this instanceof PatientContext)
            {
                PatientContext patientContext = (PatientContext) this;
                patientID = patientContext.getPatient().getID();
                encounterDAT = patientContext.getEncounter().getDAT();
            }

            String entryType;
            // A blank entry name gives an empty type; any other name is mapped through
            // MenuEntry.getActivityDescriptor.
            if (!StringUtilsKt.isBlankText(entry.getMenuEntry().name(), true))
            {
                entryType = MenuEntry.getActivityDescriptor(entry.getMenuEntry().name());
            }
            else
            {
                entryType = "";
            }

            HaikuApplication application = (HaikuApplication) this.getApplication();
            // The connection is passed only when offline resources are not in use and offline mode
            // is on; every other combination passes null.
            Connection connection = this.isOffline() || !application.isOfflineMode() ? null : this.getEpicConnection();
            application.activityTracker.selectActivity(entryType, this.getEpicSettings().getUserID(), patientID, encounterDAT, connection);
        }
    }

    private void startOfflineSync()
    {
        if (this.isOfflineCapable())
        {
            HaikuApplication app = (HaikuApplication) this.getApplication();
            Connection connection = this.isOffline() || !app.isOfflineMode() ? null : this.getEpicConnection();
            // Uses the same connection rule as onMenuEntryStateChanged before flushing the
            // tracker.
            app.activityTracker.flush(connection);
        }
    }

    public boolean isCurrentPatient(String patientID, String encounterDAT)
    {
        // Compares against the patient shared in the patient-level settings. Missing patient
        // settings, a missing shared holder or a null argument all give false.
        EpicSettings patientSettings = this.getEpicSettings().getSettingsOfType(ContextType.PATIENT);
        if (patientSettings == null)
        {
            return false;
        }
        else
        {
            SharedPatientHolder sharedPatient = patientSettings.sharedObject(SharedPatientHolder.class);
            if (sharedPatient != null && patientID != null && encounterDAT != null)
            {
                // Both IDs are compared without regard to case. Example: a current patient ABC
                // with encounter d1 matches the arguments abc and D1.
                return !sharedPatient.getPatient().getID().equalsIgnoreCase(patientID) ? false : sharedPatient.getEncounter().getDAT().equalsIgnoreCase(encounterDAT);
            }
            else
            {
                return false;
            }
        }
    }

    private void navigateTo(NavigationMenuItem screen, boolean animated, Bundle arguments)
    {
        this.navigateAndRecord(screen, animated, arguments);
    }

    protected void navigateAndRecord(NavigationMenuItem screen, boolean animated, Bundle arguments)
    {
        // The navigation runs first and observers are told afterwards, so they see the change as
        // already made.
        NavigationState navState = new NavigationState(screen, animated, arguments);
        this.performNavigation(navState);
        this.dispatchNavigationChange(navState);
    }

    protected void performNavigation(NavigationState navState)
    {
        NavigationMenuItem screen = navState.getScreen();
        Bundle arguments = navState.getArguments();
        // Each trigger type picks its own action; types not listed here reach default and do
        // nothing.
        switch (screen.getType())
        {
            case ContentFragment:
            {
                this.showMenuEntry(screen, null, navState.isAnimated());
                break;
            }
            case DeepLink:
            {
                // The link must be stored as a Parcelable under DeepLink, as onDeepLink does; if
                // it is missing, the log or open call throws.
                DeepLinkTarget link = (DeepLinkTarget) arguments.getParcelable("DeepLink");
                if (Platform2.getAppInfo().isDebug())
                {
                    Log.i(this.getClass().getName(), "Deep linking to " + link.toString());
                }
                new Intent().setData(Uri.parse(link.getUrl()));
                link.open(this, this.getEpicConnection());
                break;
            }
            case ApplicationSwitchOffline:
                // Goes offline with self upload on and no prompt for past notes, without the
                // authentication check that requestOfflineSwitch makes.
                this.startOfflineTransition(true, false);
                break;
            case ApplicationSwitchOnline:
                this.launchScheduleActivity();
                break;
            case Logout:
                // performLogout can refuse, for example while notes are uploading, and then the
                // activity stays open.
                if (this.performLogout())
                {
                    HaikuApplication application = (HaikuApplication) this.getApplication();
                    application.logout();
                    // The logout link opens after the application has logged out, provided it is
                    // set and is more than a bare scheme.
                    if (!TextUtils.isEmpty(this.logoutUrl))
                    {
                        application.openUrl(this.logoutUrl);
                    }
                    this.finish();
                }
                break;
            case OpenPatient:
            {
                // Opening a patient is not supported on Rover builds and is allowed only from a
                // department context; both cases throw instead of navigating.
                if (RoverCheck.isRover())
                {
                    throw new UnsupportedOperationException();
                }
                if (this.getEpicContext().getType() != ContextType.DEPARTMENT)
                {
                    throw new IllegalStateException("Patient must be opened from a department context");
                }
                Intent intent = new Intent(this, PatientDashboard.class);
                // BundleUtils turns the navigation arguments into the dashboard's intent extras.
                BundleUtils.setIntentExtras(this, intent, navState.getArguments());
                this.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private boolean performLogout()
    {
        // While the sync manager is syncing, logout is blocked and a toast is shown.
        if (((HaikuApplication) this.getApplication()).getSyncManager().isSyncing())
        {
            Toast.makeText(this, R.string.warning_currently_uploading_notes, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            if (this.canPushPatientSync())
            {
                DeviceRegistration.dissociate(this.getEpicConnection(), this.getApplicationContext(), this.getDefaultEnvironment());
            }

            // The link is read from the logoutLink setting at the moment of logout.
            this.logoutUrl = this.getEpicSettings().getSetting("logoutLink");
            if (this.logoutUrl != null)
            {
                String trimmed = this.logoutUrl.toLowerCase();
                if (trimmed.equals("https://") || trimmed.equals("http://"))
                {
                    this.logoutUrl = null;
                }
            }

            return true;
        }
    }

    protected void applyDepartmentContext(DepartmentRecord record, HashMap<String, String> faxes, CopyableSecurityPointProvider securityPoints, CopyableMenuActionProvider actions, CopyableSettingsProvider settings, boolean supportsOpenNotes)
    {
        // Builds a department child of the root application context from the record and providers,
        // then makes it this activity's context.
        EpicApplicationContext context = EpicApplicationContext.createDepartmentChild(this.getEpicApplicationContext().getRoot(), record, faxes, securityPoints, actions, settings, supportsOpenNotes);
        this.setApplicationContext(context);
    }

    @Override
    public Environment2 getDefaultEnvironment()
    {
        // Resolved from the application's configuration.
        return ((HaikuApplication) this.getApplication()).getConfiguration().resolveCurrentEnvironment();
    }

    @Override
    public Environment2 getCurrentEnvironment()
    {
        return ((HaikuApplication) this.getApplication()).getCurrentEnvironment();
    }

    @Override
    public Environment2 findEnvironment(String id)
    {
        return ((HaikuApplication) this.getApplication()).getConfiguration().findEnvironment(id);
    }

    protected boolean hasPatientSettings()
    {
        // A null settings object counts as no patient settings, so onStart then skips the resource
        // subscriber.
        if (this.getEpicSettings() == null)
        {
            return false;
        }
        else
        {
            return this.getEpicSettings().getSettingsOfType(ContextType.PATIENT) != null;
        }
    }

    @Override
    public boolean hasEnvironment(String id)
    {
        return ((HaikuApplication) this.getApplication()).hasEnvironment(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Day/night theming is applied before super.onCreate and before any view is inflated; it
        // is skipped while settings are unavailable.
        if (this.getEpicSettings() != null)
        {
            ColorCompat.applyDayNightMode(this, this.isRoverBuild());
        }

        // The inflater factory has to be installed before super.onCreate: a LayoutInflater accepts
        // only one factory, and AppCompat installs its own during onCreate if none is set.
        LayoutInflaterCompat.setFactory(this.getLayoutInflater(), new HaikuViewFactory(this.getDelegate()));

        // The locale is corrected before super.onCreate, so resources loaded during creation
        // already use it.
        this.updateLocale();

        super.onCreate(savedInstanceState);

        // Built right after super.onCreate and before any layout or state restore, because the
        // later steps here and every later navigation, save and restore step use them.
        this.fragmentPusher = new ContainerFragmentDelegate(this.getSupportFragmentManager(), this.getContentFrameId());
        this.navigator = this.createNavigator(this.fragmentPusher);
        // Selection reports go to the activity tracker; pushes rebuild the options menu and notify
        // the result listeners.
        this.navigator.setListener(new ContentMenuListener()
        {
            @Override
            public void onContentSelected(NavigationMenuItem item)
            {
                HaikuActivity.this.onMenuEntryStateChanged(item);
            }

            @Override
            public void onContentPushed(NavigationMenuItem item)
            {
                HaikuActivity.this.invalidateOptionsMenu();
                HaikuActivity.this.notifyMenuEntryListeners(item);
            }
        });

        // When the session cannot continue, the offline screen replaces all the setup below,
        // including the layout, the hook and the state restore.
        if (!this.needsOfflineRedirect())
        {
            this.showOfflineScreen(true);
        }
        else
        {
            if (this.isSessionRequired())
            {
                // The menu items depend on the settings and on whether this activity is a
                // PatientContext.
                this.menuEntries = NavigationMenuItem.getMenuItems(this.getEpicSettings(), this instanceof PatientContext);
                // FLAG_SECURE blocks screenshots and display on non-secure screens, unless the
                // Prerelease security point is Enabled.
                if (this.getEpicSettings().getAccessibility(HaikuSecurityPoint.Prerelease) != Accessibility.Enabled)
                {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            // A non-zero getLayoutId takes the older setContentView path and skips buildLayout, so
            // no coordinator, app bar, drawer wrapper or bottom sheet is built here.
            if (this.getLayoutId() != 0)
            {
                this.setContentView(this.getLayoutId());
                if (Platform2.getAppInfo().isDebug())
                {
                    Log.w("Haiku", this.getClass().getSimpleName() + " is using the deprecated method getLayoutID(), which may stop functioning in future releases");
                }
            }
            else
            {
                this.buildLayout();
            }

            this.onCreateHook(savedInstanceState);
            // Navigator state and the banner timestamp are restored only on recreation, after the
            // hook has run.
            if (savedInstanceState != null)
            {
                this.navigator.restoreState(savedInstanceState);
                this.bannerTimestamp = savedInstanceState.getString("BannerTimestamp");
            }
        }
    }

    private void buildLayout()
    {
        // Vertical root that receives the wrapper layout and then the coordinator or drawer.
        LinearLayout resultRoot = new LinearLayout(this);
        resultRoot.setOrientation(LinearLayout.VERTICAL);
        resultRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        {
            // inflate with a parent attaches the wrapper and returns the parent itself, so
            // appParent is resultRoot; the cast holds because resultRoot is a LinearLayout.
            LinearLayout appParent = (LinearLayout) this.getLayoutInflater().inflate(R.layout.haiku_laout_wrapper, resultRoot);
            this.coordinatorLayout = new CoordinatorLayout(this);
            this.coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // This ID lets onStart find the coordinator again with findViewById.
            this.coordinatorLayout.setId(R.id.haiku_layout_wrapper_inner);

            // The floating button is the coordinator's first child and stays hidden until a screen
            // uses it.
            floatingActionButton = new FloatingActionButton(this);

            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            int margin = this.getResources().getDimensionPixelSize(R.dimen.feedback_margin);
            params.setMargins(margin, margin, margin, margin);

            floatingActionButton.setLayoutParams(params);
            // Gravity is set on the same params object after setLayoutParams and still takes
            // effect, because the view keeps that object.
            params.gravity = Gravity.BOTTOM | Gravity.END;

            params.anchorGravity = Gravity.BOTTOM | Gravity.END;
            // Anchoring to the content frame places the button at the frame's bottom end corner.
            params.setAnchorId(getContentFrameId());

            floatingActionButton.setVisibility(View.GONE);
            this.coordinatorLayout.addView(floatingActionButton);

            if (this.getAppBarLayoutId() != 0)
            {
                // The app bar inflated into the coordinator must have ID appbar and be an
                // AppBarLayout; otherwise Preconditions fails at once.
                this.getLayoutInflater().inflate(this.getAppBarLayoutId(), this.coordinatorLayout, true);
                View appbar = this.coordinatorLayout.findViewById(R.id.appbar);
                Preconditions.check(appbar != null, "App Bar must have layout ID R.id.appbar");
                Preconditions.check(appbar instanceof AppBarLayout, "App Bar must be an AppBarLayout");
                this.appBarLayout = (AppBarLayout) appbar;

                // Do not require haiku_home_toolbar to be present
                Toolbar toolbar = (Toolbar) appbar.findViewById(R.id.haiku_home_toolbar);
                // A toolbar with this ID becomes the support action bar. Without one no action bar
                // is set, and setUpDrawer then does nothing.
                if (toolbar != null)
                {
                    this.setSupportActionBar(toolbar);
                }
            }

            if (this.getContentLayoutId() != 0)
            {
                LayoutInflater inflater = this.getLayoutInflater();
                // The content layout is checked for a FrameLayout with the content frame ID, which
                // the fragment pusher uses as its container.
                inflater.inflate(this.getContentLayoutId(), this.coordinatorLayout, true);
                View frame = this.coordinatorLayout.findViewById(this.getContentFrameId());
                Preconditions.check(frame != null, "Content frame layout must have defined content frame ID");
                Preconditions.check(frame instanceof FrameLayout, "Content frame must be a FrameLayout");
            }

            LayoutInflater inflater = this.getLayoutInflater();
            // The footer is inflated last into the coordinator, after the app bar and the content.
            inflater.inflate(R.layout.haiku_layout_wrapper_footer, this.coordinatorLayout, true);

            ViewGroup wrappedContent = this.coordinatorLayout;
            if (this.usesDrawerLayout())
            {
                DrawerContentFactory factory = new DrawerContentFactory(this);
                // The drawer host wraps the whole coordinator, and the wrapper, not the
                // coordinator, is added to the root.
                DrawerHostLayout drawerLayout = factory.wrapWithDrawer(this.coordinatorLayout);
                this.drawerLayout = drawerLayout;
                wrappedContent = drawerLayout;
            }

            appParent.addView(wrappedContent);
            ViewGroup contentRoot = resultRoot;
            if (RoverCheck.isRover())
            {
                // Rover builds wrap the whole root in a tooltip wrapper.
                RoverToolTipViewGroup.Wrapper tooltipWrapper = new RoverToolTipViewGroup.Wrapper(this);
                contentRoot = tooltipWrapper.wrap(resultRoot);
            }

            this.setContentView(contentRoot);
            // The bottom sheet is set up after setContentView because it is found with
            // findViewById.
            this.setUpBottomSheet();
        }
    }

    // Perform any final cleanup before an activity is destroyed.
    @Override
    protected void onDestroy()
    {
        // Drops the references to views, navigator and pusher after super.onDestroy. Methods
        // called afterwards see null, which pushFragment and setContentFragment guard against with
        // isDestroyed.
        super.onDestroy();
        this.coordinatorLayout = null;
        this.appBarLayout = null;
        this.contentFrame = null;
        this.toolTipView = null;
        this.fragmentPusher = null;
        this.navigator = null;
        this.snackbarHost = null;
        this.menuEntries = null;
        this.dismissDialogs();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Runs before onDestroy, while the navigator still exists; subclass extras follow through
        // onSaveHook.
        this.navigator.saveState(outState);
        outState.putString("BannerTimestamp", this.bannerTimestamp);
        this.onSaveHook(outState);
    }

    protected void onSaveHook(Bundle bundle)
    {
    }

    public final NavigationMenuItem[] getMenuEntries()
    {
        return this.menuEntries;
    }

    /**
     * The CommandName annotation ties this handler to the integration link command. Errors show
     * their internal message as a long toast; successful results are dispatched as command URLs.
     */
    @CommandName(name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink")
    protected void onIntegrationLinkLoaded(Command<GenerateIntegrationLink.Request, GenerateIntegrationLink.Response> command)
    {
        if (command.hasError())
        {
            Toast.makeText(this, command.getError().getInternalMessage(), Toast.LENGTH_LONG).show();
        }
        else
        {
            CommandUrls.dispatchCommand(command.getResponse().getIntegrationLink(), this);
        }
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navState)
    {
        // Missing arguments are replaced by an empty bundle, so the flag reads below default to
        // false.
        Bundle deepLinkBundle = navState.getArguments();
        if (deepLinkBundle == null)
        {
            deepLinkBundle = new Bundle();
        }

        // The deep-link checks apply only to deep links under a HaikuApplication, and NFC and time
        // log links skip them.
        if (navState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink && this.getApplication() instanceof HaikuApplication)
        {
            if (!deepLinkBundle.getBoolean("nfcDeepLink", false) && !deepLinkBundle.getBoolean("TimeLogDeepLink", false))
            {
                HaikuApplication application = (HaikuApplication) this.getApplication();
                // Returning true vetoes the navigation. Here the reason is that offline resources
                // are in use; in the next check it is that a sync is running.
                if (application.isUsingOfflineResources())
                {
                    String messageWarning = this.getString(R.string.unable_to_generate_deep_link_offline);
                    Toast.makeText(this.getApplicationContext(), messageWarning, Toast.LENGTH_LONG).show();
                    return true;
                }

                if (application.getSyncManager().isAnySyncing())
                {
                    String messageWarning = this.getString(R.string.unable_to_generate_deep_link_syncing);
                    Toast.makeText(this.getApplicationContext(), messageWarning, Toast.LENGTH_LONG).show();
                    return true;
                }

                // Reads the link from the state's own arguments. The exit-patient path needs at
                // least four segments, because get throws on a shorter list.
                DeepLinkTarget link = (DeepLinkTarget) navState.getArguments().get("DeepLink");
                if (link != null)
                {
                    Uri deepLinkUrl = Uri.parse(link.getUrl());
                    if (deepLinkUrl != null)
                    {
                        // Path layout read here: segment 0 is the action, segment 1 the patient ID
                        // and segment 3 the encounter DAT. An action counts as exit-patient when
                        // it is "exitpatient" in any letter case.
                        String action = deepLinkUrl.getPathSegments().get(0);
                        // An exit-patient link for any patient other than the current one is
                        // vetoed without a message.
                        if ("exitpatient".equalsIgnoreCase(action))
                        {
                            String patientID = deepLinkUrl.getPathSegments().get(1);
                            String encounterDAT = deepLinkUrl.getPathSegments().get(3);
                            if (!this.isCurrentPatient(patientID, encounterDAT))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // Resumed NavigationObserver fragments are asked from last to first, and the first one
        // that returns true vetoes the change; if none does, the result is false and the change
        // proceeds.
        List fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty())
        {
            for (int i = fragments.size() - 1; i >= 0; --i)
            {
                if (fragments.get(i) != null && fragments.get(i) instanceof NavigationObserver && ((Fragment) fragments.get(i)).isResumed() && ((NavigationObserver) fragments.get(i)).onNavigationChangeRequested(navState))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onNavigationChange(NavigationState navState)
    {
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Views are looked up again on every start, because the content view may have been
        // replaced, for example by the offline screen in onRestart.
        this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.haiku_layout_wrapper_inner);
        this.appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
        this.contentFrame = (FrameLayout) this.findViewById(this.getContentFrameId());
        this.bannerView = (TextView) this.findViewById(R.id.tvOfflineBanner);
        // Snackbars attach to the coordinator, or else to the first child of the window content;
        // debug builds log a warning in the second case.
        View sourceView = this.coordinatorLayout != null ? this.coordinatorLayout : ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (this.coordinatorLayout == null && Platform2.getAppInfo().isDebug())
        {
            Log.w(this.getClass().getSimpleName(), this.getClass().getName() + " is using a " + sourceView.getClass().getName() + " for its root layout, this is not recommended and may cause functional problems with snackbars");
        }

        this.snackbarHost = new SnackbarPresenter(this, sourceView);
        // Activities with a drawer show the current page again through the navigator on each
        // start.
        if (this.usesDrawerLayout() && this.getMenuEntries() != null && this.getPage() != null)
        {
            this.isMenuEntryEnabled(this.getPage());
        }

        if (this.hasPatientSettings())
        {
            // A new subscriber is created and bound on each start when patient settings exist.
            this.signalRClient = new ResourceSubscriber(this);
            this.signalRClient.bind();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The background receiver stays registered through an ordinary pause. It is removed only
        // for configuration changes, for finishing, or while an activity result is pending.
        if (this.isChangingConfigurations() || this.isFinishing() || this.isActivityResultPending())
        {
            this.clearBannerReceiver();
        }

        // The network listener is cleared only if it still points to this activity, so another
        // activity that has since taken it keeps it.
        if (NetworkStateMonitor.getInstance().getListener() == this)
        {
            NetworkStateMonitor.getInstance().setListener(null);
        }

        // The observers added in onResume are removed here, so they stay registered only while the
        // activity is resumed.
        SessionHolder.getSharedState().removeObserver(Event2.Logout, this.logoutObserver);
        SessionHolder.getSharedState().removeObserver(Event2.ToolTip, this.toolTipObserver);
        this.logoutObserver = null;
        this.toolTipObserver = null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Drawer setup runs here, after onCreate has built the layout and the action bar.
        if (this.usesDrawerLayout())
        {
            this.setUpDrawer();
        }

        if (this.drawerToggle != null)
        {
            // syncState matches the toggle icon to the drawer's restored open state.
            this.drawerToggle.syncState();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // After coming back from the stopped state, a pending application restart shows the
        // offline screen without clearing fragments.
        if (this.isSessionRequired())
        {
            if (((HaikuApplication) this.getApplication()).needsRestart())
            {
                this.showOfflineScreen(false);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Any pending result has arrived by this point, so the flag is reset.
        this.activityResultPending = false;
        this.updateLocale();
        if (this.isSessionRequired())
        {
            HaikuApplication app = (HaikuApplication) this.getApplication();
            // A pending restart shows the offline screen with fragments cleared. Otherwise the
            // session is touched, the observers and the background receiver are registered, and
            // the current page is reported to the tracker.
            if (app.needsRestart())
            {
                this.showOfflineScreen(true);
            }
            else
            {
                app.touchSession();
                this.logoutObserver = new LogoutObserver();
                this.toolTipObserver = new ToolTipObserver();
                SessionHolder.getSharedState().addObserver(Event2.Logout, this.logoutObserver);
                SessionHolder.getSharedState().addObserver(Event2.ToolTip, this.toolTipObserver);
                this.registerReceiverIfOnline();
                this.onMenuEntryStateChanged(this.getPage());
                if (RoverCheck.isRover())
                {
                    // Only Rover builds listen for network changes.
                    NetworkStateMonitor.getInstance().setListener(this);
                }

            }
        }
    }

    @Override
    protected void onStop()
    {
        // Subscriptions are refreshed while the subscriber is still bound, before super.onStop.
        if (this.signalRClient != null && this.signalRClient.isBound())
        {
            this.signalRClient.refreshSubscriptions();
        }

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // When a drawer exists, its toggle handles the home button first; otherwise home finishes
        // the activity.
        if (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    protected void setUpDrawer()
    {
        // Needs both a support action bar and a drawer layout; activities built through
        // getLayoutId, or without a toolbar, skip drawer setup.
        if (this.getSupportActionBar() != null && this.drawerLayout != null)
        {
            this.drawerView = this.findViewById(R.id.drawer_layout_left_side);
            // PatientContext activities get no drawer menu fragment from here.
            if (!(this instanceof PatientContext))
            {
                this.addDrawerFragment();
            }

            // The two zeros are passed as the open and close content description string resources.
            this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, 0, 0)
            {
                @Override
                public void onDrawerOpened(View drawerView)
                {
                    super.onDrawerOpened(drawerView);
                    // Open and close events are forwarded to fragments that implement
                    // DrawerStateListener.
                    HaikuActivity.this.notifyDrawerOpened();
                }

                @Override
                public void onDrawerClosed(View drawerView)
                {
                    super.onDrawerClosed(drawerView);
                    HaikuActivity.this.notifyDrawerClosed();
                }
            };
            this.drawerToggle.setDrawerIndicatorEnabled(true);
            this.drawerLayout.setDrawerListener(this.drawerToggle);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Deprecated
    protected ActionBarDrawerToggle getDrawerToggle()
    {
        return this.drawerToggle;
    }

    @Deprecated
    public void dismissProgress()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
        }

    }

    @Deprecated
    public void dismissDialogs()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.release();
            throw null;
        }

        this.dismissProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The locale is applied again because a configuration change can bring back an unsupported
        // locale.
        this.updateLocale();
        if (this.drawerToggle != null)
        {
            this.drawerToggle.onConfigurationChanged(newConfig);
        }

        // The tooltip's target rectangle was shifted using the old window frame, so the tooltip is
        // removed.
        this.removeToolTip();
    }

    @Deprecated
    protected int getLayoutId()
    {
        // Non-zero values select the older setContentView path in onCreate.
        return 0;
    }

    protected boolean isRoverBuild()
    {
        return RoverCheck.isRover();
    }

    private void updateLocale()
    {
        LocaleFormatting formatting = ((HaikuApplication) this.getApplication()).getLocaleSettings();
        // When the current locale is not supported, the application's locale is forced onto the
        // base context's resources and the change flag is cleared. When it is supported and a
        // change was flagged, a toast reports the change.
        if (!formatting.isLocaleSupported(this.getResources().getConfiguration().locale))
        {
            Locale setLocale = formatting.getLocale();
            Configuration config = this.getBaseContext().getResources().getConfiguration();
            config.locale = setLocale;
            new WebView(this);
            this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
            DefaultLocaleSwitchReceiver.setLocaleChanged(false);
        }
        else if (DefaultLocaleSwitchReceiver.isLocaleChanged())
        {
            DefaultLocaleSwitchReceiver.showLocaleChangedToast(this);
        }

    }

    private void registerBackgroundReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brivitra.android.application.background");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
    }

    private void registerReceiverIfOnline()
    {
        // Registered only when offline logging is on and offline resources are not in use.
        if (this.isOfflineCapable() && !this.isOffline())
        {
            this.registerBackgroundReceiver();
        }

    }

    private void onApplicationBackground()
    {
        // Stops listening, then flushes the tracked activity.
        this.clearBannerReceiver();
        this.startOfflineSync();
    }

    private String getBannerTimestamp()
    {
        return this.bannerTimestamp;
    }

    @Override
    public void onNetworkChanged()
    {
        // A layout without a banner leaves nothing to update.
        if (this.bannerView == null)
        {
            return;
        }

        int statusBarAttr = R.attr.colorPrimaryDark;
        // The status bar color starts as the theme's colorPrimaryDark.
        int statusBarColor = ColorCompat.resolveColor(this, statusBarAttr);
        // When this check is true, the banner collapses and the status bar keeps the theme color.
        if (this.isOfflineBannerNeeded())
        {
            if (this.bannerView.getVisibility() == View.VISIBLE)
            {
                ViewAnimationUtils.collapse(this.bannerView, 0);
            }

            statusBarColor = ColorCompat.resolveColor(this, statusBarAttr);
        }
        else
        {
            // Otherwise the banner expands and is styled for one of three states. Because
            // isOfflineBannerNeeded returned false, offline mode without offline resources cannot
            // reach this point, so the three branches cover every remaining case.
            if (this.bannerView.getVisibility() == View.GONE)
            {
                ViewAnimationUtils.expand(this.bannerView, 0);
            }

            final HaikuApplication app = (HaikuApplication) this.getApplication();
            // Online and not in offline mode: the banner offers a switch to offline, and a tap
            // tries it if offline resources are still not in use.
            if (!app.isUsingOfflineResources() && !app.isOfflineMode())
            {
                this.bannerView.setText(this.getString(R.string.switch_to_offline_banner));
                this.bannerView.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_go_offline_background));
                this.bannerView.setTextColor(this.getResources().getColor(R.color.banner_go_offline_text));
                statusBarColor = ContextCompat.getColor(this, R.color.banner_go_offline_status_bar);
                this.bannerView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (!app.isUsingOfflineResources())
                        {
                            HaikuActivity.this.tryOfflineSwitch();
                        }
                    }
                });
            }
            else if (app.isUsingOfflineResources() && !app.isOfflineMode())
            {
                // Using offline resources outside offline mode: the banner shows the last update
                // time, and a tap opens the offline information dialog with only an OK button.
                this.bannerView.setText(String.format(this.getString(R.string.offline_banner_timestamp), this.getBannerTimestamp()));
                this.bannerView.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_offline_background));
                this.bannerView.setTextColor(ContextCompat.getColor(this, R.color.banner_offline_text));
                statusBarColor = ContextCompat.getColor(this, R.color.banner_offline_status_bar);
                this.bannerView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        HaikuActivity.this.showOfflineDialog(true);
                    }
                });
            }
            else if (app.isUsingOfflineResources() && app.isOfflineMode())
            {
                // Offline mode with offline resources: a tap switches back online.
                this.bannerView.setText(R.string.switch_to_online_banner);
                this.bannerView.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_go_online_background));
                this.bannerView.setTextColor(ContextCompat.getColor(this, R.color.banner_go_online_text));
                statusBarColor = this.getResources().getColor(R.color.banner_go_online_status_bar);
                this.bannerView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        HaikuActivity.this.switchToOnline();
                    }
                });
            }
        }

        // Tint the status bar to match the banner state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            // Translucent status is cleared and system bar background drawing is enabled, which
            // setStatusBarColor needs in order to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public final Snackbar showWithAction(CharSequence text, int duration, CharSequence actionText, View.OnClickListener listener)
    {
        // Every snackbar method delegates to snackbarHost, which exists only between onStart and
        // onDestroy.
        return this.snackbarHost.showWithAction(text, duration, actionText, listener);
    }

    public final Snackbar showStatusMessage(CharSequence text, int duration)
    {
        return show(text, duration);
    }

    public final Snackbar showMessage(CharSequence text, int duration)
    {
        return show(text, duration);
    }

    @Override
    public final Snackbar show(CharSequence text, int duration)
    {
        return this.snackbarHost.show(text, duration);
    }

    @Override
    public void onStateDelivered(NavigationState state)
    {
        // Restored navigation states take the same path as live requests.
        this.handleNavigation(state);
    }

    public Configuration2 getSyncManagerInstance()
    {
        // Returns the current configuration object from the application's configuration.
        return ((HaikuApplication) this.getApplication()).getConfiguration().getCurrentConfiguration();
    }

    public void setScreenOverride(String screen)
    {
        this.screenOverride = screen;
    }

    public String getCurrentScreenKey()
    {
        // Example: with no override and Schedule as the current entry, the result is Schedule;
        // with no current page, the result is null.
        if (!TextUtils.isEmpty(this.screenOverride))
        {
            return this.screenOverride;
        }
        else
        {
            return this.getPage() != null && this.getPage().getMenuEntry() != null ? this.getPage().getMenuEntry().name() : null;
        }
    }

    @Override
    public void setResultCallback(ResultCallback activityListener)
    {
        // A null listener is ignored.
        if (activityListener != null)
        {
            if (this.listeners == null)
            {
                this.listeners = new ArrayList();
            }

            // Scans for the same listener by identity, and adds a new weak reference only when the
            // loop runs out without a match; registering one listener twice leaves one entry.
            Iterator iterator = this.listeners.iterator();

            WeakReference ref;
            do
            {
                if (!iterator.hasNext())
                {
                    this.listeners.add(new WeakReference(activityListener));
                    return;
                }

                ref = (WeakReference) iterator.next();
            }
            while (activityListener != ref.get());
        }

    }

    @Override
    public void restoreState(NavigationMenuItem screen, Bundle arguments)
    {
        // Restored screens are applied without animation.
        this.navigateToEntry(screen, false, arguments);
    }

    @Override
    public void onDeepLink(DeepLinkTarget link)
    {
        // The link travels under the DeepLink key, where the deep-link checks and
        // performNavigation read it.
        NavigationMenuItem screen = new NavigationMenuItem(MenuEntry.NavigationTrigger.DeepLink);
        Bundle arguments = new Bundle();
        arguments.putParcelable("DeepLink", link);
        this.restoreState(screen, arguments);
    }

    @Deprecated
    public void navigateToEntry(NavigationMenuItem entry, boolean animate, Bundle arguments)
    {
        this.handleNavigation(new NavigationState(entry, animate, arguments));
    }

    public boolean shouldShowOfflineBanner()
    {
        // Shown only while offline resources are in use and the user has chosen neither got it nor
        // remind me later in the offline dialog.
        return ((HaikuApplication) this.getApplication()).isUsingOfflineResources() && !ScopedPrefs.getBoolean2(this, "com.brivitra.offlinebanner.gotit", false) && !ScopedPrefs.getBoolean2(this, "com.brivitra.offlinebanner.remindLater", false);
    }

    @Override
    public NavigationMenuItem getPage()
    {
        // Null before onCreate builds the navigator and after onDestroy clears it.
        return this.navigator == null ? null : this.navigator.getCurrentMenuItem();
    }

    protected void setUpBottomSheet()
    {
        ViewGroup layout = (ViewGroup) this.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior sheetBehavior = null;
        TextView scanTextView = null;
        if (layout != null)
        {
            sheetBehavior = BottomSheetBehavior.from(layout);
            // Peek height 0, hideable, and state 5, which is BottomSheetBehavior.STATE_HIDDEN,
            // start the sheet fully hidden.
            sheetBehavior.setPeekHeight(0);
            sheetBehavior.setHideable(true);
            sheetBehavior.setState(5);
            scanTextView = (TextView) layout.findViewById(R.id.scan_textview);
        }

        // Built even without a bottom sheet layout, in which case it receives a null behavior and
        // a null text view.
        this.bottomSheetController = new BottomSheetController(sheetBehavior, scanTextView);
    }

    public BottomSheetController getBottomSheetController()
    {
        return this.bottomSheetController;
    }

    @Override
    public void onResourceUpdated(String patientID, String encounterDAT)
    {
        // An update to the patient on screen closes that patient: the shared patient is marked as
        // closing and the exit-patient deep link opens.
        if (this.isCurrentPatient(patientID, encounterDAT))
        {
            Uri url = DeepLinks.exitPatientUri(patientID, encounterDAT);
            Intent intent = DeepLinks.createViewIntent(this.getApplicationContext(), url);
            if (intent != null)
            {
                EpicSettings patientSettings = this.getEpicSettings().getSettingsOfType(ContextType.PATIENT);
                if (patientSettings != null)
                {
                    patientSettings.sharedObject(SharedPatientHolder.class).markPatientClosing();
                }

                this.startActivity(intent);
            }
        }
    }

    protected final AppBarLayout getAppBarLayout()
    {
        return this.appBarLayout;
    }

    public final FloatingActionButton getFloatingActionButton()
    {
        return this.floatingActionButton;
    }

    @Override
    @TargetApi(16)
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle)
    {
        // Marks a result as pending, so onPause unregisters the background receiver; onResume
        // resets the flag.
        this.activityResultPending = true;
        super.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        this.activityResultPending = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Up and cancel end a gesture, so any tooltip is removed first.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            this.removeToolTip();
        }

        // While a tooltip is still showing, the event is consumed without reaching any view; once
        // it is removed, events dispatch normally. Example: a tap's down event is swallowed, and
        // its up event removes the tooltip and is then dispatched.
        if (this.toolTipView == null && !super.dispatchTouchEvent(event))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Deprecated
    public void handleNavigation(NavigationState navState)
    {
        if (navState != null)
        {

            // Activities with a drawer skip navigation to the screen already shown, while other
            // activities always try; observers can still veto through onNavigationChangeRequested.
            if (!this.usesDrawerLayout() || !navState.getScreen().equals(this.getPage()))
            {
                if (!this.onNavigationChangeRequested(navState))
                {
                    this.navigateTo(navState.getScreen(), navState.isAnimated(), navState.getArguments());
                }
            }

            // An open drawer closes after every navigation attempt, including a skipped or vetoed
            // one.
            if (this.usesDrawerLayout() && this.drawerView != null && this.drawerLayout.isDrawerOpen(this.drawerView))
            {
                this.closeDrawer();
            }

        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first, then lets fragments or the navigator handle it, and
        // only after that finishes through super.
        if (this.isDrawerOpenFlag())
        {
            this.closeDrawer();
        }
        else if (!this.handleBackFragments())
        {
            super.onBackPressed();
        }
    }

    public void notifyDrawerClosed()
    {
        // Close events are forwarded only while a connection exists.
        if (this.getEpicConnection() != null)
        {
            if (this.getSupportFragmentManager() != null)
            {
                List fragments = this.getSupportFragmentManager().getFragments();
                if (fragments != null)
                {
                    Iterator iterator = fragments.iterator();

                    while (iterator.hasNext())
                    {
                        Fragment fragment = (Fragment) iterator.next();
                        if (fragment instanceof DrawerStateListener)
                        {
                            ((DrawerStateListener) fragment).onDrawerClosed();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void updateTitle(Fragment source, TitleValue title)
    {
        // Only fragments in the content frame may set the activity title; all others, such as the
        // drawer menu, are ignored.
        if (source.getId() == R.id.activity_content_frame)
        {
            super.updateTitle(source, title);
        }
    }

    @Override
    public void updateSubtitle(Fragment source, TitleValue title)
    {
        if (source.getId() == R.id.activity_content_frame)
        {
            super.updateSubtitle(source, title);
        }
    }

    public void showToolTip(Rect originalLocation, CharSequence text)
    {
        // Without a content frame, the tooltip text is shown as a long toast instead.
        if (this.getContentFrame() == null)
        {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        else
        {

            Rect contentRect = new Rect();
            // Shifts the rectangle left by the visible frame's left edge, and up by its top plus
            // the height from getActionBarHeight. Example: top 400, visible top 63 and bar 168
            // give 169. The Rect passed in is changed in place.
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(contentRect);
            TooltipView container = new TooltipView(this);
            int statusBarHeight = this.getActionBarHeight();
            originalLocation.left = originalLocation.left - contentRect.left;
            originalLocation.right = originalLocation.right - contentRect.left;
            originalLocation.top = originalLocation.top - (contentRect.top + statusBarHeight);
            originalLocation.bottom = originalLocation.bottom - (contentRect.top + statusBarHeight);
            container.setTargetRect(originalLocation);
            container.setText(text);
            // Any earlier tooltip is removed so only one is attached, and the new one fills the
            // frame on top.
            this.removeToolTip();
            this.toolTipView = container;
            this.getContentFrame().addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.bringToFront();
        }

    }

    public void updateTimestamp(long timestamp)
    {
        Date updateAt = new Date(timestamp);
        LocaleFormatting formatting = ((HaikuApplication) this.getApplication()).getLocaleSettings();
        // Formats the time with a month/day date pattern and an hour and minute time pattern, then
        // refreshes the banner so the new time shows.
        this.bannerTimestamp = formatting.formatDateTime(updateAt, "M/d", "h:mm tt", null, null);
        this.onNetworkChanged();
    }

    public void clearOfflineBannerRemind()
    {
        ScopedPrefs.putBoolean2(this, "com.brivitra.offlinebanner.remindLater", false);
    }

    public void showOfflineDialog(boolean onlyShowOkayButton)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The buttons are set on the created dialog before it is shown.
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.offline_info);
        dialog.setMessage(this.getString(R.string.offline_info_guideline));
        if (onlyShowOkayButton)
        {
            // -1 is BUTTON_POSITIVE; with onlyShowOkayButton, it only dismisses the dialog.
            dialog.setButton(-1, this.getString(R.string.action_okay), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            // -3 is BUTTON_NEUTRAL. Got it stores the gotit preference, while remind me later on
            // the positive button stores the remindLater preference; shouldShowOfflineBanner reads
            // both.
            dialog.setButton(-3, this.getString(R.string.i_got_it), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    ScopedPrefs.putBoolean2(HaikuActivity.this, "com.brivitra.offlinebanner.gotit", true);
                }
            });
            dialog.setButton(-1, this.getString(R.string.remind_me_later), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    ScopedPrefs.putBoolean2(HaikuActivity.this, "com.brivitra.offlinebanner.remindLater", true);
                }
            });
        }

        dialog.show();
    }

    public void removeToolTip()
    {
        if (this.toolTipView != null)
        {
            this.getContentFrame().removeView(this.toolTipView);
            this.toolTipView = null;
        }

    }

    protected void switchToOnline()
    {
        // Department activities start an upload sync. Any other activity sends an online request
        // that can be vetoed and, if nothing vetoes it, opens the schedule screen.
        if (this instanceof DepartmentBaseActivity)
        {
            ((DepartmentBaseActivity) this).startUploadSync();
        }
        else
        {
            NavigationState request = new NavigationState(new NavigationMenuItem(MenuEntry.NavigationTrigger.ApplicationSwitchOnline), false, (Bundle) null);
            if (!this.onNavigationChangeRequested(request))
            {
                this.launchScheduleActivity();
            }
        }

    }

    protected void restartActivity(String message, boolean askBeforeRestart, boolean newTask)
    {
        // Restarts without the sync-and-go-online marker.
        this.restartWithMessage(message, askBeforeRestart, newTask, false);
    }

    private void clearBannerReceiver()
    {
        this.unregisterBackgroundReceiver();
    }

    protected boolean isSessionRequired()
    {
        // Subclasses return false for screens that run without a session, which skips session
        // touching, menu building, FLAG_SECURE, the restart checks and observer registration.
        return true;
    }

    /**
     * Implemented by fragments that want the drawer open and close events from notifyDrawerOpened
     * and notifyDrawerClosed.
     */
    public interface DrawerStateListener
    {
        void onDrawerClosed();

        void onDrawerOpened();
    }

    /**
     * Default callbacks for OfflineSwitcher, bound to the activity that started the transition.
     */
    public static class OfflineTransitionCallbacks<T extends HaikuActivity> implements OfflineTransitionCallback
    {
        private final T activity;

        protected OfflineTransitionCallbacks(T activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean shouldStayOffline()
        {
            // Stays offline when no department schedule entries exist.
            return ((HaikuActivity) this.getActivity()).checkSyncBeforeOffline();
        }

        @Override
        public void onOnlineStateChanged(boolean wasOffline)
        {
            // Coming from offline opens the upload sync screen and finishes this activity;
            // otherwise the activity restarts to the home screen with no message.
            if (wasOffline)
            {
                this.getActivity().startActivity(UploadSyncActivity.Companion.createIntent(this.getActivity()));
                this.getActivity().finish();
            }
            else
            {
                this.getActivity().restartActivity((String) null, false, false);
            }

        }

        @Override
        public void onOfflineTransitionFailed(OfflineTransitionFailure failure, Throwable exception)
        {
            // A missing cipher key, an unverified account and an unreadable cache are fatal and
            // are rethrown with the cause. A running sync or uncached settings only show a toast,
            // and any other value throws IllegalArgumentException.
            switch (failure)
            {
                case NoCipherKey:
                    throw new RuntimeException("Cannot go into offline mode without cipher key.", exception);
                case NoVerifiedAccount:
                    throw new RuntimeException("Cannot go into offline mode without a verified account.", exception);
                case CacheDeserializationFailure:
                    throw new RuntimeException("Unable to deserialize disk cache.", exception);
                default:
                    switch (failure)
                    {
                        case SyncPreventingOfflineSwitch:
                            Toast.makeText(this.getActivity(), R.string.offline_switch_sync_in_progress, Toast.LENGTH_LONG).show();
                            return;
                        case EpicSettingsNotCached:
                            Toast.makeText(this.getActivity(), R.string.offline_switch_settings_not_cached, Toast.LENGTH_LONG).show();
                            return;
                        default:
                            throw new IllegalArgumentException("Unknown OfflineTransitionFailedReason: " + failure);
                    }
            }
        }

        protected T getActivity()
        {
            return this.activity;
        }
    }

    /**
     * Registered with the shared session state for ToolTip events between onResume and onPause.
     */
    private class ToolTipObserver implements Observer
    {
        private ToolTipObserver()
        {
        }

        @Override
        public void update(Observable o, Object arg)
        {
            // The argument must be a ToolTipData; its rectangle and text go to showToolTip.
            ToolTipData data = (ToolTipData) arg;
            HaikuActivity.this.showToolTip(data.rect, data.text);
        }
    }

    /**
     * Registered with the shared session state for Logout events between onResume and onPause.
     */
    private class LogoutObserver implements Observer
    {
        private LogoutObserver()
        {
        }

        /**
         * A logout event from the shared session state restarts the whole application.
         */
        @Override
        public void update(Observable o, Object arg)
        {
            ((HaikuApplication) HaikuActivity.this.getApplication()).restartApp();
        }
    }
}
