/*
 * Shows a server-supplied HTML report in a web view and carries out the commands that the report's
 * buttons and links send back. A subclass supplies the resource client; its updated() callback
 * loads the HTML once, sets which command types are allowed, and decides whether pull-to-refresh
 * is offered. Each button URL passes through accept(), which hands it to a command provider or to
 * one of the built-in handlers. These handlers open reports, media viewers, integrations and
 * compose screens, or send review, acknowledgement and notification-reply commands whose
 * @CommandName responses update the page or reload it. Reloading always goes through
 * clearActions(), which clears the loaded flag and purges the client. The scroll position is saved
 * to and restored from a host fragment across reloads.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.AnimIds;
import com.brivitra.haiku.android.AttrIds;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.command.AcknowledgeOrders;
import com.brivitra.haiku.android.clinicalreview.command.MarkAsReviewed;
import com.brivitra.haiku.android.clinicalreview.command.UpdateReplyChoice;
import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProvider.CommandType;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.activities.RetryListener;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.command.ReportData;
import com.brivitra.haiku.android.infrastructure.reports.EncounterBasedMediaViewerActivity;
import com.brivitra.haiku.android.infrastructure.reports.NoteAttachmentsMediaViewerActivity;
import com.brivitra.haiku.android.infrastructure.reports.ReportHtmlLoader;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewAction;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.integrations.IntegrationLinkLoader;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.util.Accessibility;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import app.platform.Platform2;

import java.util.EnumSet;
import java.util.Map;

/**
 * Base for report screens: the view is a FrameLayout holding the web view (inside a
 * SwipeRefreshLayout when refresh is supported) with a centered progress bar on top, and the
 * fragment acts as the web view's command callback, break-the-glass listener and command provider
 * host.
 */
public abstract class BaseReportFragment<T> extends BaseContentFragment<T, Object> implements RetryListener, IntegrationCallback, ResourceClientDelegate<ReportHTMLEntity>, BaseBTGFragment.BTGListener, CommandProviderHost, WebViewController {

    /**
     * Created in onCreate only when arguments exist; onResume, onPause and clearActions use it, so
     * the fragment expects arguments to be set.
     */
    private ResourceClient<ReportHTMLEntity> resourceClient;

    /**
     * Set in onCreateView and nulled in onDestroyView, which is why asynchronous callbacks check
     * it before use.
     */
    protected EpicWebView webView;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Content height in pixels recorded by restoreScrollPosition; getScrollPosition subtracts any
     * growth beyond it so the saved scroll is relative to that earlier height.
     */
    private int contentOffset;
    /**
     * Read by onCreateView through getSupportsRefresh, so a value set by updated() only affects
     * views created afterwards.
     */
    private boolean supportsRefresh = true;

    /**
     * Command types accept() will run; empty until a report arrives, restored from the saved
     * state, so every button is rejected before the first load.
     */
    private EnumSet<CommandProvider.CommandType> enabledCommands;

    /**
     * Guards updated() so a report is loaded into the web view once per fetch; clearActions resets
     * it.
     */
    private boolean reportLoaded;

    private IntegrationLinkLoader integrationLauncher;

    /**
     * Button parameters held while a break-the-glass check runs; onAccepted consumes them and the
     * other listener callbacks discard them.
     */
    Map<String, String> pendingParams;

    /**
     * Starts as a no-op host so calls are harmless; onAttach swaps in a parent that implements
     * ReportScrollHost, and onDestroy sets it to null.
     */
    private ReportScrollHost scrollHost = new NoOpCallback();

    @ColorInt
    private int getAccentColor()
    {
        // Resolves the accent attribute against the activity theme; getColor falls back to 0 when
        // it is unresolved, and the TypedArray must be recycled after reading.
        int sharedColor = AttrIds.accentColor;
        TypedValue colorValue = new TypedValue();
        TypedArray themeColors = getActivity().obtainStyledAttributes(colorValue.data, new int[] { sharedColor });
        @ColorInt int accentColor = themeColors.getColor(0, 0);
        themeColors.recycle();

        return accentColor;
    }

    /** Resource provider for the specific type of report that extends BaseReportFragment */
    protected abstract ResourceClient<ReportHTMLEntity> createResourceClient();

    /**
     * Used for review and acknowledgement requests, report identifiers, the PACS bundle and the
     * note attachment deep link.
     */
    @Override
    public abstract String getPatientID();

    /**
     * Sent with review and acknowledgement requests and passed into report identifiers and the
     * PACS bundle.
     */
    @Override
    public abstract String getEncounterDAT();

    /**
     * Create a {@link EpicWebView} to use for displaying the report content.
     */
    protected EpicWebView createWebView() {
        // Subclasses may override to supply a customised web view; onCreateView calls this once
        // per view and registers the fragment as its command callback.
        return new EpicWebView(getActivity());
    }

    /**
     * onCreate uses this key only when "runtimeDisplayName" is absent, and only ids greater than
     * zero set the title.
     */
    public static Bundle createDisplayNameArgs(int displayName)
    {
        Bundle args = new Bundle();
        args.putInt("displayName", displayName);
        return args;
    }

    /**
     * This key takes precedence over "displayName" in onCreate; an empty string leaves the title
     * unchanged.
     */
    public static Bundle createRuntimeNameArgs(String runtimeDisplayName)
    {
        Bundle args = new Bundle();
        args.putString("runtimeDisplayName", runtimeDisplayName);
        return args;
    }

    protected Patient getPatient2()
    {
        // Returns null when the hosting activity does not implement PatientContext; openReport
        // passes that value on as is.
        if (getHaikuActivity() instanceof PatientContext) {
            return ((PatientContext)getHaikuActivity()).getPatient();
        } else {
            return null;
        }
    }

    protected String getReportHtml() {
        return webView.getReportHtml();
    }

    public EpicWebView getWebView() {
        return webView;
    }

    @Override
    protected boolean getSupportsRefresh() {
        return supportsRefresh;
    }

    /**
     * Resource client callback: a null resource means nothing is available yet, so the spinner
     * shows and the report is cleared. Otherwise the first resource after a purge sets the allowed
     * commands, loads the HTML and rebuilds the options menu; later calls are ignored until
     * clearActions runs.
     */
    @Override
    public void updated(ReportHTMLEntity resource, ResourceStatus status) {
        if (resource == null) {
            showProgressBar();
            return;
        }

        // Avoid loading the report again once it was loaded.
        if (reportLoaded)
            return;
        reportLoaded = true;

        // With command buttons disabled, only Maps stays usable, so accept() rejects every other
        // type with the "not available" toast.
        if (resource.DisableEpicCommandButtons) {
           enabledCommands = EnumSet.of(CommandType.Maps);
        } else {
           enabledCommands = EnumSet.allOf(CommandType.class);
        }

        supportsRefresh = resource.SupportsRefresh;
        loadReportHtml(resource.HtmlData);
        // The menu is invalidated because refresh support and the allowed commands may have
        // changed with the new resource.
        androidx.core.app.ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    /**
     * Tries to open href with an ACTION_VIEW intent, then reports the result and reloads. Example:
     * error "Reply failed" with no handling app gives a long toast "Reply failed.\n" followed by
     * the cannot-open text; an opened link with a null error gives an empty string and no toast.
     */
    private void openLinkOrShowError(String href, String error)
    {
        boolean linkOpened = false;
        Uri uri = Uri.parse(href);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Context ctx = getContext();
            if (ctx != null) {
                try {
                    ctx.startActivity(intent);
                    linkOpened = true;
                } catch (ActivityNotFoundException e) {
                    // No apps can handle this type of link.
                    linkOpened = false;
                }
            }
        }

        final String toast;
        final int length;
        String safeError = StringUtilsKt.emptyIfBlank(error);
        if (linkOpened) {
            toast = safeError;
            length = Toast.LENGTH_SHORT;
        } else {
            String cannotOpenMessage = getString(StringIds.cannotOpenLink);
            if (!StringUtilsKt.isBlankText(safeError, true)) {
                safeError = safeError + ".\n";
            }

            safeError = safeError + cannotOpenMessage;
            length = Toast.LENGTH_LONG;
            toast = safeError;
        }

        // Both paths end here; finishAndRefresh runs whether or not the link opened.
        if (!StringUtilsKt.isBlankText(toast, true)) {
            Toast.makeText(getActivity(), toast, length).show();
        }
        finishAndRefresh();
    }

    /**
     * Example: content 3000 px, contentOffset 2000 and scrollY 1500 give contentDif 1000 and a
     * result of 500. Before any restore contentOffset is 0, so contentDif is the whole height and
     * the result is 0 unless scrollY exceeds it.
     */
    private int getScrollPosition() {
        if (webView == null) {
            return 0;
        }

        int scrollY = webView.getScrollY();
        // Content height is scaled by the display density so it can be compared with scrollY.
        int webViewHeight = (int)(webView.getContentHeight() * getDisplayDensity());
        int contentDif = webViewHeight - contentOffset;

        int relativeScroll = Math.max(scrollY - contentDif, 0);
        return relativeScroll;
    }

    private float getDisplayDensity()
    {
        final float sc = getContext().getResources().getDisplayMetrics().density;
        return sc;
    }

    /**
     * Show the loading state before sending a command.
     */
    private void closeFragments() {
        // Runs pending transactions right away so fragment changes are applied before the command
        // is sent.
        LoadingIndicator.show(this);
        final FragmentManager mgr = getFragmentManager();
        mgr.executePendingTransactions();
    }

    /**
     * Tell the user about an error from the server and log the error.
     */
    private void showCommandError(Command<?,?> command, @StringRes int stringRes, String dialogTag) {
        Toast.makeText(getActivity(), getString(stringRes), Toast.LENGTH_SHORT).show();
        // The dialog tag doubles as the log tag; the command error is only logged, while the user
        // sees the string resource.
        Log.e(dialogTag, command.getError().toString());
        hideLoadingState();
    }

    /** Hide the loading state shown before a command. */
    private void hideLoadingState() {
        LoadingIndicator.hide(this);
    }


    /**
     * Load a PACS viewer.
     */
    private void openPacsViewer(String fdiID, String empID) {
        // Blank patient ID and DAT become empty strings; the report title and order ID are always
        // empty for this launch.
        Bundle b = new Bundle();
        b.putString("PatientID", StringUtilsKt.emptyIfBlank(getPatientID()));
        b.putString("PatientDAT", StringUtilsKt.emptyIfBlank(getEncounterDAT()));
        b.putString("IntegrationID", fdiID);
        b.putString("TargetEMPID", empID);
        b.putString(IntegrationLinkLoader.reportTitleKey, "");
        b.putString("OrderID", "");

        // Cancels any earlier loader first so only one integration launch is active; onPause
        // cancels it as well.
        IntegrationLinkLoader.cancel(integrationLauncher);
        integrationLauncher = new IntegrationLinkLoader(getEpicConnection(), "");
        integrationLauncher.beginLoad(getActivity(), b);
    }

    private void refreshReport() {
        // Swipe gesture handler: clearActions both starts a reload and stops the refresh spinner.
        clearActions();
    }


    @Override
    protected void showProgressDialog(String message, Boolean cancelable) {
        super.showProgressDialog(message, cancelable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent that implements ReportScrollHost receives the scroll position; otherwise the
        // no-op default stays.
        if (getParentFragment() != null && getParentFragment() instanceof ReportScrollHost) {
            scrollHost = (ReportScrollHost)getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null)
        {
            resourceClient = createResourceClient();
            if(arguments.containsKey("runtimeDisplayName"))
            {
                if(!TextUtils.isEmpty(arguments.getString("runtimeDisplayName")))
                {
                    setTitle(arguments.getString("runtimeDisplayName"));
                }
            }
            else if(arguments.containsKey("displayName"))
            {
                int displayNameId = arguments.getInt("displayName", -1);
                if(displayNameId > 0)
                {
                    setTitle(displayNameId);
                }
            }
        }

        // The allowed commands survive recreation through "EnabledEcmds"; a fresh fragment starts
        // with none.
        if (savedInstanceState != null) {
            this.enabledCommands = (EnumSet<CommandType>)savedInstanceState.getSerializable("EnabledEcmds");
        } else {
            this.enabledCommands = EnumSet.noneOf(CommandType.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(getActivity());

        int backgroundColor = androidx.core.content.ContextCompat.getColor(getContext(), ColorResources.reportBackground);
        frameLayout.setBackgroundColor(backgroundColor);

        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);

        webView = createWebView();
        webView.setEcmdCallback(this);

        // The swipe layout is built only when refresh is supported; without it the web view goes
        // straight into the frame.
        if (getSupportsRefresh()) {
            swipeRefreshLayout = new SwipeRefreshLayout(getActivity());

            int accentColor = getAccentColor();
            swipeRefreshLayout.setColorSchemeColors(accentColor);
            swipeRefreshLayout.addView(webView);
            frameLayout.addView(swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this::refreshReport);
        } else {
            frameLayout.addView(webView);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Added last, so the centered progress bar draws above the web view.
        frameLayout.addView(progressBar, layoutParams);

        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
        webView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resourceClient = null;
        scrollHost = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the allowed command set so a recreated fragment accepts the same buttons before
        // its report reloads.
        outState.putSerializable("EnabledEcmds", enabledCommands);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the report menu item saves the current relative scroll with the host first.
        if (item.getItemId() == ViewIds.reportMenuItem) {
            scrollHost.setProgress(getScrollPosition());
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Respond to a user action on a button in the report.
     *
     * @param cmdString the encoded command
     */
    @Override
    public void accept(String cmdString) {

        // Only the ecmd part of the URL matters; a URL without one is ignored without a message.
        final String ecmd = CommandUrls.extractEcmd(cmdString);
        if (StringUtilsKt.isBlankText(ecmd, true)) {
            return;
        }

        Map<String, String> paramMap = CommandUrls.parseQueryParams(ecmd);
        // An ecmd with no query parameters is treated as invalid and reported with a long toast.
        if (paramMap.size() == 0) {
            Toast.makeText(getActivity(), getString(StringIds.invalidReportCommand), Toast.LENGTH_LONG).show();
            return;
        }

        final String commandParam = "EpicCommmand";
        final String commandString = paramMap.get(commandParam);
        // The command type comes from the "EpicCommmand" parameter; values not found map to
        // Legacy.
        final CommandType command = EnumUtil.findByValueOrDefault(CommandType.class, commandString, CommandType.Legacy);

        // Checked before any handler, so until updated() fills enabledCommands every button is
        // refused.
        if (!enabledCommands.contains(command)) {
            Toast.makeText(getContext(), StringIds.commandNotAvailable, Toast.LENGTH_SHORT).show();
            return;
        }

        // A provider that accepts the parameters wins over the string dispatch below; the scroll
        // is saved first because executing may reload or navigate.
        if (command != null && command.getCommandProvider() != null && command.getCommandProvider().canExecute(paramMap, this)) {
            scrollHost.setProgress(getScrollPosition());

            command.getCommandProvider().execute(paramMap, this);
        }
        else if (commandString == null) {
            return;
        }
        else if (commandString.equals("report")) {
            // Remaining commands are matched by exact string; any value not listed here does
            // nothing.
            openReport(paramMap);
        } else if (commandString.equals("pacs")) {
            openPacsViewer(paramMap.get("fdiID"), paramMap.get("empID"));
            return;
        }
        else if (commandString.equals("rptBtnLink")) {
            requestMarkAsReviewed(paramMap);
        }
        else if (commandString.equals("ackBtnLink")) {
            // Only the acknowledge path shows the loading state here; the review path shows it
            // inside requestMarkAsReviewed after its duplicate check.
            closeFragments();
            requestAcknowledgeOrders(paramMap);
        }
        else if (commandString.equals("pnAction")) {
            handlePushNotification(paramMap);
        }
        else if (commandString.equals("loadNoteAttachments")) {
            openNoteAttachments(paramMap);
        }
        else if (commandString.equals("loadEncounterMedia")) {
            openEncounterMedia(paramMap);
        }
        else if (commandString.equals("composePtMsgLink")) {
            handleComposeLink(paramMap);
        }
    }

    @Override
    public void addAction(WebViewAction action)
    {
        // Actions run against the current web view field, which is null between onDestroyView and
        // the next onCreateView.
        action.apply(webView);
    }

    @Override
    public void clearActions() {
        // Clearing the flag lets the next updated() call with a resource load it again after the
        // purge.
        reportLoaded = false;
        resourceClient.purge();

        // swipeRefreshLayout exists only when refresh was supported at view creation.
        if(swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showContent() {
        // The spinner fades out while the web view is made visible.
        hideProgressAnimated();

        if(webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showProgressBar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Also wipes the displayed report so old content is not shown while loading.
        webView.clearReport();
    }

    protected void hideProgressAnimated() {
        if (progressBar == null)
            return;

        final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), AnimIds.fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}

            // The bar may already be gone if the view was destroyed during the fade, hence the
            // null check.
            public void onAnimationEnd(Animation animation) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            public void onAnimationRepeat(Animation animation) {}
        });

        progressBar.startAnimation(fadeOut);
    }

    @Override
    protected void onRefresh() {
        // Shows the spinner before purging, so the page is blank until the new resource arrives.
        showProgressBar();
        clearActions();
    }

    @Override
    public void onRetry() {
        showContent();
        if (webView != null) {
            View root = requireView();
            // Waits 200 ms on the root view before restoring the scroll.
            root.postDelayed(() -> restoreScrollPosition(), 200L);
        }
    }

    /**
     * Records the current content height as contentOffset, then scrolls back to the host's saved
     * position. Example: height 2400 px with saved 900 animates scrollY from 0 to 900 over 300 ms;
     * saved 3000 exceeds the height and becomes 0, so nothing animates.
     */
    private void restoreScrollPosition() {
        if (webView == null) {
            return;
        }

        int webViewHeight = (int)(webView.getContentHeight() * getDisplayDensity());
        contentOffset = webViewHeight;

        int scrollPosition = scrollHost == null ? 0 : scrollHost.getProgress();
        if (scrollPosition > webViewHeight) {
            scrollPosition = 0;
        }

        if (scrollPosition > 0) {
            ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", 0, scrollPosition);
            anim.setDuration(300);
            anim.start();
        }
    }

    /**
     * Open the report.
     */
    public void openReport(Map<String, String> queryParams) {
        // Kept so onAccepted can read the parameters after the asynchronous patient check.
        this.pendingParams = queryParams;

        Patient patient = getPatient2();
        String encounterDAT = queryParams.get("encounterDAT");
        // With an encounterDAT the patient is opened through the break-the-glass flow, whose
        // listener callbacks follow; without one the report opens right away.
        if (!TextUtils.isEmpty(encounterDAT)) {
            BtgPatientFragment.openPatient(this, patient, encounterDAT, OpenPatientSource.PushNotification, BTGAction.OpenChart);
        } else {
            onAccepted();
        }
    }

    @Override
    public void onError(CommandError error) {
        BtgPatientFragment.startFromFragment(this);
        Toast.makeText(getActivity(), error.getInternalMessage(), Toast.LENGTH_SHORT).show();
        pendingParams = null;
    }

    @Override
    public void onAccepted() {
        BtgPatientFragment.startFromFragment(this);
        Map<String, String> paramMap = pendingParams;
        pendingParams = null;
        if (paramMap != null) {
            // rptType must be numeric when present, since parseInt throws on other text; an absent
            // type becomes -1 in the identifier and an empty segment in the key.
            Integer rptType = parseIntOrNull(paramMap.get("rptType"));
            String reportTitle = nullToEmpty(paramMap.get("title"));
            String itemDAT = paramMap.get("itemDAT") != null ? paramMap.get("itemDAT") : "";
            String itemID = nullToEmpty(paramMap.get("itemID"));
            String rptID = nullToEmpty(paramMap.get("rptID"));

            GetReportHTMLIdentifier reportID = GetReportHTMLIdentifier.forSpecificReportRequest(getPatientID(), getEncounterDAT(), itemID, itemDAT, getEpicSettings(), rptID, (rptType != null) ? rptType : -1);
            String key = buildReportKey(rptType, rptID, itemDAT, itemID);

            Bundle args = ReportHtmlFragment.createArgumentsWithTitle(reportID, reportTitle);
            // A FragmentNavigator is looked up in the fragment hierarchy, and the report key
            // identifies the fragment it shows.
            FragmentNavigator scrollingReportClient =   FragmentUtils.findCallbackInHierarchy(this, FragmentNavigator.class, false);
            scrollingReportClient.getOrAddFragment(ReportHtmlFragment.class, args, key);
        }
    }

    @Override
    public void onCanceled() {
        BtgPatientFragment.startFromFragment(this);
        // Discarding the parameters keeps a later onAccepted from opening this report.
        pendingParams = null;
    }

    @Override
    public void onDenied() {
        BtgPatientFragment.startFromFragment(this);
        pendingParams = null;
    }

    private void loadReportHtml(final String htmlData) {
        // The raw HTML is processed asynchronously before loading; the callback may run after the
        // view is destroyed, so it checks the web view.
        ReportHtmlLoader reportHtmlLoader = new ReportHtmlLoader(new ReportData() {
            @Override
            public String getRawHtmlData() {
                return htmlData;
            }
        });
        reportHtmlLoader.loadHtmlAsync(getActivity(), new ReportHtmlLoader.HtmlLoadCallback() {
            @Override
            public void onHtmlLoaded(String html) {
                if (webView != null) {
                    webView.loadReport(html, BaseReportFragment.this);
                }

                final Fragment parent = getParentFragment();
                // A Reloadable parent is told to reload only while this fragment is still added.
                if (parent != null && parent instanceof Reloadable && isAdded()) {
                    ((Reloadable)parent).reload();
                }
            }
        });
    }

    /** Hide the loading state and reload the report. */
    private void finishAndRefresh() {
        hideLoadingState();
        clearActions();
    }

    /** Ask the server to mark the items of the report as reviewed. */
    private void requestMarkAsReviewed(Map<String, String> queryParams) {

        // Non-null while a review is in flight; onMarkAsReviewed clears it, so repeated taps send
        // one request.
        if (markReviewedCommand != null) {
            // Handle safeguard against multiple submissions of a command from a button.
            return;
        }

        closeFragments();

        // Only a "command" value of "0" sends the request; any other value hides the loading state
        // just shown and stops.
        if (!queryParams.get("command").equals("0")) {
            hideLoadingState();
            return;
        }

        MarkAsReviewed.Request request = new MarkAsReviewed.Request();

        // Stored in a field because the response handler decides from it whether to disable the
        // button; unknown values mean NoChange.
        buttonBehavior = EnumUtil.findByValueOrDefault(ButtonBehavior.class, queryParams.get("buttonBehavior"), ButtonBehavior.NoChange);
        request.setPatientID(getPatientID());
        request.setPatientDAT(getEncounterDAT());
        // The context arrives URL-encoded and is decoded before sending; the response handler
        // reuses this decoded context.
        request.setContext(DateSerialUtil.urlDecodeUtf8(queryParams.get("context")));
        request.setLastUpdateInstant(queryParams.get("lastUpdateInstant"));

        markReviewedCommand = getEpicConnection().createCommand("Epic.Mobile.ClinicalReview.MarkAsReviewed", request, MarkAsReviewed.Response.class);
        markReviewedCommand.addOption(CommandOption.SuppressConnectionErrors);
        markReviewedCommand.beginExecuteWithEvents(this);
    }

    /**
     * The command for when the server responds.
     */
    @CommandName(name = "Epic.Mobile.ClinicalReview.MarkAsReviewed")
    protected void onMarkAsReviewed(Command<MarkAsReviewed.Request, MarkAsReviewed.Response> command) {
        // Clearing the pending command first re-enables the button for a later tap, whether or not
        // this one failed.
        hideLoadingState();
        markReviewedCommand = null;

        if (command.hasError()) {
            final String dialogName = "review_error";
            showCommandError(command, StringIds.markAsReviewedError, dialogName);
            return;
        }

        final MarkAsReviewed.Response response = command.getResponse();

        // Servers older than 8.4 return one result in flat fields, so they are copied into a
        // single-entry list and the loop below handles both formats.
        if (!getEpicSettings().getServerInfo().versionIsAtLeast("8.4")) {
            // Older servers return a single result; wrap it as a review information list.
            MarkAsReviewed.ReviewInformation reviewInformation = new MarkAsReviewed.ReviewInformation();
            reviewInformation.setReviewStatus(response.getReviewStatus());
            reviewInformation.setReviewSummary(response.getReviewSummary());
            reviewInformation.setReviewContext(command.getRequest().getContext());
            reviewInformation.setErrorMessage(response.getErrorMessage());

            MarkAsReviewed.ReviewInformation[] fakeReviewInformation = new MarkAsReviewed.ReviewInformation[1];
            fakeReviewInformation[0] = reviewInformation;
            response.setReviewInformationResult(fakeReviewInformation);
        }

        boolean replyNeeded = false;
        boolean hasFailures = false;
        StringBuilder failedReviewMessages = new StringBuilder();
        StringBuilder replyMessages =  new StringBuilder();

        // Each result is sorted by status: success updates the page through JavaScript, Refreshed
        // collects a message asking for a reload, and any other code counts as a failure.
        for (MarkAsReviewed.ReviewInformation resultInfo : response.getReviewInformationResult()) {
            if (resultInfo.getReviewStatus() == ReviewStatus.Succeeded.getReviewStatus()) {
                // Context and summary are escaped into double-quoted JavaScript string literals
                // before the page's refreshReviewInfo function is called.
                String refreshReviewJs = "javascript:refreshReviewInfo(\"" + escapeJsString(resultInfo.getReviewContext()) + "\", " + "\"" + escapeJsString(resultInfo.getReviewSummary()) + "\", \"review\")";
                // evaluateJavascript exists from KitKat on; older versions run the script through
                // a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(refreshReviewJs, null);
                } else {
                    webView.loadUrl(refreshReviewJs);
                }

                if (buttonBehavior == ButtonBehavior.Disable) {
                    // The button is located by the request's context, not by the context in each
                    // result.
                    String refreshButtonJs = "javascript:disableReviewButton(\"" + escapeJsString(command.getRequest().getContext()) + "\")";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(refreshButtonJs, null);
                    } else {
                        webView.loadUrl(refreshButtonJs);
                    }
                }

            } else if (resultInfo.getReviewStatus() == ReviewStatus.Refreshed.getReviewStatus()) {
                replyMessages.append(resultInfo.getErrorMessage()+ "\n");
                replyNeeded = true;
            } else {
                hasFailures = true;
                failedReviewMessages.append(resultInfo.getErrorMessage()+ "\n");
            }
        }

        // Failures take precedence: when any item failed, the reload dialog is not shown even if
        // others asked for a refresh.
        if (hasFailures) {
            MessageDialog.createWithTitleRes(StringIds.reviewResultTitle,
                    failedReviewMessages.toString()).show(getFragmentManager(), "review_error");
        } else if (replyNeeded) {
            RefreshReportDialog dialog = new RefreshReportDialog();
            dialog.setArguments(MessageDialogFragment.createArgsWithBlocking(getString(StringIds.reviewResultTitle),
                    replyMessages.toString(), true));
            // Shown through the child fragment manager so the dialog can find this fragment as its
            // parent report.
            dialog.show(getChildFragmentManager(), "refresh_report");
        }

        hideLoadingState();
    }

    public static class RefreshReportDialog
            extends MessageDialogFragment
    {
        /**
         * Searches up the fragment hierarchy for the hosting report.
         */
        private BaseReportFragment getParentReport() {
            return FragmentUtils.findCallbackInHierarchy(this, BaseReportFragment.class, true);
        }

        @Override
        protected void configureBuilder(androidx.appcompat.app.AlertDialog.Builder builder)
        {
            builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // OK reloads the report through clearActions.
                    getParentReport().clearActions();
                }
            });
        }
    }

    /** Ask the server to acknowledge the orders of the report. */
    private void requestAcknowledgeOrders(Map<String, String> queryParams) {

        // As with review, only a "command" value of "0" proceeds; anything else removes the
        // loading state and returns.
        if (!queryParams.get("command").equals("0")) {
            hideLoadingState();
            return;
        }

        AcknowledgeOrders.Request request = new AcknowledgeOrders.Request();
        request.setPatientID(getPatientID());
        request.setPatientDAT(getEncounterDAT());
        request.setLastUpdateInstant(queryParams.get("lastUpdateInstant"));

        Command<AcknowledgeOrders.Request, AcknowledgeOrders.Response> cmd =  getEpicConnection().createCommand("Epic.Mobile.ClinicalReview.AcknowledgeOrders", request, AcknowledgeOrders.Response.class);
        cmd.addOption(CommandOption.SuppressConnectionErrors);
        cmd.beginExecuteWithEvents(this);
    }

    /**
     * The command for when the server responds.
     */
    @CommandName(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrders")
    protected void onAcknowledgeOrders(Command<AcknowledgeOrders.Request, AcknowledgeOrders.Response> command) {

        if (command.hasError()) {
            final String dialogName = "acknowledge_error";
            showCommandError(command, StringIds.acknowledgeOrdersError, dialogName);
            return;
        }

        // On success the loading state is removed and the report reloads before the response is
        // inspected.
        hideLoadingState();
        clearActions();

        AcknowledgeOrders.Response response = command.getResponse();

        // The popup is only skipped when the acknowledgement succeeded on a server of version 8.5 or later.
        boolean popupNotNeeded = response.getAcknowledgeStatus() && getEpicSettings().getServerInfo().versionIsAtLeast("8.5");
        if(popupNotNeeded)
        {
            // Hook for subclasses; the default does nothing.
            onNoAction();
        }
        else
        {
            // Shown for a failed acknowledgement or on older servers, with the server's header and
            // summary and a single OK button.
            new AlertDialog.Builder(getContext()).setTitle(response.getAlertHeader())
                    .setMessage(response.getAcknowledgeSummary())
                    .setNegativeButton(getString(StringIds.ok), null).show();
        }
    }

    protected void onNoAction() {}

    private Integer parseIntOrNull(String value)
    {
        // Null or empty gives null; other non-numeric text throws NumberFormatException.
        if(TextUtils.isEmpty(value)) return null;
        else return Integer.parseInt(value);
    }

    private String nullToEmpty(String value)
    {
        if(value == null) return "";
        else return value;
    }

    /** Escapes a value for use inside a double-quoted JavaScript string literal. */
    private static String escapeJsString(String value)
    {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == '-' || c == '_' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format(java.util.Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private void handlePushNotification(Map<String, String> queryParams) {
        // The loading state is shown up front, so every path below must end in finishAndRefresh or
        // a command response.
        closeFragments();
        final String notificationID = queryParams.get("NotificationID");
        final String action = queryParams.get("Action");
        final String actionURI = queryParams.get("ActionURI");

        // Both a notification ID and an action are needed to reply to the server; otherwise only
        // the link, if any, is opened.
        if (StringUtilsKt.isBlankText(notificationID, true) || StringUtilsKt.isBlankText(action, true)) {
            // Without a notification action, just open the link if there is one.
            if (!StringUtilsKt.isBlankText(actionURI, true)) {
                openLinkOrShowError(actionURI, null);
            } else {
                finishAndRefresh();
            }
            return;
        }

        // Send the chosen action to the server.
        sendUpdateReplyChoice(notificationID, action, actionURI);
    }

    private void openNoteAttachments(Map<String, String> queryParams)
    {
        // Is media allowed?
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.MediaViewer) != Accessibility.Enabled) {
            // The warning is formatted with the app's name when the media viewer is not enabled.
            String pattern = Platform2.getAppInfo().getName();
            String warning = String.format(getString(StringIds.mediaViewerDisabled),
                    pattern);
            Toast.makeText(getActivity(), warning, Toast.LENGTH_SHORT).show();
            return;
        }
        String HNOID = queryParams.get("HNOID");
        // The deep link targets the current patient and carries the note ID as the "hnoID" extra.
        Uri uri = DeepLinks.patientUri(getPatientID(), null, OpenPatientSource.PushNotification);
        Intent intent = new Intent(getActivity(), NoteAttachmentsMediaViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putString("hnoID", HNOID);
        intent.putExtras(extras);
        intent.setData(uri);
        startActivity(intent);
    }

    private void openEncounterMedia(Map<String, String> queryParams)
    {
        // Is media allowed?
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.MediaViewer) != Accessibility.Enabled) {
            String pattern = Platform2.getAppInfo().getName();
            String warning = String.format(getString(StringIds.mediaViewerDisabled),
                    pattern);
            Toast.makeText(getActivity(), warning, Toast.LENGTH_SHORT).show();
            return;
        }
        String EPTID = queryParams.get("EPTID");
        String EPTDAT = queryParams.get("EPTDAT");
        // Unlike note attachments, the patient comes from the EPTID parameter rather than from
        // getPatientID.
        Uri uri = DeepLinks.patientUri(EPTID, null, OpenPatientSource.PushNotification);
        Intent intent = new Intent(getActivity(), EncounterBasedMediaViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putString("eptID", EPTID);
        extras.putString("eptDAT", EPTDAT);
        intent.putExtras(extras);
        intent.setData(uri);
        startActivity(intent);
    }


    private void handleComposeLink(Map<String, String> queryParams)
    {
        String EPTID = queryParams.get("EPTID");
        String EPTDAT = queryParams.get("EPTDAT");
        boolean encClosed = DateSerialUtil.parseBoolean(queryParams.get("encClosed"), false);
        // A closed encounter only adds a toast; the compose screen still opens.
        if(encClosed) {
            Toast.makeText(getContext(), StringIds.encounterClosed, Toast.LENGTH_SHORT).show();
        }
        openComposeMessage(EPTID, EPTDAT);
    }


    private void openComposeMessage(String eptid, String encounterDAT) {

        try {
            // The compose activity is resolved by name at run time; when the class is absent a
            // toast appears and the stack trace is printed.
            Class<?> activityClass = Class.forName("com.brivitra.inbasket.InitiatePatientMessageActivity");
            Intent intent = new Intent(getActivity(), activityClass);

            Bundle params = new Bundle();
            params.putString("patientID", eptid);
            params.putString("patientDAT", encounterDAT);
            intent.putExtras(params);

            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Toast.makeText(getContext(), "Compose new patient message activity not found", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    private void sendUpdateReplyChoice(String notificationID, String action, String actionURI) {
        UpdateReplyChoice.Request request = new UpdateReplyChoice.Request();
        request.setNotificationID(notificationID);
        request.setAction(action);
        request.setActionURI(actionURI);

        // The action URI travels in the request so the response handler can open it after the
        // server replies.
        Command<UpdateReplyChoice.Request, UpdateReplyChoice.Response> cmd =  getEpicConnection().createCommand("Epic.Mobile.ICU.Alerts.UpdateReplyChoice", request, UpdateReplyChoice.Response.class);
        cmd.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.ICU.Alerts.UpdateReplyChoice")
    protected void onPushNotificationAction(Command<UpdateReplyChoice.Request, UpdateReplyChoice.Response> command) {
        if (command.hasError()) {
            final String dialogName = "notification_action";
            showCommandError(command, StringIds.notificationActionError, dialogName);
            return;
        }

        final UpdateReplyChoice.Response response = command.getResponse();

        int messageStringId;
        // Error code 0 means no message; 1 to 4 each pick their own string, and any other non-zero
        // code picks the default string.
        switch (response.getErrorCode()) {

            case 1:
                messageStringId =StringIds.replyChoiceErrorCode1;
                break;

            case 2:
                messageStringId =StringIds.replyChoiceErrorCode2;
                break;

            case 3:
                messageStringId =StringIds.replyChoiceErrorCode3;
                break;

            case 4:
                messageStringId =StringIds.replyChoiceErrorCode4;
                break;

            default:
                messageStringId =StringIds.replyChoiceErrorDefault;
                break;
        }

        String message = (response.getErrorCode() != 0) ? getString(messageStringId) : null;

        String actionURI = command.getRequest().getActionURI();
        // With a link to open, openLinkOrShowError shows the message and reloads; otherwise the
        // message toast appears here and the report reloads.
        if (!StringUtilsKt.isBlankText(actionURI, true)) {
            openLinkOrShowError(actionURI, message);
            return;
        }

        if (!StringUtilsKt.isBlankText(message, true)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        finishAndRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the delegate stops updates while paused; onResume reattaches it.
        resourceClient.setDelegate(null);
        IntegrationLinkLoader.cancel(integrationLauncher);
        integrationLauncher = null;
        hideLoadingState();
        // Saves the relative scroll so restoreScrollPosition can return to it later.
        scrollHost.setProgress(getScrollPosition());
    }

    @Override
    public void onResume() {
        super.onResume();
        resourceClient.setDelegate(this);
        // Every resume purges and reloads the report.
        clearActions();
    }

    /**
     * Example: type 3, ID R1, DAT 64000, item 55 gives
     * "com.brivitra.haiku.android.infrastructure.fragments.BaseReportFragment:3:R1:64000:55". A
     * missing type leaves an empty segment, "...::R1:64000:55".
     */
    private String buildReportKey(Integer rptType, String rptID, String itemDAT, String itemID) {
        String reportType = rptType != null ? rptType.toString() : "";
        return BaseReportFragment.class.getName() + ":" + reportType + ":" + rptID + ":" + itemDAT + ":" + itemID;
    }


    /** Pending request to mark the report as reviewed. */
    private com.brivitra.communication.Command<MarkAsReviewed.Request, MarkAsReviewed.Response> markReviewedCommand;

    /**
     * Set by requestMarkAsReviewed and read by onMarkAsReviewed for the request in flight.
     */
    private ButtonBehavior buttonBehavior;

    /*
       What happens to the review button after a successful review:
        0: leave the button as is.
        1: disable the button.
      */
    private enum ButtonBehavior implements ValueHolder<String> {

        NoChange("0"),
        Disable("1");

        ButtonBehavior(String buttonBehavior) {
            this.buttonBehavior = buttonBehavior;
        }

        private String buttonBehavior;

        @Override
        public String getValue() {
            // findByValueOrDefault matches the button parameter against this value.
            return buttonBehavior;
        }
    }

    /** Review result status codes returned by the server. */
    private enum ReviewStatus {

        Failed(0),

        Refreshed(1),

        Succeeded(2);

        private int reviewStatus;

        ReviewStatus(int result) {
            this.reviewStatus = result;
        }

        /**
         * Compared with each result's status code; values outside these three fall into the
         * failure branch of onMarkAsReviewed.
         */
        public int getReviewStatus() {
            return this.reviewStatus;
        }
    }
}
