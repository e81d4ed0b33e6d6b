/*
 * Shared base for In Basket message detail screens that load their message through the
 * GetStaffMessages facade call. onCreate resolves the message folder from the "messageType"
 * argument, loadMessage sends the request, and processLegacyMessageResponse stores the first
 * returned message as the response and pushes its summary back into the folder. Most getters read
 * that response or its summary, so they need a loaded response, and the folder is held only from
 * onCreate until onDestroy. Forward, Reply and ReplyToAll are rebuilt with compose state, and when
 * the server runs them on the legacy executor they open a compose launcher instead of the
 * superclass screen.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.folders.MessageSummaryLoadingType;
import com.brivitra.inbasket.ibcommand.composeactions.ComposeData;
import com.brivitra.inbasket.ibcommand.composeactions.ComposeState;
import com.brivitra.inbasket.ibcommand.composeactions.IBComposeLauncherFragment;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBCommandItem;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.MessageTypeSettings;

import app.command.FacadeCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public abstract class InBasketMessageFragment2<SummaryType extends InBasketMessage, MessageType extends MessageSummaryList<? extends SummaryType> & Serializable> extends InBasketMessageFragment<MessageType> {

    /**
     * Folder found by the "messageType" argument in onCreate; it stays null when settings are
     * unavailable and is cleared in onDestroy.
     */
    private MessageFolder<SummaryType> summaryHolder;

    /**
     * Set in onAttach only when the parent fragment is a ChildFragmentHost, and cleared in
     * onDetach.
     */
    @Deprecated
    protected ChildFragmentHost host = null;
    /**
     * When true, supportsLegacyFlow returns false even if responsibility has been taken.
     */
    protected boolean readOnly = false;

    @Override
    protected Bundle createCommandArguments(IBCommand command) {
        // The test is true for every command except a Forward, Reply or ReplyToAll whose type
        // reports the legacy executor for the connected server; those three get
        // confirmable-message arguments carrying id, membership, type, patient, prefix and the
        // legacy-flow flag.
        if (!((command.getEpicCommand() == InBasketCommand.Forward && InBasketCommand.Forward.usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                || (command.getEpicCommand() == InBasketCommand.Reply && InBasketCommand.Reply.usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                || (command.getEpicCommand() == InBasketCommand.ReplyToAll && InBasketCommand.ReplyToAll.usesLegacyCommandExecutor(getEpicConnection().getServerInfo())))) {
            return super.createCommandArguments(command);
        } else {
            return ConfirmableMessageFragment.createMessageArguments(command, getMessageId(), getMembership2(), getMessageTypeId(), getIBPatient(), getLegacyIdPrefix(), supportsLegacyFlow());
        }
    }

    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command) {
        // Uses the same test as createCommandArguments, so the fragment class and its arguments
        // stay paired: legacy-executed compose commands open IBComposeLauncherFragment with the
        // confirmable arguments.
        if (!((command.getEpicCommand() == InBasketCommand.Forward && InBasketCommand.Forward.usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                || (command.getEpicCommand() == InBasketCommand.Reply && InBasketCommand.Reply.usesLegacyCommandExecutor(getEpicConnection().getServerInfo()))
                || (command.getEpicCommand() == InBasketCommand.ReplyToAll && InBasketCommand.ReplyToAll.usesLegacyCommandExecutor(getEpicConnection().getServerInfo())))) {
            return super.getCommandFragmentClass(command);
        } else {
            return IBComposeLauncherFragment.class;
        }
    }

    @Override
    protected IBCommand findCommand(InBasketCommand commandType) {
        // ViewReport is built locally with an empty third field instead of being looked up, so it
        // is available even when the folder's command list lacks it.
        if (commandType == InBasketCommand.ViewReport) {
            return new IBCommand(new IBCommandItem(commandType.getID(), commandType, ""), requireActivity());
        }
        return super.findCommand(commandType);
    }

    @Override
    public IBPatient getIBPatient() {
        // A new IBPatient is built on each call from the patient, the summary's encounter value
        // and the context.
        if (getPatient() == null) {
            return null;
        }
        return new IBPatient(getPatient(), getEncounterDAT(), getContext());
    }

    @Override
    public String getNoteText() {
        String mtzWarning = null;
        IBPatient patient = getIBPatient();
        if (patient != null) {
            mtzWarning = patient.getMTZWarning();
        }
        // The patient's MTZ warning wins; when it is null or empty, for example "", the message's
        // own warning is used.
        return TextUtils.isEmpty(mtzWarning) ? getMessage2().getMTZWarning() : mtzWarning;
    }

    @Override
    protected boolean supportsLegacyFlow() {
        return (getMessageSummary().isResponsibilityTaken() && !readOnly);
    }

    public MessageFolder<SummaryType> getSummaryHolder() {
        return summaryHolder;
    }

    @Deprecated
    protected MessageType getMessage2() {
        return getResponse();
    }

    @Override
    protected String getMessageTypeId() {
        return summaryHolder.getMessageType2();
    }

    protected SummaryType getMessageSummary() {
        // Null until a response is set; many overrides below dereference it directly, so they must
        // run after loading.
        return (getMessage2() == null) ? null : getMessage2().getIBMessageSummary();
    }

    @Override
    protected Set<InBasketCommand> getDisabledCommandTypes() {
        // ReplyToAll is disabled whenever Reply is also available, so only one reply action is
        // offered; the EnumSet collapses repeated entries.
        Set<InBasketCommand> disabledCommandTypes = EnumSet.noneOf(InBasketCommand.class);
        for (IBCommand command : getAvailableCommands()) {
            if (command.getEpicCommand() == InBasketCommand.ReplyToAll
                    && hasCommand(InBasketCommand.Reply)) {
                disabledCommandTypes.add(command.getEpicCommand());
            }
        }
        return disabledCommandTypes;
    }

    protected void loadLegacyMessages() {
        Class legacyMessageListResponseClass = getSummaryHolder().getTypeInfo().getLegacyMessageListResponseClass();
        // Staff folders request sorting order 3; every other type sends 2.
        int sortingOrder = 2;
        boolean isStaffMessage = getSummaryHolder().getTypeInfo().equals(InbasketMessageType.Staff.getType());
        if(isStaffMessage) {
            sortingOrder = 3;
        }
        // The third field joins message id and membership with "^", so id "123" and membership "4"
        // give "123^4".
        LoadLegacyIBMessageList.Request request = new LoadLegacyIBMessageList.Request(getSummaryHolder().getTypeInfo().getID(), sortingOrder, getMessageId() + "^" + getMembership2());
        Command command = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages", request, legacyMessageListResponseClass);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // Connection errors are suppressed, and the result is handled by
        // processLegacyMessageResponse, which carries the same service name.
        command.beginExecuteWithEvents(this);
    }

    @Override
    public String getButtonText() {
        return getMessageSummary().getHighlightsHTML();
    }

    @Override
    protected Bundle createTooltipArguments() {
        IBPatient patient = getIBPatient();
        if (patient != null && !TextUtils.isEmpty(patient.getTooltipTitle())) {
            return InBasketPatientFragment.createPatientArgs(patient.getTooltipTitle(), patient.getTooltipDetails(), patient.getDisplayName(), patient.getDemographics());
        }
        return InBasketPatientFragment.createGenderArgs(getMessage2().getGenderTitle(), getMessage2().getGenderAbbv(), getMessage2().getPatientDisplayName(), getMessage2().getPatientDemographics());
    }

    @Override
    protected MessageSummaryList.Priority getIconSpec() {
        return getMessageSummary().getPriority();
    }

    @Override
    protected int getRecipientStatus2() {
        // Sends the enum ordinal, so reordering the RecipientStatus constants changes the value
        // passed on.
        return getMessageSummary().getRecipientStatus().ordinal();
    }

    @Override
    protected String getSubtitle4() {
        return getMessage2().getReroutedBannerMessage();
    }

    @Override
    protected String getLegacyIdPrefix() {
        return getMessageSummary().getRespTakenMessage();
    }

    @Override
    public MessageSummaryList.Responsibility getSortOrder() {
        return getMessageSummary().getResponsibility();
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        // Returns null before a response exists, but an empty list when the folder has no
        // commands.
        if (!hasResponse()) {
            return null;
        }
        List<IBCommand> commands = new ArrayList<>();
        if (summaryHolder.getCommands() == null) {
            return commands;
        }
        for (IBCommand command : summaryHolder.getCommands()) {
            switch (command.getEpicCommand()) {
                // Forward is kept on servers at version 8.2 or later or in composable folders, and
                // dropped otherwise; Reply and ReplyToAll need a composable folder, and ReplyToAll
                // also needs the summary's hasReplyToAll. Kept compose commands wrap the response
                // as ComposeData, so the response type must implement it.
                case Forward:
                    // Build an ibcommand that has state to use for forwarding on 8.2+
                    if ((getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) || getSummaryHolder().getSettings().isComposable()) {
                        commands.add(IBCommand.createCommandWithParameters(command, new ComposeState((ComposeData) getMessage2(), getSummaryHolder().getSettings().getResponsibilityEnabled())));
                    }
                    break;
                case Reply:
                    // Build an ibcommand that has state to use for replying
                    if (getSummaryHolder().getSettings().isComposable()) {
                        commands.add(IBCommand.createCommandWithParameters(command, new ComposeState((ComposeData) getMessage2(), getSummaryHolder().getSettings().getResponsibilityEnabled())));
                    }
                    break;
                case ReplyToAll:
                    if (getMessageSummary().hasReplyToAll() && getSummaryHolder().getSettings().isComposable()) {
                        commands.add(IBCommand.createCommandWithParameters(command, new ComposeState((ComposeData) getMessage2(), getSummaryHolder().getSettings().getResponsibilityEnabled())));
                    }
                    break;
                default:
                    // Every other command passes through unchanged.
                    commands.add(command);
                    break;
            }
        }
        return commands;
    }

    @Override
    public boolean hasCommand(InBasketCommand commandType) {
        // Types loaded at E4C level or later use the superclass check; older types ask the message
        // summary directly.
        if (InbasketMessageType.getTypeByID(getMessageTypeId()).getMessageSummaryLoadingType(getEpicSettings()).isAtLeast(MessageSummaryLoadingType.E4C)) {
            return super.hasCommand(commandType);
        } else {
            return getMessageSummary().isCommandSupported(commandType);
        }
    }

    @Override
    protected boolean isToolbarHidden() {
        return getMessageSummary().isMessageDone();
    }

    @Override
    protected String getEncounterDAT() {
        return getMessageSummary().getEncounterDAT();
    }

    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        return summaryHolder.getSettings();
    }

    @Override
    protected void loadMessage() {
        loadLegacyMessages();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof InBasketMessageFragment.ChildFragmentHost) {
            host = FragmentUtils.findCallbackInHierarchy(this, InBasketMessageFragment.ChildFragmentHost.class, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present with a "messageType" id; without settings the folder lookup is
        // skipped and summaryHolder stays null.
        String messageTypeID = getArguments().getString("messageType");
        if (getEpicSettings() != null) {
            summaryHolder = InBasketHolder.getInBasket(getEpicSettings()).getFolderById(messageTypeID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        summaryHolder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages")
    public void processLegacyMessageResponse(FacadeCommand<LoadLegacyIBMessageList.Request, LoadLegacyIBMessageList.Response> command) {
        // On error the current response is left unchanged.
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            // Only the first entry of the returned list is shown. An empty list means there is no
            // message to show, so the view returns to the list.
            if (command.getResponse().getMessages().isEmpty()) {
                jumpToList();
                return;
            }
            // Only the first entry is used, cast to this fragment's message type.
            setResponse((MessageType) command.getResponse().getMessages().get(0));
            if (getResponse() != null) {
                // A non-empty edit or retract error is shown as a long toast and returns to the
                // list, skipping the clipboard, summary and menu updates.
                if(getResponse().getEditRetractError() != null && !TextUtils.isEmpty(getResponse().getEditRetractError().getMessage())){
                    Toast.makeText(getContext(), getResponse().getEditRetractError().getMessage(), Toast.LENGTH_LONG).show();
                    jumpToList();
                }else {
                    // On success, the patient is registered for the clipboard, the folder's
                    // summary is replaced so the list shows current state, then loading continues,
                    // the audit trail is marked logged and the options menu is rebuilt for the new
                    // commands.
                    registerClipboard(getResponse().getPatient());
                    getSummaryHolder().replaceSummary(getResponse().getIBMessageSummary());
                    loadIfReady();
                    markAuditTrailLogged();
                    getHaikuActivity().getSupportActionBar().invalidateOptionsMenu();
                }
            }
        }
    }
}
