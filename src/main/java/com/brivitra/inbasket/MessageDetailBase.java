/*
 * Base fragment that shows one in-basket message's details, loaded through the LoadMessageDetails
 * command. loadMessage sends a request for the current message ID and membership, and the
 * completion handler stores the response. Most overrides read getResponse() without a null check,
 * so they need a stored response. After a successful load, the handler prepends built-in commands,
 * registers the patient for the clipboard, and triggers loading and audit logging. initContent
 * then calls the abstract onDetailsReady hook, and folder settings are looked up in the shared
 * in-basket by the response's message type.
 */
package com.brivitra.inbasket;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.LoadMessageDetails;
import com.brivitra.inbasket.model.MessageTypeSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MessageDetailBase extends InBasketMessageFragment<LoadMessageDetails.Response>
        implements Reloadable {


    /**
     * Handles the command that loadMessage sends under the same command name. A transport error is
     * shown and nothing is stored. Otherwise the response is stored first, because the settings
     * lookup behind setTitle reads the message type from it.
     */
    @SuppressWarnings("UnusedDeclaration")
    @CommandName(name = "Epic.Mobile.InBasket.LoadMessageDetails")
    private void onLoadMessageDetailsCompleted(Command<LoadMessageDetails.Request, LoadMessageDetails.Response> aCommand) {
        if (aCommand.getError() != null) {
            showError(aCommand.getError());
            return;
        }
        setResponse(aCommand.getResponse());
        setTitle(getMessageTypeSettings().getName());
        // Bail out if an error happened
        if (getResponse().getError() != null && !TextUtils.isEmpty(getResponse()
                .getError().getMessage())) {
            // A server error ends the load only when it carries non-empty text; the user then sees
            // a long toast and is returned to the list.
            Toast.makeText(getContext(), getResponse().getError().getMessage(), Toast.LENGTH_LONG).show();
            jumpToList();
            return;
        }

        // ViewReport and MarkUnread are placed ahead of the server's commands, so the merged list
        // starts with these two even when the response has no commands.
        ArrayList<IBCommand> allCommands = new ArrayList<>();
        @SuppressWarnings({"UnusedDeclaration"}) IBCommand viewReport =
                new IBCommand(InBasketCommand.ViewReport.getID(),
                        "",
                        InBasketCommand.ViewReport.getID(), false, new int[0]);
        allCommands.add(viewReport);
        @SuppressWarnings({"UnusedDeclaration"}) IBCommand markUnread =
                new IBCommand(InBasketCommand.MarkUnread.getID(),
                        "",
                        InBasketCommand.MarkUnread.getID(), false, null);
        allCommands.add(markUnread);
        if (getResponse().getCommands() != null) {
            allCommands.addAll(getResponse().getCommands());
        }
        // Writes the merged list back into the response, so getAvailableCommands later returns the
        // two built-in commands first.
        getResponse().setCommands(allCommands.toArray(new IBCommand[allCommands.size()]));

        IBPatient p = getResponse().getPatient();
        // Copies the response patient's fields into a Patient for clipboard registration; this
        // happens before content loading and audit logging are triggered.
        Patient patient = new Patient(p.getAge(), p.getPatientID(), p.getEncounter(),
                p.getPatientName(), p.getPatientLegalName(), p.getSex(),
                p.getSexCat(), p.getGenderTitle(), p.getGenderAbbv(),
                p.getIsDeceased());
        registerClipboard(patient);
        loadIfReady();
        markAuditTrailLogged();
    }

    @Override
    public IBPatient getIBPatient() {
        // A patient whose ID is null or empty counts as no patient, so callers get null both
        // before a response arrives and for messages without a real patient ID.
        if ((getResponse() != null) && (getResponse().getPatient() != null) && (!TextUtils.isEmpty(getResponse().getPatient().getPatientID()))) {
            return getResponse().getPatient();
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int getLayoutResource() {
        return R.layout.message_detail;
    }

    @Override
    public String getNoteText() {
        // Empty string when there is no usable patient; otherwise the patient's MTZ warning as
        // returned.
        String ret = "";
        if (getIBPatient() != null) {
            ret = getIBPatient().getMTZWarning();
        }
        return ret;
    }

    protected final String getReportId() {
        // The per-message report ID takes precedence; only a null or empty one falls back to the
        // report ID configured for the folder's message type.
        if (!TextUtils.isEmpty(getResponse().getReportID())) {
            return getResponse().getReportID();
        }
        return getMessageTypeSettings().getReportID();
    }

    @Override
    protected String getMessageTypeId() {
        return getResponse().getMessageType();
    }

    @SuppressWarnings("deprecation")
    protected void showReportFragment(GetReportHTMLIdentifier reportId) {
        // Replaces whatever is in report_container and tags the new fragment with its class name.
        // The arguments carry the report identifier in ReportHtmlFragment's argument format.
        Fragment reportFragment = new ClearableListFragment();
        reportFragment.setArguments(ReportHtmlFragment.createArguments(reportId));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(
                R.id.report_container,
                reportFragment, ClearableListFragment.class.getName());
        transaction.commit();
    }

    @Override
    public String getButtonText() {
        //for himz
        return getResponse().getPatientHIMWarningHTML();
    }

    @Override
    protected CheckableOrderMerger.Priority getIconSpec() {
        return getResponse().getPriority();
    }

    @Override
    protected int getRecipientStatus2() {
        return getResponse().getRecipientStatus();
    }

    @Override
    public CheckableOrderMerger.Responsibility getSortOrder() {
        // A raw responsibility code with no matching constant comes back as Unknown.
        return CheckableOrderMerger.Responsibility.getResponsibilityFromInt(getResponse().getResponsibility());
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        return Collections.unmodifiableList(getResponse().getCommands());
    }

    @Override
    protected boolean isToolbarHidden() {
        // Done's ordinal is 5, the same as its code, so the toolbar is hidden exactly when the raw
        // recipient status is 5.
        return (CheckableOrderMerger.RecipientStatus.Done.ordinal() == getResponse().getRecipientStatus());
    }

    @Override
    protected String getEncounterDAT() {
        // Returns an empty string rather than null when the response has no patient.
        return getResponse().getPatient() != null ? getResponse().getPatient().getEncounter() : "";
    }

    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        // Finds this message's folder in the in-basket for the current context, keyed by the
        // response's message type, so a response must already be stored.
        return InBasketHolder.getInBasket(getEpicContext()).getFolderById(getMessageTypeId())
                .getSettings();
    }

    @Override
    protected void loadMessage() {
        // Sends the request asynchronously with this fragment as the event target, under the
        // command name that onLoadMessageDetailsCompleted is annotated with.
        LoadMessageDetails.Request request = new LoadMessageDetails.Request(getMessageId(),
                getMembership2());
        getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadMessageDetails",
                request,
                LoadMessageDetails.Response.class).
                beginExecuteWithEvents(this);
    }

    @Override
    protected void initContent() {
        // Runs the parent's initialization first, then hands control to the subclass through
        // onDetailsReady.
        super.initContent();
        onDetailsReady();
    }

    protected abstract void onDetailsReady();

    @Override
    protected String getSubtitle4() {
        return null;
    }

    @Override
    protected boolean isUsingLegacyLoading() {
        return false;
    }

    /**
     * Boolean indicating whether this inbasket message supports the legacy flow.
     */

    @Override
    protected boolean supportsLegacyFlow() {
        return false;
    }
}
