/*
 * Shows a results message: a header, an optional Bpa HTML panel, a child ResultsReportFragment for
 * the current order, and a toolbar whose commands are filtered by result rules. currentOrderIndex
 * picks the order whose report is loaded, and viewedOrderIDs records the orders the user has seen.
 * canMarkDone checks that set before Done or ReviewResults is passed on. From server 8.4 one
 * report covers the message and reload marks every order viewed. Older servers page through orders
 * with arrow buttons and mark each one as it is shown. Both fields go to and from the saved
 * instance state, refresh resets them, and table links from the report arrive through selectOrder.
 */
package com.brivitra.inbasket.results;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;


import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.InBasketMessageFragment2;
import androidx.fragment.app.Fragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.InBasketPagerFragment;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.PromptDialogBase;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.ibcommand.composeactions.ComposeState;
import com.brivitra.inbasket.ibcommand.composeactions.IBComposeLauncherFragment;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.ValueBuilder;
import com.brivitra.inbasket.results.resultnote.ResultNoteFragment;
import com.brivitra.inbasket.results.resultnote.model.ResultNoteParameters;
import com.brivitra.inbasket.results.resultsrelease.ResultReleaseBasketFragment;
import com.brivitra.inbasket.results.resultsrelease.ResultsCommandParams;
import com.brivitra.util.Accessibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ResultsSummaryFragment extends InBasketMessageFragment2<ResultsMessageSummaryImpl, ResultsMessage> implements Reloadable, InBasketPagerFragment.Refreshable, ResultsReportFragment.OrderSelectionListener
{
    /**
     * Order IDs the user has seen. It is a HashSet so it can go into the saved-state Bundle as a
     * Serializable; onDestroy sets it to null.
     */
    private HashSet<String> viewedOrderIDs = new HashSet<>();
    /**
     * Zero-based index into the message's orders; the arrow buttons move it and refresh resets it
     * to 0.
     */
    private int currentOrderIndex = 0;

    public ResultsSummaryFragment()
    {
        super();
    }

    /**
     * Sets the current result as 'Viewed'
     */
    private void markCurrentOrderViewed()
    {
        // Adds the order at currentOrderIndex; adding an ID that is already there leaves the set
        // unchanged.
        viewedOrderIDs.add(getMessage2().getOrderID(currentOrderIndex));
    }

    /**
     * Wraps a Bpa HTML snippet in a full page whose stylesheet and script are named by relative
     * path; bindBpaReport's asset base URL resolves them.
     */
    private static String wrapBpaHtml(String bpaHtml)
    {
        final String docType = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
        final String bpaStart = "<HTML xmlns=\"http://www.w3.ord/1999/xhtml\"><HEAD><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=2.0;\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"bpaReport.css\" /><script type=\"text/javascript\" src=\"iPhoneAnim.js\" ></script> </HEAD><BODY ORIENT=\"portrait\" \">";
        final String bpaEnd = "</BODY></HTML>";
        return docType + bpaStart + bpaHtml + bpaEnd;
    }

    /**
     * Determines if the message may be marked done: there are no results, responsibility is enabled
     * and results can't be reviewed, or all of the results are marked as Viewed.
     */
    private boolean canMarkDone()
    {
        // A null summary holder counts as responsibility disabled.
        boolean responsibility = getSummaryHolder() != null && getSummaryHolder().getSettings().getResponsibilityEnabled();

        // A message with zero results can be marked done at once, even with an empty viewed set.
        if(getMessage2() != null && getMessage2().getNumOfResults() < 1)
            { return true; }

        if(responsibility && !canReviewResults())
            { return true; }

        // Example: with three orders of which only the first two were viewed, this returns false
        // and onCommand shows the not-all-viewed toast.
        return allResultsViewed();
    }

    private boolean allResultsViewed()
    {
        // The check is by order ID, not by index, so results that share an ID count as viewed
        // together.
        for(int i = 0; i < getMessage2().getNumOfResults(); i++)
        {
            String orderID = getMessage2().getOrderID(i);
            if(!viewedOrderIDs.contains(orderID))
                { return false; }
        }
        return true;
    }

    /**
     * Gets the '1 of 2' (etc) text
     */
    private String getXofYText()
    {
        if (getMessage2() != null)
        {
            int numOfResults = getMessage2().getNumOfResults();
            if (numOfResults > 0)
            {
                // The stored index is zero-based, so one is added for display: index 1 of 3
                // results fills the format with 2 and 3.
                return String.format(getHostActivity().getString(StringIds.xOfYFormat), currentOrderIndex + 1, numOfResults);
            }
        }
        return "";
    }

    private boolean canReleaseResults()
    {
        // Release needs three things: the release security point enabled, the patient check on the
        // message true, and the ReleaseResults command present.
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.ResultsRelease) == Accessibility.Enabled)
        {
            if (getMessage2().isPatMyChartActive() && hasCommand(InBasketCommand.ReleaseResults))
                { return true; }
        }

        return false;
    }

    private void loadReportFragment()
    {
        // Without a patient ID no request is built, and whatever report is in the container stays.
        if (getMessage2().getPatient() == null || getMessage2().getPatient().getID() == null)
        {
            return; // don't try to load the report if we don't even have a patient ID
        }

        GetReportHTMLIdentifier identifier;

        // From 8.4 the request is keyed by encounter and message ID with the results report type.
        // Older servers get a per-order Result report keyed by the current order ID, with an empty
        // second argument.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4"))
        {
            identifier =
                GetReportHTMLIdentifier.forReportTypeRequest(
                    getMessage2().getPatient().getID(),
                    getMessage2().getEncounterDAT(),
                    getMessageId(),
                    getMessage2().getOrderDAT(currentOrderIndex),
                    getEpicSettings(),
                    ReportType.IBResultsReport);

            // hide the MTZ banner
            identifier = GetReportHTMLIdentifier.toIdentifierHidingMTZBanner(identifier);
        }
        else
        {
            identifier =
                GetReportHTMLIdentifier.forReportTypeRequest(
                    getMessage2().getPatient().getID(),
                    "",
                    getMessage2().getOrderID(currentOrderIndex),
                    getMessage2().getOrderDAT(currentOrderIndex),
                    getEpicSettings(),
                    ReportType.Result);
        }

        ResultsReportFragment rrf =  new ResultsReportFragment();

        // replace() with the class name as tag swaps out the report of any previous order, so one
        // report child stays in the container.
        FragmentTransaction tran = getChildFragmentManager().beginTransaction(); //Begin a new transaction for the report
        // The full order-ID list goes with the report, whatever the current index.
        rrf.setArguments(ResultsReportFragment.createArguments(
                identifier, getMessage2().getOrderIDArray()));
        tran.replace(ViewIds.reportContainer, rrf, ResultsReportFragment.class.getName()); //place the report in its container
        tran.commit(); //commit the transaction
    }

    private void bindHeaderViews()
    {
        TextView txtTime = (TextView)rootView.findViewById(ViewIds.txtTime);
        TextView txtUnread = (TextView)rootView.findViewById(ViewIds.txtUnread);
        TextView summaryType = (TextView) rootView.findViewById(ViewIds.summaryType);

        // Dividing the pixel dimension by scaledDensity gives sp, the unit setTextSize uses by
        // default, e.g. 36 px at a scaledDensity of 2.0 gives 18 sp.
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        summaryType.setTextSize(getResources().getDimension(PromptDialogBase.subtitleTextSize) / fontScale);

        txtTime.setText(getMessage2().getTime());
        txtUnread.setVisibility(View.GONE);

        summaryType.setText(getMessage2().getOrderName());

        ValueBuilder builder = new ValueBuilder();
        builder.setType(getMessage2().getSenderName());
        builder.setId(getMessage2().getToDescription());
        builder.setCode(getMessage2().getCcDescription());
        String resultsSubject;
        if (!getMessage2().isHasNoMsgSubject())
        {
            resultsSubject = getMessage2().getResultSubject();
        }
        else
        {
            // With the no-subject flag set the label is null, even if a subject string exists.
            resultsSubject = null;
        }
        builder.setLabel(resultsSubject);
        String resultsValue;
        if (getMessage2().getBody() != null)
        {
            // the body uses <br> for line breaks
            resultsValue = getMessage2().getBody().replace("<br>", "\n");
        }
        else
        {
            resultsValue = null;
        }
        builder.setValue(resultsValue);
        bindMessage(builder.build());

        // Counts come first, then navigation, which also refreshes the arrows and the x-of-y text,
        // and last the Bpa panel.
        bindOrderCounts();

        updateNavigationVisibility();
        bindBpaReport();
    }

    private void bindBpaReport()
    {
        WebView webView = (WebView)rootView.findViewById(ViewIds.bpaWebView);
        // An empty Bpa string hides the panel; getBpaHTML is expected to be non-null here.
        if(getMessage2().getBpaHTML().length() > 0) {
            webView.setVisibility(View.VISIBLE);
            int transparentBackgroundColor = ContextCompat.getColor(getContext(), ColorRes.bpaBackground);
            webView.setBackgroundColor(transparentBackgroundColor);
            // The asset base URL lets the wrapper's relative stylesheet and script links load from
            // the app's assets; the last argument is the history URL.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    wrapBpaHtml(getMessage2().getBpaHTML()),
                    "text/html",
                    "utf-8",
                    "about:haiku_base_report_placeholder");
        }
        else{
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Populates the "count" of and "x of y results viewed" items
     */
    @SuppressLint("SetTextI18n")
    private void bindOrderCounts()
    {
        TextView numOfOrders = (TextView)rootView.findViewById(ViewIds.numOfOrders);
        // The background marks whether resulting is done; the number shown is the new-order count,
        // not the total.
        if (getMessage2().isResultingDone())
            { numOfOrders.setBackgroundResource(DrawableRes.resultingDoneBackground); }
        else
            { numOfOrders.setBackgroundResource(DrawableRes.resultingPendingBackground); }
        numOfOrders.setText(Integer.toString(getMessage2().getNewOrderCount()));

        TextView xOfy = (TextView)rootView.findViewById(ViewIds.xOfyResulted);
        xOfy.setText(getMessage2().getxOfyResulted());
    }

    private void updateNavigationVisibility()
    {
        // From 8.4 the navigation bar is left as the layout defines it, since one report covers
        // all orders.
        if(getEpicConnection().getServerInfo().versionIsAtLeast("8.4"))
        {
            return;
        }

        View navigationBar = rootView.findViewById(ViewIds.navigationBar);
        View divider = rootView.findViewById(ViewIds.navigationDivider);
        // Arrows are needed only with two or more results; a single result hides the bar and its
        // divider.
        if(getMessage2().getNumOfResults() > 1) {
            navigationBar.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            updateNavArrows();
        }
        else {
            navigationBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    private void setBottomBarVisible(boolean visible)
    {
        View bottomBar = rootView.findViewById(ViewIds.bottomBar);

        if(visible){
            bottomBar.setVisibility(View.VISIBLE);
        }
        else{
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void updateTitleViews()
    {
        String xOfY = getXofYText();

        TextView xOfyPhone = (TextView)rootView.findViewById(ViewIds.xOfyPhone);
        xOfyPhone.setText(xOfY);

        TextView xOfyPortrait = (TextView)rootView.findViewById(ViewIds.xOfyPortrait);
        xOfyPortrait.setText(xOfY);
    }

    /**
     * Set this object's view visibility and click listeners. All actions behave the same: openResultDetail.
     */
    private void setActionButtonsVisible(boolean visible)
    {
        Button openTabularResultPhone = (Button)rootView.findViewById(ViewIds.openTabularResultPhone);
        Button openTabularResultPortrait = (Button)rootView.findViewById(ViewIds.openTabularResultPortrait);

        if(visible) {
            openTabularResultPhone.setVisibility(View.VISIBLE);
            openTabularResultPortrait.setVisibility(View.VISIBLE);

            // One listener serves the buttons of both layouts and reads currentOrderIndex when
            // clicked, so it follows later arrow navigation.
            ResultsSummaryFragment.OpenResultClickListener resultClickListener = new ResultsSummaryFragment.OpenResultClickListener();
            openTabularResultPhone.setOnClickListener(resultClickListener);
            openTabularResultPortrait.setOnClickListener(resultClickListener);
        }
        else {
            openTabularResultPhone.setVisibility(View.GONE);
            openTabularResultPortrait.setVisibility(View.GONE);
        }
    }

    private void updateNavArrows()
    {
        ImageButton prevBtnPhone = (ImageButton)rootView.findViewById(ViewIds.prevBtnPhone);
        ImageButton nextBtnPhone = (ImageButton)rootView.findViewById(ViewIds.nextBtnPhone);

        ImageButton prevBtnPortrait = (ImageButton)rootView.findViewById(ViewIds.prevBtnPortrait);
        ImageButton nextBtnPortrait = (ImageButton)rootView.findViewById(ViewIds.nextBtnPortrait);

        // The first and last checks use this captured copy; the click handlers change the field
        // itself and then rebuild the arrows.
        final int arrayIndex = currentOrderIndex;

        updateTitleViews();

        // Left null at the first result, so the setOnClickListener(null) calls below remove any
        // handler set by an earlier call.
        View.OnClickListener onPreviousClick = null;
        if(!getMessage2().isFirstResult(arrayIndex)) {
            prevBtnPhone.setEnabled(true);
            prevBtnPhone.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowEnabled));

            prevBtnPortrait.setEnabled(true);
            prevBtnPortrait.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowEnabled));

            onPreviousClick = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The order matters: the index moves first, then arrows and titles are rebuilt
                    // from it, then the new order's report loads. Example: at index 2 of 3,
                    // pressing previous gives index 1 and enables both arrows.
                    currentOrderIndex--;
                    updateNavArrows();
                    loadReportFragment();
                }
            };
        }
        else {
            prevBtnPhone.setEnabled(false);
            prevBtnPhone.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowDisabled));

            prevBtnPortrait.setEnabled(false);
            prevBtnPortrait.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowDisabled));
        }

        View.OnClickListener onNextClick = null;
        if(!getMessage2().isLastResult(arrayIndex)) {
            nextBtnPhone.setEnabled(true);
            nextBtnPhone.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowEnabled));

            nextBtnPortrait.setEnabled(true);
            nextBtnPortrait.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowEnabled));

            onNextClick = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    currentOrderIndex++;
                    updateNavArrows();
                    loadReportFragment();
                }
            };
        }
        else {
            nextBtnPhone.setEnabled(false);
            nextBtnPhone.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowDisabled));

            nextBtnPortrait.setEnabled(false);
            nextBtnPortrait.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.navArrowDisabled));
        }

        prevBtnPhone.setOnClickListener(onPreviousClick);
        prevBtnPortrait.setOnClickListener(onPreviousClick);
        nextBtnPhone.setOnClickListener(onNextClick);
        nextBtnPortrait.setOnClickListener(onNextClick);
    }

    private void markAllOrderIdsViewed(){
        // Marks every order of the message as viewed.
        if (getMessage2() == null || getMessage2().getOrderIDArray() == null)
        {
            return;
        }

        // addAll absorbs IDs that are already in the set.
        viewedOrderIDs.addAll(new ArrayList<String>(Arrays.asList(getMessage2().getOrderIDArray())));
    }

    private void updateLegacyView(){
        if (getMessage2() == null){
            return;
        }

        // Nothing is marked while the fragment isn't the one the user sees, so orders on
        // off-screen pages are not counted as viewed.
        if (!getUserVisibleHint()){
            return;
        }

        if (getMessage2().getNumOfResults() > 0){
            markCurrentOrderViewed();
        }

        RelativeLayout navBar = (RelativeLayout)rootView.findViewById(ViewIds.navigationBar);

        boolean hasMultipleResults = getMessage2().getNumOfResults() > 1;
        boolean isTabularResult = getMessage2().isTableResult(currentOrderIndex);

        setActionButtonsVisible(isTabularResult);
        setBottomBarVisible(true);

        // The bar is only shown here and never hidden; updateNavigationVisibility hides it for
        // single results.
        if (hasMultipleResults){
            navBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh2() {
        // Drops the held response by passing null; unlike refresh, it keeps the index and the
        // viewed set.
        this.setResponse(null);
    }

    /* Reloadable */
    @Override
    public void reload()
    {   //if the server is < 8.4 do stuff based on pressing the arrows
        // From 8.4 every order is marked viewed at once; older servers mark only the order now
        // shown.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4"))
        {
            markAllOrderIdsViewed();
        }
        else
        {
            updateLegacyView();
        }
    }

    @Override
    protected void setupToolbar()
    {
        if (isToolbarHidden()) {
            getToolbar().setVisibility(View.GONE);
            return;
        }
        getToolbar().setToolbarListener(this);
        getToolbar().setCommandsWithDisabled(getVisibleCommands(), getDisabledCommandTypes());
    }

    @Override
    protected Bundle createCommandArguments(IBCommand command)
    {   // commands handled by legacy command executors
        // && binds tighter than ||, so each clause pairs one command with its own legacy check.
        // Only those three commands on the legacy executor get the message-argument bundle.
        if((command.getEpicCommand() == InBasketCommand.ReleaseResults && command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                || command.getEpicCommand() == InBasketCommand.ResultNote && command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo())
                || (command.getEpicCommand() == InBasketCommand.SendNewMessage && command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo())))
        {
            return ConfirmableMessageFragment.createMessageArguments(
                    command, getMessageId(), getMessageTypeId(), getMembership2(), getIBPatient(),
                    getLegacyIdPrefix(), supportsLegacyFlow());
        }

        return super.createCommandArguments(command);
    }

    @Override
    public void refresh() {
        // Reset before super.refresh so the reloaded message starts at its first order with
        // nothing viewed.
        currentOrderIndex = 0;
        viewedOrderIDs.clear();
        super.refresh();
    }

    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command){
        if(command.getEpicCommand() == InBasketCommand.ReleaseResults && command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo())){
            return ResultReleaseBasketFragment.class;
        }
        else if(command.getEpicCommand() == InBasketCommand.ResultNote && command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo())) {
            return  ResultNoteFragment.class;
        }
        else if (command.getEpicCommand() == InBasketCommand.SendNewMessage) {
            return IBComposeLauncherFragment.class;
        }

        return super.getCommandFragmentClass(command);
    }

    @Override
    public int getLayoutResource()
    {
        return LayoutIds2.resultsSummaryFragment;
    }

    @Override
    public void onCommand(IBCommand command)
    {
        switch (command.getEpicCommand())
        {
            case ResultNote:
                // A result note needs an encounter; without one a long toast explains why and the
                // command stops here.
                if(getMessage2().getEncounterDAT() != null)
                {
                    super.onCommand(command);
                }
                else
                {
                    Toast toast = Toast.makeText(getHostActivity(), getResources().getString(StringIds.noEncounterForResultNote), Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            // Done and ReviewResults share one gate: each is passed on only when canMarkDone is
            // true, otherwise a short toast is shown.
            case Done:
            case ReviewResults:
                if(canMarkDone())
                    { super.onCommand(command); }
                else
                    { Toast.makeText(getHostActivity(), getString(StringIds.resultsNotAllViewed), Toast.LENGTH_SHORT).show(); }
                break;
            default:
                super.onCommand(command);
                break;
        }
    }

    @Override
    protected int getHeaderIconRes()
    {
        boolean helixIconCapability = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
        return InBasketTextUtils.getAlertOrPriorityIconId(getMessageSummary().getIndicator(), getMessageSummary().getPriority(), helixIconCapability);
    }

    /* ResultsReportFragment.OrderSelectionListener */
    @Override
    public void selectOrder(String orderId)
    {
        int index = getMessage2().getOrderIDIndex(orderId);

        // -1 means the ID is not among this message's orders, so no table is opened.
        if (index == -1)
        {
            Toast.makeText(getContext(), getString(StringIds.orderNotFound), Toast.LENGTH_SHORT).show();
        }
        else
        {
            openResultDetail(orderId, getMessage2().getOrderTitle(index), getMessage2().getPatient());
        }
    }

    @Override
    protected List<IBCommand> getAvailableCommands()
    {
        List<IBCommand> commands = super.getAvailableCommands();
        // A null list from the parent is returned as null, not as an empty list.
        if(commands == null)
        {
            return null;
        }

        List<IBCommand> filteredCommands = new ArrayList<>();

        for(IBCommand command : commands)
        {
            // Each command is kept, dropped or rewrapped with parameters; the returned list is
            // unmodifiable.
            if(command.getEpicCommand() == InBasketCommand.ReleaseResults)
            {
                if(canReleaseResults())
                {
                    boolean canUnreleaseResults = InBasketHolder.getInBasket(getEpicContext()).getMetaData().getCanUnreleaseResults();
                    ResultsCommandParams params = new ResultsCommandParams(getMessage2(), canUnreleaseResults);
                    filteredCommands.add(IBCommand.createCommandWithParameters(command, params));
                }
            }
            else if(command.getEpicCommand() == InBasketCommand.ReviewResults)
            {
                if(canReviewResults())
                { filteredCommands.add(command); }
            }
            else if(command.getEpicCommand() == InBasketCommand.Done)
            {
                // Done needs the command itself, a loaded message, and the message's own support
                // for Done.
                if(hasCommand(InBasketCommand.Done) && getMessage2() != null && getMessage2().isCommandSupported(InBasketCommand.Done))
                { filteredCommands.add(command); }
            }
            else if (command.getEpicCommand() == InBasketCommand.ResultNote)
            {
                if (canCreateResultNote())
                {
                    ResultNoteParameters params = new ResultNoteParameters(getMessage2(), getMessageTypeSettings().getMessageTypeDef());
                    filteredCommands.add(IBCommand.createCommandWithParameters(command, params));
                }
            }
            else if (command.getEpicCommand() == InBasketCommand.SendNewMessage || command.getEpicCommand() == InBasketCommand.PtReminder)
            {
                // SendNewMessage and PtReminder both carry a ComposeState built from the message
                // and the responsibility setting.
                ComposeState params = new ComposeState(getMessage2(), getSummaryHolder().getSettings().getResponsibilityEnabled());
                filteredCommands.add(IBCommand.createCommandWithParameters(command, params));
            }
            else
                { filteredCommands.add(command); }
        }

        return Collections.unmodifiableList(filteredCommands);
    }

    public boolean canReviewResults()
    {
        return (hasCommand(InBasketCommand.ReviewResults) && getMessage2() != null && getMessage2().isCommandSupported(InBasketCommand.ReviewResults));
    }

    /**
     * Used to launch the Tabular Result view.
     */
    public void openResultDetail(String orderId, String orderName, Patient patient)
    {
        Class<? extends Fragment> targetClass;
        Bundle args;

        // With the results-table capability, the in-basket table fragment is used, keyed by order,
        // message and membership. Otherwise the clinical table fragment is built from the order
        // with a null second argument.
        if(getEpicConnection().hasCapability(HaikuCapability.IB_RESULTS_TABLE_COMMAND))
        {
            targetClass = ResultsTableFragment.class;

            args = ResultsTableFragment.createArguments(
                    orderId,
                    getMessageSummary().getMessageID(),
                    getMessageSummary().getMembership(),
                    orderName,
                    patient);
        }
        else
        {
            targetClass = app.clinical.results.ResultsTableFragment.class;

            args = app.clinical.results.ResultsTableFragment
                    .createArgumentsWithReport(orderId, null, orderName, patient, false);
        }

        // The table opens as a child in the nearest ChildFragmentHost's navigator, tagged with the
        // target class name.
        ChildFragmentHost fragmentHost = FragmentUtils.findCallbackInHierarchy(this, ChildFragmentHost.class, true);
        fragmentHost.getNavigator().showChildFragment(targetClass, args, targetClass.getName(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the set and index under the keys onSaveInstanceState writes; on first creation
        // the field defaults stay.
        if (savedInstanceState != null)
        {
            viewedOrderIDs = (HashSet<String>)savedInstanceState.getSerializable("ResultViewed");
            currentOrderIndex = savedInstanceState.getInt("currentOrderIndex");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // nullify the HashSet so it can be garbage collected and memory can be reclaimed
        viewedOrderIDs = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ResultViewed", viewedOrderIDs);
        outState.putInt("currentOrderIndex", currentOrderIndex);
    }

    protected boolean canCreateResultNote()
    {
        // Result notes also need server version 7.9 or later.
        return hasCommand(InBasketCommand.ResultNote) && getEpicConnection().getServerInfo().versionIsAtLeast("7.9");
    }

    @Override
    protected void initContent() {
        // With no message loaded, nothing is bound and the parent's initContent is skipped too.
        if(getMessage2() == null) {
            return;
        }

        loadReportFragment();
        bindHeaderViews();
        super.initContent();
    }

    /**
     * Deprecated. Use openResultDetail
     */
    @Deprecated
    public class OpenResultClickListener implements View.OnClickListener
    {
        public OpenResultClickListener()
        {
        }

        @Override
        public void onClick(View view)
        {
            // The index is read at click time, so the button opens whichever order the arrows last
            // selected.
            openResultDetail(
                getMessage2().getOrderID(currentOrderIndex),
                getMessage2().getOrderTitle(currentOrderIndex),
                getMessage2().getPatient());
        }
    }
}
