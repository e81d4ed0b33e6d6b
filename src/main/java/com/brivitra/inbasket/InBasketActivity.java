/*
 * Opens in-basket folders and messages from a launch link. onCreateHook checks the settings and
 * in-basket access, then moves the application context up to the department level. It then takes
 * the in-basket model cached in InBasketHolder, or loads folder summaries asynchronously and
 * caches the result. Once the model is available, openFromIntent reads the folder id, and
 * optionally a membership and message id, from the link path and shows the message list. List
 * callbacks then push the message view for the chosen message type. Back and up navigation depend
 * on whether the activity was opened through createFolderIntent.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientDashboard;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.summaries.LoadFolderSummariesCommand;
import com.brivitra.util.Accessibility;

import app.platform.Platform2;

import java.util.List;

public class InBasketActivity extends HaikuActivity implements MessageListFragment.MessageListListener, HasInBasket,
                                                               InBasketMessageFragment.ListNavigationListener
{
    /**
     * Null until a model is cached or loaded, and cleared in onDestroy.
     */
    private InBasketModel inBasket;
    /**
     * Set from the intent extra, and it changes how back and jump-to-list behave.
     */
    private boolean openAsFolder;

    /**
     * Title used when no other title is supplied. It is read from resources on each call.
     */
    private final TitleValue titleProvider = new TitleValue()
    {
        @Override
        public CharSequence getValue()
        {
            return getString(StringIds.inBasketTitle);
        }
    };

    /**
     * Example: folder type X gives <scheme>://launch/inbasket/folder/X/, whose path segments are
     * inbasket, folder and X. That is the three-segment form that openFromIntent accepts, with the
     * folder id at index 2.
     */
    public static Intent createFolderIntent(final Context context, final MessageFolder folder)
    {
        final Intent intent = new Intent(context, InBasketActivity.class);
        intent.setData(Uri.parse(Platform2.getAppInfo().getScheme() + "://launch/inbasket/folder/" + folder.getMessageType2() + "/"));
        intent.putExtra("OpenAsFolder", true);
        return intent;
    }

    @Override
    protected void onCreateHook(final Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // Without settings there is no way to check access or to find the cached model, so the
        // activity closes.
        if (getEpicSettings() == null)
        {
            finish();
            return;
        }

        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.InBasket) != Accessibility.Enabled)
        {
            Toast.makeText(this, getString(StringIds.inBasketNotAccessible), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // InBasketHolder is bound to the department context, so the context is moved up until it
        // reaches that type before the model is read or stored.
        while (getEpicApplicationContext().getType() != ContextType.DEPARTMENT)
        {
            setApplicationContext(getEpicApplicationContext().getParent());
        }

        openAsFolder = getIntent().getBooleanExtra("OpenAsFolder", false);

          // openFromIntent reads the link path, so a launch without data closes here.
          if (getIntent().getData() == null)
        {
            Toast.makeText(this, getString(StringIds.missingLinkData), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        inBasket = InBasketHolder.getInBasket(getEpicSettings());

        // On recreation the fragment manager restores the fragments that were shown, so the list
        // is not opened a second time.
        if (savedInstanceState != null)
        {
            return;
        }

        // A model already cached for this department context makes the load unnecessary.
        if (getInBasket() != null)
        {
            openFromIntent();
            return;
        }

        // The loading indicator stays up while the command runs. InBasketLoadCallback then either
        // closes the activity or continues in onInBasketLoaded.
        LoadingIndicator.showFromActivity(this);
        new LoadFolderSummariesCommand(this).beginExecute(this, new InBasketLoadCallback());
    }

    @Override
    public InBasketModel getInBasket()
    {
        return inBasket;
    }

    /**
     * Also stores the model in InBasketHolder, so later launches in the same context skip the
     * load.
     */
    private void onInBasketLoaded(final InBasketModel inbasket)
    {
        this.inBasket = inbasket;
        InBasketHolder.setInBasket(getEpicContext(), inbasket);

        openFromIntent();
    }

    private void openFromIntent()
    {
        final Uri data = getIntent().getData();

        // Expected paths: .../folder/<id>/ or .../folder/<id>/<x>/<membership>/<x>/<message id>
        if (data.getPathSegments().size() != 3 && data.getPathSegments().size() != 7)
        {
            Toast.makeText(this, StringIds.invalidLinkPath, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Index 2 holds the folder id in both accepted forms, after the inbasket and folder
        // segments.
        final String typeName = data.getPathSegments().get(2);
        final MessageFolder filter = getInBasket().getFolderById(typeName);

        // A folder id that the model does not know closes the activity.
        if (filter == null)
        {
            Toast.makeText(this, StringIds.folderNotFound, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        final boolean responsibility = filter.getSettings().getResponsibilityEnabled();
        final boolean showOverDue = filter.getSettings().getShowOverDue();

        final String membership;
        final String id;
        // In the seven-segment form, index 4 holds the membership and index 6 the message id. The
        // three-segment form passes both as null.
        if (data.getPathSegments().size() == 7)
        {
            membership = data.getPathSegments().get(4);
            id = data.getPathSegments().get(6);
        }
        else
        {
            membership = null;
            id = null;
        }

        final Bundle arguments = MessageListFragment.newArguments(typeName, responsibility, showOverDue, id, membership);
        showFragment(MessageListFragment.class, new FragmentNavigationTransaction.Preparer<MessageListFragment>()
        {
            @Override
            public void prepare(final FragmentNavigationTransaction<MessageListFragment> transaction)
            {
                transaction.withArguments(arguments);
                transaction.withTag("HKU_IB_MESSAGES_LIST");
            }
        });
    }

    /**
     * Reload and open differ only in the paging flag: a reload passes false and an open passes
     * true.
     */
    @Override
    public void onReloadList(final MessageTypeDefinition messageType, final String selectedMessage,
                             final String selectedMessageMembership, final boolean moreToLoad)
    {
        openMessage(messageType, selectedMessage, selectedMessageMembership, false, moreToLoad);
    }

    @Override
    public void onOpenMessage(final MessageTypeDefinition messageType, final String selectedMessage,
                              final String selectedMessageMembership, final boolean moreToLoad)
    {
        openMessage(messageType, selectedMessage, selectedMessageMembership, true, moreToLoad);
    }

    /**
     * Packs the selection into a bundle and pushes the host fragment class that the message type
     * supplies, so different message types can open different views.
     */
    private void openMessage(final MessageTypeDefinition messageType, final String selectedMessage,
                             final String selectedMessageMembership, final boolean pagingEnabled,
                             final boolean moreToLoad)
    {
        Bundle arguments = new Bundle();
        arguments.putString("messageID", selectedMessage);
        arguments.putString("membership", selectedMessageMembership);
        arguments.putString("messageType", messageType.getID());
        arguments.putBoolean("PagingEnabled", pagingEnabled);
        arguments.putBoolean("hasMoreToLoad", moreToLoad);
        openMessageView(messageType.getMessageHostFragmentClass(), arguments);

    }

    private <F extends InBasketHostFragment2> void openMessageView(final Class<F> fragment, final Bundle arguments)
    {
        pushFragment(fragment, new FragmentNavigationTransaction.Preparer<F>()
        {
            @Override
            public void prepare(final FragmentNavigationTransaction<F> transaction)
            {
                transaction.withArguments(arguments);
                transaction.withTag("HKU_IB_MESSAGE_VIEW");
            }
        });
    }

    /**
     * A folder-launched activity uses the default back behavior. Otherwise back first tries
     * handleBackFragments and finishes when it handles nothing.
     */
    @Override
    public void onBackPressed()
    {
        if (openAsFolder)
        {
            super.onBackPressed();
            return;
        }

        if (handleBackFragments())
        {
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops only this activity's reference. The model cached in InBasketHolder stays.
        inBasket = null;
    }

    /**
     * The new intent is not stored, so getIntent() still returns the launch intent. A new link is
     * only compared with it and reported by a toast, and no navigation happens.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent.getData() != null)
        {
            if (intent.getData().equals(getIntent().getData()))
            {
                Toast.makeText(this, StringIds.newIntentSameLink, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, StringIds.newIntentOtherLink, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Up pops the deepest visible back stack first. When no stack has entries, it opens the
        // in-basket root link and closes this activity.
        if (item.getItemId() == android.R.id.home)
        {
            if (!popFragmentBackStack(getSupportFragmentManager()))
            {
                DeepLinks.launchUri(this, Uri.parse(Platform2.getAppInfo().getScheme() + "://launch/inbasket"));
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!SessionWarningHelper.shouldShowSessionWarning(this)) {
            SessionWarningHelper.showSessionWarningSnackbar(this, getCoordinatorLayout());
        }
    }

    /**
     * Searches depth first over visible fragments: a child manager with entries is popped before
     * this manager's own stack, and the first pop ends the search. Example: if a visible host
     * fragment's child stack has one entry, that entry is popped and the activity stack is
     * untouched. A null manager pops nothing and returns false.
     */
    private static boolean popFragmentBackStack(final FragmentManager manager)
    {
        if (manager != null)
        {
            final List<Fragment> subFragments = manager.getFragments();
            if (subFragments != null)
            {
                for (final Fragment subFragment : subFragments)
                {
                    if (subFragment != null && subFragment.isVisible())
                    {
                        if (popFragmentBackStack(subFragment.getChildFragmentManager()))
                        {
                            return true;
                        }
                    }
                }
            }

            if (manager.getBackStackEntryCount() > 0)
            {
                manager.popBackStack();
                return true;
            }
        }

        return false;
    }

    /**
     * A folder launch pops one fragment, and any other launch closes the activity.
     */
    @Override
    public void onJumpToList()
    {
        if (openAsFolder)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void restoreState(
            final NavigationMenuItem menuItem,
            final Bundle args)
    {
        // An open-patient entry starts the patient dashboard with the saved arguments instead of
        // restoring the entry here. Other entries use the default handling.
        if (menuItem.getType() == MenuEntry.NavigationTrigger.OpenPatient)
        {
            final Intent launch = new Intent(this, PatientDashboard.class);
            BundleUtils.setIntentExtrasCompat(launch, args);
            startActivity(launch);
            return;
        }

        super.restoreState(menuItem, args);
    }

    @Override
    public TitleValue getMissingTitle()
    {
        return titleProvider;
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.EMPTY;
    }

    /**
     * Static, so it holds no activity reference, and the delegate passes in the current activity
     * when the command finishes. On error it shows a toast and finishes. Otherwise the response
     * goes to onInBasketLoaded.
     */
    private static class InBasketLoadCallback extends TypedCommandDelegate<Object, InBasketModel, InBasketActivity>
    {
        @Override
        public void didFinish(final InBasketActivity activity, final Command<Object, InBasketModel> command)
        {
            if (command.hasError())
            {
                Toast.makeText(activity, activity.getString(StringIds.inBasketLoadError), Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            activity.onInBasketLoaded(command.getResponse());
        }
    }
}
