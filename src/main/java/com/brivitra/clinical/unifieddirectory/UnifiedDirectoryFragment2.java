/*
 * Hosts a directory screen that either searches for people and shared groups or, when opened for
 * "my groups", lists and edits the current user's groups. The DirectoryModel holds the screen's
 * data and is shared with a DirectoryPresenter, which builds the server commands and feeds the
 * RecyclerView adapter. Results come back through the @CommandName handlers. On servers at version
 * 8.4 or later, a ViewPager of child result fragments receives every change to the search text.
 * The photo service is bound and a broadcast receiver is registered in onStart, and that receiver
 * is unregistered in onStop, which also saves the groups. A queued intent is started only after a
 * save attempt finishes.
 */
package com.brivitra.clinical.unifieddirectory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.android.CancelableDelayedTask;
import com.brivitra.clinical.unifieddirectory.services.HideManualGroup;
import com.brivitra.clinical.unifieddirectory.services.LoadMyGroups;
import com.brivitra.clinical.unifieddirectory.services.SaveMyGroups;
import com.brivitra.clinical.unifieddirectory.services.SearchUsers;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.LoadProfilePhoto;
import com.brivitra.haiku.android.infrastructure.command.ProfilePhotoErrorCode;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.profile.AvatarFragment;
import com.brivitra.haiku.android.profile.IdentityBitmapTask;
import com.brivitra.haiku.android.profile.PhotoBitmapCache;
import com.brivitra.haiku.android.profile.AbstractBitmapTask;
import com.brivitra.haiku.android.profile.ProfilePhotoStore;
import com.brivitra.haiku.android.profile.ThumbnailBitmapTask;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment for the user search and contacts features of UC
 */
public class UnifiedDirectoryFragment2 extends HaikuFragment
        implements ProviderPhotoManager.ManagerHost, AbstractBitmapTask.BitmapTaskListener {
    /**
     * Keys for saving and restoring the state of the fragment
     */
    private static final String DIRECTORY_RESOURCES = "Model" ,
            TOOLBAR_VISIBLE = "ToolbarIsVisible";

    /**
     * Saved-state keys. IS_MY_GROUPS is separate from the "IsMyGroupsBundleKey" argument that
     * onCreate reads first and then lets saved state override.
     */
    private static final String QUIT_ON_RESUME = "QuitOnResumeKey";
    private static final String IS_MY_GROUPS = "IsMyGroups";
    private static final String EDITING_USERS = "IsEditingUsers";
    /**
     * Request code passed to startActivityForResult in startPendingActivity and matched again in
     * onActivityResult, so both places must use this same constant.
     */
    private static final int GROUP_EDIT_RESULT = 537;

    /**
     * Shared with the presenter through createController, so onCreate must assign it, whether
     * restored or new, before the controller is built.
     */
    private DirectoryModel model;
    private DirectoryPresenter controller;
    private ProviderPhotoManager photoLoader;
    /**
     * A new receiver is created on every onStart and unregistered in onStop, so the two calls must
     * stay paired.
     */
    private BroadcastReceiver photoReceiver;
    /**
     * Non-null only while a search request is in flight. loadData refuses to start another while
     * it is set, and onResultsLoaded resets it to null.
     */
    private Command<SearchUsers.Request, ?> searchCommand;

    /**
     * Set when a deep link opens a profile and saved with the state, so that coming back to this
     * screen finishes the activity.
     */
    private boolean finishOnResume = false;
    private boolean isMyGroups = false;
    private boolean editingUsers = false;

    /**
     * Computed once in onCreate from the server info. When true, the my-groups controls are never
     * shown or wired up.
     */
    private boolean readOnly = false;
    /**
     * True while the search toolbar is open. It is saved so onViewCreated can reopen the bar, and
     * it suppresses the empty message in refreshEmptyState.
     */
    private boolean toolbarVisible;
    /**
     * Holds at most one intent at a time: setPendingIntent ignores new ones until
     * startPendingActivity clears this field.
     */
    private Intent pendingIntent;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private EditText searchEditText;
    private MenuItem searchMenuItem;

    /**
     * These views are only looked up when isMyGroups is set and the screen is not read-only;
     * otherwise they stay null. updateButtons checks the same condition before touching them.
     */
    private View groupActionBar;
    private View startEditButton;
    private View doneEditButton;
    private View searchButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays null on servers older than 8.4, because setupSearchToolbar only builds the pager for
     * 8.4 and later. The text watcher checks for that case.
     */
    private DirectoryPagerAdapter pagerAdapter;

    /**
     * Starts a search when none is running, or checks again in 750ms while a search for different text is
     * still running.
     */
    private CancelableDelayedTask searchDebounce = new CancelableDelayedTask(new Runnable() {
        @Override
        public void run() {
            String currentText = searchEditText.getText().toString();

            // No search is running, so one starts now. If the running search already has the
            // current text, nothing is rescheduled, because its result clears searchCommand.
            if (searchCommand == null) {
                loadData(false);
            }
            else if (!searchCommand.getRequest().getSearchString().equals(currentText)) {
                searchDebounce.schedule(750);
            }
        }
    });

    /**
     * Handles the result of loading the current user's profile photo
     */
    private static class ProfilePhotoCallback extends TypedCommandDelegate<LoadProfilePhoto.Request, LoadProfilePhoto.Response, UnifiedDirectoryFragment2> {
        @Override
        public void didFinish(UnifiedDirectoryFragment2 fragment, Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> command) {
            // The response is read before the error check, but short-circuiting means getErrorCode
            // is only called when the command has no error.
            LoadProfilePhoto.Response response = command.getResponse();
            if (command.hasError() || response.getErrorCode() != ProfilePhotoErrorCode.None)
                return;

            String base64 = command.getResponse().getPhotoBase64();

            // A null photo string leaves the current photo in place. That photo is the default set
            // in onStart before this request was sent.
            if (base64 != null) {
                // If the photo is blank, load the default icon
                if (base64.equals("")) {
                    fragment.loadDefaultPhoto(false);
                }
                else {
                    // A non-empty photo string is decoded by PhotoBitmapCache with false as its
                    // second argument, while the cached-bytes path in onStart passes true.
                    new PhotoBitmapCache(fragment, false).execute(base64);
                }
            }
        }
    }

    /**
     * Whenever the search term changes (including clearing the toolbar) the result pages are told about it
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            // A blank query hides the inline clear button and a non-blank one shows it; the empty
            // message is hidden in both cases.
            String search = s.toString();
            if (StringUtilsKt.isBlankText(search, false)) {
                toolbar.findViewById(R.id.clr_search_immd_btn).setVisibility(View.GONE);
            }
            else {
                toolbar.findViewById(R.id.clr_search_immd_btn).setVisibility(View.VISIBLE);
            }
            
            updateEmptyMessage(false);

            // getFragment only returns pages that are currently instantiated, so either page may
            // be null. In my-groups mode there is only one page, so secondFragment is always null
            // there.
            UnifiedDirectoryFragment fragment = pagerAdapter != null ? (UnifiedDirectoryFragment) pagerAdapter.getFragment(0) : null;
            UnifiedDirectoryFragment secondFragment = pagerAdapter != null ? (UnifiedDirectoryFragment) pagerAdapter.getFragment(1) : null;

            if (fragment != null) {
                fragment.onSearchTextChanged(search);
            }

            if (secondFragment != null) {
                secondFragment.onSearchTextChanged(search);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isMyGroups = args.getBoolean("IsMyGroupsBundleKey", false);
        }

        //Deep link handling for empID
        Uri dataIntent = getActivity().getIntent().getData();
        // Runs only on first creation, so a rotation does not open the linked profile a second
        // time.
        if (dataIntent != null && savedInstanceState == null) {
            String empId = DeepLinks.getSegmentAfter(dataIntent, "empID");

            if (empId != null) {
                Intent profile = UserProfileActivity.createIntent(getActivity(), empId, "EMP",
                        false, getEpicSettings());
                if (profile != null) {
                    finishOnResume = true; //Sets the flag so that this screen finishes when the user comes back to it
                    getActivity().startActivity(profile);
                }
            }
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DIRECTORY_RESOURCES)) {
                model = (DirectoryModel) savedInstanceState.getSerializable(DIRECTORY_RESOURCES);
            }
            else {
                model = new DirectoryModel();
            }
            if (savedInstanceState.containsKey(TOOLBAR_VISIBLE)) {
                // Stored with putSerializable as a Boolean, so it is read back the same way and
                // unboxed.
                toolbarVisible = (Boolean) savedInstanceState.getSerializable(TOOLBAR_VISIBLE);
            }

            if (savedInstanceState.containsKey(QUIT_ON_RESUME)) {
                finishOnResume = savedInstanceState.getBoolean(QUIT_ON_RESUME);
            }

            // The current value is the fallback, so a bundle without this key keeps the argument
            // value read above.
            isMyGroups = savedInstanceState.getBoolean(IS_MY_GROUPS, isMyGroups);
            editingUsers = savedInstanceState.getBoolean(EDITING_USERS, false);
        }
        else {
            model = new DirectoryModel();
        }

        if (isMyGroups) {
            setTitle(getActivity().getString(R.string.unified_directory_edit_my_groups));
        }
        else {
            setTitle(getActivity().getString(R.string.unified_directory_title));
        }


        setSubtitle("");

        // Both directory types go on the model; each child results fragment is given only one of
        // them in createResultsFragment.
        ArrayList<String> search = new ArrayList<>();
        search.add("EMP");
        search.add("TGR");

        model.setSearchINIs(search);
        controller = createController();
        // Puts the restored edit mode back into the presenter, so rows draw in the right mode
        // after recreation.
        controller.setEditing(editingUsers);
        photoLoader = new ProviderPhotoManager(this);

        // True only when the connection and its server info both exist and report read-only; in
        // any other case it is false.
        readOnly = getEpicConnection() != null && getEpicConnection().getServerInfo() != null && getEpicConnection().getServerInfo().isReadOnly();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is what gets returned; the inflated layout goes in through
        // setContentView. The list and the toolbar are set up before the group controls because
        // those handlers use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.unified_directory_fragment, container, false);

        setContentView(content);

        setupRecyclerView(content);

        setupSearchToolbar(content);

        // The group action bar, edit/done buttons and search button exist only for editable
        // my-groups screens.
        if (isMyGroups && !readOnly) {
            content.findViewById(R.id.my_groups_controls).setVisibility(View.VISIBLE);
            groupActionBar = content.findViewById(R.id.opt_in_batch_selection);
            Button selectAllBtn = (Button) groupActionBar.findViewById(R.id.checkbox_select_all_btn);
            selectAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes selection in the model only, then redraws every row, because any
                    // number of rows may have changed.
                    model.selectMyGroupMembers();
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

            Button deselectAllBtn = ((Button)groupActionBar.findViewById(R.id.checkbox_deselect_all_btn));
            deselectAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.deselectMyGroupMembers();

                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

            startEditButton = content.findViewById(R.id.intercom_users_edit_btn);
            AccessibilityUtils.setAccessibleText(startEditButton, getString(R.string.lbl_edit_users));
            startEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditingUsers(true);
                }
            });

            doneEditButton = content.findViewById(R.id.intercom_users_done_btn);
            doneEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditingUsers(false);
                }
            });

            searchButton = content.findViewById(R.id.my_groups_search_btn);
            AccessibilityUtils.setAccessibleText(searchButton, getString(R.string.unified_directory_search_hint));
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the search bar, then sends the current member map to the results page
                    // so it can mark who is already in the group.
                    showSearchBar();
                    refreshSearchParticipants();
                }
            });

            updateButtons();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when the activity is really leaving, not during a
        // configuration change such as rotation.
        if (!getActivity().isChangingConfigurations()) {
            KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // In search mode, loadData(false) only sends a new request when nothing has loaded yet;
        // otherwise it just redraws what is already loaded.
        loadData(false);
        showProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not stop this method, so the load check below still runs.
        if (finishOnResume) {
            getActivity().finish();
        }

        // Loads only when no response exists yet, so returning from another screen does not search
        // again.
        if (!controller.hasLoadedResponse()) {
            loadData(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Outside a configuration change, the search screen's model is cleared before saving, so a
        // restored search screen starts empty. My-groups screens keep their data.
        if (!getActivity().isChangingConfigurations() && !isMyGroups) {
            model.clearAll();
        }
        outState.putSerializable(DIRECTORY_RESOURCES, model);
        outState.putSerializable(TOOLBAR_VISIBLE, toolbarVisible);
        outState.putBoolean(QUIT_ON_RESUME, finishOnResume);
        outState.putBoolean(IS_MY_GROUPS, isMyGroups);
        outState.putBoolean(EDITING_USERS, editingUsers);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Bind to the photo loader service
        photoLoader.bindLoaderService();

        registerPhotoReceiver();

        //If we have the user's profile photo cached in the store load it
        byte[] bytes = ((HaikuApplication)getActivity().getApplication()).getUserProfile().getPhotoBytes();

        if (bytes != null) {
            new ThumbnailBitmapTask(this, true).execute(bytes, null);
        }
        else {
            loadDefaultPhoto(true);
            if (AvatarFragment.canUsePhotos(this)) {
                loadProfilePhoto();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves groups every time the screen stops. With no queued intent, startPendingActivity
        // then does nothing.
        saveGroupsThenFinish();
        // Pairs with registerPhotoReceiver in onStart.
        getContext().unregisterReceiver(photoReceiver);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reopens the search toolbar if it was open when the state was saved.
        if (toolbarVisible) {
            showSearchBar();
        }

        // Shows the content only when the presenter already has a response, for example after a
        // rotation; otherwise the load handlers show it later.
        if (controller.hasLoadedResponse()) {
            showContent();

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(DirectoryLayoutIds.layoutId, menu);

        searchMenuItem = menu.findItem(R.id.menu_search);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearchBar();
                // Returning false lets the menu item's default handling go on after the bar is
                // opened.
                refreshSearchParticipants();
                return false;
            }
        });

        MenuItem phoneDialerMenuItem = menu.findItem(R.id.menu_voip_dialer);
        // The dialer item is shown only outside my-groups mode and only when the setting is
        // non-blank; in every other case it is hidden.
        String voipDialerLink = getEpicSettings() != null ? getEpicSettings().getSetting("voipDialerLink") : null;
        // Copied into a final local so the anonymous listener can capture it.
        final String dialerLink = voipDialerLink;
        if (!isMyGroups && !StringUtilsKt.isBlankText(voipDialerLink, true)) {
            phoneDialerMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    openVoipDialer(dialerLink);
                    return false;
                }
            });
        }
        else {
            phoneDialerMenuItem.setVisible(false);
        }


        // My-groups mode uses its own searchButton in place of this menu item.
        if (isMyGroups) {
            searchMenuItem.setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on results for this request code that came back with RESULT_OK.
        if (requestCode == GROUP_EDIT_RESULT && resultCode == Activity.RESULT_OK) {
            boolean isCheckedInList = data.getBooleanExtra("currentUserIsInGroup", false);
            // Only update when the result actually carries the membership flag
            if (isMyGroups && isCheckedInList == data.getBooleanExtra("currentUserIsInGroup", true)) {
                // Applies the membership flag to the record identified by the RecordID extra, then
                // redraws the rows.
                model.setResultMembership(isCheckedInList, data.getStringExtra("RecordID"));
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        // The base class is called after local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ProfilePhotoStore getPhotoStore() {
        // Returns null while the fragment has no host activity or application, so callers must
        // handle a missing store.
        if (getHaikuActivity() != null && getHaikuApplication() != null) {
            return getHaikuApplication().getUserProfile();
        }
        return null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Handles both the default avatar and decoded photos: the bitmap is stored in the model
        // and all rows are redrawn.
        model.setPatientPhoto(bitmap);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * @return Whether this fragment supports refreshing
     */
    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    protected void setupSearchToolbar(View view) {
        AppBarLayout bar = (AppBarLayout) view.findViewById(R.id.app_bar);
        // The search toolbar sits inside the app bar and stays hidden until showSearchBar runs.
        toolbar = (Toolbar) bar.findViewById(R.id.search_toolbar);

        searchEditText = (EditText) toolbar.findViewById(R.id.search_text);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action only closes the keyboard and is consumed by
                // returning true. Searching itself happens through the text watcher, and other
                // actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Limits the query to 200 characters. Setting this array replaces any filters already on
        // the view.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(200);
        searchEditText.setFilters(filterArray);

        ImageButton cancel = (ImageButton) toolbar.findViewById(R.id.cancel_search_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole toolbar, while the clear button below only empties the
                // text.
                clearSearch();
            }
        });

        ImageButton clear = (ImageButton) toolbar.findViewById(R.id.clr_search_immd_btn);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires SearchTextWatcher, which sends "" to the pages. The
                // keyboard is then forced open so typing can go on.
                searchEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        });

        // Tabs and pager exist only on servers at version 8.4 or later; otherwise tabLayout,
        // viewPager and pagerAdapter stay null.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4")) {
            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            pagerAdapter = new DirectoryPagerAdapter(getChildFragmentManager());
            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // My-groups mode has a single page, so the tab strip is hidden.
            if (isMyGroups) {
                tabLayout.setVisibility(View.GONE);
            }
            else {
                tabLayout.setVisibility(View.VISIBLE);
                view.findViewById(R.id.top_pane_divider).setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    public UnifiedDirectoryFragment createResultsFragment(int context, boolean useEmployees) {
        // Builds the arguments for one results page: a search context number and a one-item
        // directory list, "EMP" for employees and "TGR" otherwise.
        UnifiedDirectoryFragment fragment = new UnifiedDirectoryFragment();

        Bundle args = new Bundle();
        args.putInt("SearchContext", context);
        ArrayList<String> INIs = new ArrayList<>();
        INIs.add(useEmployees ? "EMP" : "TGR");

        if (isMyGroups) {
            args.putSerializable("SearchOptInGroups", true);
            // The participants map is a snapshot taken now; refreshSearchParticipants sends fresh
            // selections later.
            args.putSerializable("Participants", buildParticipantsMap());
        }

        args.putSerializable("SearchINIs", INIs);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Adds the given result to the list as a member and closes the search
     */
    public void onUserAdded(SearchResult result) {
        // Marks the result as a member and inserts it at position 0 with the follow label.
        // clearSearch then closes the toolbar.
        result.setUserIsMember(true);
        controller.addResult(result, 0, getActivity().getString(R.string.unified_directory_follow));
        updateButtons();
        recyclerView.getAdapter().notifyDataSetChanged();
        clearSearch();
    }

    /**
     * Removes the group at the given index and hides it on the server, putting it back if that fails
     *
     * @param index position of the group in the list
     */
    public void removeGroupAt(int index) {
        if (getHaikuActivity() != null) {
            // The row is removed from the model before the server replies, so the list updates at
            // once. On failure the callback re-adds it at position 0, not at its old index.
            final SearchResult result = model.removeResultAt(index);
            controller.hideManualGroup(result, getHaikuActivity(), new CommandListener<HideManualGroup.Request, HideManualGroup.Response>() {
                @Override
                public void commandDidFinish(CommandOwner owner, Command<? extends HideManualGroup.Request, ? extends HideManualGroup.Response> command) {
                    // The reply can arrive after the fragment has lost its activity or views, so
                    // nothing is touched unless all of them still exist.
                    if (getHaikuActivity() != null && recyclerView != null && recyclerView.getAdapter() != null
                            && controller != null) {
                        // Failure means a command error, a null response, or a non-empty error
                        // string in the response.
                        if (command.hasError() || command.getResponse() == null || !StringUtilsKt.isEmptyString(command.getResponse().getError())) {
                            controller.addResult(result, 0, getHaikuActivity().getString(R.string.unified_directory_follow));
                            recyclerView.getAdapter().notifyDataSetChanged();
                            updateEmptyMessage(false);
                            setBottomBarVisible(false);

                            // A message is shown only when the server sent error text; a bare
                            // command error just restores the row.
                            if (command.getResponse() != null && !StringUtilsKt.isEmptyString(command.getResponse().getError())) {
                                getHaikuActivity().showMessage(command.getResponse().getError(), -1);
                            }
                        }
                    }
                }
            });

            recyclerView.getAdapter().notifyDataSetChanged();
            refreshEmptyState();
        }
    }

    /**
     * Queues an intent to be started once the groups have been saved
     */
    public void setPendingIntent(Intent pendingIntent) {
        // The first queued intent wins: later calls are ignored until startPendingActivity clears
        // the field.
        if (this.pendingIntent != null) {
            return;
        }

        this.pendingIntent = pendingIntent;
        // The intent starts only after the groups save attempt finishes, or right away when there
        // is nothing to save.
        saveGroupsThenFinish();
    }

    @Override
    public Bitmap loadThumbnail(String ini, String id, ProviderPhotoInfo info) {
        // Delegates to the photo manager and passes the current settings.
        return photoLoader.getThumbnail(ini, id, getEpicSettings(), info);
    }

    private DirectoryPresenter createController() {
        return new DirectoryPresenter(model, isMyGroups);
    }

    /**
     * Updates the message saying no records are found and, for my groups, the bottom bar
     */
    private void refreshEmptyState() {
        // For example, zero results with the toolbar hidden shows the message. Zero results while
        // searching does not, since the search bar owns that state.
        boolean showEmptyMessage = controller.getResultCount() <= 0 && !toolbarVisible;

        updateEmptyMessage(showEmptyMessage);

        if (isMyGroups) {
            // The bottom bar shows only when the empty message is hidden and the model reports no
            // my-group users.
            setBottomBarVisible(!showEmptyMessage && !model.hasMyGroupUsers());
        }
    }

    private HashMap<String,Integer> buildParticipantsMap() {
        HashMap<String,Integer> participants = new HashMap<>();
        // Each member's color key maps to 1, so members that share a key collapse into one entry.
        // For example, three members with two equal keys give two entries.
        for (int i = 0; i < model.getMemberCount(); i++) {
            participants.put(model.getMember(i).getColorKey(), Integer.valueOf(1));
        }

        return participants;
    }

    private void clearSearch() {
        // Setting empty text fires the watcher, which hides the clear button and sends "" to every
        // page.
        searchEditText.setText("");
        KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
        toolbar.setVisibility(View.GONE);
        // The flag is cleared before refreshEmptyState so the empty message is allowed to show
        // again.
        toolbarVisible = false;
        refreshEmptyState();

        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Brings back the action bar that showSearchBar hid.
        if (getHaikuActivity() != null && getHaikuActivity().getSupportActionBar() != null) {
            getHaikuActivity().getSupportActionBar().show();
        }
    }

    /**
     * Starts the queued intent, if there is one
     */
    private void startPendingActivity() {
        // The intent is cleared even when there is no activity to start it, so a detached fragment
        // drops it instead of retrying.
        if (pendingIntent != null) {
            if (getHaikuActivity() != null) {
                startActivityForResult(pendingIntent, GROUP_EDIT_RESULT);
            }
            pendingIntent = null;
        }
    }

    private void setupRecyclerView(View view) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.directory_recycler_view);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration (new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The divider drawable is looked up again on every draw pass.
                Drawable divider = ContextCompat.getDrawable(getActivity(), DirectoryDrawableIds.iconDrawableId);

                int left;
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();

                // With no visible rows there is nothing to separate.
                if (childCount == 0) {
                    return;
                }

                // The left edge comes from the first visible child, and the right edge from the
                // parent's width minus its right padding.
                left = parent.getChildAt(0).getLeft();

                // Stops one short of the last child, so a divider is drawn only between rows. For
                // example, four visible rows get three dividers.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();

                    // The divider is inset by the margin dimension on the left and the padding
                    // dimension on the right; its height is the drawable's own height.
                    divider.setBounds(left + getResources().getDimensionPixelSize(DirectoryDimenIds.marginSizeId), top, right - getResources().getDimensionPixelSize(DirectoryDimenIds.paddingSizeId), bottom);
                    divider.draw(c);
                }
            }
        });


        // The adapter is driven by the presenter, and this fragment is passed as both of its last
        // two arguments.
        recyclerView.setAdapter(new UnifiedDirectoryAdapter(controller, getHaikuActivity(), 0, null, this, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                super.onScrolled(recyclerView, dX, dY);

                // Paging: once the last visible position meets the presenter's load-more rule, an
                // appending load starts. loadData ignores this while a search is running, so
                // repeated scroll events do not stack requests.
                int lastPos = layoutManager.findLastVisibleItemPosition();
                if (lastPos != RecyclerView.NO_POSITION && controller.shouldLoadMore(lastPos)) {
                    loadData(true);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false lets the list still
                // scroll and handle taps.
                KeyboardUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
    }

    private void loadData(boolean append) {
        // My-groups mode always reloads the groups. Search mode sends a request only when none is
        // running, the load is an append or nothing has loaded, and the connection is
        // authenticated.
        if (isMyGroups) {
            // Load the user's groups, which will not need to go through the search mechanism
            Command<LoadMyGroups.Request, LoadMyGroups.Response> command = controller.newLoadMyGroupsRequest(getEpicConnection());
            // Passing this fragment routes the result to the @CommandName handler with the
            // matching name.
            command.beginExecuteWithEvents(this);
        }
        else if (searchCommand == null && (append || !controller.hasLoadedResponse())
                && getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
            setProgressVisible(true);
            searchCommand = controller.buildSearchRequest(getEpicConnection());
            searchCommand.beginExecuteWithEvents(this);
        }
        else if (controller.hasLoadedResponse()) {
            recyclerView.getAdapter().notifyDataSetChanged();
            refreshEmptyState();
            setProgressVisible(false);
        }
    }

    /**
     * Requests the current user's profile photo from the server
     */
    private void loadProfilePhoto() {
        Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> profileCommand = LoadProfilePhoto.createCommand(getEpicConnection());
        // Connection errors are suppressed for this request, so a failed photo load does not
        // interrupt the user.
        profileCommand.setOptions(CommandOption.SuppressConnectionErrors);
        profileCommand.beginExecute(this, new ProfilePhotoCallback());
    }

    private void onProviderPhotoReceived(Intent data) {
        // The broadcast can arrive before the list or presenter is ready, so it is dropped in that
        // case.
        if (data != null && data.getAction() != null && controller != null && recyclerView.getAdapter() != null) {
            if (data.getAction().equals(ProviderPhotoLoaderService.loadedAction)) {
                String ini = data.getStringExtra("ini");
                String env = data.getStringExtra(ProviderPhotoLoaderService.extraIdKey);
                // Only "EMP" photos refresh rows; the presenter finds the affected row by the id
                // extra.
                if ("EMP".equals(ini)) {
                    controller.notifyItemChangedFor(env, recyclerView.getAdapter());
                }
            }
        }
    }

    private void openVoipDialer(String link) {
        CommandUrls.dispatchCommand(link, getHaikuActivity());
    }

    private void updateButtons() {
        // Uses the same condition as onCreateView, which guarantees the group views below were
        // found.
        if (isMyGroups && !readOnly) {
            // The search button shows only after groups have loaded and while edit mode is off.
            if (model.hasLoadedResponse() && !editingUsers) {
                searchButton.setVisibility(View.VISIBLE);
            }
            else {
                searchButton.setVisibility(View.GONE);
            }

            if (editingUsers) {
                doneEditButton.setVisibility(View.VISIBLE);
            }
            else {
                doneEditButton.setVisibility(View.GONE);
            }

            // For example, while editing, the done button is visible and both the action bar and
            // the edit button are hidden.
            if (!editingUsers && model.hasMyGroupUsers()) {
                groupActionBar.setVisibility(View.VISIBLE);
                startEditButton.setVisibility(View.VISIBLE);
            }
            else {
                groupActionBar.setVisibility(View.GONE);
                startEditButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the user's groups, and then starts the activity waiting in startPendingActivity
     */
    private void saveGroupsThenFinish() {
        // Without an authenticated connection nothing is saved, and any queued intent stays
        // waiting.
        if (getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
            Command<SaveMyGroups.Request, SaveMyGroups.Response> saveCommand = controller.newSaveMyGroupsRequest(getEpicConnection());

            // A null command means there is nothing to save, so the queued intent starts right
            // away.
            if (saveCommand != null) {
                // The activity is captured now because the fragment may be detached by the time
                // the callback runs.
                final HaikuActivity activity = getHaikuActivity();
                saveCommand.beginExecuteWithDelegate(null, new CommandListener<SaveMyGroups.Request, SaveMyGroups.Response>() {
                    @Override
                    public void commandDidFinish(CommandOwner owner, Command<? extends SaveMyGroups.Request, ? extends SaveMyGroups.Response> command) {
                        SaveMyGroups.Response response = command.getResponse();
                        // On server errors, the messages are joined one per line in a toast and
                        // the pending changes are not committed; otherwise they are committed.
                        if (response != null && response.getErrors() != null && response.getErrors().size() > 0 && activity != null) {
                            String error = TextUtils.join("\n", response.getErrors());
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                        }
                        else {
                            model.commitPendingChanges(true);
                        }
                        // The queued intent starts whether or not the save succeeded.
                        startPendingActivity();
                    }
                });
            }
            else {
                startPendingActivity();
            }
        }
    }

    /**
     * Loads the default profile photo
     *
     * @param isAvatar passed on to the bitmap task
     */
    private void loadDefaultPhoto(boolean isAvatar) {
        // set photo to default photo
        Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(), com.brivitra.haiku.android.R.drawable.default_avatar);
        // The default avatar goes through the same bitmap-task path as real photos, so it also
        // ends in onBitmapLoaded.
        new IdentityBitmapTask(this, isAvatar).execute(defaultPhoto);
    }

    private void setProgressVisible(boolean visible) {
        // Does nothing before the view exists or when the layout has no progress view.
        if (getView() == null) {
            return;
        }

        View progress = getView().findViewById(R.id.directory_progress);

        if (progress == null) {
            return;
        }

        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomBarVisible(boolean visible) {
        // Does nothing before the view exists.
        if (getView() == null) {
            return;
        }

        int state = visible ? View.VISIBLE : View.GONE;
        View bottomBar = getView().findViewById(R.id.bottom_bar);

        bottomBar.setVisibility(state);
    }

    private void updateEmptyMessage(boolean addException) {
        if (getView() == null) {
            return;
        }

        if(recyclerView == null) {
            return;
        }

        // Despite its name, addException only decides whether the empty message shows. When shown,
        // its text depends on the mode and on whether the search string is empty.
        int visibility = addException ? View.VISIBLE : View.GONE;
        TextView emptyMessage = (TextView) getView().findViewById(R.id.empty_message);

        if(addException) {
            if(isMyGroups) {
                emptyMessage.setText(R.string.unified_directory_edit_no_results_found);
            }
            else {
                if(model.getSearchString().isEmpty()) {
                    emptyMessage.setText(R.string.unified_directory_no_search);
                }
                else {
                    emptyMessage.setText(R.string.unified_directory_no_results_found);
                }
            }
        }

        emptyMessage.setVisibility(visibility);
    }

    @CommandName(name = "Epic.Clinical.UnifiedCommunications.Groups.LoadMyGroups")
    private void onMyGroupsLoaded(Command<LoadMyGroups.Request, LoadMyGroups.Response> command) {
        // The progress indicator is hidden first, so it also clears on error.
        setProgressVisible(false);
        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        // The presenter fills the model and updates the adapter; buttons and the empty state are
        // recomputed afterward from that data.
        controller.loadMyGroups(command.getResponse(), recyclerView.getAdapter(), getEpicSettings(), getActivity());

        updateButtons();
        refreshEmptyState();

        showProgressBar();
        showContent();
    }

    @CommandName(name = "Epic.Mobile.UnifiedDirectory.SearchUsers")
    private void onResultsLoaded(Command<SearchUsers.Request, SearchUsers.Response> command) {
        setProgressVisible(false);
        // Cleared before the error check, so a failed search does not block later ones.
        searchCommand = null;

        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        String warning = command.getResponse().getWarning();

        // A non-blank server warning is shown alongside the results, not in place of them.
        if (!StringUtilsKt.isBlankText(warning, false) && getHaikuActivity() != null) {
            getHaikuActivity().showMessage(warning, 0);
        }

        controller.applySearchResponse(command, recyclerView.getAdapter(), getEpicSettings());

        String currentQuery = model.getSearchString();
        // The results are always applied, but the empty state is refreshed only when the response
        // matches the current query, so an older reply does not flash the empty message.
        if (currentQuery.equals(command.getRequest().getSearchString())) {
            refreshEmptyState();
        }

        showProgressBar();
        showContent();
    }

    private void refreshSearchParticipants() {
        if (isMyGroups) {
            // In my-groups mode the pager has only page 0, which holds the member selections.
            UnifiedDirectoryFragment fragment = (UnifiedDirectoryFragment) pagerAdapter.getFragment(0);

            if (fragment != null) {
                fragment.updateSelections(buildParticipantsMap());
            }
        }
    }

    private void registerPhotoReceiver() {
        photoReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onProviderPhotoReceived(intent);
            }
        };

        // Listens only for the loaded broadcasts described by the service's filter.
        IntentFilter filter = ProviderPhotoLoaderService.createLoadedFilter();
        getContext().registerReceiver(photoReceiver, filter);
    }

    private void showSearchBar() {
        toolbar.setVisibility(View.VISIBLE);

        if (isMyGroups) {
            // The custom hint is set only in my-groups mode; search mode keeps the layout's hint.
            searchEditText.setHint(R.string.unified_directory_search_hint);
        }

        searchEditText.requestFocus();
        updateEmptyMessage(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open so the user can type right away. The action bar is hidden
        // because the toolbar replaces it.
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);

        if (getHaikuActivity() != null && getHaikuActivity().getSupportActionBar() != null) {
            getHaikuActivity().getSupportActionBar().hide();
        }
        // Set last and saved with the state, so a rotation reopens the bar.
        toolbarVisible = true;
    }

    /**
     * @param editing whether the user list is in edit mode
     */
    private void setEditingUsers(boolean editing) {
        editingUsers = editing;
        // The presenter is told as well, so rows redraw in the new mode.
        controller.setEditing(editing);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateButtons();
    }

    private class DirectoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Tracks pages by position while they are instantiated: entries are added in
         * instantiateItem and removed in destroyItem.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        DirectoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // My-groups mode has one page searching the "TGR" directory, with context 2 when the
            // settings report the meta-groups capability and 0 otherwise.
            if (isMyGroups) {
                int contextId = 0;
                if(getEpicSettings() != null && getEpicSettings().hasCapability(HaikuCapability.UC_META_GROUPS)) {
                    contextId = 2;
                }

                return createResultsFragment(contextId, false);
            }
            else {
                // Search mode has two pages, both with context 0: position 0 searches "EMP" and
                // position 1 searches "TGR".
                switch (position) {
                    case 0:
                        return createResultsFragment(0, true);
                    case 1:
                        return createResultsFragment(0, false);
                }
            }

            // Reached only for positions outside the range that getCount allows.
            return null;
        }

        public Fragment getFragment(int pos) {
            return fragments.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            if (isMyGroups) {
                return 1;
            }

            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled people; every other position is titled shared groups.
            if (position == 0) {
                return getActivity().getString(R.string.people);
            }

            return getActivity().getString(R.string.shared_groups);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment restored from state instead of calling getItem,
            // so whatever it returns is what gets recorded.
            UnifiedDirectoryFragment fragment = (UnifiedDirectoryFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }
}
