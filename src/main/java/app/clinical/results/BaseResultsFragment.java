/*
 * Shows an order's results for one patient, either as a grid that loads more columns in pages as
 * the user scrolls or as a trend chart. In landscape the chart (animator child 1) is shown, and in
 * portrait the grid (child 0). Subclasses build each page request through createRequest.
 * onDataLoaded either sets up the first page or appends later pages to the shared adapter, then
 * rebuilds chartData from that adapter. The adapter, chartData, scroll offsets and
 * lastInstanceLoaded are written to saved state and read back in onCreate, so onViewCreated can
 * rebind them without a new request.
 */
package app.clinical.results;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.clinicalreview.chartview.ChartView;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartData;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartDataCollection;
import com.brivitra.clinical.clinicalreview.command.Results;
import com.brivitra.clinical.clinicalreview.command.ResultsPagingRequest;
import com.brivitra.clinical.clinicalreview.command.ResultsTableData;
import com.brivitra.clinical.clinicalreview.gridview.GridView;
import com.brivitra.clinical.clinicalreview.gridview.ScrollingGrid;
import com.brivitra.clinical.clinicalreview.view.adapter.ResultsGridAdapter;
import com.brivitra.clinical.clinicalreview.view.adapter.ResultsStore;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Event2;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

import app.clinical.reviewlist.ColorIds;
import app.clinical.reviewlist.ResultFormatter;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultsStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseResultsFragment extends HaikuFragment implements GridView.ScrollListener {

    // When to start loading the next batch
    private static final int GRID_NUM_COLUMNS_REMAINING_TO_START_LOADING = 4;

    /**
     * Argument keys, written by createArguments and read back in onCreate.
     */
    private static final String ORDER_ID = "OrderID";
    private static final String TITLE = "Title";
    private static final String PATIENT = "Patient";
    /**
     * Saved-state keys, written in onSaveInstanceState and read in onCreate only when an adapter
     * existed at save time.
     */
    private static final String TABLE_DATA = "TABLE_DATA";
    private static final String ADAPTER_LAST_INSTANCE = "ADAPTER_LAST_INSTANCE";
    private static final String HORIZONTAL_SCROLL = "HORIZONTAL_SCROLL";
    private static final String VERTICAL_SCROLL = "VERTICAL_SCROLL";
    private static final String LOADED_ALL_DATA = "LOADED_ALL_DATA";
    private static final String LAST_INSTANCE_LOADED = "LAST_INSTANCE_LOADED";

    private String orderId;
    private String title;
    private Patient patient;
    /**
     * Latest command from loadResults, kept so onPause can cancel it.
     */
    private Command<? extends ResultsPagingRequest, ? extends ResultsTableData> request;
    /**
     * Label of the last page requested from scrolling, so repeated scroll events for the same page
     * do not send it twice; null after a reset.
     */
    private String lastInstanceLoaded;

    private ScrollingGrid grid;
    private ResultsGridAdapter adapter;
    private TextView subtitleView;
    private TextView titleView;
    private ViewAnimator viewAnimator;
    private ChartView chartView;
    private ChartDataCollection chartData;
    /**
     * Saved grid offsets, updated by saveScrollPosition only while chartShown is true, then
     * reapplied when the grid is shown again.
     */
    private int horizontalScroll;
    private int verticalScroll;
    /**
     * Set by showChartLayout and cleared in onResume, so saveScrollPosition reads offsets only
     * after the grid layout has been shown since the last resume.
     */
    private boolean chartShown;

    /**
     * The label is the offset string of the next page: empty for the first request, otherwise the
     * adapter's current label.
     */
    protected abstract Command<? extends ResultsPagingRequest, ? extends ResultsTableData> createRequest(String label,
                                                                                                         boolean isInitialRequest);

    /**
     * Only the patient is checked; a null orderId or title is stored as is.
     */
    public static Bundle createArguments(String orderId, String title, Patient patient) {
        if (patient == null) {
            throw new IllegalArgumentException("Patient cannot be null");
        }
        Bundle args = new Bundle();
        args.putString(ORDER_ID, orderId);
        args.putString(TITLE, title);
        args.putSerializable(PATIENT, patient);
        return args;
    }

    protected String getOrderId() {
        return orderId;
    }

    /**
     * Marks the end once the store holds at least the server's total; for example, 50 stored
     * against a total of 50 stops paging, while 40 does not.
     */
    public void checkTotal(int resultCount) {
        int numberOfItemsRetrieved = adapter.getStore().getResultCount();
        if (numberOfItemsRetrieved >= resultCount) {
            adapter.setReachedEnd();
        }
    }

    /**
     * Scrollable overflow of the content past the grid's width; for example, 1200 wide plus a 200
     * header in a 1000 grid gives 400, and a grid wider than the content gives 0.
     */
    public int getMaxHorizontalScroll() {
        final int maxHorizontalScroll = adapter.getTotalWidth() + adapter.getRowHeaderWidth() - grid.getWidth();
        return maxHorizontalScroll > 0 ? maxHorizontalScroll : 0;
    }

    /**
     * Returns an empty string when there is no adapter or no result yet; updateHeader uses it as
     * the subtitle.
     */
    public String getFirstDateDescription() {
        String firstOccurenceDescription = "";
        if (adapter != null && !adapter.isStoreEmpty()) {
            Results firstOccurence = adapter.getStore().getResult(0);
            firstOccurenceDescription = firstOccurence.getDateToolTipDescription();
        }
        return firstOccurenceDescription;
    }

    /**
     * Starts the next page near the right edge; for example, with 20 columns, a last visible
     * column of 15 returns here, while 16 or more goes on to load.
     */
    @Override
    public void onVisibleRangeChanged(int firstColumn, int lastColumn, int firstRow, int lastRow) {
        if (adapter == null) {
            return;
        }

        if (lastColumn < (adapter.getColumnCount() - GRID_NUM_COLUMNS_REMAINING_TO_START_LOADING)) {
            return;
        }

        // Check whether the request for this batch has already been made.
        if (adapter.getLabel().equals(lastInstanceLoaded)) {
            return;
        }

        // The label is recorded before the request is sent, so scroll events that arrive while it
        // is in flight hit the check above and return.
        lastInstanceLoaded = adapter.getLabel();

        // If we're at the end of this batch, load more
        loadResults(adapter.getLabel(), false);
    }

    /**
     * Read lazily through the TitleValue set in onCreate, so the title follows whichever animator
     * child is displayed.
     */
    public CharSequence getTitleText() {
        if (viewAnimator != null && viewAnimator.getDisplayedChild() == 1) {
            return getString(ResultsStrings.trending_title);
        } else {
            return getString(ResultsStrings.results_table_title);
        }
    }

    public void saveScrollPosition() {
        if (chartShown && grid != null) {
            horizontalScroll = grid.getBidirectionalScrollView().getHorizontalScroll();
            verticalScroll = grid.getBidirectionalScrollView().getVerticalScroll();
        }
    }

    /**
     * rowCount is the page size taken from the request. The reset clears lastInstanceLoaded and
     * drops the adapter, so the failed page can be requested again.
     */
    protected void onDataLoaded(Command<? extends ResultsPagingRequest, ? extends ResultsTableData> cmd) {
        if (cmd.hasError()) {
            // Reset the adapter so the data can be loaded again
            showError(cmd.getError());
            resetAdapter();
            return;
        }

        ResultsPagingRequest pagingRequest = cmd.getRequest();
        int rowCount = pagingRequest.getCount();
        // Without the UPDATED_RESULTS_ICONS capability, flags are normalized before the adapter
        // copies the results.
        if (!getEpicConnection().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS)) {
            ResultFormatter.normalizeFlags(cmd.getResponse().getResults());
        }
        if (cmd.getRequest().isInitialRequest()) {
            // Set up everything
            setInitialResults(cmd.getResponse(), rowCount);
            // Reapplied only for a first page; updateHeader needs the first result, which exists
            // only after setInitialResults.
            grid.getBidirectionalScrollView().reapplyScroll();
            updateHeader();
        } else {
            appendResults(cmd.getResponse(), rowCount);
        }

        // chartData was rebuilt from the adapter by updateAdapter on either path.
        chartView.setDataWithDefault(chartData, 4);

        // Once the adapter cannot load more, the listener is dropped, so onVisibleRangeChanged
        // stops sending requests.
        if (!adapter.canLoadMore()) {
            grid.getContentGridView().setScrollListener(null);
        }

        showContent();
    }

    private void appendResults(ResultsTableData tableData,
                               int rowCount) {

        // An empty follow-up page means there is no more data, so the end is marked without
        // touching the adapter or the chart.
        if (tableData.getColumnCount() == 0) {
            adapter.setReachedEnd();
            return;
        }

        updateAdapter(Arrays.asList(tableData.getResults()), tableData.getOffsetString());
        updatePaging(tableData, rowCount);
        grid.refreshAll();
    }

    /**
     * With RESULTS_TABLE_E4C the server's total decides the end; otherwise a page shorter than
     * requested does.
     */
    private void updatePaging(ResultsTableData tableData, int rowCount) {
        if (getEpicConnection().hasCapability(HaikuCapability.RESULTS_TABLE_E4C)) {
            // Use total to determine how much data should be retrieved.
            checkTotal(tableData.getTotal());
        } else {
            checkColumnCount(tableData.getColumnCount(), rowCount);
        }
    }

    /**
     * Clearing lastInstanceLoaded lets the same label be requested again; the zeroed offsets keep
     * a new grid from restoring stale positions.
     */
    private void resetAdapter() {
        grid.setAdapter(null);
        horizontalScroll = 0;
        verticalScroll = 0;
        adapter = null;
        lastInstanceLoaded = null;
    }

    @Deprecated
    private void checkColumnCount(int columnCount, int totalRows) {
        // For example, a page of 7 columns for a request of 10 rows means it was the last page;
        // exactly 10 leaves paging open.
        if (columnCount < totalRows) {
            adapter.setReachedEnd();
        }
    }

    /**
     * Starts over from an empty label as a first request, after the progress bar is shown and the
     * old data is dropped.
     */
    private void refreshData() {
        showProgressBar();
        resetAdapter();
        loadResults("", true);
    }

    /**
     * Shows the initial set of results in the grid.
     */
    private void setInitialResults(ResultsTableData tableData,
                                   int rowCount) {
        // A first page with no columns is an error here, unlike a later page, which only marks the
        // end.
        if (tableData.getColumnCount() == 0) {
            throw new IllegalStateException("The initial request should send at least one column!");
        }

        updateAdapter(Arrays.asList(tableData.getResults()), tableData.getOffsetString());
        updatePaging(tableData, rowCount);
        // The listener is set only on the first page; later pages reuse the same adapter and grid.
        grid.getContentGridView().setScrollListener(this);
        grid.setAdapter(adapter);
        grid.refreshAll();
        // Scroll to the start of the results.
        grid.getBidirectionalScrollView().scrollBothTo(0, 0);
    }

    /**
     * Connection errors are suppressed on the command; failures still come back through the
     * command's error, as handled in onDataLoaded.
     */
    private void loadResults(String label, boolean isInitialRequest) {
        request = createRequest(label, isInitialRequest);
        request.setOptions(CommandOption.SuppressConnectionErrors);
        request.beginExecuteWithEvents(this);
    }

    private void updateHeader() {
        titleView.setText(title);
        subtitleView.setText(getFirstDateDescription());
    }

    /**
     * Without Enabled access to the Trending security point, this falls back to the grid layout.
     * Otherwise it hides the bars, shows child 1 and asks for full screen.
     */
    private void showTrendingLayout() {
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.Trending) == Accessibility.Enabled) {
            setActionBarVisible(false);
            setStatusBarColor(ColorIds.status_bar_trending);
            viewAnimator.setDisplayedChild(1);
            SessionHolder.getSharedState().notifyEvent(Event2.NeedsFullScreen, true);
        } else {
            showChartLayout();
        }
    }

    /**
     * Does nothing when detached, and assumes the host is an AppCompatActivity. The tablet title
     * and image views are optional and skipped when the host lacks them.
     */
    private void setActionBarVisible(boolean visible) {
        if (getActivity() == null) {
            return;
        }

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        TextView tabletTitleTextView = ((AppCompatActivity) getActivity()).findViewById(ViewIds.tablet_title);
        if (tabletTitleTextView != null) {
            if (visible) {
                tabletTitleTextView.setVisibility(View.VISIBLE);
            } else {
                tabletTitleTextView.setVisibility(View.GONE);
            }
        }

        ImageView imageView = ((AppCompatActivity) getActivity()).findViewById(ViewIds.tablet_image);
        if (imageView != null) {
            if (visible) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The scroll is restored in a posted Runnable so it runs after the grid is laid out; the
     * adapter or grid may be gone by then, so both are checked.
     */
    private void showChartLayout() {
        setActionBarVisible(true);
        setStatusBarColor(ColorIds.status_bar_default);
        chartShown = true;
        grid.getBidirectionalScrollView().post(new Runnable() {
            @Override
            public void run() {
                if (grid == null || adapter == null) {
                    return;
                }

                // Keep the restored scroll position within the grid's range
                if (adapter.getTotalWidth() + adapter.getRowHeaderWidth() < grid.getWidth() + horizontalScroll) {
                    horizontalScroll = getMaxHorizontalScroll();
                }
                grid.getBidirectionalScrollView().scrollBothTo(horizontalScroll, verticalScroll);
            }
        });
        viewAnimator.setDisplayedChild(0);
        SessionHolder.getSharedState().notifyEvent(Event2.NeedsFullScreen, false);
    }

    /**
     * The label is stored on the adapter as the next offset, and columns are measured before the
     * series are built from the adapter. This needs patient and title from onCreate.
     */
    private void setupChart(String label) {
        adapter.setLabel(label);
        adapter.measureColumns(getContext());
        ArrayList<ChartData> resultsSeries = ChartData.buildSeries(adapter, getHaikuApplication().getLocaleSettings());
        chartData = new ChartDataCollection(resultsSeries, title, patient.getName());
    }

    /**
     * The adapter is created lazily on the first page, with flags from the settings' capabilities;
     * later pages add to it, and the chart is rebuilt each time.
     */
    private void updateAdapter(List<Results> results, String label) {
        if (adapter == null) {
            adapter = new ResultsGridAdapter(getEpicSettings().hasCapability(HaikuCapability.RESULTS_TABLE_E4C), getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS));
        }

        adapter.addResults(results);
        setupChart(label);
    }

    @TargetApi(21)
    private void setStatusBarColor(@ColorRes int color) {
        // Below API 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), color));
        }
    }

    //region fragment lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required; createArguments supplies them.
        Bundle arguments = getArguments();
        orderId = arguments.getString(ORDER_ID);
        title = arguments.getString(TITLE);
        patient = (Patient) arguments.getSerializable(PATIENT);
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return getTitleText();
            }
        });
        setSubtitle(new PatientFormatter(getActivity()).formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, patient, true, false));

        // Without saved state, the first load waits for onViewCreated, which finds no adapter.
        if (savedInstanceState == null) {
            return;
        }

        // If we have a saved state, override the normal data loading.
        showProgressBar();
        ResultsStore adapterData = (ResultsStore) savedInstanceState.getSerializable(TABLE_DATA);
        boolean loadedAllData = savedInstanceState.getBoolean(LOADED_ALL_DATA);
        lastInstanceLoaded = savedInstanceState.getString(LAST_INSTANCE_LOADED);
        horizontalScroll = savedInstanceState.getInt(HORIZONTAL_SCROLL);
        verticalScroll = savedInstanceState.getInt(VERTICAL_SCROLL);
        String adapterLastInstance = savedInstanceState.getString(ADAPTER_LAST_INSTANCE);
        // With no saved store, the adapter stays null and onViewCreated reloads from the start.
        if (adapterData != null) {
            adapter = new ResultsGridAdapter(adapterData, loadedAllData, getEpicSettings().hasCapability(HaikuCapability.RESULTS_TABLE_E4C), getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS));
            setupChart(adapterLastInstance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the inflated root and released again in onDestroyView.
        View root = inflater.inflate(LayoutIds.results_fragment, container, false);
        setContentView(root);

        chartView = root.findViewById(ResultsIds.chart_view);
        chartView.setLocalizer(getHaikuApplication().getLocaleSettings());

        titleView = root.findViewById(ResultsIds.results_title);
        subtitleView = root.findViewById(ResultsIds.results_subtitle);
        grid = root.findViewById(ResultsIds.results_grid);
        viewAnimator = root.findViewById(ResultsIds.view_animator);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and grid field survive until onDetach, so a recreated view can rebind them
        // in onViewCreated without a new request.
        grid.setAdapter(null);
        titleView = null;
        subtitleView = null;
        chartView = null;
        viewAnimator = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        orderId = null;
        title = null;
        grid = null;
        adapter = null;
        chartData = null;
    }

    /**
     * Only the first load is cancelled, while no adapter exists; a page request already in flight
     * for an existing adapter continues.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter == null) {
            Command.cancel(request);
        }
        saveScrollPosition();
        // Full screen is always released on pause, whichever layout was shown.
        SessionHolder.getSharedState().notifyEvent(Event2.NeedsFullScreen, false);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting first means the landscape path skips saveScrollPosition until the grid has
        // been shown, keeping offsets restored from saved state.
        chartShown = false;
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    private void updateLayoutForOrientation(int orientation) {
        // Landscape hides the subtitle and header; if the header view is missing, invalidateTitles
        // is skipped.
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (landscape) {
            saveScrollPosition();
            showTrendingLayout();
        } else {
            showChartLayout();
        }

        int subtitleVisibility = landscape ? View.GONE : View.VISIBLE;
        subtitleView.setVisibility(subtitleVisibility);

        if (getView() != null) {
            View titleView = getView().findViewById(ResultsIds.results_header);
            if (titleView == null) {
                return;
            }
            titleView.setVisibility(subtitleVisibility);
        }
        invalidateTitles();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The layout is switched before the super call, then the view is redrawn.
        updateLayoutForOrientation(config.orientation);
        super.onConfigurationChanged(config);
        if (getView() != null) {
            getView().postInvalidate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved without an adapter, so a fragment restored from this state loads again
        // from the start.
        if (adapter == null) {
            return;
        }
        savedInstanceState.putSerializable(TABLE_DATA, adapter.getStore());
        savedInstanceState.putString(ADAPTER_LAST_INSTANCE, adapter.getLabel());
        savedInstanceState.putInt(HORIZONTAL_SCROLL, horizontalScroll);
        savedInstanceState.putInt(VERTICAL_SCROLL, verticalScroll);
        savedInstanceState.putBoolean(LOADED_ALL_DATA, adapter.isReachedEnd());
        savedInstanceState.putString(LAST_INSTANCE_LOADED, lastInstanceLoaded);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The bars hidden by the trending layout are restored when the fragment stops.
        setActionBarVisible(true);
        setStatusBarColor(ColorIds.status_bar_default);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ViewGroup) view).setMotionEventSplittingEnabled(false);

        // With no adapter, a fresh load starts. Otherwise the restored adapter and chart are
        // rebound at the saved offsets, and the listener is attached only if more pages remain.
        if (adapter == null) {
            lastInstanceLoaded = null;
            refreshData();
        } else {
            chartView.setDataWithDefault(chartData, 4);
            if (adapter.canLoadMore()) {
                grid.getContentGridView().setScrollListener(BaseResultsFragment.this);
            }
            grid.setAdapter(adapter);
            grid.getBidirectionalScrollView().scrollBothTo(horizontalScroll, verticalScroll);
            updateHeader();
            showContent();
        }
    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    //endregion fragment lifecycle

    interface ResultsListener {

        void onResultSelected(String orderId, String title);
    }
}
