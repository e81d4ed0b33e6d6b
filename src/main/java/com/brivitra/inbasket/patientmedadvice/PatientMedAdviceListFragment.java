/*
 * Displays a single patient medical advice message and the commands that can act on it.
 * initContent reads the loaded message, fills the subject, time, body and sender/recipient header,
 * binds the attachment row, and caches the message's phone numbers in phoneNumbers. That cached
 * array gates the DialPatient command in getAvailableCommands and feeds the picker dialog that
 * onCommand opens. Attachments open directly when there is exactly one; otherwise a list dialog is
 * shown, and onItemSelected opens the chosen one by position. Non-legacy ReplyToPatient commands
 * are routed to ReplyToPatientAction with confirmable-message arguments instead of the inherited
 * handling.
 */
package com.brivitra.inbasket.patientmedadvice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.InBasketMessageFragment2;
import com.brivitra.inbasket.InBasketResourceIds;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.ibcommand.replytopatient.ReplyToPatientAction;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.ValueBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment displaying a single patient medical advice message.
 *
 */
public class PatientMedAdviceListFragment extends InBasketMessageFragment2<PatientMedAdviceSummary, PtMedAdviceMessage> implements CommentTypeDialogFragment.ItemSelectListener {
    /**
     * Null until initContent runs with a loaded message; getAvailableCommands offers DialPatient
     * only while this is non-null, so the picker never sees a null array.
     */
    private String[] phoneNumbers;

    private void dialPhoneNumber(String number) {
        // Appending a space guarantees indexOf finds one, so the substring below keeps only the
        // text before the first space: "555-0100 Home" dials "555-0100", and a bare "555-0100"
        // becomes "555-0100 " and still dials "555-0100".
        String fullNumber = number + " ";
        String numberOnly =
                fullNumber.substring(0, fullNumber.indexOf(" "));
        IntentFactory.dialNumber(getContext(), numberOnly);
    }

    /**
     * Lists each cached entry as it is stored, and a tap passes the tapped entry to
     * dialPhoneNumber, which dials only its leading part.
     */
    private void showPhoneNumberPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringIds.phonePickerTitle);
        builder.setItems(
                phoneNumbers,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index refers to the same array passed to setItems, so it always
                        // lines up with the tapped row.
                        dialPhoneNumber(phoneNumbers[which]);
                    }
                }
        );
        builder.create().show();
    }

    @Override
    protected Bundle createCommandArguments(IBCommand command) {
        // Uses the same test as getCommandFragmentClass, so ReplyToPatientAction always receives
        // confirmable-message arguments and every other command keeps the inherited pairing.
        if (command.getEpicCommand() == InBasketCommand.ReplyToPatient && !isLegacyCommand(command)) {
            return ConfirmableMessageFragment.createMessageArguments(command, getMessageId(), getMembership2(), getMessageTypeId(), getIBPatient(), getLegacyIdPrefix(), supportsLegacyFlow());
        }
        return super.createCommandArguments(command);
    }

    @Override
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand command) {
        // Must stay in step with createCommandArguments, which builds the matching arguments for
        // this class.
        if (command.getEpicCommand() == InBasketCommand.ReplyToPatient && !isLegacyCommand(command)) {
            return ReplyToPatientAction.class;
        }
        return super.getCommandFragmentClass(command);
    }

    @Override
    public int getLayoutResource() {
        return LayoutIds2.patientMedAdviceFragment;
    }

    @Override
    public void onCommand(IBCommand command) {
        // Only DialPatient is handled here, by showing the number picker; every other command goes
        // to the parent.
        switch (command.getEpicCommand()) {
            case DialPatient:
                showPhoneNumberPicker();
                break;
            default:
                super.onCommand(command);
        }
    }

    /**
     * Uses the class name both to instantiate the dialog and as its tag. This fragment implements
     * CommentTypeDialogFragment.ItemSelectListener, and its onItemSelected opens the chosen
     * attachment by position.
     */
    public void showAttachmentList(ArrayList<androidx.core.util.Pair<String, String>> attachmentIds) {
        Bundle fragmentBundle = CommentTypeDialogFragment.createArguments(attachmentIds);
        SecureFragment.showDialogOnce((DialogFragment) FragmentUtils.instantiateFragment(getHostActivity(),
                        CommentTypeDialogFragment.class.getName(), fragmentBundle), getChildFragmentManager(),
                CommentTypeDialogFragment.class.getName()
        );
    }

    public void openAttachments(PtMedAdviceMessage message) {
        // With exactly one attachment the list is skipped. No attachments also reaches the list
        // branch, but bindAttachmentRow hides the row in that case, so the click that leads here
        // is not available.
        if (message.getAttachments().size() == 1) {
            openAttachment(message.getAttachments().get(0));
        } else {
            showAttachmentList(message.getAttachmentCommentTypePair());
        }
    }

    public void bindAttachmentRow(final PtMedAdviceMessage message, ViewGroup attachmentRow) {
        if (message.getAttachments().size() > 0) {
            attachmentRow.setVisibility(View.VISIBLE);
            // The count text is looked up from rootView rather than from attachmentRow. The size
            // is passed both as the plural quantity and as the format argument, so 3 attachments
            // picks the plural form and shows 3.
            TextView attachmentText = rootView.findViewById(ViewIds.attachmentCountText);
            attachmentText.setText(getResources().getQuantityString(InBasketResourceIds.attachmentCount, message.getAttachments().size(), message.getAttachments().size()));
            attachmentRow.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAttachments(message);
                        }
                    }
            );
        } else {
            attachmentRow.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the passed attachment or displays a toast if no view exists
     *
     * @param attachment The message's attachment
     */
    public void openAttachment(Attachment attachment) {
        // A null bundle means no viewer exists for this attachment, and the user gets a toast
        // instead of a new screen.
        Bundle args = AttachmentViewerFragment.newArguments(attachment);

        if (args != null) {
            host.getNavigator().showChildFragment(AttachmentViewerFragment.class, args, AttachmentViewerFragment.class.getName(), false);
        } else {
            Toast.makeText(getHostActivity(), getString(StringIds.attachmentUnavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected List<IBCommand> getAvailableCommands() {
        // A null list from the parent is passed through unchanged. Otherwise DialPatient needs
        // cached phone numbers, ReplyToPatient needs MyChart installed according to the in-basket
        // metadata, Done needs a summary with no responsible entity, and all other commands are
        // kept. The result cannot be modified.
        List<IBCommand> commandList = super.getAvailableCommands();
        if (commandList == null) return null;
        ArrayList<IBCommand> available = new ArrayList<>();
        for (IBCommand command : commandList) {
            switch (command.getEpicCommand()) {
                case DialPatient:
                    if (phoneNumbers != null) {
                        available.add(command);
                    }
                    break;
                case ReplyToPatient:
                    if (InBasketHolder.getInBasket(getEpicContext()).getMetaData().getMyChartInstalled()) {
                        available.add(command);
                    }
                    break;
                case Done:
                    if (!getMessageSummary().hasResponsibleEntity()) {
                        available.add(command);
                    }
                    break;
                default:
                    available.add(command);
                    break;
            }
        }
        return Collections.unmodifiableList(available);
    }

    @Override
    public void onItemSelected(int position) {

        // With no loaded message the selection is ignored. A position outside the attachment list
        // throws instead of opening anything.
        PtMedAdviceMessage message = getMessage2();
        if (message == null) return;

        if (position >= 0 && position < message.getAttachments().size()) {
            openAttachment(message.getAttachments().get(position));
        } else {
            throw new IllegalStateException("Invalid attachment selected.");
        }
    }

    @Override
    protected void initContent() {
        // Views are looked up before the null check. On an early return phoneNumbers keeps its
        // previous value and super.initContent is not called.
        TextView subjectText = rootView.findViewById(ViewIds.messageSubject);
        TextView sentText = rootView.findViewById(ViewIds.messageTime);
        TextView bodyText = rootView.findViewById(ViewIds.messageBody);
        TextView patientName = rootView.findViewById(ViewIds.messagePatientName);

        if (getMessage2() == null) {
            return;
        }

        PtMedAdviceMessage message = getMessage2();

        // The patient name view is always hidden on this screen.
        patientName.setVisibility(View.GONE);

        phoneNumbers = message.getPhoneNumbersArray();
        // Converts br markers in the message body into line breaks before display.
        bodyText.setText(StringUtilsKt.convertBrToNewline(message.getBody()));
        ValueBuilder detailValueBuilder = new ValueBuilder();

        // The sender, To and Cc descriptions travel in the builder's type, id and code slots
        // respectively.
        detailValueBuilder.setType(message.getSenderName());
        detailValueBuilder.setId(message.getToDescription());
        detailValueBuilder.setCode(message.getCcDescription());

        // Hand the sender and recipients to the detail header
        bindMessage(detailValueBuilder.build());

        subjectText.setText(message.getSubject());
        sentText.setText(message.getTime());
        bodyText.setText(StringUtilsKt.convertBrToNewline(message.getBody()));


        ViewGroup attachmentRow = rootView.findViewById(ViewIds.attachmentRow);
        bindAttachmentRow(message, attachmentRow);

        // The parent's setup runs last, after this message's content has been bound.
        super.initContent();
    }
}
