package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.ConversationCache;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryChatHost;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryFragment;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.profile.SearchResultFilter;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This activity lets the user search for and select other employees
 * to add to the group chat they'll be making.
 */
public class UserSearchActivity extends HaikuActivity implements UnifiedDirectoryFragment.SearchResultListener, UserSearchFragment2.UserSearchHost, UnifiedDirectoryChatHost
{
    /**
     * This field specifies what patient branch we are in.
     */
    private Patient patient;
    /**
     * This field contains a StringList of the employee keys that have already been selected.
     */
    private ArrayList<String> selectedKeys;
    /**
     * This field holds the current search text, which is saved with the instance state.
     */
    private String searchText = "";
    /**
     * This field specifies whether or not navigating away should first be confirmed by the user.
     */
    private boolean preventNavigation;
    /**
     * This field specifies whether or not navigation through deep links is blocked.
     */
    private boolean forceStopNavigation;
    /**
     * This field stores the pending navigation event that is delivered once the user confirms leaving.
     */
    private NavigationState navigationState;
    /**
     * This field specifies the tag name for our exit confirm dialog.
     */
    private static final String DIALOG_TAG = UserSearchActivity.class.getName() + "!AlertDialog";
    /**
     * This field keeps track of the conversation id if it is not null.
     */
    private String conversationId;

    /**
     * This field is our hashmap storing the current participants of the conversation by key.
     */
    private HashMap<String, ChatUser> conversationUsers;

    /**
     * Groups already active in the conversation. Their keys are merged into the participant map
     * that each search fragment receives.
     */
    private HashMap<String, ChatUser> activeGroups;

    /**
     * This field keeps track of whether or not we should hide the groups tab.
     */
    private boolean hideGroups;

    /**
     * This field keeps track of the view pager adapter.
     */
    private UserPagerAdapter pagerAdapter;

    /**
     * This field gets set to true if it it allowed for the current user to also be
     * selected in addition to other users; or false if otherwise.
     */
    private boolean allowCurrentUser = false;

    /**
     * This field is set to the String that should be displayed as a warning to a user when trying to add them to a conversation.
     */
    private String participantWarning;

    /**
     * This field specifies that a shortcut to chat from the profile card is allowed.
     */
    private boolean allowProfileChatShortcut = false;

    /**
     * This field gets whether or not chat can be initiated from results.
     */
    @Override
    public boolean isChatAvailable()
    {
        // Both the security point and the launch flag must allow this. The flag defaults to false,
        // and createIntent never sets it, so it is only on for callers that add
        // ALLOW_PROFILE_CHAT_SHORTCUT themselves.
        return (HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.UnifiedDirectory) && allowProfileChatShortcut);
    }

    /**
     * This method opens the profile of the given result, with a shortcut back into this conversation builder.
     */
    @Override
    public void startChat(SearchResult result, boolean goToParticipants)
    {
        Intent intent = UserProfileActivity.createIntent(getApplicationContext(), result.getRecordID(), result.getRecordINI(), false, getEpicSettings());

        // With no profile intent, nothing opens and the search screen stays as it is.
        if (intent == null)
        {
            return;
        }

        // Keys already selected are copied into the filter so the profile screen can exclude them.
        // Later changes to selectedKeys do not reach it.
        HashSet<String> identifiersToExclude = selectedKeys != null ? new HashSet<String>(selectedKeys) : new HashSet<String>();

        SearchResultFilter shortcutFilter = new SearchResultFilter(result, identifiersToExclude, goToParticipants, this.patient != null);
        intent.putExtra("CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT", shortcutFilter);

        // Request code 1220 must match the check in onActivityResult, or a participant added from
        // the profile is ignored.
        startActivityForResult(intent, 1220);
    }

    @Override
    public void onResultAccepted(SearchResult result)
    {
        // Create a result intent to indicate to the calling activity that the user selected a result.
        Intent resultIntent = new Intent();
        // The caller reads the chosen result under "Recipient". Accepting a single result ends
        // this screen.
        resultIntent.putExtra("Recipient", result);

        // Set result intent to indicate result accepted, and finish.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * This method gets called when this activity is created; it reads the launch arguments and, on first
     * creation, adds the tab layout fragment.
     */
    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        final Bundle args = getIntent().getExtras();

        conversationId = (String) args.getSerializable("ConversationID");
        // conversationId may be null. A null user map from the cache is replaced with an empty one
        // below.
        conversationUsers = ConversationCache.getUsersForConversation(conversationId, getEpicSettings());
        activeGroups = ConversationCache.getActiveGroupsForConversation(conversationId, getEpicSettings());
        patient = (Patient) args.getSerializable("currentPatient");

        // conversationUsers must be non-null before participant keys are added and before
        // createFragment reads it.
        if (conversationUsers == null)
        {
            conversationUsers = new HashMap<String, ChatUser>();
        }

        // Add our participants to the hash map.
        ArrayList<String> currentParticipants = (ArrayList<String>) args.getSerializable("currentParticipantKeys");
        if (currentParticipants != null)
        {
            for (String participant : currentParticipants)
            {
                // Only the key is known for these participants, so a ChatUser holding just the key
                // is stored. It overwrites any cached entry with the same key.
                ChatUser dummyUser = new ChatUser();
                dummyUser.setKey(participant);
                conversationUsers.put(participant, dummyUser);
            }
        }

        // Add the current selections
        ArrayList<ChatSearchResult> currentSelections = (ArrayList<ChatSearchResult>) args.getSerializable("currentSelections");
        if (currentSelections != null)
        {
            // selectedKeys stays null when no selections were passed. buildSelections turns that
            // into an empty map.
            if (selectedKeys == null)
            {
                selectedKeys = new ArrayList<String>();
            }

            for (ChatSearchResult result : currentSelections)
            {
                // Duplicate keys are kept here. buildSelections collapses them, because each key
                // maps to 1.
                selectedKeys.add(result.getChatUser().getKey());
            }
        }

        // Load parameters passed to the activity about navigation & such.
        preventNavigation = args.getBoolean("preventNavigation");
        // Missing flags read as false. createIntent writes some of them with putSerializable, and
        // getBoolean still reads them because the stored values are Booleans.
        hideGroups = args.getBoolean("HideGroups", false);
        forceStopNavigation = args.getBoolean("ForceStopNavigation", false);
        allowCurrentUser = args.getBoolean("allowCurrentUser", false);
        participantWarning = args.getString("currentParticipantWarning");
        allowProfileChatShortcut = args.getBoolean("ALLOW_PROFILE_CHAT_SHORTCUT", false);

        LinearLayout layout = getAppBarLayout2();
        if (layout != null)
        {
            Toolbar titleToolbar = (Toolbar) layout.findViewById(ViewIds.titleToolbar);
            TextView titleTextView = (TextView) layout.findViewById(ViewIds.titleText);
            // The title toolbar is made visible only when TITLE_TEXT is non-empty.
            if (!TextUtils.isEmpty(args.getString("TITLE_TEXT")))
            {
                titleToolbar.setVisibility(View.VISIBLE);
                titleTextView.setText(args.getString("TITLE_TEXT"));
            }
        }

        // On recreation the tab fragment already exists, so it is added only on first creation. A
        // pending navigation event is restored so the exit dialog can still deliver it.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("StoredNavigationEvent"))
            {
                navigationState = (NavigationState) savedInstanceState.getSerializable("StoredNavigationEvent");
            }
        }
        else
        {
            setContentFragmentWithTag(UserSearchFragment2.class, getLaunchArguments(), "TAB_LAYOUT_FRAGMENT");
        }
    }

    @Override
    public void onQueryChanged(String newQuery)
    {
        // Positions 0 and 1 are the users and groups tabs. Either one may not be instantiated yet,
        // so nulls are skipped.
        UnifiedDirectoryFragment employeeFragment = (UnifiedDirectoryFragment) pagerAdapter.getCachedFragment(0);
        UnifiedDirectoryFragment groupFragment = (UnifiedDirectoryFragment) pagerAdapter.getCachedFragment(1);
        if (employeeFragment != null)
        {
            employeeFragment.onSearchTextChanged(newQuery);
        }

        if (groupFragment != null)
        {
            groupFragment.onSearchTextChanged(newQuery);
        }
    }

    @Override
    protected int getAppBarLayoutId()
    {
        return LayoutRes.userSearchAppBar;
    }

    /**
     * This method handles the result of the profile screen opened from a search result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an accepted result from the profile opened in startChat is handled here. Everything
        // else goes to the base class.
        if (requestCode == 1220 && resultCode == Activity.RESULT_OK)
        {
            handleSelectionResult(data);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This method handles the result of a successful user selection from another activity; it accepts
     * the participant that was returned.
     */
    private void handleSelectionResult(Intent data)
    {
        if (data == null)
        {
            return;
        }

        final Object objectResult = data.getSerializableExtra("ADDED_CONVERSATION_PARTICIPANT");

        // Anything other than a SearchResult under this key is ignored.
        if (objectResult instanceof SearchResult)
        {
            onResultAccepted((SearchResult) objectResult);
        }
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState newState)
    {
        // When ForceStopNavigation is set, deep links are refused with a toast and a shake. The
        // state is not stored, so nothing is delivered later.
        if (forceStopNavigation && newState != null && newState.getScreen() != null && newState.getScreen().getTrigger() == MenuEntry.NavigationTrigger.DeepLink)
        {
            try
            {
                String noDeepLinkMessage = getString(SecureChatStrings.deepLinkBlockedMessage);
                showToast(noDeepLinkMessage, Toast.LENGTH_SHORT);
                animateShake();
            }
            catch (NullPointerException ex)
            {
                // Nothing to do really.
            }
            // A null pointer while showing the message or animating is swallowed. The deep link
            // stays blocked either way.
            return true;
        }

        // This is a reference comparison. The state that is already pending goes to the base class
        // instead of prompting again. The stored state is cleared by either dialog button.
        if (navigationState != newState && preventNavigation)
        {
            navigationState = newState;
            showExitConfirm();
            return true;
        }

        return super.onNavigationChangeRequested(newState);
    }

    /**
     * This method animates our window to indicate error or disapproval.
     */
    private void animateShake()
    {
        // Without a window or decor view there is nothing to animate.
        if (getWindow() == null)
        {
            return;
        }

        if (getWindow().getDecorView() == null)
        {
            return;
        }

        // Offsets swing ±100, ±95, ±80, ±60, ±30 and then back to 0, all within 250 ms.
        float magnitude = 100;
        ObjectAnimator oa = ObjectAnimator.ofFloat(getWindow().getDecorView(), "translationX", 0, magnitude, -magnitude, magnitude - 5, -magnitude + 5, magnitude - 20, -magnitude + 20, magnitude - 40, -magnitude + 40, magnitude - 70, -magnitude + 70, 0);
        oa.setDuration(250L);
        oa.start();
    }

    /**
     * This method creates a directory search fragment and sends the data from this activity to it.
     */
    public UnifiedDirectoryFragment createFragment(String conversationId, ChatSearchMapper.SearchScope... searchScopes)
    {
        UnifiedDirectoryFragment msgFrag = new UnifiedDirectoryFragment();

        // Add our arguments to a bundle so that we can send then to the fragment.
        Bundle fragmentArgs = new Bundle();
        if (patient != null)
        {
            fragmentArgs.putSerializable("PatientID", patient.getID());
        }
        if (conversationId != null)
        {
            fragmentArgs.putSerializable("ConversationID", conversationId);
        }

        fragmentArgs.putSerializable("SearchContext", 1);

        // Participants holds the current users from ChatSearchMapper plus every active group key
        // set to 1. A group key equal to a user key overwrites it.
        HashMap<String, Integer> currentUsers = ChatSearchMapper.getActiveUserIds(conversationUsers);

        if(activeGroups != null)
        {
            for (Map.Entry<String, ChatUser> u : activeGroups.entrySet())
                currentUsers.put(u.getKey(), 1);
        }

        fragmentArgs.putSerializable("Participants", currentUsers);

        // Selections is always a map, and it is empty when nothing was selected.
        fragmentArgs.putSerializable("Selections", buildSelections());

        // The scopes decide which record types the fragment searches. The adapter passes one scope
        // per tab.
        fragmentArgs.putSerializable("SearchINIs", ChatSearchMapper.getTypeKeys(searchScopes));

        fragmentArgs.putBoolean("allowCurrentUser", allowCurrentUser);

        fragmentArgs.putString("ParticipantWarning", participantWarning);

        msgFrag.setArguments(fragmentArgs);

        return msgFrag;
    }

    /*
     * Builds a hashmap of the passed-in selections
     */
    private HashMap<String, Integer> buildSelections()
    {
        HashMap<String, Integer> result = new HashMap<String, Integer>();

        if(selectedKeys != null)
        {
            for(String key : selectedKeys)
                result.put(key, 1);
        }

        return result;
    }

    /**
     * The keys written here must match those read in onCreateHook. TITLE_TEXT and
     * ALLOW_PROFILE_CHAT_SHORTCUT are not set here, so they stay off unless the caller adds them.
     */
    public static Intent createIntent(Context context, String conversationId, Patient patient, ArrayList<String> currentParticipants, String currentParticipantWarning, ArrayList<ChatSearchResult> conversationUserList, boolean preventLeaves, boolean hideGroups, boolean stopNavigation, boolean allowCurrentUserAsParticipant)
    {
        Intent result = new Intent(context, UserSearchActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ConversationID", conversationId);
        bundle.putSerializable("currentPatient", patient);
        bundle.putSerializable("currentParticipantKeys", currentParticipants);
        bundle.putString("currentParticipantWarning", currentParticipantWarning);
        bundle.putSerializable("currentSelections", conversationUserList);
        bundle.putSerializable("preventNavigation", preventLeaves);
        bundle.putSerializable("HideGroups", hideGroups);
        bundle.putSerializable("ForceStopNavigation", stopNavigation);
        bundle.putBoolean("allowCurrentUser", allowCurrentUserAsParticipant);

        result.putExtras(bundle);

        return result;
    }

    /**
     * This method initializes and returns the exit confirm dialog.
     */
    private ExitConfirmDialog getOrCreateExitDialog()
    {
        // A dialog already attached under DIALOG_TAG is reused, so only one exists. Arguments are
        // set only on a new instance. ExitConfirmDialog is an android.app.DialogFragment, so the
        // framework fragment manager is used.
        ExitConfirmDialog exitDialog = (ExitConfirmDialog) getFragmentManager().findFragmentByTag(DIALOG_TAG);

        if (exitDialog == null)
        {
            exitDialog = new ExitConfirmDialog();

            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("ConversationID", conversationId);

            exitDialog.setArguments(dialogArgs);
        }

        return exitDialog;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("SearchString", searchText);

        // The event is saved only when present, which matches the containsKey check in
        // onCreateHook.
        if (navigationState != null)
        {
            outState.putSerializable("StoredNavigationEvent", navigationState);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hiding the keyboard needs a focused view.
        if (this.getCurrentFocus() != null)
        {
            KeyboardUtils.hideKeyboard(this, this.getCurrentFocus());
        }
    }

    public AppBarLayout getAppBarLayout2()
    {
        return getAppBarLayout();
    }

    /**
     * This method displays a prompt using our dialogFragment if it is not already shown asking the user for
     * confirmation to leave the current screen.
     */
    public void showExitConfirm()
    {
        final ExitConfirmDialog exitDialog = getOrCreateExitDialog();

        if (exitDialog == null)
        {
            return;
        }

        // The listener is attached on every call because it is not saved with the dialog. A dialog
        // restored after recreation has none until this runs.
        exitDialog.setListener(new ExitConfirmDialog.ExitConfirmListener()
        {
            @Override
            public void onLeave()
            {
                // The pending state is delivered once and then cleared.
                if(navigationState != null)
                {
                    UserSearchActivity.super.onStateDelivered(navigationState);
                    // Prevent this from firing repeatedly.
                    navigationState = null;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel()
            {
                // Prevent this from firing repeatedly.
                navigationState = null;
            }
        });

        // The isAdded check keeps an already attached dialog from being shown a second time.
        if (exitDialog != null && !exitDialog.isAdded())
        {
            exitDialog.show(getFragmentManager(), DIALOG_TAG);
        }
    }

    @Override
    public void attachPager(ViewPager pager, TabLayout tabLayout)
    {
        // The adapter's fragment cache starts empty and fills in instantiateItem.
        pagerAdapter = new UserPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        // The tab strip is hidden together with the groups page, which getCount leaves out.
        if(hideGroups)
            tabLayout.setVisibility(View.GONE);
        else
            tabLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The adapter for the users and groups search tabs.
     */
    private class UserPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
    {
        /**
         * Holds only pages that have been instantiated, so onQueryChanged reaches live fragments.
         * Entries are removed in destroyItem.
         */
        private SparseArray<Fragment> fragments;

        UserPagerAdapter(FragmentManager file)
        {
            super(file);
            fragments = new SparseArray<Fragment>();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Only positions 0 and 1 exist, matching getCount. Any other position yields null.
            switch (position)
            {
                // Users tab
                case 0:
                    return createFragment(conversationId, ChatSearchMapper.SearchScope.Users);
                // Groups tab
                case 1:
                    return createFragment(conversationId, ChatSearchMapper.SearchScope.Groups);
            }

            return null;
        }

        public Fragment getCachedFragment(int position)
        {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Any position other than 0 gets the groups title.
            if(position == 0)
                return getString(SecureChatStrings.usersTabTitle);
            else
                return getString(SecureChatStrings.groupsTabTitle);
        }

        @Override
        public int getCount()
        {
            return hideGroups ? 1 : 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The instance returned here is the one attached to the pager, so it is the one cached
            // for getCachedFragment.
            UnifiedDirectoryFragment fragment = (UnifiedDirectoryFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }
}
