/*
 * Hosts the directory search list. It builds the RecyclerView with a divider, an adapter over a
 * DirectoryPresenter and a DirectoryModel, and paging on scroll, then runs searches as
 * asynchronous commands. Typed text reaches onSearchTextChanged, which either calls loadResults at
 * once or arms a debounce task. loadResults keeps at most one request in flight through
 * searchRequest, and onResultsLoaded clears it, applies the response and updates the empty and
 * progress views. Photo downloads are received between onStart and onStop and refresh matching
 * rows. checkResultAccess uses capability flags to decide whether a tapped result goes to the
 * listener or is explained in a dialog.
 */
package com.brivitra.clinical.unifieddirectory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.CancelableDelayedTask;
import com.brivitra.clinical.unifieddirectory.services.SearchUsers;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.profile.command.GroupCategory;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the list used for searching directory users
 */
public class UnifiedDirectoryFragment extends HaikuFragment implements ProviderPhotoManager.ManagerHost {

    // Error message displayed over list when there are not search results
    private void refreshEmptyState() {
        // A count of zero or less shows the empty view; any result hides it.
        setEmptyVisible(dataSource.getResultCount() <= 0);
    }

    /**
     * Sets up, in order, the layout manager, the divider decoration, the adapter, paging on scroll
     * and keyboard dismissal on touch.
     */
    private void setupRecycler(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        // Create divider
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The divider drawable is fetched again on every draw pass.
                Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.list_divider);
                // Here left is the parent's width minus its right padding, and right is the first
                // child's left edge. Each divider spans from right plus the start inset to left
                // minus the end inset.
                int left = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                if (childCount == 0) {
                    return;
                }

                int right = parent.getChildAt(0).getLeft();
                // The loop stops before the last visible child, so no divider is drawn under it.
                // For example, a child bottom of 200 with margin 0 and an intrinsic height of 2
                // gives a divider from 200 to 202.
                for (int i = 0; i < childCount - 1; ++i) {
                    final View child = parent.getChildAt(i);

                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(right + getResources().getDimensionPixelSize(R.dimen.divider_inset_start),
                            top,
                            left - getResources().getDimensionPixelSize(R.dimen.divider_inset_end),
                            bottom);
                    divider.draw(c);
                }
            }
        });

        UnifiedDirectoryAdapter adapter = new UnifiedDirectoryAdapter(dataSource, getHaikuActivity(), model.getContextMode(), this, this, null);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // NO_POSITION means nothing is laid out yet, so paging is skipped.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (lastItem == RecyclerView.NO_POSITION) {
                    return;
                }
                // Scroll events keep arriving during a page load, but the searchRequest guard in
                // loadResults stops a second request from starting.
                if (dataSource.shouldLoadMore(lastItem)) {
                    loadResults(true);
                }
            }
        });

        // Close keyboard
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity(), v);
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Loads results for the current search terms using the command from the data source.
     * @param more indicates we are requesting a new page.
     */
    private void loadResults(boolean more) {
        // A request starts only when none is in flight, the call is for another page or no
        // response has loaded yet, and the connection is authenticated. Otherwise, if a response
        // is loaded, the list is just redrawn. For example, onResume after results are in takes
        // the second branch. If neither branch applies, nothing changes.
        if (searchRequest == null && (more || !dataSource.hasLoadedResponse()) &&
                getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
            // Load command
            setProgressVisible(true);
            // searchRequest is set before execution so that calls made while the command runs see
            // a request in flight; onResultsLoaded, annotated with the command's name, clears it.
            searchRequest = dataSource.buildSearchRequest(getEpicConnection());
            searchRequest.beginExecuteWithEvents(this);
        } else if (dataSource.hasLoadedResponse()) {
            recyclerView.getAdapter().notifyDataSetChanged();
            refreshEmptyState();
            setProgressVisible(false);
        }
    }

    /**
     * Handles a provider photo download broadcast and passes the photo id
     * to the data source so the matching rows are updated.
     * @param intent the intent containing the photo id
     */
    private void onPhotoBroadcast(Intent intent) {
        if (dataSource != null && intent != null && intent.getAction()
                .equals(ProviderPhotoLoaderService.loadedAction)) {
            // Only "EMP" photo broadcasts lead to a row refresh; any other ini is ignored.
            String ini = intent.getStringExtra("ini");
            String photoId = intent.getStringExtra(
                    ProviderPhotoLoaderService.extraIdKey);
            if ("EMP".equals(ini)) {
                // Photo was downloaded, associate the photo to the adapter
                dataSource.notifyItemChangedFor(photoId, recyclerView.getAdapter());
            }
        }
    }

    /**
     * Sets visibility of the progress indicator
     * @param visible whether the progress indicator should be shown
     */
    private void setProgressVisible(boolean visible) {
        // Callers include the asynchronous command handler, so the view may already be gone; in
        // that case nothing happens.
        if (getView() == null){
            return;
        }
        View col = getView().findViewById(R.id.progressCollection);
        if (col == null){
            return;
        }
        col.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets visibility of the empty text
     * @param visible indicating whether we are showing the empty text
     */
    private void setEmptyVisible(boolean visible) {
        if (getView() == null){
            return;
        }
        // Without a recycler, the empty view is left unchanged.
        if (recyclerView == null) {
            return;
        }
        int textStatus = visible ? View.VISIBLE : View.GONE;
        getView().findViewById(R.id.emptyView).setVisibility(textStatus);
    }

    private void registerPhotoReceiver() {
        // A new receiver is created on each onStart and kept in the field so onStop can unregister
        // it.
        photoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPhotoBroadcast(intent);
            }
        };
        getContext().registerReceiver(photoReceiver,
                ProviderPhotoLoaderService.createLoadedFilter());
    }

    @com.brivitra.communication.CommandName(name = "Epic.Mobile.UnifiedDirectory.SearchUsers")
    private void onResultsLoaded(Command<SearchUsers.Request, SearchUsers.Response> command) {
        // Progress is hidden and searchRequest cleared before the error check, so a failed search
        // still lets the next loadResults start a new request.
        setProgressVisible(false);
        searchRequest = null;
        if (command.hasError()) {
            // A null title is replaced by an empty one before the error is shown.
            if (getTitle() == null) {
                setTitle("");
            }
            showError(command.getError());
            return;
        }

        // Handle search results
        model.setSourceName(command.getResponse().getUserNotLocalText());
        String warning = command.getResponse().getWarning();
        if (!StringUtilsKt.isBlankText(warning, false)) {
            // The warning is only shown when the activity is still attached.
            if (getHaikuActivity() != null) {
                getHaikuActivity().showMessage(warning, 0);
            }
        }

        dataSource.applySearchResponse(
                command,
                recyclerView.getAdapter(),
                getEpicSettings());

        /* Only refresh the empty state if the search term hasn't changed since the command was sent. */
        final String currentSearch = command.getRequest().getSearchString();
        if (currentSearch.equals(model.getSearchString())) {
            refreshEmptyState();
        }

        // Stop the "refresh" indicator
        LoadingIndicator.hide(this);
        showContent();
    }

    public void onSearchTextChanged(String searchText) {
        // The list is redrawn and progress shown before the new text is stored.
        recyclerView.getAdapter().notifyDataSetChanged();
        setProgressVisible(true);
        setEmptyVisible(false);
        model.setActiveSearch(searchText);
        // Whether a response is loaded is checked after the new text is stored. If it is,
        // loadResults runs at once; otherwise the debouncer waits 750 before trying.
        if (dataSource.hasLoadedResponse()) {
            loadResults(false);
        } else {
            debouncer.schedule(750);
        }
    }

    String getWarningText() {
        return warningText;
    }

    public boolean hasPatient() {
        return model.getPatientID() != null;
    }

    /**
     * A result is "selected" when its key is among the model's excluded keys; the row holder uses
     * this to block taps and highlight the row.
     */
    boolean isResultSelected(String key) {
        return model.containsExcludedKey(key);
    }

    public boolean isSearchOptIn() {
        return searchOptIn;
    }

    /**
     * Only "EMP" results go through the capability checks, in a fixed order, and the first check
     * that fails picks the dialog text. For example, a result flagged both "IsNotLocal" and
     * "HasTurnedOffChat" gets the not-local message. Results of any other type go straight to the
     * acceptance step.
     */
    public void checkResultAccess(SearchResult result) {
        Bundle bundle = null;
        if ("EMP".equals(result.getRecordINI())) {
            if (!SearchResult.getResultCapability(result, "HasSecureChatSecurity")) {
                bundle = DirectoryMessageDialog.newArgs(
                        getString(R.string.directory_dialog_insufficient_security, result.getName()),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            } else if (SearchResult.getResultCapability(result, "IsNotLocal")) {
                // The message is the source name from the last response, then a blank line, then
                // the result's name.
                bundle = DirectoryMessageDialog.newArgs(
                        model.getSourceName() + "\n\n" + result.getName(),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            } else if (!SearchResult.getResultCapability(result, "HasHyperspaceChatAccess") &&
                    !SearchResult.getResultCapability(result, "HasLoggedIntoMobileRecently")) {
                bundle = DirectoryMessageDialog.newArgs(
                        getString(R.string.directory_dialog_not_permitted, result.getName()),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            } else if (model.getPatientID() != null &&
                    !SearchResult.getResultCapability(result, "HasSecureChatPatientSecurity")) {
                bundle = DirectoryMessageDialog.newArgs(
                        getString(R.string.directory_dialog_access_denied, result.getName()),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            } else if (SearchResult.getResultCapability(result, "HasTurnedOffChat")) {
                String message = getString(R.string.directory_dialog_chat_off_message, result.getName());
                // A non-blank chat-off message is added on a new line below the standard text.
                if (!StringUtilsKt.isBlankText(result.getChatOffMessage(), true)) {
                    bundle = DirectoryMessageDialog.newArgs(
                            message + '\n' + result.getChatOffMessage(),
                            getString(R.string.directory_dialog_title),
                            getString(R.string.directory_return_button));
                } else {
                    bundle = DirectoryMessageDialog.newArgs(
                            message,
                            getString(R.string.directory_dialog_title),
                            getString(R.string.directory_return_button));
                }
            } else if (SearchResult.getResultCapability(result, "LacksBedsideSecurity")) {
                bundle = DirectoryMessageDialog.newArgs(
                        getString(R.string.directory_dialog_permission_denied_bedside_security, result.getName()),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            } else if (SearchResult.getResultCapability(result, "NotOnTrtTeam")) {
                bundle = DirectoryMessageDialog.newArgs(
                        getString(R.string.directory_dialog_access_denied_treatment_team, result.getName()),
                        getString(R.string.directory_dialog_title),
                        getString(R.string.directory_return_button));
            }
        }
        // An already selected result without a dialog is silently ignored; only a result that
        // passes the checks and is not excluded reaches the listener.
        if (bundle != null || model.containsExcludedKey(result.getResultKey())) {
            if (bundle != null) {
                DirectoryMessageDialog fragment = new DirectoryMessageDialog();
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "SearchUsersErrror");
            }
        } else {
            listener.onResultAccepted(result);
            setProgressVisible(false);
        }
    }

    /**
     * Goes straight to the listener without the access checks; the row holder uses this when the
     * fragment searches opt-in groups.
     */
    public void addResult(SearchResult result) {
        listener.onResultAccepted(result);
    }

    public void updateSelections(HashMap<String, Integer> selectedKeys) {
        // The included keys are replaced as a whole, and every row is redrawn.
        model.setIncludedKeys(selectedKeys);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /////////////////////////////////////////////////////////////////////////
    //region Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading previous instance
        if (savedInstanceState != null) {
            // The model is restored from saved state when present. The arguments below are then
            // applied on top and override any restored values with the same keys.
            if (savedInstanceState.containsKey("Model")) {
                model = (DirectoryModel)savedInstanceState.getSerializable("Model");
            } else {
                model = new DirectoryModel();
            }

            if (savedInstanceState.containsKey(TOOLBAR_IS_VISIBLE)){
                toolbarVisible = (Boolean)savedInstanceState.getSerializable(TOOLBAR_IS_VISIBLE);
            }
        } else {
            model = new DirectoryModel();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("PatientID")) {
                model.setPatientID(bundle.getString("PatientID"));
            }
            if (bundle.containsKey("SearchContext")) {
                model.setContextMode(bundle.getInt("SearchContext"));
            }
            if (bundle.containsKey("SearchINIs")) {
                // These unchecked casts require the arguments to hold an ArrayList and HashMaps of
                // the stated types.
                model.setSearchINIs((ArrayList<String>) bundle.getSerializable("SearchINIs"));
            }
            if (bundle.containsKey("Participants")) {
                model.setIncludedKeys((HashMap<String, Integer>) bundle.getSerializable("Participants"));
            }
            if (bundle.containsKey("Selections")) {
                model.setExcludedKeys((HashMap<String, Integer>) bundle.getSerializable("Selections"));
            }
            if (bundle.containsKey("ParticipantWarning")) {
                warningText = bundle.getString("ParticipantWarning");
            }
            if (bundle.containsKey("ConversationID")) {
                model.setConversationID(bundle.getString("ConversationID"));
            }
            model.setAllowCurrentUser(bundle.getBoolean("allowCurrentUser", false));
            searchOptIn = bundle.getBoolean("SearchOptInGroups", false);
            // Opt-in searches limit the group types to the opt-in category; otherwise the type
            // filter is set to null.
            if (searchOptIn) {
                ArrayList<String> categories = new ArrayList<>(1);
                categories.add(GroupCategory.OptIn.getValue());
                model.setSearchGroupTypes(categories);
            } else {
                model.setSearchGroupTypes(null);
            }
        }
        // The presenter wraps the model, so it is built only after the model is restored and the
        // arguments are applied.
        dataSource = new DirectoryPresenter(model, false);
        photoProvider = new ProviderPhotoManager(this);

        // In these modes the cast requires getActivity()'s result to implement SearchResultListener. In
        // other modes listener stays null.
        if (searchOptIn || model.getContextMode() == 1) {
            listener = (SearchResultListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment layout is inflated unattached and passed to setContentView; the view
        // returned is the one from super.
        View fragView = super.onCreateView(inflater, container, savedInstanceState);

        // Set content view
        View view = inflater.inflate(R.layout.fragment_unified_directory, container, false);
        setContentView(view);

        // setupRecycler needs the context mode and presenter set up in onCreate.
        setupRecycler(view);

        return fragView;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showProgressBar();
        // A new request is only sent if no response is loaded; otherwise this redraws the existing
        // results.
        loadResults(false);
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the first search is started, or the loaded results are redrawn.
        loadResults(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Outside a configuration change the model is cleared before it is saved. Restoring after
        // a rotation keeps the search state, while other restores start from a cleared model.
        if (!getActivity().isChangingConfigurations()) {
            model.clearAll();
        }
        outState.putSerializable("Model", model);
        outState.putSerializable(TOOLBAR_IS_VISIBLE, toolbarVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding and registering here, and undoing both in onStop, means photo broadcasts only
        // reach the list while the fragment is started.
        photoProvider.bindLoaderService();
        registerPhotoReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        photoProvider.unbindLoaderService();
        // Stop listening for photo downloads
        getActivity().unregisterReceiver(photoReceiver);
        // The rows are redrawn when the fragment stops.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When results are already present, for example after a rotation, the content is shown
        // without waiting for a load.
        if (dataSource.hasLoadedResponse()) {
            // Results are already available, so don't show progress
            showContent();
        }
    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    //endregion

    /////////////////////////////////////////////////////////////////////////
    //region ProviderPhotoManager.ManagerHost
    @Override
    public Bitmap loadThumbnail(final String ini, final String id, ProviderPhotoInfo photoInfo) {
        // The row holders call this through ManagerHost. The lookup uses the current settings and
        // the result's photo info.
        return photoProvider.getThumbnail(ini, id, getEpicSettings(), photoInfo);
    }
    //endregion

    /////////////////////////////////////////////////////////////////////////
    //region Properties
    private static final String TOOLBAR_IS_VISIBLE = "ToolbarIsVisible";
    /**
     * Set from the "ParticipantWarning" argument; when present it replaces the subtitle of every
     * selected row.
     */
    private String warningText;
    /**
     * Holds the search text, keys, patient and context mode; it is serialized into saved state
     * under "Model".
     */
    private DirectoryModel model;
    private BroadcastReceiver photoReceiver;
    private ProviderPhotoManager photoProvider;
    private boolean searchOptIn = false;
    private RecyclerView recyclerView;
    private boolean toolbarVisible = false;
    /**
     * Only assigned in opt-in search or context mode 1; checkResultAccess and addResult report
     * accepted results to it.
     */
    private SearchResultListener listener;
    private DirectoryPresenter dataSource;
    /**
     * When the delay ends, a search starts if none is in flight. If the in-flight request is for
     * different text, the delay is armed again. For example, with "ann" in flight and "anna"
     * typed, it waits until onResultsLoaded clears searchRequest. If the in-flight text matches,
     * nothing more is done.
     */
    private CancelableDelayedTask debouncer = new CancelableDelayedTask(new Runnable() {
        @Override
        public void run() {
            String searchString = model.getSearchString();
            if (searchRequest == null) {
                // When no request is being processed, start the one caused by the user
                loadResults(false);
            } else if (!searchRequest.getRequest().getSearchString().equals(searchString)) {
                // There is already a request being processed. Try again later.
                debouncer.schedule(750);
            }
        }
    });
    /**
     * Non-null exactly while a search command is outstanding; loadResults and the debouncer use it
     * to keep requests to one at a time.
     */
    private Command<SearchUsers.Request, ?> searchRequest;
    //endregion

    /**
     * Defines a callback for receiving additional search results asynchronously.
     */
    public interface SearchResultListener {
        /**
         * Allows the listener to alter, override, or add the search result.
         * @param result selected result to be returned
         */
        void onResultAccepted(SearchResult result);
    }
}
