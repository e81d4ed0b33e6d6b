package com.brivitra.inbasket.messageview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.MessageFolder;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MessageTypeSettings;
import com.brivitra.inbasket.model.btg.LoadMessageCheckRequirements;

/**
 * Provides Break the Glass functionality for In Basket messages the
 * user is trying to open.
 */
public class MessageCheckFragment extends BaseBTGFragment {
    /**
     * The message ID requested with the command.
     */
    private String messageId;

    /**
     * The membership requested with the command.
     */
    private String membership;

    /**
     * The message type of the message being checked.
     */
    private String messageType;

    /**
     * Creates a new instance of this fragment and navigates to it.
     *
     * @param source        THe source fragment navigating to the new fragment
     * @param messageId     the ID of the message being opened
     * @param membership    the membership of the userwho owns the folder in which the message is
     * @param messageType   the type of message being opened
     * @param <F>           the type of host navigating to message check
     * @return true if the fragment was created and navigated to
     */
    public static <F extends Fragment & BaseBTGFragment.BTGListener> boolean navigateToMessage(F source,
                                                                                               String messageId,
                                                                                               String membership,
                                                                                               String messageType) {
        // The argument keys are read back in onCreate, so both must use the same names.
        Bundle args = MessageCheckFragment.createArguments(messageId, membership, messageType);
        return BaseBTGFragment.addFragmentFromFragment(source, args, MessageCheckFragment.class);
    }

    /**
     * Creates a new bundle to pass to the fragment factory for construction.
     *
     * @param messageId   the ID of the message being opened
     * @param membership  the membership of the user who owns the folder in which the message is
     * @param messageType the type of message being opened
     * @return a Bundle for instantiating {@link MessageCheckFragment}
     */
    public static Bundle createArguments(String messageId, String membership, String messageType) {
        // Tags the arguments with the ViewMessage break-the-glass action before adding the message
        // fields.
        Bundle args = BaseBTGFragment.createArguments(BTGAction.ViewMessage);
        args.putString("messageID", messageId);
        args.putString("membership", membership);
        args.putString("messageType", messageType);
        return args;
    }

    /**
     * Loads the requirements for the check. Note that this does not perform the check -- only
     * gets the information necessary to perform it.
     */
    private void loadCheckRequirements() {
        // Sends only the message ID and membership. messageType is used locally once the response
        // arrives.
        LoadMessageCheckRequirements.Request request = new LoadMessageCheckRequirements.Request(messageId, membership);
        Command<?, ?> command = getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadMessageCheckRequirements", request, LoadMessageCheckRequirements.Response.class);
        // Connection errors are suppressed here and surface through onCommandExecuted's error
        // path.
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Dismisses the message check fragment with the given current host.
     *
     * @param source     the current host of the fragment
     * @return true if the fragment was removed successfully
     */
    public static <F extends Fragment & BaseBTGFragment.BTGListener> boolean dismiss(F source) {
        return BaseBTGFragment.removeFragmentFromFragment(source, MessageCheckFragment.class);
    }

    @Override
    protected void loadResponse() {
        loadCheckRequirements();
    }

    @CommandName(name = "Epic.Mobile.InBasket.LoadMessageCheckRequirements")
    public void onCommandExecuted(Command<LoadMessageCheckRequirements.Request, LoadMessageCheckRequirements.Response> command) {
        // The loading indicator is hidden before the error check, so it is cleared on failure too.
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            onError(command.getError());
            return;
        }

        LoadMessageCheckRequirements.Response response = command.getResponse();
        // Save the encounter(s) returned by the command
        if (response.getAssociatedEncounters() != null) {
            setEncounterIds(response.getAssociatedEncounters());
        } else {
            setEncounterId(response.getEncounterDAT() != null ? response.getEncounterDAT() : "");
        }
        MessageFolder inbasket = InBasketHolder.getInBasket(getEpicConnection().getConnectionContext()).getFolderById(messageType);
        // The BTG view status is cached only while unset. Once it holds Active or None, later
        // responses leave it unchanged.
        if (inbasket != null && inbasket.getSettings() != null
                && inbasket.getSettings().getBtgView() == null) {
            // Update the saved BTGView status for this Message Type
            inbasket.getSettings().setBtgView(command.getResponse().getMessageTypeBTGChecksActive() ? MessageTypeSettings.BtgViewStatus.Active : MessageTypeSettings.BtgViewStatus.None);
        }
        // Without a patient there is nothing to break the glass on, so the message is handled
        // directly. Otherwise the patient and open source are set before the BTG data is
        // processed.
        if (command.getResponse().getPatient() == null) {
            handleAppropriate();
        } else {
            //set the patient info for the base fragment
            setPatient(IBPatient.toPatient(command.getResponse().getPatient()));
            setOpenPatientSource(OpenPatientSource.InBasketMessage);
            onResponseReceived(command.getResponse().getBreakTheGlassData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from createArguments; a fragment without arguments fails here with a
        // NullPointerException.
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        messageType = getArguments().getString("messageType");
    }
}
