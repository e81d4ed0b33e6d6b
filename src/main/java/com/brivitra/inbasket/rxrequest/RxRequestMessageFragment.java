/*
 * Shows one Rx request message and the commands that can act on it. The message details come from
 * a server command, or from the BTG patient-open flow first when the server version is below 8.4.
 * The details feed a RecyclerView of requested meds and a web view of the message body. Each
 * available command passes through an adder that decides from the details whether it is offered,
 * and the result is then ordered. Approve, edit and refuse act only once the meds list has been
 * scrolled to the bottom, tracked by a sticky flag. The message-check and BTG callbacks choose
 * between reloading the details and telling the host the fragment is finished. The details and the
 * scroll flag persist across recreation, and the pending details call is cancelled on pause.
 */
package com.brivitra.inbasket.rxrequest;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketPatientFragment;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.InBasketMessageFragment2;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.messageview.MessageCheckFragment;
import com.brivitra.inbasket.model.AbstractInBasketMessage;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;
import com.brivitra.inbasket.rxrequest.model.RXCommandExecParams;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows a particular Rx request message details.
 *
 */
public class RxRequestMessageFragment extends InBasketMessageFragment2 implements BaseBTGFragment.BTGListener {
    /** Interface for parent activities that host this fragment. */
    public interface Host {
        /**
         * Indicates that {@link RxRequestMessageFragment} is done and is ready for cleanup.
         */
        void onFinished();


        /**
         * Opens a report for the given patient.
         * @param patient the patient
         * @param encounterID the encounter ID
         * @param reportType the report type
         */
        void openReport(Patient patient, String encounterID, ReportType reportType);

        /** Open patient chart. */
        void openPatientChart(Patient patient, String mrn);

        void onOpenOrder(String requisitonNumber, String encounterDat, String orderId);
    }


    /** Interface for classes that can add commands to to be displayed. */
    private interface CommandAdder {
        ////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Add a command to the list.
         *
         * @param options
         *         The commands that are available for this message.
         * @param command
         *         The command to add.
         * @param details
         *         The message details.
         */
        void add(List<IBCommand> options, IBCommand command, GetRxRequestMessageDetails.Response details);
    }


    /** Bundle key to restore the message details if the fragment instance is recreated. */
    private static final String KEY_message_details = "GetRXRMessageDetailsResponse";

    /** Key for the bundle that stores whether or not it the message body is scrolled to the bottom. */
    private static final String KEY_scrolled_to_bottom = "ScrolledToBottom";


    /** Command adder for commands that just get added to the list as-is. */
    private static final CommandAdder plainAdder = new CommandAdder() {
        // Adds the command with its original parameters, ignoring the details.
        @Override
        public void add(List<IBCommand> options, IBCommand command, GetRxRequestMessageDetails.Response details) {
            options.add(command);
        }
    };

    /** Data from server describing this message and all of its related JSON */
    private GetRxRequestMessageDetails.Response messageDetails;

    /** True if the message body is scrolled all the way down, false otherwise. */
    private boolean scrolledToBottom;

    /**
     * Created in initContent; isScrolledToBottom reads it and the adapter, so it can only be
     * called after content has been initialised.
     */
    private LinearLayoutManager mLayoutManager;

    private com.brivitra.inbasket.rxrequest.MedsRequestAdapter medsRequestAdapter;

    /** Handles indicating to the parent activity that we're done. */
    private Host host;


    /**
     * Offers Approve only when the details have a pharmacy, at least one pending med, and every
     * pending med is orderable. For example, with 3 meds of which one is not orderable, Approve is
     * left out.
     */
    private final CommandAdder approveAdder = new CommandAdder() {
        @Override
        public void add(List<IBCommand> options, IBCommand command, GetRxRequestMessageDetails.Response details) {

            if (!details.hasPharmacy()) {
                return;
            }

            if (details.getPendingMeds() == null || details.getPendingMeds().isEmpty()) {
                return;
            }

            for (GetRxRequestMessageDetails.RxReqPendingMed rxMed : details.getPendingMeds()) {
                if (!rxMed.isOrderable()) {
                    // If we're missing info from any pending med, we can't approve the request at all.
                    return;
                }
            }

            // Replaces the plain command with one that carries RXCommandExecParams built from
            // these details.
            options.add(buildCommand(command, details));
        }
    };


    /**
     * Used for Edit and Refuse. It needs a pharmacy and at least one pending med, but unlike
     * approveAdder it does not check that each med is orderable.
     */
    private final CommandAdder pendingMedsAdder = new CommandAdder() {
        @Override
        public void add(List<IBCommand> options, IBCommand command, GetRxRequestMessageDetails.Response details) {

            if (!details.hasPharmacy()) {
                return;
            }

            if (details.getPendingMeds() == null || details.getPendingMeds().isEmpty()) {
                return;
            }

            options.add(buildCommand(command, details));
        }
    };

    /**
     * Bundles the message details, the folder's message type definition and the summary's overdue
     * flag as the command's parameters.
     */
    private IBCommand buildCommand(IBCommand command, GetRxRequestMessageDetails.Response details) {
        return IBCommand.createCommandWithParameters(command,
                new RXCommandExecParams(details, getSummaryHolder().getFolderSummary().getMessageTypeDef(), getMessageSummary().isOverdue2()));
    }


    /**
     * Returns true if the message body is scrolled to the bottom now or has been scrolled to the bottom before.
     * Once this method returns true, it will always return true.
     *
     * @return True if the message body is or has been scrolled to the bottom, false otherwise.
     */
    private boolean isScrolledToBottom() {
        // Checks the layout only while the flag is false; once true it stays true until refresh
        // resets it. For example, with 4 rows and row 3 fully visible the flag becomes true. With
        // no rows, the last visible position is RecyclerView.NO_POSITION (-1), which equals 0 - 1,
        // so the result is also true.
        if (!scrolledToBottom) {
            scrolledToBottom =
                    mLayoutManager.findLastCompletelyVisibleItemPosition() == (medsRequestAdapter.getItemCount() - 1);
        }
        return scrolledToBottom;
    }


    /** Loads and show message body HTML. */
    private void showMessageBody() {
        // With empty detail text nothing is loaded and the web view's visibility is left as it is.
        if (!TextUtils.isEmpty(getMessageSummary().getDetailText())) {
            String html = getMessageSummary().getDetailText();
            // Removes only this exact shadow-table markup; any other spelling of it stays in the
            // body.
            html = html.replace("<table width=\"100%\"><tr><td><IMG SRC=url(\"horizontalShadow.png\") width=\"100%\" " +
                    "height=1 align=\"bottom\" /></td></tr></table>", "");
            EpicWebView webview = rootView.findViewById(ViewIds.messageBodyView);

            // The asset base URL lets the relative stylesheet and script links resolve to the
            // app's assets; the body's onload calls a function from that script.
            webview.loadDataWithBaseURL("file:///android_asset/",
                    "<!DOCTYPE html><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; " +
                            "maximum-scale=2.0;\"/><link rel=\"stylesheet\" type=\"text/css\" href=\"iPhoneReport.css\" " +
                            "/><html><head><script type=\"text/javascript\" src=\"iPhoneAnim.js\" ></script> </head>" +
                            "<body style=\"background-color:#ffffff;\" onload=\"onPatientCallMessageBodyLoaded()\">" +
                            html + "</body></html>",
                    "text/html", "utf-8", null);

            webview.setVisibility(View.VISIBLE);
        }
    }

    private List<IBCommand> sortCommands(ArrayList<IBCommand> commands) {

        // Keeps commands of other kinds in their original order, then appends Edit, Approve and
        // Refuse. For example, [Refuse, X, Approve, Edit], where X is any other command, becomes
        // [X, Edit, Approve, Refuse]. If two commands share one of those three kinds, only the
        // last of them is kept.
        ArrayList<IBCommand> orderedCommands = new ArrayList<>();

        IBCommand editCommand = null;
        IBCommand refuseCommand = null;
        IBCommand approveCommand = null;

        for (int i = 0; i < commands.size(); i++) {
            IBCommand command = commands.get(i);
            switch (command.getEpicCommand()) {
                case ApproveRxReq:
                    approveCommand = command;
                    break;
                case EditRxReq:
                    editCommand = command;
                    break;
                case RefuseRxReq:
                    refuseCommand = command;
                    break;
                default:
                    orderedCommands.add(command);
                    break;
            }
        }

        if (editCommand != null) {
            orderedCommands.add(editCommand);
        }

        if (approveCommand != null) {
            orderedCommands.add(approveCommand);
        }

        if (refuseCommand != null) {
            orderedCommands.add(refuseCommand);
        }

        return orderedCommands;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void refresh() {
        // Clears the sticky flag so the user has to scroll to the bottom again after a reload.
        scrolledToBottom = false;
        super.refresh();
    }

    /**
     * Approve, edit and refuse open Rx-specific command fragments: RxCommandFragment when
     * isLegacyCommand holds, otherwise LegacyRxCommandFragment. All other commands use the base mapping.
     */
    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command) {
        switch (command.getEpicCommand()) {
            case ApproveRxReq:
            case EditRxReq:
            case RefuseRxReq:
                if (isLegacyCommand(command)) {
                    return RxCommandFragment.class;
                }
                return LegacyRxCommandFragment.class;
            default:
                return super.getCommandFragmentClass(command);
        }
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds2.rxRequestMessageFragment;
    }

    @Override
    public String getNoteText() {
        // Requires messageDetails to be loaded; a missing patient yields an empty note.
        IBPatient patient = messageDetails.getPatient();
        String mtzOprompt = "";
        if (patient != null) mtzOprompt = patient.getMTZWarning();

        return mtzOprompt;
    }

    protected RxRequestMessage loadFullMessage() {
        throw new UnsupportedOperationException(getClass().getName() + " does not support loading full messages");
    }

    @Override
    public void onCommand(final IBCommand command) {
        switch (command.getEpicCommand()) {
            case ApproveRxReq:
                // The three Rx commands are forwarded only when isScrolledToBottom holds;
                // otherwise each shows its own scroll-to-bottom toast and is dropped.
                if (isScrolledToBottom()) {
                    super.onCommand(command);
                    break;
                }

                String message = getString(StringIds.approveScrollToBottom);
                Toast.makeText(this.requireActivity(), message, Toast.LENGTH_SHORT).show();
                break;
            case EditRxReq:
                if (isScrolledToBottom()) {
                    super.onCommand(command);
                    break;
                }

                message = getString(StringIds.editScrollToBottom);
                Toast.makeText(this.requireActivity(), message, Toast.LENGTH_SHORT).show();
                break;
            case RefuseRxReq:
                if (isScrolledToBottom()) {
                    super.onCommand(command);
                    break;
                }

                message = getString(StringIds.refuseScrollToBottom);
                Toast.makeText(this.requireActivity(), message, Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onCommand(command);
                break;
        }
    }

    /**
     * Returns the text to display on the button on the message's header.
     *
     * @return The text to display on the button on the message's header.
     */
    @Override
    public String getButtonText() {
        // A non-empty patient HIM warning takes precedence over the summary's highlights.
        if (!TextUtils.isEmpty(messageDetails.getPatientHIMWarningHTML())) {
            return messageDetails.getPatientHIMWarningHTML();
        }

        return getMessageSummary().getHighlightsHTML();
    }

    /**
     * Creates the tooltip bundle for the patient info.
     *
     * @return The bundle for the patient info.
     */
    @Override
    protected Bundle createTooltipArguments() {
        // A missing patient gives an empty bundle. A tooltip title selects the patient arguments;
        // otherwise the gender title and abbreviation are used.
        IBPatient patient = messageDetails.getPatient();
        if (patient == null) {
            return new Bundle();
        }

        if (!TextUtils.isEmpty(patient.getTooltipTitle())) {
            return InBasketPatientFragment.createPatientArgs(patient.getTooltipTitle(), patient.getTooltipDetails(),
                    patient.getDisplayName(), patient.getDemographics());
        }

        return InBasketPatientFragment.createGenderArgs(patient.getGenderTitle(), patient.getGenderAbbv(),
                patient.getDisplayName(), patient.getDemographics());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /** {@inheritDoc} */
    @Override
    protected String getSubtitle4() {
        // Returns only the first banner's message; a missing details object, banner array or first
        // banner yields null.
        if (messageDetails != null && messageDetails.getBanners() != null && messageDetails.getBanners().length > 0 &&
                messageDetails.getBanners()[0] != null) {
            return messageDetails.getBanners()[0].getMessage();
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected RxRequestSummaryModel getMessageSummary() {
        // Finds the summary by message ID and the second membership value and casts it to the Rx
        // request summary type.
        return (RxRequestSummaryModel) getSummaryHolder().findSummary(getMessageId(), getMembership2());
    }

    /** {@inheritDoc} */
    @Override
    public void onError(CommandError error) {
        // While a message-check fragment is showing, an error follows the superclass's deny path.
        // Otherwise the BTG fragment is restarted and the error is shown.
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(MessageCheckFragment.class.getName()) != null) {
            super.onDenied();
            return;
        }

        BtgPatientFragment.startFromFragment(this);
        showError(error);
    }

    public void onMessageDetailsLoaded(Command<GetRxRequestMessageDetails.Request,GetRxRequestMessageDetails.Response> command) {
        // A transport error shows the error and keeps the previous details. A response error
        // message shows a long toast and returns to the list.
        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        messageDetails = command.getResponse();
        if (command.getResponse().getError() != null && !TextUtils.isEmpty(command.getResponse().getError().getMessage())) {
            Toast.makeText(this.getContext(), command.getResponse().getError().getMessage(), Toast.LENGTH_LONG).show();
            jumpToList();
            return;
        }

        // Mark the pending meds when the pharmacy does not support e-prescribing.
        if (messageDetails.getPendingMeds() != null && messageDetails.getPharmacy() != null &&
                !Pharmacy.isEPrescribing(messageDetails.getPharmacy())) {
            for (GetRxRequestMessageDetails.RxReqPendingMed pendingMed : messageDetails.getPendingMeds()) {
                pendingMed.setPharmacyNotERX(true);
            }
        }

        // Content is shown only after the clipboard registration, the readiness load and the audit
        // mark, all based on the new details.
        registerClipboard(getMessageSummary().getPatient());
        loadIfReady();
        markAuditTrailLogged();
        showContent();
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        // Returns null until details have arrived; hasResponse depends only on messageDetails.
        if (!hasResponse()) {
            return null;
        }

        List<IBCommand> availableCommands;

        // If refuse security capability isn't enabled, we use the IB commands fetched at message download
        if (getEpicSettings().hasCapability(HaikuCapability.RXR_REFUSE_SECURITY)) {
            availableCommands = messageDetails.getCommands();
        } else {
            availableCommands = getSummaryHolder().getCommands();
        }

        ArrayList<IBCommand> commands = new ArrayList<>();
        // Each command goes through the adder for its kind, which may add it, add a parameterised
        // copy, or skip it.
        for (IBCommand availableCommand : availableCommands) {
            CommandAdder adder = getAdder(availableCommand.getEpicCommand());
            adder.add(commands, availableCommand, messageDetails);
        }

        return sortCommands(commands);
    }

    /**
     * Approve has the strictest check, Edit and Refuse share the pending-meds check, and every
     * other command is added unchanged.
     */
    private CommandAdder getAdder(final InBasketCommand command) {
        switch (command) {
            case ApproveRxReq:
                return approveAdder;
            case EditRxReq:
            case RefuseRxReq:
                return pendingMedsAdder;
            default:
                return plainAdder;
        }
    }

    @Override
    public void onAccepted() {
        // When a message-check fragment is showing, it is dismissed and the message is reloaded.
        // On servers below 8.4 the reload goes through loadMessage, which opens the patient
        // through BTG; that flow comes back here without the check fragment and then loads the
        // details.
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(MessageCheckFragment.class.getName()) != null) {
            MessageCheckFragment.dismiss(this);
            if (this.getEpicConnection().getServerInfo().versionIsAtLeast("8.4")) {
                loadMessageDetails();
            } else {
                loadMessage();
            }
            return;
        }

        BtgPatientFragment.startFromFragment(this);
        loadMessageDetails();
    }

    @Override
    public void onCanceled() {
        // Behaves like onDenied: with a message-check fragment it defers to the superclass deny
        // path, and otherwise it restarts BTG and reports the fragment as finished.
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(MessageCheckFragment.class.getName()) != null) {
            super.onDenied();
            return;
        }

        BtgPatientFragment.startFromFragment(this);
        host.onFinished();
    }

    @Override
    public void onDenied() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(MessageCheckFragment.class.getName()) != null) {
            super.onDenied();
            return;
        }

        BtgPatientFragment.startFromFragment(this);
        host.onFinished();
    }

    @Override
    protected boolean hasResponse() {
        return messageDetails != null;
    }

    @Override
    protected void loadMessage() {
        // Don't load messages until we're actually added
        if (!isAdded()) return;

        // Don't load messages for pages that are not visible
        if (!getUserVisibleHint()) return;

        // A missing summary shows a not-found toast and returns to the list, before any server
        // call is made.
        InBasketMessage messageSummary = getMessageSummary();
        if (messageSummary == null) {
            // If there is no message summary, fail.
            Toast.makeText(requireActivity(), StringIds.messageNotFound, Toast.LENGTH_SHORT).show();
            jumpToList();
            return;
        }

        // Servers at version 8.4 or later load the details directly; older ones open the patient
        // first, and onAccepted then loads the details.
        if (this.getEpicConnection().getServerInfo().versionIsAtLeast("8.4")) {
            loadMessageDetails();
        } else {
            BtgPatientFragment.openPatient(this, messageSummary.getPatient(), messageSummary.getEncounterDAT(),
                    OpenPatientSource.InBasketMessage, BTGAction.ViewMessage);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is the message view's host fragment, above the pager that holds this page, not
        // the passed activity. Attaching fails immediately if that host does not implement Host.
        CommandWrapper host = FragmentUtils.getHost(getParentFragment());
        if (host instanceof Host) {
            this.host = (Host) host;
        } else {
            throw new RuntimeException(String.format("The parent of %s must implement %s.", this,
                    Host.class.getName()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the details and the scroll flag, so a recreated fragment has content and
        // command gating without another request.
        if (savedInstanceState != null) {
            scrolledToBottom = savedInstanceState.getBoolean(KEY_scrolled_to_bottom);
            messageDetails = (GetRxRequestMessageDetails.Response) savedInstanceState.getSerializable(KEY_message_details);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the parent after detaching.
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any in-flight details request; the next load creates a new one.
        Command.cancel(detailsCall);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_scrolled_to_bottom, scrolledToBottom);
        outState.putSerializable(KEY_message_details, messageDetails);
    }

    @Override
    protected void bindHeaderView(View view) {
        super.bindHeaderView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes hidden while it has a view, BTG is restarted and pending child
        // transactions are run at once, before the superclass records the change.
        if (!isVisibleToUser && getView() != null) {
            BtgPatientFragment.startFromFragment(this);
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            childFragmentManager.executePendingTransactions();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initContent() {
        // Nothing is built until details exist, so the layout manager and adapter stay null before
        // then.
        if (messageDetails == null) {
            return;
        }

        RecyclerView recyclerView = rootView.findViewById(ViewIds.medsRequestList);
        recyclerView.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // These capability and server-version flags only change how the adapter renders the meds.
        boolean imMedChangeSvcCap = getEpicSettings().hasCapability(HaikuCapability.IB_RX_CHANGE);

        boolean versionIsAtLeast = this.getEpicConnection().getServerInfo().versionIsAtLeast("8.4");
        boolean hasCamInRxReq = getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_CAM_IN_RXR);

        // The host found in onAttach is also handed to the adapter.
        medsRequestAdapter = new com.brivitra.inbasket.rxrequest.MedsRequestAdapter(messageDetails, host, getMessageSummary(), requireActivity(),
                imMedChangeSvcCap, versionIsAtLeast, hasCamInRxReq);
        recyclerView.setAdapter(medsRequestAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom. Requiring dy != 0 means an actual
                // scroll is needed, so a layout pass that reports no movement does not count. The
                // listener removes itself once the flag is set.
                if (!recyclerView.canScrollVertically(1) && dy != 0) {
                    // Scrolled to bottom
                    scrolledToBottom = true;
                    recyclerView.removeOnScrollListener(this);
                }
            }
        });

        showMessageBody();

        // The superclass step runs last, after the list and message body are in place.
        super.initContent();
    }

    /**
     * Held so onPause can cancel the request; it is replaced on each load.
     */
    private Command<GetRxRequestMessageDetails.Request,GetRxRequestMessageDetails.Response> detailsCall;

    /**
     * Loads the current message's contents and other contextual data.
     */
    private void loadMessageDetails() {
        // Shows progress until onMessageDetailsLoaded handles the result, which then either shows
        // content or shows an error.
        showProgressBar();
        detailsCall = new Command<>(getEpicConnection(),
                "Epic.Mobile.InBasket.GetRxRequestMessageDetails", GetRxRequestMessageDetails.Request.class,
                GetRxRequestMessageDetails.Response.class);
        // Connection errors are suppressed for this call; command errors still arrive in
        // onMessageDetailsLoaded.
        detailsCall.setOptions(CommandOption.SuppressConnectionErrors);

        GetRxRequestMessageDetails.Request request = detailsCall.getRequest();
        request.setMessageID(getMessageId());
        request.setMembership(getMembership2());
        // Marks the request as coming from a client without pharmacy selection support.
        request.setNoPharmacySelectionSupport(true);

        AbstractInBasketMessage message = getMessageSummary();
        // The patient ID and encounter come from the message summary, so the summary must exist
        // when this runs.
        request.setPatID(message.getPatientID());
        request.setEncDAT(message.getEncounterDAT());

        detailsCall.beginExecute(this, new TypedCommandDelegate<GetRxRequestMessageDetails.Request,
                GetRxRequestMessageDetails.Response, RxRequestMessageFragment>() {
            @Override
            public void didFinish(RxRequestMessageFragment fragment, Command<GetRxRequestMessageDetails.Request,GetRxRequestMessageDetails.Response> command) {
                // The callback is routed through the fragment argument passed to didFinish, not
                // the enclosing instance.
                fragment.onMessageDetailsLoaded(command);
            }
        });
    }
}
