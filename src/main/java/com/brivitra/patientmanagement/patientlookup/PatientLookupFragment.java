package com.brivitra.patientmanagement.patientlookup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment;
import com.brivitra.haiku.android.infrastructure.ExpiringPatientPhotoCache;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.PatientPhotoProvider;
import com.brivitra.haiku.android.infrastructure.PhotoSource;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.PredictiveLinearLayoutManager;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.SnackbarUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.PatientMatchListener;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.demographics.EditPatientActivity;
import com.brivitra.patientmanagement.patientlookup.command.PatientLookupCommand;
import com.brivitra.util.EnumUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Shows the results of a patient lookup and loads more of them as the list is scrolled.
 */
public class PatientLookupFragment extends HaikuFragment implements PatientPhotoProvider, PhotoSource.PhotoObserver, PatientListAdapter.WarningProvider, PatientPhotoFragment.PatientPhotoLoaderCallback {
    private final Handler handler = new Handler();
    private RecyclerView resultsRecyclerView;
    private Snackbar warningSnackbar;
    private Snackbar errorSnackbar;
    private String warningMessage;
    private PatientListAdapter patientAdapter;
    private View emptyView;
    private PatientLookupCommand searchCommand;
    private PatientLookupCommand.SearchCriteria incrementalParams;
    private LocaleFormatting appServices;
    private PatientLookupSource searchWorkflow;
    private PatientLookupCommand.SexResolver categoryProvider;
    private boolean showMyChartStatus;

    private boolean searchInProgress;
    /**
     * Indicates that a patient lookup update is needed when we next resume.
     */
    private boolean needsSearchOnResume;
    /**
     * indicates that we encountered a connection error the last time we performed a patient lookup.
     */
    private boolean hasConnectionError;
    private Snackbar resortSnackbar;
    private SortMode sortMode;

    /** Sizes of the pictures we should download. */
    private int photoWidth;
    private int photoHeight;

    /** The ids of patients whose photos have been updated. */
    private HashSet<String> updatedPhotoIds;

    /** The photo source this fragment registered with in onCreate, if any. */
    private PhotoSource registeredPhotoSource;

    private PatientMatchListener parentListener;
    private Button advancedButton;

    /**
     * Without settings, editing is treated as disabled.
     */
    private static boolean isPatientListEditable(EpicSettings settings) {
        if (settings == null) return false;
        return HaikuSecurityUtils.isEnabled(settings, HaikuSecurityPoint.PatientListEditing);
    }

    /**
     * Produces a Bundle that can be used to instantiate a PatientLookupFragment.
     *
     * @param searchWorkflow the workflow this fragment will use to perform patient lookups.
     * @return a Bundle that can be used to instantiate a PatientLookupFragment.
     * @see PatientLookupFragment#createArgumentsWithMyChart(PatientLookupSource, boolean, String)
     */
    public static Bundle createArguments(PatientLookupSource searchWorkflow) {
        Bundle args = new Bundle();
        args.putSerializable("patientSearchWorkflow", searchWorkflow);
        return args;
    }

    /**
     * Produces a Bundle that can be used to instantiate a PatientLookupFragment.
     *
     * @param searchWorkflow the workflow this fragment will use to perform patient lookups.
     * @param showMyChartStatus this fragment will show the MyChart status of the patients it displays.
     * @param myChartBrandName the brand name used to describe the organization for which the MyChart brand is being supported.
     * @return a Bundle that can be used to instantiate a PatientLookupFragment.
     * @see PatientLookupFragment#createArguments(PatientLookupSource)
     */
    public static Bundle createArgumentsWithMyChart(PatientLookupSource searchWorkflow, boolean showMyChartStatus, String myChartBrandName) {
        Bundle args = createArguments(searchWorkflow);
        args.putBoolean("showMyChartStatus", showMyChartStatus);
        args.putString("myChartBrandName", myChartBrandName);
        return args;
    }

    /**
     * Gets the current instance of the ExpiringPatientPhotoCache.  If there are no settings, or if the connection is not authenticated, returns null.
     *
     * @return the current instance of the ExpiringPatientPhotoCache, or null if no such cache should be had.
     */
    private ExpiringPatientPhotoCache getPhotoCache() {
        // There is no cache without both an authenticated connection and settings. Photo requests
        // and observer registration then do nothing.
        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null) {
            return getEpicSettings().sharedObject(ExpiringPatientPhotoCache.class);
        }

        return null;
    }

    /**
     * Gets the adapter used to load data into the patient list.
     *
     * @return the adapter used to load data into the patient list.
     */
    private PatientListAdapter getPatientAdapter() {
        return (PatientListAdapter) resultsRecyclerView.getAdapter();
    }

    /**
     * Indicates whether the host activity is an instance of BasePatientLookupActivity.
     *
     * @return true if the host activity is an instance of BasePatientLookupActivity.
     */
    private boolean isPatientSearchHost() {
        // Requires an attached activity.
        return BasePatientLookupActivity.class.isAssignableFrom(getActivity().getClass());
    }

    /**
     * Requests the patient photo for a given patientId.  The photo is requested by a PatientPhotoFragment with the given patientId.
     *
     * @param patientId the patient's Id.
     */
    private void requestPatientPhoto(String patientId) {
        ExpiringPatientPhotoCache photoCache = getPhotoCache();

        if (photoCache == null) {
            return;
        }

        // The placeholder marks a request already in flight, so each patient is requested at most
        // once for each cache. The fragment tag includes the patient id, so several requests can
        // run at once.
        if (photoCache.hasPatientPhotoPlaceholder(patientId)) {
            return;
        }

        photoCache.addPatientPhotoPlaceholder(patientId);

        Fragment frag = new PatientPhotoFragment();
        Bundle args = PatientPhotoFragment.ArgsFactory.newArgs(patientId, photoHeight, photoWidth);
        frag.setArguments(args);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(frag, PatientPhotoFragment.class.getName() + patientId);
        ft.commitNow();
    }

    /**
     * Shows number of results that were sorted from the result set in a dialog.
     *
     * @param host the host of the fragment manager in which the dialog will be displayed.
     * @param patientAdapter the adapter containing the remaining results to be loaded.
     * @param settings the epic settings in which a check for dialog preferences for the current user can be performed.
     */
    private static void showResultsCountDialog(FragmentActivity host, PatientListAdapter patientAdapter, EpicSettings settings) {
        if (NotAllResultsSortedDialog.shouldShowDialog(host, settings)) {
            // The dialog is given the number of results loaded so far, which is what the sort was
            // applied to.
            DialogFragment dialog = (DialogFragment) Fragment.instantiate(host, NotAllResultsSortedDialog.class.getName(), NotAllResultsSortedDialog.createArguments(patientAdapter.getPatients().size()));
            dialog.show(host.getSupportFragmentManager(), null);
        }
    }

    /**
     * Shows number of results that were sorted from the result set in a dialog.
     *
     * @param patientAdapter the adapter containing the remaining results to be loaded.
     */
    private void showResultsCountDialog(PatientListAdapter patientAdapter) {
        showResultsCountDialog(getActivity(), patientAdapter, getEpicSettings());
    }

    /**
     * Handle the result of a search or demographic refresh command
     *
     * @param command the current command
     * @param isNameOrIdSearch true if the search was run with a non-empty search text.
     */
    private void handleSearchResult(PatientLookupCommand command, boolean isNameOrIdSearch) {
        // Both flags are cleared before anything else, so a later search or resume does not treat
        // this command as still running.
        searchInProgress = false;
        needsSearchOnResume = false;

        if (isPatientSearchHost()) {
            ((BasePatientLookupActivity) getActivity()).hideProgress();
        } else {
            showContent();
        }

        if (command.hasError()) {
            hasConnectionError = true;
            warningMessage = null;
            if (isPatientSearchHost()) {
                ((BasePatientLookupActivity) getActivity()).setSearchSuccessful(false);
            }
            showErrorSnackbar();
            // On error the loading state ends, but the rows already shown are kept.
            getPatientAdapter().setProgressVisible(false);
        } else {
            hasConnectionError = false;

            if (isPatientSearchHost()) {
                ((BasePatientLookupActivity) getActivity()).setSearchSuccessful(true);
            }

            PatientListAdapter patientAdapter = getPatientAdapter();

            // A first page replaces the list, while later pages are appended to the rows already
            // shown.
            if (command.isFirstPage()) {
                patientAdapter.clear();
            }

            // This is read before the new page is added. If the list was sorted, the appended rows
            // may not follow that order, so the user is offered a re-sort.
            SortMode sortWarningMode = patientAdapter.getSortMode();
            if (sortWarningMode != null) {
                sortMode = sortWarningMode;
                showResortSnackbar(patientAdapter);
            }

            PatientLookupModel result = command.getResponse();
            // This is computed before addResults, so it checks the rows already shown. The empty
            // view appears only when there are no old rows, no new rows, no further pages and no
            // warning to explain the gap.
            boolean isEmpty = patientAdapter.getPatients().isEmpty() && result.getPatients2().isEmpty() && !result.isEnabled() && TextUtils.isEmpty(result.getWarningMessage());
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

            updateAdvancedButton(isNameOrIdSearch);

            final int resultSize =  result.getPatients2().size();
            patientAdapter.addPatients(
                result.getPatients2(),
                result.getQuery(),
                result.isEnabled(),
                isPatientSearchHost() && ((BasePatientLookupActivity) getActivity()).isInitialSearchUnchanged(),
                isNameOrIdSearch
            );

            // This is what makes the next startSearch continue where this page ended. Anything
            // that sets it to null makes the next search begin again from the top.
            incrementalParams = result.getCommandType();

            String newWarningMessage = result.getWarningMessage();
            // A warning is shown only when it differs from the current one, so an unchanged
            // message does not pop a new snackbar on every page. After a swipe the stored message
            // is null, so the same text shows again on the next result. An empty message removes
            // any current warning.
            if (!TextUtils.isEmpty(newWarningMessage) && !newWarningMessage.equals(warningMessage)){
                warningMessage = newWarningMessage;
                // This check runs after addResults, so the new page already counts. No snackbar is
                // shown over an empty list.
                if (patientAdapter.hasPatients()) {
                    showWarningSnackbar();
                }
            }
            else if (TextUtils.isEmpty(newWarningMessage)) {
                dismissWarningMessage();
            }

            patientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Schedules a delayed search for a later time.
     */
    private void scheduleDelayedSearch() {
        // Callers must stop any running search first, as resetSearch does through cancelSearch,
        // which also drops incrementalParams so the delayed search starts from the first page.
        if (searchInProgress) {
            throw new IllegalStateException("Cannot perform delayed search when search is already running");
        }

        emptyView.setVisibility(View.GONE);
        // This is set before the timer fires because onPause removes the pending runnable. A pause
        // inside the 600 ms window still leads to a search on the next resume.
        needsSearchOnResume = true;
        // Each call restarts the 600 ms timer, so a burst of calls runs one search. For example,
        // calls at 0, 200 and 500 ms lead to a single search at about 1100 ms.
        handler.removeCallbacks(delayedSearchRunnable);
        handler.postDelayed(delayedSearchRunnable, 600);
    }

    /**
     * Stub Runnable passed into Handler for performing a delayed match
     */
    private final Runnable delayedSearchRunnable = new Runnable() {
        @Override
        public void run() {
            startSearch();
        }
    };

    /**
     * Starts the search for patients.
     */
    private void startSearch() {
        if (isPatientSearchHost()) {
            showContent();
        } else {
            firstLoadFinished = false;
            showProgressBar();
        }

        getPatientAdapter().setProgressVisible(true);

        // A new attempt clears the previous error state and removes its retry snackbar.
        hasConnectionError = false;

        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
            errorSnackbar = null;
        }

        handler.removeCallbacks(delayedSearchRunnable);

        // An earlier command is cancelled before searchCommand is replaced by a new one.
        Command.cancel(searchCommand);

        // This stays true until handleSearchResult clears it. If onPause cancels the command
        // mid-flight, onResume sees the flag, clears the list and starts again.
        needsSearchOnResume = true;

        emptyView.setVisibility(View.GONE);

        String patientNameId = "";
        String arrivalContactId = "";
        GenericCategory searchedSex = null;
        Calendar searchedDOB = null;

        if (isPatientSearchHost()) {
            patientNameId = ((BasePatientLookupActivity) getActivity()).getSearchText();
            arrivalContactId = ((BasePatientLookupActivity) getActivity()).getSecondarySearchText();
            searchedSex = ((BasePatientLookupActivity) getActivity()).getSelectedSex();
            searchedDOB = ((BasePatientLookupActivity) getActivity()).getSelectedDob();
        }

        // Servers without the search-context capability always receive the Legacy source, whatever
        // workflow the arguments named.
        PatientLookupSource searchContext = getEpicSettings().hasCapability(HaikuCapability.MOBILE_PATIENT_SEARCH_CONTEXT) ? searchWorkflow : PatientLookupSource.Legacy;
        LookupLabels labels = new LookupLabels(this.getContext());
        // With no incremental parameters this is a fresh lookup from the host's criteria.
        // Otherwise it fetches the next page of 50 that continues the previous response.
        if (incrementalParams == null) {
            searchCommand = new PatientLookupCommand(getEpicConnection(), labels, patientNameId, arrivalContactId, searchedDOB, searchedSex, 50, searchContext, categoryProvider);
        } else {
            searchCommand = new PatientLookupCommand(getEpicConnection(), labels, incrementalParams, 50, searchContext, categoryProvider);
        }

        searchCommand.setOptions(CommandOption.SuppressConnectionErrors);
        searchInProgress = true;
        // Only a host activity supplies search text, so a non-host search always counts as not a
        // name or ID search.
        searchCommand.beginExecute(this, new LookupResultCallback(!patientNameId.isEmpty()));

        // The host is told only about a new search, not about later pages loaded by scrolling.
        if (searchCommand.isFirstPage() && isPatientSearchHost()) {
            ((BasePatientLookupActivity) getActivity()).showProgress();
        }
    }

    /**
     * Shows the re-sort snackbar notifying the user that results may not be sorted
     *
     * @param patientAdapter Adapter that we will be re-sorting. We will pass it to the full-result-set-sort dialog to display results
     */
    @SuppressLint("Range")
    private void showResortSnackbar(final PatientListAdapter patientAdapter) {
        if (getHaikuActivity() != null) {
            resortSnackbar = getHaikuActivity().showWithAction(getString(StringIds.resortMessage), Snackbar.LENGTH_INDEFINITE, getString(StringIds.resortAction), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sortMode is set before this snackbar is shown and is only cleared in
                    // resortCallback, which runs after this click handler.
                    if (sortMode == null) {
                        throw new IllegalStateException("Cannot sort with null sort mode");
                    }
                    patientAdapter.setSortMode(sortMode);
                    patientAdapter.sortPatients();
                    dismissResortSnackbar();
                    if (patientAdapter.hasFooter()) {
                        showResultsCountDialog(patientAdapter);
                    }

                    patientAdapter.notifyDataSetChanged();

                    // After sorting, the old scroll position no longer points at the same rows, so
                    // the list returns to the top.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) resultsRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            });

            if (resortSnackbar != null) {
                resortSnackbar.setCallback(resortCallback);
            }
        }
    }

    /**
     * Shows the error snackbar notifying the user that the results should be reloaded
     */
    @SuppressLint("Range")
    private void showErrorSnackbar() {
        if (getHaikuActivity() != null) {
            errorSnackbar = getHaikuActivity().showWithAction(getString(StringIds.searchErrorMessage), Snackbar.LENGTH_INDEFINITE, getString(StringIds.retryAction), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch();
                }
            });
            errorSnackbar.setCallback(errorCallback);
        }
    }

    /**
     * Shows the warning snackbar with the current warning message.
     */
    @SuppressLint("Range")
    private void showWarningSnackbar() {
        if (getHaikuActivity() != null) {
            warningSnackbar = getHaikuActivity().show(warningMessage, Snackbar.LENGTH_INDEFINITE);
            warningSnackbar.setCallback(dismissWarningCallback);
            SnackbarUtils.applyStyle(getContext(),warningSnackbar);
        }
    }

    /**
     * Show or hide the Advanced Workflow button.
     *
     * @param isNameOrIdSearch true if the search was run with a non-empty search text.
     */
    private void updateAdvancedButton(boolean isNameOrIdSearch) {
        // The button is shown only after a name or ID search, never in MyChart mode, and only when
        // patient list editing is enabled.
        boolean enabled = isNameOrIdSearch && !showMyChartStatus && isPatientListEditable(getEpicSettings());
        advancedButton.setOnClickListener(enabled ? advancedClickListener : null);
        advancedButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPhotoLoaded(PhotoSource source, String patientId, Bitmap image) {
        updatedPhotoIds.add(patientId);
    }

    @Override
    public void onPhotoLoaded(String id, Bitmap image) {
        //If we didn't pull down an image, simply return.
        if (image == null || image.getHeight() < 1 || image.getWidth() < 1) {
            return;
        }

        ExpiringPatientPhotoCache photoCache = getPhotoCache();

        if (photoCache == null) {
            return;
        }

        photoCache.addPatientPhoto(id, image);

        if (this.resultsRecyclerView == null || this.resultsRecyclerView.getAdapter() == null) {
            return;
        }

        PatientListAdapter adapter = getPatientAdapter();
        // -1 means the patient is not in the current list. Otherwise only that row is rebound.
        int position = adapter.getPosition(id);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Clears all results from the list and dismisses the warning message.
     */
    public void clearResults() {
        emptyView.setVisibility(View.GONE);
        PatientListAdapter patientAdapter = getPatientAdapter();
        patientAdapter.setHeaderText(null);
        patientAdapter.clear();
        patientAdapter.notifyDataSetChanged();

        dismissWarningMessage();
    }

    /**
     * Dismisses the current warning message, if any.
     */
    protected void dismissWarningMessage() {
        warningMessage = null;
        if (warningSnackbar != null) {
            warningSnackbar.dismiss();
            warningSnackbar = null;
        }
    }

    /**
     * Cancels any current search and schedules a new one from the top of the list.
     */
    public void resetSearch() {
        // Cancelling first clears searchInProgress, which scheduleDelayedSearch requires.
        cancelSearch();

        //The view has been destroyed.
        if (resultsRecyclerView == null) {
            return;
        }

        resultsRecyclerView.getLayoutManager().scrollToPosition(0);
        scheduleDelayedSearch();
    }

    /**
     * Indicates whether this fragment's PatientListAdapter is empty.
     *
     * @return true if this fragment's PatientListAdapter is empty.
     */
    public boolean isAdapterEmpty() {
        return !getPatientAdapter().hasPatients();
    }

    /**
     * Indicates whether a search is currently in progress.
     *
     * @return true if a search is currently in progress.
     */
    public boolean isSearchInProgress() {
        return this.searchInProgress;
    }

    /**
     * Indicates whether the list is currently scrolling.
     *
     * @return true if the list is currently scrolling.
     */
    public boolean isListScrolling() {
        return resultsRecyclerView != null && (resultsRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || resultsRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    /**
     * Dismisses the resortSnackbar if it is currently being displayed.
     */
    public void dismissResortSnackbar() {
        if (resortSnackbar != null) {
            resortSnackbar.dismiss();
            resortSnackbar = null;
        }
    }

    /**
     * Sets whether a search is needed when the fragment next resumes.
     *
     * @param needsSearchOnResume true if a search is needed when the fragment next resumes
     */
    public void setNeedsSearchOnResume(boolean needsSearchOnResume) {
        this.needsSearchOnResume = needsSearchOnResume;
    }

    @Override
    public Bitmap getPatientPhoto(String patientId) {
        //Paused fragments shouldn't be loading patient photos.
        if (!this.isResumed()) {
            return null;
        }

        ExpiringPatientPhotoCache photoCache = getPhotoCache();

        if (photoCache == null) {
            return null;

        }

        // A placeholder counts here as well, so a pending request returns the cache's value
        // instead of starting a second request.
        if (photoCache.hasPatientPhotoOrPlaceholder(patientId)) {
            return photoCache.getPatientPhoto(patientId);
        }

        requestPatientPhoto(patientId);
        return null;
    }

    @Override
    public CharSequence getWarningMessage() {
        return warningMessage;
    }

    /**
     * Cancels any current search
     */
    public void cancelSearch() {
        Command.cancel(searchCommand);
        handler.removeCallbacks(delayedSearchRunnable);
        searchInProgress = false;
        incrementalParams = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1139 is the request code passed to startActivityForResult by advancedClickListener.
        if (requestCode == 1139) {
            String patientId = EditPatientActivity.LAUNCHER.getCreatedPatientId(data);
            String patientName = EditPatientActivity.LAUNCHER.getCreatedPatientName(data);
            // The host is told only when the new patient has both an id and a name.
            if (!TextUtils.isEmpty(patientId) && !TextUtils.isEmpty(patientName)
                && getActivity() != null) {
                ((BasePatientLookupActivity) getActivity()).returnPatientResult(patientId, patientName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // At most one snackbar is restored, in priority order: connection error, then warning,
        // then re-sort offer.
        if (hasConnectionError) {
            showErrorSnackbar();
        } else if (!TextUtils.isEmpty(warningMessage) && getPatientAdapter().hasPatients()) {
            showWarningSnackbar();
        } else if (sortMode != null) {
            showResortSnackbar(getPatientAdapter());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PhotoSource photoSource = getPhotoCache();
        if (photoSource != null) {
            photoSource.registerObserver(this);
            registeredPhotoSource = photoSource;
        }

        this.photoWidth = getResources().getDimensionPixelSize(Dimens.photoWidth);
        this.photoHeight = getResources().getDimensionPixelSize(Dimens.photoHeight);
        this.appServices = ((HaikuApplication) getActivity().getApplication()).getLocaleSettings();

        final PatientFormatter formatter = new PatientFormatter(this.getContext());
        this.categoryProvider = new SexCategoryProvider(formatter);

        Bundle args = this.getArguments();
        // Arguments are required and must come from createArguments or createArgumentsWithMyChart.
        Objects.requireNonNull(args);
        searchWorkflow = (PatientLookupSource) args.getSerializable("patientSearchWorkflow");

        showMyChartStatus = args.getBoolean("showMyChartStatus", false);
        String myChartBrandName = args.getString("myChartBrandName", "");

        // Editing is offered only outside MyChart mode and when the editing security point is
        // enabled.
        patientAdapter = new PatientListAdapter(getContext(), appServices, !showMyChartStatus && isPatientListEditable(getEpicSettings()), sortMenuListener, showMyChartStatus, myChartBrandName);
        patientAdapter.setPhotoProvider(this);
        patientAdapter.setWarningProvider(this);
        PatientMatchListener intermediateMatchListener = new PatientMatchListener() {
            @Override
            public void onPatientMatched(PatientInfo patientInfo) {
                // Matches that arrive while a lookup is still executing are dropped, so a tap on a
                // row that is about to be replaced never reaches the parent. parentListener is
                // only set in onResume, so matches are only forwarded after the fragment has
                // resumed once.
                if ((searchCommand != null) && searchCommand.isExecuting()) {
                    return; //ignore matches that occur while a search is running.
                } else {
                    parentListener.onPatientMatched(patientInfo);
                }
            }
        };
        patientAdapter.setPatientListener(intermediateMatchListener);
        patientAdapter.setActionListener(advancedClickListener);

        updatedPhotoIds = new HashSet<>();

        if (savedInstanceState != null) {
            needsSearchOnResume = savedInstanceState.getBoolean("needsSearchOnResume", false);
            hasConnectionError = savedInstanceState.getBoolean("hasConnectionError", false);

            incrementalParams = (PatientLookupCommand.SearchCriteria) savedInstanceState.getSerializable("incrementalLookupParameters");
            updatedPhotoIds.addAll((Collection<? extends String>) savedInstanceState.getSerializable("patientPhotosUpdated"));

            if (savedInstanceState.containsKey("patientSearchResults")) {
                boolean isSortEnabled = savedInstanceState.getBoolean("resultSetSortable", false);
                boolean isResultSetFromPatientSearch = savedInstanceState.getBoolean("resultSetFromSearch", false);
                SortMode mode = (SortMode) savedInstanceState.getSerializable("sortMode");

                // Saved rows are restored only when no search is pending. Otherwise onResume
                // clears the list and fetches it again.
                if (!needsSearchOnResume) {
                    patientAdapter.addPatients(
                        (List<Patient2>) savedInstanceState.getSerializable("patientSearchResults"),
                        savedInstanceState.getString("adapterHeaderText"),
                        savedInstanceState.getBoolean("hasDataRemaining"),
                        isSortEnabled,
                        isResultSetFromPatientSearch
                    );
                }

                if (mode != null) {
                    patientAdapter.setSortMode(mode);
                }
            }
        }

        if (hasConnectionError && isPatientSearchHost()) {
            ((BasePatientLookupActivity) getActivity()).setSearchSuccessful(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(LayoutIds.patientLookup, container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        updatedPhotoIds = null;

        PhotoSource photoSource = registeredPhotoSource;
        registeredPhotoSource = null;
        if (photoSource != null) {
            photoSource.unregisterObserver(this);
        }

        patientAdapter = null;
        appServices = null;
        resultsRecyclerView = null;
        emptyView = null;
        incrementalParams = null;
        warningSnackbar = null;
        errorSnackbar = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused fragment keeps no live command, so its result can never arrive while the
        // fragment is in the background.
        Command.cancel(searchCommand);
        searchCommand = null;
        searchInProgress = false;
        handler.removeCallbacks(delayedSearchRunnable);

        // Photos that load after this point are recorded by onPhotoLoaded and their rows are
        // refreshed on the next resume.
        updatedPhotoIds.clear();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The listener is looked up again on every resume, because the hierarchy may have changed
        // while the fragment was paused.
        parentListener = FragmentUtils.findCallbackInHierarchy(this, PatientMatchListener.class, true);

        // Without an authenticated connection nothing is searched or redrawn, and the previous
        // content stays as it was.
        if (!Connection.isAuthenticated(getEpicConnection())) {
            return;
        }

        BasePatientLookupActivity hostActivity = isPatientSearchHost() ? (BasePatientLookupActivity) getActivity() : null;
        boolean needNewSearch = needsSearchOnResume || (hostActivity != null && (!hostActivity.isInitialSearchUnchanged() || hostActivity.needsRefresh()));
        boolean shouldSearch = hostActivity != null && hostActivity.isSearchTooShort();
        // Java binds && tighter than ||, so this reads (list not empty and search not deferred) or
        // a new search is needed. A non-empty list is therefore fetched again from the first page
        // on every resume unless the host defers searching, while an empty list with nothing
        // pending just shows its content.
        if (getPatientAdapter().hasPatients() && !shouldSearch || needNewSearch) {
            // Old rows are cleared only when a search was still pending. incrementalParams is
            // reset in both cases so the search starts from the first page.
            if (needsSearchOnResume) {
                clearResults();
            }
            incrementalParams = null;
            startSearch();
        } else if (!updatedPhotoIds.isEmpty()) {
            for (String patientId : updatedPhotoIds) {
                int photoChangedPosition = getPatientAdapter().getPosition(patientId);

                if (photoChangedPosition != -1) {
                    getPatientAdapter().notifyItemChanged(photoChangedPosition);
                }
            }

            updatedPhotoIds.clear();
        }
        else {
            showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentWarningMessage", warningMessage);
        outState.putSerializable("shouldShowResortSnackbar", sortMode);
        outState.putSerializable("incrementalLookupParameters", incrementalParams);
        outState.putBoolean("hasConnectionError", hasConnectionError);
        outState.putSerializable("patientPhotosUpdated", updatedPhotoIds);

        //The list is only saved while the view and its adapter still exist.
        if (resultsRecyclerView != null && resultsRecyclerView.getAdapter() != null) {
            PatientListAdapter patientAdapter = getPatientAdapter();
            // This flag is saved only with the list. Without a view it is restored as false.
            outState.putBoolean("needsSearchOnResume", needsSearchOnResume);
            outState.putBoolean("resultSetSortable", patientAdapter.isSortable());
            outState.putBoolean("resultSetFromSearch", patientAdapter.isToggleEnabled());
            outState.putSerializable("sortMode", patientAdapter.getSortMode());
            // The results are copied into an ArrayList so the value put in the Bundle is
            // Serializable.
            outState.putSerializable("patientSearchResults", new ArrayList<>(patientAdapter.getPatients()));
            outState.putBoolean("hasDataRemaining", patientAdapter.hasFooter());
            // An empty header is not saved, so it is restored as null.
            if (!TextUtils.isEmpty(patientAdapter.getHeaderText())) {
                outState.putString("adapterHeaderText", patientAdapter.getHeaderText().toString());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultsRecyclerView = (RecyclerView) view.findViewById(ViewIds.patientList);
        DividerItemDecoration decorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        resultsRecyclerView.addItemDecoration(decorator);
        PredictiveLinearLayoutManager layoutManager = new PredictiveLinearLayoutManager(getContext());
        resultsRecyclerView.setHasFixedSize(false);
        resultsRecyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            {
                // With change animations off, the notifyItemChanged calls for photo updates redraw
                // the row in place instead of cross-fading it.
                setSupportsChangeAnimations(false);
            }
        };
        resultsRecyclerView.setItemAnimator(itemAnimator);
        resultsRecyclerView.setAdapter(patientAdapter);

        resultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling hides the keyboard or loads more results.
                if (dy > 0) {
                    //hide keyboard on scroll.
                    if(isPatientSearchHost() && ((BasePatientLookupActivity)getActivity()).getSearchFieldView() != null)
                        KeyboardUtils.hideKeyboard(getContext(),((BasePatientLookupActivity)getActivity()).getSearchFieldView());

                    if (!patientAdapter.hasFooter())
                        return;

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (!searchInProgress) {
                        // The next page is requested once the last visible position reaches the
                        // item count. For example, 10 visible rows starting at position 40 with 50
                        // items gives 10 + 40 >= 50.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            startSearch();
                        }
                    }
                }

            }
        });

        emptyView = view.findViewById(ViewIds.emptyView);

        advancedButton = (Button) view.findViewById(ViewIds.advancedButton);
        // The button stays hidden until a result arrives.
        updateAdvancedButton(false);
    }

    /**
     * This callback is static and receives the fragment as host instead of holding a reference to
     * it.
     */
    private static final class LookupResultCallback extends TypedCommandDelegate<Object, PatientLookupModel, PatientLookupFragment> {
        private final boolean isNameOrIdSearch;

        private LookupResultCallback(boolean isNameOrIdSearch) {
            this.isNameOrIdSearch = isNameOrIdSearch;
        }

        @Override
        public void didFinish(PatientLookupFragment host, Command<Object, PatientLookupModel> command) {
            host.handleSearchResult((PatientLookupCommand)command, isNameOrIdSearch);
        }
    }

    private static class SexCategoryProvider implements PatientLookupCommand.SexResolver {
        private final PatientFormatter categoryMapper;

        SexCategoryProvider(PatientFormatter mapper) {
            this.categoryMapper = mapper;
        }

        @Override
        public GenericCategory resolveSex (Patient patient) {
            // A null patient resolves to no category.
            if (patient == null) {
                return null;
            } else if (patient.getSexCat() != null) {
                return new GenericCategory(patient.getSexCat(), patient.getSexTitle(false), patient.getSexTitle(true) );
            }

            return categoryMapper.getCategoryForValue(patient.getSex());
        }
    }


    /**
     * Handles callbacks related to the warning snackbar.
     */
    private final Snackbar.Callback dismissWarningCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            // Only a user swipe forgets the message. dismissWarningMessage already clears it when
            // the warning is dismissed in code.
            if (event == DISMISS_EVENT_SWIPE){
                warningSnackbar = null;
                warningMessage = null;
            }
        }
    };

    /**
     * Handles callbacks related to the error snackbar.
     */
    private final Snackbar.Callback errorCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            // Swiping the error away retries only when the list footer is on screen.
            if (event == DISMISS_EVENT_SWIPE && getPatientAdapter().isLastItemVisible((LinearLayoutManager) resultsRecyclerView.getLayoutManager())) {
                startSearch();
            }
        }
    };

    /**
     * Handles callbacks related to the re-sort snackbar
     */
    private final Snackbar.Callback resortCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            // Only a swipe or the action button clears sortMode. If the snackbar is dismissed
            // another way, such as being replaced by a newer one, the offer is shown again from
            // onAttach.
            if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                sortMode = null;
                resortSnackbar = null;
            }
        }
    };

    /**
     * Listens for clicks to re-sort the list by options displayed in a drop-down popup menu.
     */
    private final PopupMenu.OnMenuItemClickListener sortMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // An unknown menu id, or a mode the adapter does not accept, leaves the click
            // unhandled.
            SortMode sortMode = EnumUtil.findByValue(SortMode.class, item.getItemId());
            if (sortMode == null) {
                return false;
            }

            PatientListAdapter patientAdapter = (PatientListAdapter) resultsRecyclerView.getAdapter();

            if (patientAdapter.setSortMode(sortMode)) {
                patientAdapter.sortPatients();
                dismissResortSnackbar();
                if (patientAdapter.hasFooter()) {
                    showResultsCountDialog(patientAdapter);
                }

                patientAdapter.notifyDataSetChanged();
                return true;
            }

            return false;
        }
    };

    private final View.OnClickListener advancedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String patientName = ((BasePatientLookupActivity)getActivity()).getSearchText();
            GenericCategory selectedGenericCategory = ((BasePatientLookupActivity)getActivity()).getSelectedSex();
            Calendar dateOfBirth = ((BasePatientLookupActivity)getActivity()).getSelectedDob();
            startActivityForResult(EditPatientActivity.LAUNCHER.createNewPatientIntent(getContext(), patientName, selectedGenericCategory, dateOfBirth), 1139);
        }
    };
}
