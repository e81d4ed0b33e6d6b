/*
 * Shows one cosign-order deficiency message: loadMessage picks a request type by server
 * capability, and both reply handlers turn the result into the same
 * LoadCosignOrderMessageItem.Response. From that response it builds a DeficiencyOrderGrouping and
 * renders a header plus the grouped orders in a RecyclerView. The grouping is shared state. It is
 * rebuilt after each successful load, kept across instance-state saves, and handed to every
 * SelectionContext that getAvailableCommands attaches to the decline, sign and select commands.
 * Whether each of those commands is offered depends on unsupported orders and on server capability
 * or version checks.
 */
package com.brivitra.inbasket.cosign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.view.HeaderFooterAdapter;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.InBasketResourceIds;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyOrderAdapter;
import com.brivitra.inbasket.ibcommand.himactions.DeficiencyType;
import com.brivitra.inbasket.ibcommand.himactions.LegacyHimActionFragment;
import com.brivitra.inbasket.ibcommand.himactions.SelectDeficienciesFragment;
import com.brivitra.inbasket.ibcommand.himactions.SelectionContext;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.MessageTypeSettings;
import com.brivitra.inbasket.model.ValueBuilder;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import app.command.FacadeCommand;
import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CosignOrderDetailFragment extends InBasketMessageFragment<LoadCosignOrderMessageItem.Response>
{
    private DeficiencyOrderGrouping deficiencyModel;

    /**
     * Scans the list in order and returns the first entry whose command enum is identical to the
     * one asked for, or null when none matches; that null is passed straight into a
     * SelectionContext by the callers in getAvailableCommands.
     */
    private IBCommand findCommand(InBasketCommand basketCommand, List<IBCommand> availableCommandList)
    {
        for(IBCommand item: availableCommandList)
            if (item.getEpicCommand() == basketCommand)
                return item;

        return null;
    }

    /**
     * This is the exact complement of canSelectOrders on the capability flag, so at most one of
     * FakeHIMDefSignMultiple and HIMDefSelect can survive getAvailableCommands for the same
     * message.
     */
    private boolean canUseLegacySignMultiple()
    {
        return !getResponse().getMessageItem().hasUnsupportedOrders() &&
                !getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018);
    }

    /**
     * Unsupported orders always block declining. A server at version 8.4 or later allows it
     * regardless of per-order flags. Otherwise every order must be declinable: three orders with
     * one getCanBeDeclined false yields false, and an empty order list yields true.
     */
    private boolean canDeclineOrders()
    {
        if(getResponse().getMessageItem().hasUnsupportedOrders()){
            return false;
        }
        else if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4")){
            return true;

        }
        else {
            for (DeficiencyOrder o : getResponse().getMessageItem().getDeficiencyOrders()) {
                if (!o.getCanBeDeclined())
                    return false;
            }
        }

        return true;
    }

    private boolean canSelectOrders()
    {
        return !getResponse().getMessageItem().hasUnsupportedOrders() &&
                getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018);
    }

    /**
     * Same shape as canDeclineOrders, but the gate that skips the per-order check is the 2018
     * command-execution capability rather than a version number, and the per-order flag is
     * getCanBeSigned.
     */
    private boolean canSignOrders()
    {
        if(getResponse().getMessageItem().hasUnsupportedOrders()) {
            return false;
        }
        else if(getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018)) {
            return true;
        }
        else {
            for (DeficiencyOrder o : getResponse().getMessageItem().getDeficiencyOrders()) {
                if (!o.getCanBeSigned())
                    return false;
            }
        }

        return true;
    }

    /**
     * When the response or its item is missing the field is left untouched, so a grouping restored
     * in onCreate stays in place.
     */
    private void buildDeficiencyModel()
    {
        if( getResponse() != null  && getResponse().getMessageItem() != null) {
            final DeficiencyMessageItem item = getResponse().getMessageItem();
             deficiencyModel = new DeficiencyOrderGrouping(item.getDeficiencyOrders(), item.getDeficiencyOrderGroups());
        }
    }

    /**
     * Fills the header row. The message text is the encounter description, with a second line of
     * the labelled deficiency message appended only when that message is non-empty.
     */
    private void bindHeader(View view, DeficiencyMessageItem msg)
    {
        ValueBuilder bldr = new ValueBuilder();
        String messageDate =msg.getPatientEncounter().getDescription();
        if(!TextUtils.isEmpty(msg.getDeficiencyMessage()))
            messageDate = messageDate + "\n"+getString(StringIds.deficiency_message_label) +": "+ msg.getDeficiencyMessage();
        bindMessageWithText(bldr.build(), view,messageDate);


        // The layout must contain the sent_date, action_due and deficiency_name views;
        // findViewById results are used without null checks.
        TextView dateSent = ((TextView)view.findViewById(ViewIds.sent_date));
        dateSent.setText(msg.getSentInstant());

        TextView actionDueView = ((TextView)view.findViewById(ViewIds.action_due));
        // With no action due the row is removed from layout (GONE), otherwise its colour reflects
        // the overdue flag.
        if(msg.getActionDue() == null)
            actionDueView.setVisibility(View.GONE);
        else {
            if(getResponse().getMessageItem().getActionDue().getIsOverdue())
                actionDueView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.detail_overdue));
            else
                actionDueView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.detail_due));

            actionDueView.setText(msg.getActionDue().getDueDateTime());
        }

        TextView deficiencyNameView = ((TextView)view.findViewById(ViewIds.deficiency_name));
        // Produces, for example, a deficiency name followed by "(<quantity word>: 3)" when the
        // grouping holds three deficiency ids. The word is the plural form chosen by that count,
        // and deficiencyModel must already be built.
        deficiencyNameView.setText(String.format("%1$s (%2$s: %3$s)", msg.getDeficiencyName(), getResources().getQuantityString(InBasketResourceIds.firstId, deficiencyModel.getDeficiencyIdCount()), deficiencyModel.getDeficiencyIdCount()));



    }
    /**
     * Handler for the modern load command; its name matches the command created in loadMessage,
     * and the result is delivered here through beginExecuteWithEvents.
     */
    @CommandName(name = "Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItem")
    private void onLoadCosignOrderMessageItem(Command<LoadCosignOrderMessageItem.Request, LoadCosignOrderMessageItem.Response> command)
    {
        if (command.getError() != null)
        {
            showError(command.getError());
            return;
        }

        setResponse(command.getResponse());

        // Appends ViewReport and MarkUnread to the server's command list; getAvailableCommands
        // passes both through unchanged because they are not one of the four intercepted types.
        getResponse().getCommands().add(new IBCommand(InBasketCommand.ViewReport.getID(), "", InBasketCommand.ViewReport.getID(), false, new int[0]));
        getResponse().getCommands().add(new IBCommand(InBasketCommand.MarkUnread.getID(), "",InBasketCommand.MarkUnread.getID(),false, null));

        // An item-level error with a message shows a toast and returns to the list, so the
        // grouping is not built and loadIfReady is not called.
        if(getResponse().getMessageItem().getError() != null && !TextUtils.isEmpty( getResponse().getMessageItem().getError().getMessage())) {
            Toast.makeText(getContext(), getResponse().getMessageItem().getError().getMessage(), Toast.LENGTH_LONG).show();
            jumpToList();
            return;
        }
        final IBPatient patient = getResponse().getMessageItem().getPatient();
        registerClipboard(
                new Patient(
                        patient.getAge(),
                        patient.getPatientID(),
                        getResponse().getMessageItem().getPatientEncounter().getDAT(),
                        patient.getPatientName(),
                        patient.getPatientLegalName(),
                        patient.getSex(),
                        patient.getSexCat(),
                        patient.getGenderTitle(),
                        patient.getGenderAbbv(),
                        patient.getIsDeceased()));

        // initContent dereferences deficiencyModel, so the grouping is built before loadIfReady;
        // the audit trail is marked only after a successful load.
        buildDeficiencyModel();
        loadIfReady();
        markAuditTrailLogged();
    }

    /**
     * Handler for the legacy facade command; it converts the reply so that everything after it
     * works on the same Response type as the modern path.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages")
    private void onLoadLegacyMessageResponse(Command<LoadLegacyIBMessageList.Request, CosignClinicOrdersLegacyMessageListResponse> command)
    {
        if (command.getError() != null)
        {
            showError(command.getError());
            return;
        }
        // The cached folder's commands feed the conversion below.
        final List<IBCommand> folderCommands = InBasketHolder.getInBasket(getEpicContext()).getFolderByType(InbasketMessageType.CosignClinicOrders).getCommands();

        // Conversion needs the application's locale settings and the cached folder commands;
        // requireActivity throws if the fragment is detached.
        setResponse(command.getResponse().transformToLoadCosignOrderMessageItemResponse(getContext(), ((HaikuApplication)this.requireActivity().getApplication()).getLocaleSettings(), folderCommands));

        if(getResponse().getMessageItem().getError() != null && !TextUtils.isEmpty( getResponse().getMessageItem().getError().getMessage())) {
            Toast.makeText(getContext(), getResponse().getMessageItem().getError().getMessage(), Toast.LENGTH_LONG).show();
            jumpToList();
            return;
        }
        final IBPatient patient = getResponse().getMessageItem().getPatient();
        // On this path the patient can be null, in which case nothing is registered for the
        // clipboard but loading continues.
        if(patient != null) {

            registerClipboard(
                    new Patient(
                            patient.getAge(),
                            patient.getPatientID(),
                            getResponse().getMessageItem().getPatientEncounter().getDAT(),
                            patient.getPatientName(),
                            patient.getPatientLegalName(),
                            patient.getSex(),
                            patient.getSexCat(),
                            patient.getGenderTitle(),
                            patient.getGenderAbbv(),
                            patient.getIsDeceased()));
        }
        buildDeficiencyModel();
        loadIfReady();
        markAuditTrailLogged();
    }

    /**
     * The four deficiency commands open either the legacy action screen or the deficiency
     * selection screen, depending on whether that command uses the legacy executor for the current
     * server; every other command uses the base-class choice.
     */
    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command){
        switch (command.getEpicCommand()) {
            case HIMDefSignMultiSelect:
            case HIMDefDecline:
            case HIMDefSelect:
            case FakeHIMDefSignMultiple:
                if(command.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                    return LegacyHimActionFragment.class;
                else {

                    return SelectDeficienciesFragment.class;
                }
            default:
                return super.getCommandFragmentClass(command);

        }
    }

    @Override
    public IBPatient getIBPatient() {
        return getResponse().getMessageItem().getPatient();
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds.cosign_order_detail;
    }

    @Override
    public String getNoteText() {
        return getIBPatient().getMTZWarning();
    }

    @Override
    protected String getMessageTypeId() {
        return getResponse().getMessageItem().getTypeString();
    }

    @Override protected String getSubtitle4() {
        return null;
    }

    @Override
    public String getButtonText() {
        return getResponse().getMessageItem().getPatientHIMWarningHTML();
    }

    @Override
    protected MessageSummaryList.Priority getIconSpec() {
        return MessageSummaryList.Priority.Routine;
    }

    @Override protected int getRecipientStatus2()
    {
        return getResponse().getMessageItem().getRecipientStatus().getValue();
    }

    @Override
    public MessageSummaryList.Responsibility getSortOrder()
    {
        return getResponse().getMessageItem().getResponsibility();
    }

    /**
     * Rewrites the raw command list. Each of the four deficiency commands is either dropped or
     * replaced by a copy carrying a SelectionContext built around the current grouping. All other
     * commands are kept as they are, and callers get an unmodifiable list.
     */
    @Override
    protected List<IBCommand> getAvailableCommands() {
        final List<IBCommand> commandList = getResponse().getCommands();
        final List<IBCommand> intercepted = new ArrayList<IBCommand>();
        for (IBCommand command : commandList) {
            if (command.getEpicCommand() == InBasketCommand.HIMDefDecline) {
                if (canDeclineOrders())
                    intercepted.add(IBCommand.createCommandWithParameters(command, new SelectionContext(deficiencyModel, null, null, getEpicContext().sharedObject(HIMSystemConfig.class), InbasketMessageType.CosignClinicOrders.getID(),
                            DeficiencyType.HIMDeficiencyTypeOrder, null, null, null, getResponse().getMessageItem().isAuthenticationRequired())));
            } else if (command.getEpicCommand() == InBasketCommand.HIMDefSignMultiSelect) {
                if (canSignOrders())
                    intercepted.add(IBCommand.createCommandWithParameters(command, new SelectionContext(deficiencyModel, null, null, getEpicContext().sharedObject(HIMSystemConfig.class), InbasketMessageType.CosignClinicOrders.getID(),
                            DeficiencyType.HIMDeficiencyTypeOrder, null, null, null,getResponse().getMessageItem().isAuthenticationRequired())));
            } else if (command.getEpicCommand() == InBasketCommand.FakeHIMDefSignMultiple) {
                if (canUseLegacySignMultiple())
                    intercepted.add(IBCommand.createCommandWithParameters(command, new SelectionContext(deficiencyModel, null, null, getEpicContext().sharedObject(HIMSystemConfig.class), findCommand(InBasketCommand.HIMDefSignMultiSelect, commandList),
                            findCommand(InBasketCommand.HIMDefDecline, commandList), InbasketMessageType.CosignClinicOrders.getID(),
                            DeficiencyType.HIMDeficiencyTypeOrder, null, null, null, getResponse().getMessageItem().isAuthenticationRequired())));
            } else if (command.getEpicCommand() == InBasketCommand.HIMDefSelect) {
                if (canSelectOrders() && (deficiencyModel == null || deficiencyModel.getOrderGroups().size() != 1)) { // a single item leaves nothing to select
                    intercepted.add(IBCommand.createCommandWithParameters(command, new SelectionContext(deficiencyModel, null, null, getEpicContext().sharedObject(HIMSystemConfig.class), findCommand(InBasketCommand.HIMDefSignMultiSelect, commandList),
                            findCommand(InBasketCommand.HIMDefDecline, commandList), InbasketMessageType.CosignClinicOrders.getID(),
                            DeficiencyType.HIMDeficiencyTypeOrder, null, null, null, getResponse().getMessageItem().isAuthenticationRequired())));
                }
            }
            else {
                intercepted.add(command);
            }
        }

        return Collections.unmodifiableList(intercepted);
    }


    /**
     * Hide the toolbar if the message is Done.
     */
    @Override
    protected boolean isToolbarHidden() {
        return getResponse().getMessageItem().getRecipientStatus() == MessageSummaryList.RecipientStatus.Done;
    }

    @Override
    protected boolean supportsLegacyFlow() {
        return false;
    }

    @Override
    protected String getEncounterDAT() {
        return getResponse().getMessageItem().getPatientEncounter().getDAT();
    }

    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        return InBasketHolder.getInBasket(getEpicContext()).getFolderByType(InbasketMessageType.CosignClinicOrders).getSettings();
    }

    @Override
    protected void loadMessage() {
        // Both branches suppress connection errors and deliver the reply to this fragment through
        // events, reaching the handler whose CommandName equals the command name used here.
        if(getEpicConnection().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018)) {
            final LoadCosignOrderMessageItem.Request request = new LoadCosignOrderMessageItem.Request(getMessageId(), getMembership2());
            Command<LoadCosignOrderMessageItem.Request, LoadCosignOrderMessageItem.Response>command = getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItem", request, LoadCosignOrderMessageItem.Response.class);
            command.addOption(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
        else {
            // legacy servers take the message id and membership joined by '^'
            final LoadLegacyIBMessageList.Request request = new LoadLegacyIBMessageList.Request(InbasketMessageType.CosignClinicOrders.getID(), 2, getMessageId() + "^" + getMembership2());
            Command<LoadLegacyIBMessageList.Request, CosignClinicOrdersLegacyMessageListResponse>command = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages", request, CosignClinicOrdersLegacyMessageListResponse.class);
            command.addOption(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public CosignOrderDetailFragment() {
        // Intentionally Blank
    }

    /**
     * Restores the grouping saved under "DeficiencyModel", so a recreated fragment can show orders
     * before a new load finishes; a null or missing entry leaves the field as it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            if(savedInstanceState.getSerializable("DeficiencyModel") != null) {
                deficiencyModel = (DeficiencyOrderGrouping)savedInstanceState.getSerializable("DeficiencyModel");
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The grouping is stored even when null; onCreate ignores a null entry on restore.
        outState.putSerializable("DeficiencyModel", deficiencyModel);
    }

    @Override
    protected void initContent() {
        // Returns without calling super.initContent when there is no loaded item, so none of the
        // base content is set up in that case.
        if(getResponse() == null  || getResponse().getMessageItem() == null) {
            return;
        }

        final Context context = getContext();
        final DeficiencyMessageItem msg = getResponse().getMessageItem();

        final RecyclerView orders = rootView.findViewById(ViewIds.order_list);
        orders.setLayoutManager(new LinearLayoutManager(this.requireActivity()));

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View header = inflater.inflate(LayoutIds.deficiency_header, orders, false);
        // The unsupported-orders warning stays hidden unless the item reports unsupported orders,
        // and its text is formatted with the platform date format.
        if (header != null) {
            TextView txtView = header.findViewById(ViewIds.unsupported_orders_text);
            bindHeader(header, msg);
            if(getResponse().getMessageItem().hasUnsupportedOrders()) {
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(this.getString(StringIds.unsupported_orders_warning, Platform2.getDateFormat()));
            }
        }

        // Rows come from the grouping's order groups rather than the flat order list; the patient
        // id is null when the item has no patient.
        final DeficiencyOrderAdapter adapter = new DeficiencyOrderAdapter(this.getContext(), deficiencyModel.getOrderGroups(), msg.getPatient() != null ? msg.getPatient().getPatientID() : null, getEpicSettings(), LayoutIds.deficiency_order_item);
        // HeaderFooterAdapter places the inflated header above the order rows, with no footer.
        orders.setAdapter(new HeaderFooterAdapter<>(adapter,header,null));
        orders.setVisibility(View.VISIBLE);

        // The base content is set up only after the list and its header are bound.
        super.initContent();
    }
}
