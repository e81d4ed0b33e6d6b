/*
 * Shows one chart completion deficiency message. It loads the message item from the server,
 * classifies it as an order, note, home health or unsupported deficiency, builds an order grouping
 * for order deficiencies, and filters the server's commands into the list the toolbar offers.
 * onViewCreated first fetches the shared chart completion settings if they are not loaded yet.
 * loadMessage sends the item request, and its handler stores the response and then runs
 * resolveDeficiencyType, buildDeficiencyModel and buildCommands in that order, because each step
 * reads what the one before it set. initContent fills the views for the resolved type, and the
 * type, model and command list are kept across saved instance state.
 */
package com.brivitra.inbasket.chartcompletion;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.platform.Platform2;
import design.branding.themes.ColorCompat;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.android.infrastructure.view.HeaderFooterAdapter;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.InBasketResourceIds;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.cosign.HIMSystemConfig;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyOrderAdapter;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;
import com.brivitra.inbasket.ibcommand.himactions.SelectDeficienciesFragment;
import com.brivitra.inbasket.ibcommand.himactions.SelectionContext;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MessageTypeSettings;
import com.brivitra.inbasket.model.ValueBuilder;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChartCompletionFragment extends InBasketMessageFragment<LoadChartCompMessageItem.Response> implements Reloadable {

    /**
     * The filtered command list that getAvailableCommands returns. buildCommands replaces it,
     * refresh empties it, and onCreate restores it as an unmodifiable list.
     */
    private List<IBCommand> supportedCommands;

    /**
     * Built only for order deficiencies and otherwise left as it was (null unless restored). The
     * order list, the order header title and the Select skip rule all dereference or check it.
     */
    private DeficiencyOrderGrouping deficiencyModel;
    /**
     * Set by resolveDeficiencyType. It picks the report identifier, the header title format and
     * which content sections populateContent shows.
     */
    private DeficiencyType deficiencyType;

    public ChartCompletionFragment() { super(); }

    /**
     * Linear search that compares enum values by identity and returns the first match. It returns
     * null when the command is absent, and SelectionContext receives that null as is.
     */
    private IBCommand findCommand(InBasketCommand targetCmd, List<IBCommand> availableCommands) {
        for (IBCommand command: availableCommands) {
            if (command.getEpicCommand() == targetCmd) {
                return command;
            }
        }
        return null;
    }


    /**
     * A note deficiency gives a NoteReport keyed by note ID and note DAT. Home health gives a
     * HomeHealthReport keyed by deficiency ID with an empty DAT. Order and unsupported types
     * return null, so showReportFragment adds nothing.
     */
    private GetReportHTMLIdentifier createReportIdentifier() {
        GetReportHTMLIdentifier reportID = null;
        if (deficiencyType == DeficiencyType.HIMDeficiencyTypeNote) {
            reportID = GetReportHTMLIdentifier.forReportTypeRequest(getResponse().getMessageItem().getPatient().getPatientID(),
                    getResponse().getMessageItem().getPatientEncounter().getDAT(),
                    getResponse().getMessageItem().getDeficiencyNote().getNoteID(),
                    getResponse().getMessageItem().getDeficiencyNote().getNoteDAT(), getEpicSettings(), ReportType.NoteReport);
        } else if (deficiencyType == DeficiencyType.HIMDeficiencyTypeHomeHealth){
            reportID = GetReportHTMLIdentifier.forReportTypeRequest(getResponse().getMessageItem().getPatient().getPatientID(),
                    getResponse().getMessageItem().getPatientEncounter().getDAT(),
                    getResponse().getMessageItem().getDeficiencyHomeHealth().getDeficiencyID(),
                    "", getEpicSettings(), ReportType.HomeHealthReport);
        }
        return reportID;
    }
    /**
     * Only the three deficiency commands can be enabled here and any other command returns false,
     * so buildCommands checks isDeficiencyCommand first.
     */
    private boolean isCommandEnabled(IBCommand command) {
        switch (command.getEpicCommand()) {
            case HIMDefSignMultiSelect: return canSignMultiSelect();
            case HIMDefDecline: return canDecline();
            case HIMDefSelect: return canSelect();
            default: return false;
        }
    }
    private boolean canDecline(){
        return !getResponse().getMessageItem().hasUnsupportedOrders();
    }
    /**
     * Select also requires the server to advertise the 2018 activity command execution capability.
     * Sign and decline only require that there are no unsupported orders.
     */
    private boolean canSelect(){
        return  !getResponse().getMessageItem().hasUnsupportedOrders() && getEpicSettings().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018);
    }
    private boolean canSignMultiSelect(){
        return !getResponse().getMessageItem().hasUnsupportedOrders();
    }
    /**
     * These are the same three commands that getCommandFragmentClass routes to
     * SelectDeficienciesFragment.
     */
    private boolean isDeficiencyCommand(IBCommand command) {
        switch (command.getEpicCommand()) {
            case HIMDefSignMultiSelect:
            case HIMDefDecline:
            case HIMDefSelect:
                return true;
        }
        return false;
    }

    /**
     * Removes any report already in the container and adds a new one with zoom-related arguments.
     * If no identifier can be built, the method returns before commit, so neither the removal nor
     * the add takes effect.
     */
    private void showReportFragment(){
        NoteReportFragment reportFragment = (NoteReportFragment) getChildFragmentManager().findFragmentById(ViewIds.reportContainer);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (reportFragment != null) {
            transaction.remove(reportFragment);
        }

        Fragment fragment = new NoteReportFragment();

        GetReportHTMLIdentifier reportID = createReportIdentifier();
        if (reportID == null) {
            return;
        }
        fragment.setArguments(NoteReportFragment.createArguments(reportID, true));
        transaction.add(ViewIds.reportContainer, fragment);

        transaction.commit();
    }
    /**
     * HIMSystemConfig is a shared object on the settings, so the settings request goes out only
     * while isSettingsLoaded is false. The progress bar stays up until
     * processChartCompletionSettingsResponse calls showContent or shows an error.
     */
    private void loadChartCompSettings() {
        HIMSystemConfig himSystemConfig = getEpicSettings().sharedObject(HIMSystemConfig.class);
        if (!himSystemConfig.isSettingsLoaded()) {
            Command<LoadChartCompSettings.Request, LoadChartCompSettings.Response>  deficiencyCommand =
                    getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings",
                            new LoadChartCompSettings.Request(), LoadChartCompSettings.Response.class);
            deficiencyCommand.beginExecuteWithEvents(this);
            showProgressBar();
        }
    }

    /**
     * Precedence: any orders or order groups make the type Order, then a non-empty note ID makes
     * it Note, then a home health item with a non-empty ID makes it HomeHealth, and anything else
     * is Unsupported. Example: no orders, an empty note ID and a home health ID give HomeHealth.
     * The note object is dereferenced without a null check, so the item must carry one.
     */
    private void resolveDeficiencyType() {
        DeficiencyMessageItem messageItem;

        if (getResponse() != null && getResponse().getMessageItem() != null) {
            messageItem = getResponse().getMessageItem();
        } else {
            return;
        }
        // && binds tighter than ||, so this reads as non-empty orders OR non-empty order groups.
        if ((messageItem.getDeficiencyOrders() != null) && (messageItem.getDeficiencyOrders().length > 0) || (messageItem.getDeficiencyOrderGroups() != null) && (messageItem.getDeficiencyOrderGroups().length > 0)) {
            deficiencyType = DeficiencyType.HIMDeficiencyTypeOrder;
        } else {
            if (messageItem.getDeficiencyNote().getNoteID().length() != 0) {
                deficiencyType = DeficiencyType.HIMDeficiencyTypeNote;
            } else if ((messageItem.getDeficiencyHomeHealth() != null) && (messageItem.getDeficiencyHomeHealth().getDeficiencyID().length() != 0)) {
                deficiencyType = DeficiencyType.HIMDeficiencyTypeHomeHealth;
            } else {
                deficiencyType = DeficiencyType.HIMDeficiencyTypeUnsupported;
            }
        }
    }

    /**
     * Must run after resolveDeficiencyType. For any type other than Order the existing model is
     * kept, not cleared.
     */
    private void buildDeficiencyModel() {
        if (deficiencyType == DeficiencyType.HIMDeficiencyTypeOrder) {

            DeficiencyMessageItem messageItem;
            if (getResponse() != null && getResponse().getMessageItem() != null) {
                messageItem = getResponse().getMessageItem();
            } else {
                return;
            }
            deficiencyModel = new DeficiencyOrderGrouping(messageItem.getDeficiencyOrders(), messageItem.getDeficiencyOrderGroups());
        }
    }

    /**
     * Non-deficiency commands pass through unchanged. A deficiency command is kept only when
     * enabled and is then wrapped with a SelectionContext holding the model, note, home health
     * item, shared config, patient, encounter and authentication flag that
     * SelectDeficienciesFragment works from.
     */
    private void buildCommands(){

        // A null command list from the server is treated as empty, which leaves supportedCommands
        // empty.
        List<IBCommand> responseCommands = getResponse().getCommands() != null ? getResponse().getCommands() : new ArrayList<IBCommand>();
        ArrayList<IBCommand> parsedCommands = new ArrayList<>();

        for (IBCommand command : responseCommands) {
            if (!isDeficiencyCommand(command)) {
                parsedCommands.add(command);
            } else {
                if (isCommandEnabled(command)) {
                    // Skip the select command when there is only a single order
                    if (command.getEpicCommand() == InBasketCommand.HIMDefSelect && deficiencyModel != null && deficiencyModel.getOrderGroups().size() == 1) {
                        // The test counts order groups, not individual orders. A null model, as
                        // with every non-order type, never triggers the skip. Example: one group
                        // holding three orders drops Select but keeps sign and decline.
                        continue;
                    }
                    // The sign and decline commands are looked up in the unfiltered response list,
                    // so the context gets them whether or not they also pass the enabled check.
                    parsedCommands.add(IBCommand.createCommandWithParameters(command,
                            new SelectionContext(deficiencyModel, getResponse().getMessageItem().getDeficiencyNote(), getResponse().getMessageItem().getDeficiencyHomeHealth(), getEpicSettings().sharedObject(HIMSystemConfig.class), findCommand(InBasketCommand.HIMDefSignMultiSelect,responseCommands), findCommand(InBasketCommand.HIMDefDecline,responseCommands), InbasketMessageType.ChartCompletion.getID(), deficiencyType, this.getIBPatient().getPatientID(), this.getIBPatient().getEncounter(), getResponse().getMessageItem().getPatientEncounter().getDescription(), getResponse().getMessageItem().isAuthenticationRequired())));
                }
            }

        }

        supportedCommands = parsedCommands;
    }

    /**
     * Each section tests its own condition, so more than one can run. The note section keys on a
     * non-empty note ID, not on the type, so an order deficiency that also carries a note shows
     * both the order list and the note.
     */
    private void populateContent() {
        DeficiencyMessageItem messageItem;
        ScrollView replaceView;
        RecyclerView replaceRecyclerView;
        Context context = this.getContext();
        if (getResponse() != null && getResponse().getMessageItem() != null){
            messageItem = getResponse().getMessageItem();
        } else {
            return;
        }

        // Populate Deficiency Orders View
        if (this.deficiencyType == DeficiencyType.HIMDeficiencyTypeOrder) {
            // Reached only for the Order type, where deficiencyModel must be non-null for
            // getOrderGroups below.
            replaceRecyclerView = rootView.findViewById(ViewIds.deficiencyOrderList);
            replaceRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            View itemView;

            // The header view is passed to the HeaderFooterAdapter together with the order adapter
            itemView = LayoutInflater.from(context).inflate(LayoutIds2.deficiencyHeader, replaceRecyclerView, false);

            if (itemView != null) {
                TextView unsupportedText = (TextView) itemView.findViewById(ViewIds.unsupportedOrdersText);
                bindHeader(itemView, messageItem);

                // The warning's message string is formatted with the platform date format as its
                // argument.
                if (getResponse().getMessageItem().hasUnsupportedOrders()) {
                    unsupportedText.setVisibility(View.VISIBLE);
                    unsupportedText.setText(getString(StringIds.unsupportedOrdersMessage, Platform2.getDateFormat()));
                }
            }
            DeficiencyOrderAdapter adapter = new DeficiencyOrderAdapter(getContext(), deficiencyModel.getOrderGroups(), messageItem.getPatient().getPatientID(), getEpicSettings(),LayoutIds2.deficiencyOrderRow);
            // The header row goes in as the adapter header, with no footer.
            replaceRecyclerView.setAdapter(new HeaderFooterAdapter<>(adapter, itemView, null));

            replaceRecyclerView.setVisibility(View.VISIBLE);
        }

        // Populate Deficiency Notes View
        if (messageItem.getDeficiencyNote().getNoteID().length() != 0) {

            replaceView = rootView.findViewById(ViewIds.reportScrollView);
            bindHeader(replaceView, getResponse().getMessageItem());
            // A hidden note shows the hidden-note text and scrolls to the top instead of loading
            // the report.
            if ( (messageItem.getDeficiencyNote().getIsHidden())) {
                TextView text = replaceView.findViewById(ViewIds.hiddenNoteText);
                text.setText(StringIds.hiddenNoteMessage);
                text.setVisibility(View.VISIBLE);
                this.scrollToTop();
            } else {
                showReportFragment();
            }
        }

        // Populate Deficiency Home Health View
        if (this.deficiencyType == DeficiencyType.HIMDeficiencyTypeHomeHealth) {
            // Home health reuses the note's scroll view and report container.
            // createReportIdentifier supplies the home health report type.
            replaceView = rootView.findViewById(ViewIds.reportScrollView);
            bindHeader(replaceView, getResponse().getMessageItem());
            showReportFragment();
        }

        // Populate Unsupported Deficiency Type View
        if (this.deficiencyType == DeficiencyType.HIMDeficiencyTypeUnsupported){

            replaceView = rootView.findViewById(ViewIds.unsupportedScrollView);
            TextView replaceViewText = replaceView.findViewById(ViewIds.unsupportedMessageText);
            final Button hideButton = replaceView.findViewById(ViewIds.deferButton);
            hideButton.setTextColor(ColorStateList.valueOf(ColorCompat.resolveColor(getContext(), LayoutIds.deferButtonColor)));
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommand(findCommand(InBasketCommand.Defer));
                }
            });

            bindHeader(replaceView, getResponse().getMessageItem());
            replaceViewText.setText(getString(StringIds.unsupportedDeficiencyMessage));

            InBasketCommand defer = InBasketCommand.Defer;
            if (this.hasCommand(defer) && !getEpicSettings().getServerInfo().isReadOnly()) {
                    hideButton.setText(defer.getTitleStringID());
                    hideButton.setVisibility(View.VISIBLE);
            }

            replaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header text is the encounter description plus a reason line when a deficiency message
     * exists. Example: "Office Visit" with message "Missing signature" becomes "Office
     * Visit\n<reason label>: Missing signature".
     */
    private void bindHeader(View root, DeficiencyMessageItem deficiencyMessageItem) {
        ValueBuilder val = new ValueBuilder();

        String encounter = deficiencyMessageItem.getPatientEncounter().getDescription();
        String encounterDescription = encounter;
        String reason;
        if(!TextUtils.isEmpty(deficiencyMessageItem.getDeficiencyMessage())) {
            reason = getString(StringIds.deficiencyReasonLabel) + ": " + deficiencyMessageItem.getDeficiencyMessage();
            encounterDescription = encounter + "\n" +  reason;
        }

        bindMessageWithText(val.build(), root, encounterDescription);

        TextView sentText = root.findViewById(ViewIds.headerSentText);
        sentText.setText(deficiencyMessageItem.getSentInstant());

        TextView textView = root.findViewById(ViewIds.headerDueText);
        // No due object hides the due line. Otherwise the due colour depends on the overdue flag,
        // which is read through getResponse(), and every caller here passes that same item.
        if (deficiencyMessageItem.getActionDue() == null) {
            textView.setVisibility(View.GONE);
        } else {
            if (this.getResponse().getMessageItem().getActionDue().getIsOverdue()) {
                textView.setTextColor(ContextCompat.getColor(this.getContext(), ColorRes.headerOverdueText));
            } else {
                textView.setTextColor(ContextCompat.getColor(this.getContext(), ColorRes.headerDueText));
            }
            textView.setText(deficiencyMessageItem.getActionDue().getDueDateTime());
        }
        TextView deficiencyTitle = root.findViewById(ViewIds.headerTitleText);

        // Order titles add a plural-aware label and the deficiency count from the model. For
        // example, 3 gives "Name (<label for 3>: 3)". Every other type shows the name alone.
        if (deficiencyType == DeficiencyType.HIMDeficiencyTypeOrder) {
           deficiencyTitle.setText(String.format("%1$s (%2$s: %3$s)",deficiencyMessageItem.getDeficiencyName(),getResources().getQuantityString(InBasketResourceIds.firstId, deficiencyModel.getDeficiencyIdCount()),deficiencyModel.getDeficiencyIdCount()));

        } else {
            deficiencyTitle.setText(String.format("%1$s",deficiencyMessageItem.getDeficiencyName()));
        }
    }

    @Override
    public IBPatient getIBPatient() {
        return getResponse().getMessageItem().getPatient();
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds2.chartCompletionFragment;
    }

    @Override
    public String getNoteText(){
        // Returns the patient's MTZ warning as the note text.
        return getIBPatient().getMTZWarning();
    }

    @Override
    protected String getMessageTypeId() {
        return getResponse().getMessageItem().getTypeString();
    }

    @Override
    public String getButtonText() {
        // Returns the message item's patient HIM warning HTML as the button text.
        return getResponse().getMessageItem().getPatientHIMWarningHTML();
    }

    @Override
    protected MessageSummaryList.Priority getIconSpec() {
        return MessageSummaryList.Priority.Routine;
    }

    @Override
    protected int getRecipientStatus2() {
        return getResponse().getMessageItem().getRecipientStatus().getValue();
    }

    @Override
    protected String getSubtitle4() {
        return null;
    }

    @Override
    protected boolean supportsLegacyFlow() {
        return false;
    }

    /**
     * Reload only scrolls back to the top and sends no new request.
     */
    @Override
    public void reload() {
        scrollToTop();
    }

    /**
     * Clears the commands before the base refresh, so getAvailableCommands returns an empty list
     * until buildCommands runs again.
     */
    @Override
    public void refresh(){
        supportedCommands = new ArrayList<>();
        super.refresh();
    }

    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command) {
        switch (command.getEpicCommand()) {
            case HIMDefSignMultiSelect:
            case HIMDefDecline:
            case HIMDefSelect:
                return SelectDeficienciesFragment.class;
        }

        return super.getCommandFragmentClass(command);
    }

    /**
     * The command list is copied into an ArrayList so it can be stored as Serializable. A null
     * list is saved as null, which onCreate reads as nothing to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("supportedCommandsForMessage", getAvailableCommands() == null ? null : new ArrayList<>(getAvailableCommands()));
        outState.putSerializable("DeficiencyType", this.deficiencyType);
        outState.putSerializable("DeficiencyModel", this.deficiencyModel);
    }

    /**
     * The type and model are restored only when a command list was saved, so all three come back
     * together or not at all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getSerializable("supportedCommandsForMessage") != null) {
            this.supportedCommands = Collections.unmodifiableList((ArrayList)savedInstanceState.getSerializable("supportedCommandsForMessage"));
            this.deficiencyType = (DeficiencyType) savedInstanceState.getSerializable("DeficiencyType");
            this.deficiencyModel = (DeficiencyOrderGrouping)savedInstanceState.getSerializable("DeficiencyModel");
        }
    }

    /**
     * Besides scrolling, this forces the report scroll view visible and turns off zoom on an
     * existing report. It does nothing before the root view exists.
     */
    public void scrollToTop(){
        if (rootView != null) {
            ScrollView scrollReview = rootView.findViewById(ViewIds.reportScrollView);
            scrollReview.smoothScrollTo(0,0);
            scrollReview.setVisibility(View.VISIBLE);
            NoteReportFragment reportFragment = (NoteReportFragment) getChildFragmentManager().findFragmentById(ViewIds.reportContainer);
            if (reportFragment != null) {
                reportFragment.disableZoom();
            }
        }
    }
    @Override
    public MessageSummaryList.Responsibility getSortOrder() {
        return getResponse().getMessageItem().getResponsibility();
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        return supportedCommands;
    }

    /**
     * The toolbar is hidden once this recipient's status is Done.
     */
    @Override
    protected boolean isToolbarHidden() {
        return getResponse().getMessageItem().getRecipientStatus() == MessageSummaryList.RecipientStatus.Done;
    }

    @Override
    protected String getEncounterDAT() {
        return getResponse().getMessageItem().getPatientEncounter().getDAT();
    }

    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        return InBasketHolder.getInBasket(getEpicSettings()).getFolderByType(InbasketMessageType.ChartCompletion).getSettings();
    }

    /**
     * Connection errors are suppressed for this request. The reply reaches the handler annotated
     * with the same command name.
     */
    @Override
    protected void loadMessage() {
        LoadChartCompMessageItem.Request request = new LoadChartCompMessageItem.Request(getMessageId(), getMembership2());
        Command<LoadChartCompMessageItem.Request, LoadChartCompMessageItem.Response> command = getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItem", request, LoadChartCompMessageItem.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItem")
    private void onLoadChartCompMessageItem(Command<LoadChartCompMessageItem.Request, LoadChartCompMessageItem.Response> command) {
        // On a command error the method shows it and stops, so the type, model and commands are
        // left unchanged.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        setResponse(command.getResponse());

        // ViewReport and MarkUnread are added only when the server sent a list. They are not
        // deficiency commands, so buildCommands keeps them.
        if (getResponse().getCommands() != null) {
                getResponse().getCommands().add(new IBCommand(InBasketCommand.ViewReport.getID(), "", InBasketCommand.ViewReport.getID(), false, new int[0]));
            getResponse().getCommands().add(new IBCommand(InBasketCommand.MarkUnread.getID(), "", InBasketCommand.MarkUnread.getID(), false, null));
        }

        // An item-level error with a non-empty message shows a toast and returns to the list,
        // skipping classification and the audit mark. An error with an empty message is ignored.
        if (getResponse().getMessageItem().getError() != null) {
            if (!TextUtils.isEmpty(getResponse().getMessageItem().getError().getMessage())) {
                Toast.makeText(this.getContext(), getResponse().getMessageItem().getError().getMessage(), Toast.LENGTH_LONG).show();
                jumpToList();
                return;
            }
        }

        IBPatient patient = getResponse().getMessageItem().getPatient();
        registerClipboard(new com.brivitra.haiku.android.infrastructure.Patient(patient.getAge(), patient.getPatientID(), getResponse().getMessageItem().getPatientEncounter().getDAT(), patient.getPatientName(), patient.getPatientLegalName(), patient.getSex(), patient.getSexCat(), patient.getGenderTitle(), patient.getGenderAbbv(), patient.getIsDeceased()));
        // The order matters: the model depends on the type, and the commands depend on both.
        this.resolveDeficiencyType();
        this.buildDeficiencyModel();
        this.buildCommands();
        loadIfReady();

        markAuditTrailLogged();

    }
    /**
     * Stores the decline comment and reason requirements and the decline reasons in the shared
     * config, marks it loaded so later fragments skip the request, then shows content.
     */
    @CommandName(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings")
    private void processChartCompletionSettingsResponse(Command<LoadChartCompSettings.Request, LoadChartCompSettings.Response> command) {
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }

        LoadChartCompSettings.Response response = command.getResponse();
        HIMSystemConfig model = getEpicSettings().sharedObject(HIMSystemConfig.class);
        model.setSettingsLoaded(true);
        model.setDeclineCommentReq(response.getDeclineCommentRequirement());
        model.setDeclineReasonReq(response.getDeclineReasonRequirement());
        // Copies the array into a new list held by the shared config.
        model.setDeclineReasons(new ArrayList<>(Arrays.asList(response.getDeclineReasons())));
        this.showContent();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Settings are requested only after the view exists, because the progress bar is shown
        // alongside the request.
        loadChartCompSettings();
    }
    @Override
    protected void initContent() {
        // Fills the type-specific views before the base class builds its own content.
        populateContent();
        super.initContent();
    }

}
