/*
 * Shows a single patient call message. loadMessage sends the load command, and
 * onPatientCallMessageLoaded stores the response, puts the view-report and mark-unread commands
 * ahead of the server's own, rewrites the HTML and registers the patient for the clipboard.
 * initContent then fills the web view body and the header from that stored response. Most getters
 * read the stored response, so they only make sense after a successful load. For non-legacy
 * commands, getCommandFragmentClass and createCommandArguments apply the same server-version and
 * command-type test, so the chosen fragment class and its arguments agree.
 */
package com.brivitra.inbasket.patientcalls;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.InBasketSettingsProvider;
import com.brivitra.inbasket.InBasketTextUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.MessageActionFragment;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MessageTypeSettings;
import com.brivitra.inbasket.model.Recipient;
import com.brivitra.inbasket.model.ValueBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import app.platform.Platform2;
import app.command.ExecutionInfo;

public class PatientCallMessageFragment extends InBasketMessageFragment<LoadPatientCallMessage.Response> {

    /**
     * Set in onAttach and cleared in onDetach; getMessageTypeSettings dereferences it, so it must
     * only be called while the fragment is attached.
     */
    private InBasketSettingsProvider inBasket;

    /**
     * Receives the result of the load command sent by loadMessage, matched by the command name. A
     * command-level error is shown in place. An error in the message item with non-empty text is
     * shown as a long toast, and the view jumps back to the list, so nothing else runs for that
     * message.
     */
    @CommandName(
            name = "Epic.Mobile.InBasket.LoadPatientCallMessage"
    )
    @SuppressWarnings("unused")
    private void onPatientCallMessageLoaded(Command<LoadPatientCallMessage.Request, LoadPatientCallMessage.Response> cmd) {
        if (cmd.getError() != null) {
            showError(cmd.getError());
        } else {
            setResponse(cmd.getResponse());

            if (getResponse().getMessageItem().getError() != null && !TextUtils.isEmpty(getResponse().getMessageItem().getError().getMessage())) {
                Toast.makeText(getContext(), getResponse().getMessageItem().getError().getMessage(), Toast.LENGTH_LONG).show();
                jumpToList();
            } else {
                List<IBCommand> cmds = new ArrayList<>();
                // The client-side commands go first, so they come before the server's. ViewReport
                // passes an empty int array where MarkUnread passes null. Example: server commands
                // [Reply, Forward] become [ViewReport, MarkUnread, Reply, Forward].
                cmds.add(new IBCommand(InBasketCommand.ViewReport.getID(), "", InBasketCommand.ViewReport.getID(), false, new int[0]));
                cmds.add(new IBCommand(InBasketCommand.MarkUnread.getID(), "", InBasketCommand.MarkUnread.getID(), false, null));
                // The server may send no commands, in which case only the two added ones remain.
                if (getResponse().getCommands() != null) {
                    cmds.addAll(getResponse().getCommands());
                }

                // The merged list is written back into the response, so getAvailableCommands sees
                // it from here on.
                getResponse().setCommands(cmds.toArray(new IBCommand[cmds.size()]));

                // Rewrites the HTML stored in the response before loadIfReady, so bindReportBody
                // later reads the image-free copy.
                replaceImagesInHtml();
                IBPatient patient = getResponse().getMessageItem().getPatient();
                // Copies each field of the message's IBPatient into a Patient for clipboard
                // registration.
                registerClipboard(new Patient(patient.getAge(), patient.getPatientID(), patient.getEncounter(), patient.getPatientName(), patient.getPatientLegalName(), patient.getSex(), patient.getSexCat(), patient.getGenderTitle(), patient.getGenderAbbv(), patient.getIsDeceased()));
                loadIfReady();
                markAuditTrailLogged();
            }
        }
    }

    @Override
    protected Bundle createCommandArguments(IBCommand command) {
        // Legacy commands keep the base class behavior, both here and in getCommandFragmentClass.
        if (isLegacyCommand(command)) {
            return super.createCommandArguments(command);
        }

        // Commands sent to PatientCallsCommandHandler get arguments built from this message's
        // type, id, membership, recipient status, patient and sort order.
        if (isCommandUnsupported(command)) {
            return MessageCommandFragment.createArguments(getMessageTypeId(), getMessageTypeSettings().getMessageTypeDef(), getMessageId(), getMembership2(), getRecipientStatus2(), command, getIBPatient(), getSortOrder());
        } else {
            return super.createCommandArguments(command);
        }
    }

    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command) {
        if (isLegacyCommand(command)) {
            return super.getCommandFragmentClass(command);
        }

        if (isCommandUnsupported(command)) {
            return PatientCallsCommandHandler.class;
        } else {
            return MessageActionFragment.class;
        }
    }

    // Commands that go through the patient calls command handler instead of the generic action screen
    private boolean isCommandUnsupported(IBCommand command) {
        // Reply, ReplyToAll and Forward always qualify. QuickNote, SignEncounter and DialPatient
        // qualify only when the server is older than 8.3. Example: DialPatient on a server
        // reporting 8.2 goes to the handler, while on 8.3 it goes to MessageActionFragment.
        return (!getEpicConnection().getServerInfo().versionIsAtLeast("8.3") &&
                (command.getEpicCommand() == InBasketCommand.QuickNote ||
                        command.getEpicCommand() == InBasketCommand.SignEncounter ||
                        command.getEpicCommand() == InBasketCommand.DialPatient)) ||
                command.getEpicCommand() == InBasketCommand.Reply ||
                command.getEpicCommand() == InBasketCommand.ReplyToAll ||
                command.getEpicCommand() == InBasketCommand.Forward;
    }

    private void bindHeader() {
        TextView sentText = rootView.findViewById(ViewIds.messageSentInstant);
        TextView dueDate = rootView.findViewById(ViewIds.messageDueDate);
        TextView subject = rootView.findViewById(ViewIds.messageSubject);

        bindQuickNote();
        subject.setText(getResponse().getMessageItem().getSubject());
        bindReportButton();

        // Recipients are split into To and CC name strings. The builder carries the sender in its
        // type slot, the To names in its id slot and the CC names in its code slot for
        // bindMessage.
        String toNames = InBasketTextUtils.getRecipientNames(getResponse().getMessageItem().getRecipients(), Recipient.RecipientCarbonCopy.To);
        String ccNames = InBasketTextUtils.getRecipientNames(getResponse().getMessageItem().getRecipients(), Recipient.RecipientCarbonCopy.CC);
        ValueBuilder builder = new ValueBuilder();
        builder.setType(getResponse().getMessageItem().getSenderName());
        builder.setId(toNames);
        builder.setCode(ccNames);
        bindMessage(builder.build());
        // An empty or null due date hides the field. Otherwise it gets the overdue color when the
        // action is overdue and the standard color when it is not.
        if (!TextUtils.isEmpty(getResponse().getMessageItem().getActionDue().getDueDateTime())) {
            dueDate.setText(getResponse().getMessageItem().getActionDue().getDueDateTime());
            dueDate.setTextColor((getResponse().getMessageItem().getActionDue().getIsOverdue()) ?
                    getResources().getColor(ColorRes.overdue) :
                    getResources().getColor(ColorRes.standard));
        } else {
            dueDate.setVisibility(View.GONE);
        }

        sentText.setText(getResponse().getMessageItem().getSentInstant());
        bindCallInformation(getResponse().getMessageItem().getCallInformation());
        setStatusLine(getResponse().getMessageItem().getActionDue().getActionDescription());
    }

    private void bindReportBody() {
        EpicWebView webView = rootView.findViewById(ViewIds.messageBody);

        webView.setWebViewClient(new PatientCallsWebViewClient(getActivity(), false, getPatient(), getEpicContext()));
        // handle JS onload call back on page
        String html = "<!DOCTYPE html><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=2.0;\"/>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"iPhoneReport.css\" />" +
                "<html><head>" +
                "<script type=\"text/javascript\" src=\"iPhoneAnim.js\" ></script> " +
                "</head><body style=\"background-color:#ffffff;\" onload=\"onPatientCallMessageBodyLoaded()\">" +
                getResponse().getMessageItem().getHTML() +
                "</body></html>";

        // Setting the context to a file path will allow relative URLs in the HTML to be properly resolved to the assets folder
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        // Moves focus into the web view once the page load has been started.
        webView.requestFocus(View.FOCUS_DOWN);
    }

    private void bindQuickNote() {
        View quickNoteButton = rootView.findViewById(ViewIds.quickNoteButton);
        ImageView quickNoteIcon = rootView.findViewById(ViewIds.quickNoteIcon);
        if (hasCommand(InBasketCommand.QuickNote)) {
            // The icon is wrapped and mutated before tinting, so the tint applies to this copy and
            // not to other users of the same drawable resource.
            Drawable drawable = getResources().getDrawable(DrawableRes.quickNote);
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, getResources().getColor(ColorRes.standard));
            quickNoteIcon.setImageDrawable(drawable);
            quickNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the QuickNote command at click time and sends it through the normal
                    // command flow.
                    onCommand(findCommand(InBasketCommand.QuickNote));
                }
            });
        } else {
            quickNoteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public IBPatient getIBPatient() {
        return getResponse().getMessageItem().getPatient();
    }

    @Override
    public @LayoutRes
    int getLayoutResource() {
        return LayoutIds2.patientCallMessage;
    }

    @Override
    protected boolean supportsLegacyFlow() {
        return false;
    }

    private void bindReportButton() {
        View reportButton = rootView.findViewById(ViewIds.reportButton);
        if (getResponse().getMessageItem().getShowReportButton()) {
            reportButton.setVisibility(View.VISIBLE);
            // The layout's default title stays unless the message supplies a non-empty additional
            // report title.
            if (!StringUtilsKt.isEmptyString(getResponse().getMessageItem().getAdditionalReportTitle())) {
                TextView report = rootView.findViewById(ViewIds.reportButtonTitle);
                report.setText(getResponse().getMessageItem().getAdditionalReportTitle());
            }
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests an in-basket report for this patient and encounter, opened in
                    // HaikuServerReportActivity under the patient's name in the default format.
                    GetReportHTMLIdentifier reportIdentifier = GetReportHTMLIdentifier.forSpecificReportRequest(getIBPatient().getPatientID(), getEncounterDAT(), "", "", getEpicSettings(), "78508", ReportType.InBasket);
                    PatientFormatter patientFormatter = new PatientFormatter(getHaikuActivity());
                    CharSequence name = patientFormatter.formatPatientInFormat(PatientFormatter.defaultFormat, getPatient(), true, false);

                    startActivity(HaikuServerReportActivity.newIntent(getActivity(), reportIdentifier, StringIds.reportTitle, name));
                }
            });
        } else {
            reportButton.setVisibility(View.GONE);
        }
    }

    // Images are not shown in the message body; each one is replaced by a notice
    private void replaceImagesInHtml() {
        String html = getResponse().getMessageItem().getHTML();

        String imagesError = getString(StringIds.imagesNotShown);
        String imagesErrorDetails = getString(StringIds.imagesNotShownDetails, Platform2.getAppInfo().getAppName());

        // The case-insensitive pattern matches from <img up to the first >, so both <IMG
        // src='a.png'> and <img/> are replaced. The replacement is the red, centered notice
        // followed by the details text that names the app.
        html = html.replaceAll("(?i)<img[^>]*>", "<br><b style='color:red; font-size:12pt!important;'><center>" + imagesError + "</center>" + imagesErrorDetails + "</b><br>");
        // Stored back into the response, so later calls to getHTML return the rewritten markup.
        getResponse().getMessageItem().setHTML(html);
    }

    @Override
    public String getNoteText() {
        return getIBPatient().getMTZWarning();
    }

    @Override
    protected String getMessageTypeId() {
        return getResponse().getMessageItem().getTypeString();
    }

    @Override
    protected Set<InBasketCommand> getDisabledCommandTypes() {
        // Reply is disabled when QuickNote is available, and ReplyToAll is disabled when QuickNote
        // or Reply is available. Example: with commands [Reply, ReplyToAll] the result is
        // {ReplyToAll}; adding QuickNote makes it {Reply, ReplyToAll}.
        EnumSet<InBasketCommand> cmds = EnumSet.noneOf(InBasketCommand.class);
        for (IBCommand cmd : getAvailableCommands()) {
            if (cmd.getEpicCommand() == InBasketCommand.Reply
                    && hasCommand(InBasketCommand.QuickNote)) {
                cmds.add(cmd.getEpicCommand());
            }
            if (cmd.getEpicCommand() == InBasketCommand.ReplyToAll
                    && (hasCommand(InBasketCommand.QuickNote)
                    || hasCommand(InBasketCommand.Reply))) {
                cmds.add(cmd.getEpicCommand());
            }
        }
        return cmds;
    }

    @Override
    public String getButtonText() {
        return getResponse().getMessageItem().getPatientHIMWarningHTML();
    }

    @Override
    protected MessageSummaryList.Priority getIconSpec() {
        return getResponse().getMessageItem().getPriority();
    }

    @Override
    protected int getRecipientStatus2() {
        return getResponse().getMessageItem().getRecipientStatus();
    }

    @Override
    public MessageSummaryList.Responsibility getSortOrder() {
        return getResponse().getMessageItem().getResponsibility();
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        // A read-only view of the response's command list, which includes the two commands added
        // on load, so callers cannot change it.
        return Collections.unmodifiableList(getResponse().getCommands());
    }

    @Override
    protected boolean isToolbarHidden() {
        // The toolbar is hidden when the integer recipient status equals the ordinal of Done.
        return MessageSummaryList.RecipientStatus.Done.ordinal() == getResponse().getMessageItem().getRecipientStatus();
    }

    @Override
    protected String getEncounterDAT() {
        return getResponse().getMessageItem().getPatient().getEncounter();
    }

    @Override
    protected String getSubtitle4() {
        return null;
    }

    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        return inBasket.getMessageTypeSettings();
    }

    @Override
    protected void loadMessage() {
        // Asks the server for this message by id and membership. The command name matches the
        // annotation on onPatientCallMessageLoaded, which handles the reply.
        LoadPatientCallMessage.Request request = new LoadPatientCallMessage.Request(getMessageId(), getMembership2());
        Command<LoadPatientCallMessage.Request, LoadPatientCallMessage.Response> cmd = getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadPatientCallMessage", request, LoadPatientCallMessage.Response.class);
        // The execution settings are applied to the command before it starts.
        ExecutionInfo exec = ExecutionInfo.getExecutionInfo(cmd);
        exec.setAppName("LoadPatientCallMessage");
        exec.setLocale("urn:epic-com:EpicOnHand.2014.Services.InBasket");
        exec.setServiceUrl("8.2");
        // Starts execution with this fragment receiving the command's events.
        cmd.beginExecuteWithEvents(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Finds an InBasketSettingsProvider in the fragment hierarchy.
        inBasket = FragmentUtils.findCallbackInHierarchy(this, InBasketSettingsProvider.class, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        inBasket = null;
    }

    @Override
    protected void initContent() {
        // The body is bound before the header, and the base class content setup runs last.
        bindReportBody();
        bindHeader();
        super.initContent();
    }
}
