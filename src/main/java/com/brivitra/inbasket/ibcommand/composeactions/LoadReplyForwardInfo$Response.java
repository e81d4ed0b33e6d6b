package com.brivitra.inbasket.ibcommand.composeactions;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.inbasket.ComposerPatientBanner;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.Recipient;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Response for loading the pre-populated fields of the new compose view, when replying, replying
 * to all or forwarding.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadReplyForwardInfo.Response") public final class
        LoadReplyForwardInfo$Response implements Serializable
{
    // _canAssignResponsibility - A value indicating whether responsibility can be re-assigned.
    private boolean _canAssignResponsibility;
    // _invalidRecipientAlert - The alert that informs the user about invalid recipients, if applicable.
    private Alertable _invalidRecipientAlert;
    // _messageContent - The content that needs to be placed in the new message, for the user to
    // read.
    private String _messageContent;
    // _messageContentHeader - The extra header of the message, naming its sender and sent time.
    private String _messageContentHeader;
    // _patient - The patient the pre-filled message is about.
    private IBPatient _patient;
    // _patientBanner - The patient banner to display on the compose message view.
    private ComposerPatientBanner _patientBanner;
    // _priority - The priority to select.
    private Priority _priority;
    // _recipients - The recipients to pre-select in the message.
    private Recipient[] _recipients;
    // _shouldCallMe - A value indicating whether to call me or not
    private boolean _shouldCallMe;
    // _subject - The subject for the new message.
    private String _subject;

    /**
     * Creates a new response with empty values.
     */
    public LoadReplyForwardInfo$Response()
    { }

    /**
     * Gets a value indicating whether responsibility can be re-assigned.
     */
    public boolean getCanAssignResponsibility()
    { return _canAssignResponsibility; }

    /**
     * Gets The alert that informs the user about invalid recipients, if applicable.
     */
    public Alertable getInvalidRecipientAlert()
    { return _invalidRecipientAlert; }

    /**
     * Gets the content that needs to be placed in the new message, for the user to read.
     */
    public String getMessageContent()
    { return _messageContent; }

    /**
     * Gets the extra header of the message, naming its sender and sent time.
     */
    public String getMessageContentHeader()
    { return _messageContentHeader; }

    /**
     * Gets the patient the pre-filled message is about.
     */
    public IBPatient getPatient()
    { return _patient; }

    /**
     * Gets the patient banner to display on the compose message view.
     */
    public ComposerPatientBanner getPatientBanner()
    { return _patientBanner; }

    /**
     * Gets the message to display in the patient banner, or an empty string if there is no banner.
     */
    public String getPatientBannerMessage()
    { return _patientBanner != null ? _patientBanner.getMessage() : ""; }

    /**
     * Gets the priority to select.
     */
    public Priority getPriority()
    { return _priority; }

    /**
     * Gets the recipients to pre-select in the message.
     */
    public Recipient[] getRecipients()
    { return _recipients; }

    /**
     * Gets a value indicating whether the patient banner should show or not for this message.
     */
    public boolean getShowPatientBanner()
    { return _patientBanner != null && _patientBanner.getShowBanner(); }

    /**
     * Gets the subject for the new message.
     */
    public String getSubject()
    { return _subject; }

    /**
     * Gets a value indicating whether to call the user or not.
     */
    @RecordProperty(local = true)
    public boolean isShouldCallMe()
    { return _shouldCallMe; }

    /**
     * Sets a value indicating whether responsibility can be re-assigned.
     * @param canAssignResponsibility The new value of the canAssignResponsibility.
     */
    public void setCanAssignResponsibility(boolean canAssignResponsibility)
    { _canAssignResponsibility = canAssignResponsibility; }

    /**
     * Sets The alert that informs the user about invalid recipients, if applicable.
     * @param invalidRecipientAlert The new value of the invalidRecipientAlert.
     */
    public void setInvalidRecipientAlert(Alertable invalidRecipientAlert)
    { _invalidRecipientAlert = invalidRecipientAlert; }

    /**
     * Sets the content that needs to be placed in the new message, for the user to read.
     * @param messageContentLines The message content.
     */
    public void setMessageContent(String[] messageContentLines)
    {
        // Every line gets a trailing newline, including the last one. For example, ["a", "b"]
        // gives "a\nb\n", and an empty array gives "". The array must not be null.
        _messageContent = "";
        for(String content : messageContentLines)
        {
            _messageContent += content + "\n";
        }
    }

    /**
     * Sets the extra header of the message, naming its sender and sent time.
     * @param messageContentHeader The new value of the messageContent's header.
     */
    public void setMessageContentHeader(String messageContentHeader)
    { _messageContentHeader = messageContentHeader; }

    /**
     * Sets the patient the pre-filled message is about.
     * @param patient The new value of the patient.
     */
    public void setPatient(IBPatient patient)
    { _patient = patient; }

    /**
     * Sets the patient banner to display on the compose message view.
     * @param patientBanner The new value of the patientBanner.
     */
    public void setPatientBanner(ComposerPatientBanner patientBanner)
    { _patientBanner = patientBanner; }

    /**
     * Sets the message to display in the patient banner, creating the banner if needed.
     * @param message The message to set to the banner message.
     */
    public void setPatientBannerMessage(String message)
    {
        if (_patientBanner == null)
        {
            _patientBanner = new ComposerPatientBanner();
            _patientBanner.setType(0);
        }
        _patientBanner.setMessage(message);
    }

    /**
     * Sets the priority to select.
     * @param priority The new value of the priority.
     */
    public void setPriority(int priority)
    { _priority = Priority.getFromInt(priority); }

    /**
     * Sets the recipients to pre-select in the message.
     * @param recipients The new value of the recipients.
     */
    public void setRecipients(Recipient[] recipients)
    {
        // Move the To recipients ahead of the others
        for (int i = 0; i < recipients.length; i++)
        {
            // This moves To recipients to the front in place, and the caller's array is reordered.
            // To recipients keep their relative order, but the others may not. For example, [CC a,
            // To b, CC c, To d] becomes [To b, To d, CC c, CC a].
            for (int j = i; j < recipients.length; j++)
            {
                // The current index already holds a To recipient
                if (recipients[i].getRecipientCarbonCopyStatus() ==
                        Recipient.RecipientCarbonCopy.To)
                {
                    // After a swap, index i holds a To recipient, so the scan for this index stops
                    // there.
                    break;
                }
                // Swap the next To recipient into the current index
                if (recipients[j].getRecipientCarbonCopyStatus() == Recipient.RecipientCarbonCopy.To)
                {
                    Recipient temp = recipients[j];
                    recipients[j] = recipients[i];
                    recipients[i] = temp;
                }
            }
        }
        // The reordered array is kept by reference. It is not copied.
        _recipients = recipients;
    }

    /**
     * Sets a value indicating whether the patient banner should show or not for this message.
     * @param showPatientBanner The new value of the showPatientBanner.
     */
    public void setShowPatientBanner(boolean showPatientBanner)
    {
        if (_patientBanner == null)
        {
            _patientBanner = new ComposerPatientBanner();
            _patientBanner.setType(0);
        }
        _patientBanner.setShowBanner(showPatientBanner);
    }

    /**
     * Sets the subject for the new message.
     * @param subject The new value of the subject.
     */
    public void setSubject(String subject)
    {
        // Line breaks become spaces so the subject stays on one line. For example, " Lab\nresult "
        // becomes "Lab result" after the trim.
        subject = TextUtils.isEmpty(subject) ? subject : subject.replaceAll("\n", " ");
        _subject = subject.trim();
    }

    /**
     * Sets a value indicating whether to call the user or not.
     * @param shouldCallMe The new value of the shouldCallMe.
     */
    @RecordProperty(local = true)
    public void setShouldCallMe(boolean shouldCallMe)
    { _shouldCallMe = shouldCallMe; }

    /**
     * Creates a new Response with the fields pre-populated for replying, replying to
     * all, or forwarding.
     *
     * @param data                      The message to be replied/forwarded to.
     * @param command                   The command that initiated this.
     * @param canAssignResponsibility   Value indicating whether responsibility can be reassigned through
     *                                  configuration.
     * @param messageType               The type of the message, used to choose its subject.
     * @param patient                   The patient this message was for.
     * @param settings The settings for this epic system.
     * @param context The context for this request.
     */
    public LoadReplyForwardInfo$Response(ComposeData data,
                                         IBCommand command,
                                         boolean canAssignResponsibility,
                                         String messageType,
                                         IBPatient patient,
                                         EpicSettings settings, Context context)
    {
        _canAssignResponsibility = canAssignResponsibility;
        _patient = patient;
        ArrayList<Recipient> recipientList = new ArrayList<Recipient>();
        StringBuilder invalidRecipients = new StringBuilder();
        int numberOfInvalids = 0;

        // A new message or patient reminder gets a subject built from the patient's name and MRN.
        // It is addressed to the current user as the only To recipient, and call-me is off.
        if (command.getEpicCommand() == InBasketCommand.SendNewMessage ||
                command.getEpicCommand() == InBasketCommand.PtReminder)
        {
            _subject = String.format(context.getString(StringIds.patientMessageSubjectFormat),
                                     data.getPatient().getName(),
                                     Patient.getMRN(data.getPatient(), null));
            Recipient rec = new Recipient(settings.getUserID(),
                                          settings.getUserName(),
                                          "1",
                                          false,
                                          context.getString(StringIds.selfRecipientName));
            rec.setRecipientCarbonCopyStatus(Recipient.RecipientCarbonCopy.To);
            recipientList.add(rec);
            _priority = data.getPriority();
            _shouldCallMe = false;
        }
        else if (command.getEpicCommand().equals(InBasketCommand.Forward) ||
                 command.getEpicCommand().equals(InBasketCommand.Reply) ||
                 command.getEpicCommand().equals(InBasketCommand.ReplyToAll))
        {
            // Set the new subject based on message type
            _priority = data.getPriority();
            _shouldCallMe = data.isCallme();
            // Results messages take their subject from getResultSubject. Every other message type
            // uses the plain subject.
            String subject = messageType.equals(InbasketMessageType.Results.getType().getID()) ?
                             data.getResultSubject() : data.getSubject();
            subject = TextUtils.isEmpty(subject) ? subject : subject.replaceAll("\n", " ");
            _subject = subject.trim();
            _messageContentHeader = context.getString(StringIds.replyMessageHeader) + "\n" +
                                    String.format(context.getString(StringIds.replySenderInfoFormat),
                                                  data.getSenderName(),
                                                  data.getSentInstant());
            // HTML line breaks in the original body are turned into newlines for the plain-text
            // compose view.
            _messageContent = data.getBody().replaceAll(
                    "<br>",
                    "\n");

            // A reply goes back to the original sender. If the sender is inactive, they are not
            // added as a recipient but are listed in the invalid-recipient text. A forward starts
            // with no recipients.
            if (command.getEpicCommand() != InBasketCommand.Forward)
            {
                if (data.isSenderInactive())
                {
                    numberOfInvalids++;
                    invalidRecipients.append(String.format("%s [%s]", data.getSenderName(), data.getSenderID()));
                }
                else
                {
                    Recipient sender = new Recipient(data.getSenderID(), data.getSenderName(), "1",
                                                     false,
                                                     data.getSenderName());
                    sender.setRecipientCarbonCopyStatus(Recipient.RecipientCarbonCopy.To);
                    recipientList.add(sender);
                }
            }
        }
        else
        {
            // Commands other than the ones handled above get an empty subject and no recipients.
            // Priority and header stay unset.
            _subject = "";
        }
        // If this is a replyToAll, gather the other recipients of the message
        if (command.getEpicCommand().equals(InBasketCommand.ReplyToAll))
        {
            // Check the pool the message was sent to.
            if (data.hasDirectToUser())
            {
                // Nothing to do for a message sent directly to the user.
            }
            else if (data.isRecipientPoolValid())
            {
                Recipient poolRecipient = new Recipient(data.getRecipientPoolID(),
                                                        data.getRecipientPoolName(),
                                                        "P",
                                                        false,
                                                        data.getRecipientPoolKey());
                // The pool is marked CC only when getRecipientPoolAsCC() returns 1. Any other
                // value makes it To.
                poolRecipient.setRecipientCarbonCopyStatus(data.getRecipientPoolAsCC() == 1 ?
                        Recipient.RecipientCarbonCopy.CC : Recipient.RecipientCarbonCopy.To);
                recipientList.add(poolRecipient);
            }
            else
            {
                numberOfInvalids++;
                // The separator is added only when the list already has an entry. This yields text
                // such as "A [1], B [2]".
                if (!TextUtils.isEmpty(invalidRecipients))
                {
                    invalidRecipients.append(", ");
                }
                invalidRecipients.append(String.format("%s [%s]", data.getRecipientPoolKey(), data.getRecipientPoolID()));
            }

            if (data.isHasOtherRecipients())
            {
                // The other recipients arrive as parallel caret-separated lists. Entry i in each
                // list describes the same recipient, so the lists must stay aligned. An empty
                // string splits into no entries.
                String[] otherRecipientMemberships = data.getOtherRecipientMembership() == null ? null :
                        TextUtils.split(data.getOtherRecipientMembership(), "\\^");
                String[] otherRecipientFields = data.getOtherRecipientField() == null ? null :
                        TextUtils.split(data.getOtherRecipientField(), "\\^");
                String[] otherRecipientTypes = data.getOtherRecipientType() == null ? null :
                        TextUtils.split(data.getOtherRecipientType(), "\\^");
                String[] otherRecipientKeys = data.getOtherRecipientKey() == null ? null :
                        TextUtils.split(data.getOtherRecipientKey(), "\\^");
                String[] otherRecipientsNames = data.getOtherRecipientNames() == null ? null :
                        TextUtils.split(data.getOtherRecipientNames(), "\\^");
                String[] otherRecipientValid = data.getOtherRecipientValid() == null ? null :
                        TextUtils.split(data.getOtherRecipientValid(), "\\^");
                String[] otherRecipientInvalidMessages = data.getOtherRecipientInvalidMsg() == null ?
                        null : TextUtils.split(data.getOtherRecipientInvalidMsg(),
                                               "\\^");

                if (otherRecipientMemberships != null)
                {
                    for (int i = 0; i < otherRecipientMemberships.length; i++)
                    {
                        // Entries with an empty membership are skipped. So are entries with no
                        // matching validity value. They are neither added nor reported as invalid.
                        if (!TextUtils.isEmpty(otherRecipientMemberships[i]) && otherRecipientValid != null &&
                                i < otherRecipientValid.length)
                        {
                            // An empty validity value or "1" counts as valid. Any other value
                            // marks the recipient invalid.
                            boolean isValid = TextUtils.isEmpty(otherRecipientValid[i]) ||
                                    TextUtils.equals(otherRecipientValid[i], "1") ? true : false;

                            if (!isValid)
                            {
                                if (!TextUtils.isEmpty(invalidRecipients))
                                {
                                    invalidRecipients.append(", ");
                                }
                                // Each invalid entry reads "key [membership]". Its reason follows
                                // in parentheses when one is given, as in "K [M](reason)".
                                invalidRecipients.append(String.format("%s [%s]", otherRecipientKeys[i], otherRecipientMemberships[i]));
                                numberOfInvalids++;
                                if (otherRecipientInvalidMessages != null &&
                                        !TextUtils.isEmpty(otherRecipientInvalidMessages[i]))
                                {
                                    invalidRecipients.append(String.format("(%s)",
                                                                           otherRecipientInvalidMessages[i]));
                                }
                            }
                            else
                            {
                                Recipient rec = new Recipient(otherRecipientMemberships[i],
                                                              otherRecipientsNames[i],
                                                              otherRecipientTypes[i],
                                                              false,
                                                              otherRecipientKeys[i]);
                                // The matching field entry, parsed as an int, chooses the carbon
                                // copy status of this recipient.
                                rec.setRecipientCarbonCopyStatus(Recipient.RecipientCarbonCopy.getRecipientCarbonCopyFromInt(
                                        DateSerialUtil.parseInt(otherRecipientFields[i], 1)));
                                recipientList.add(rec);
                            }
                        }
                    }
                }
            }
            // The alert is built only for ReplyToAll. An inactive sender on a plain Reply is
            // counted, but no alert is produced.
            if (numberOfInvalids > 0 && !TextUtils.isEmpty(invalidRecipients))
            {
                // The count picks the singular or plural warning. The alert text is the warning, a
                // colon, then the invalid-recipient list.
                String invalidWarning = context.getString(
                        numberOfInvalids == 1 ? StringIds.invalidRecipientWarning : StringIds.invalidRecipientsWarning);
                _invalidRecipientAlert = new Alertable(null,
                                                       invalidWarning + ":" + invalidRecipients,
                                                       Alertable.AlertType2.OKOnly);
            }
        }
        // Going through setRecipients puts all To recipients ahead of CC recipients before the
        // list is stored.
        setRecipients(recipientList.toArray(new Recipient[recipientList.size()]));
    }
}
