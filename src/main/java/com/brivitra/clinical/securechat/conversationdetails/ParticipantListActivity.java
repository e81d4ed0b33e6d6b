/*
 * Hosts ConversationDetailsFragment and runs the confirmation step for removing a participant
 * through UnlinkGroupDialog. showUnlinkDialog remembers the pending participant and, on confirm,
 * passes it to the fragment's removeParticipant. That participant is saved in instance state, so
 * the dialog can be rebuilt after recreation. Opening a patient from the header launches the
 * patient and closes this activity when the launch succeeds, and newIntent packs conversation and
 * patient details into the launch extras.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.conversation.ChatPatientHeaderFragment;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class ParticipantListActivity extends HaikuActivity implements ChatPatientHeaderFragment.PatientOpenListener {
    private static final String UNLINK_DIALOG_TAG = ParticipantListActivity.class.getName() + "!UnlinkGroupDialog";
    private static final String PARTICIPANT_LIST_FRAGMENT_TAG = "PARTICIPANT_LIST_FRAGMENT";
    private static final String PARTICIPANT_TO_REMOVE = "participantToRemove";
    /**
     * Participant awaiting confirmation; set when a dialog is shown and cleared on cancel or after
     * a successful removal.
     */
    private ConversationParticipant participantToRemove = null;

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the fragment manager restores the fragment
            // under the same tag.
            setContentFragmentWithTag(ConversationDetailsFragment.class, getLaunchArguments(), PARTICIPANT_LIST_FRAGMENT_TAG);
        }

        // A restored unlink dialog has no listener, since setListener is only called in
        // showUnlinkDialog. It is dismissed and, if a participant was saved, shown again with a
        // fresh listener.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(UNLINK_DIALOG_TAG) != null) {
            UnlinkGroupDialog unlinkGroupDialog = (UnlinkGroupDialog)getFragmentManager().findFragmentByTag(UNLINK_DIALOG_TAG);
            unlinkGroupDialog.dismiss();
            if (savedInstanceState != null && savedInstanceState.containsKey(PARTICIPANT_TO_REMOVE)) {
                participantToRemove = (ConversationParticipant)savedInstanceState.getSerializable(PARTICIPANT_TO_REMOVE);
            }

            if (participantToRemove != null) {
                showUnlinkDialog(participantToRemove);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (participantToRemove != null) {
            outState.putSerializable(PARTICIPANT_TO_REMOVE, participantToRemove);
        }

    }

    public void showUnlinkDialog(ConversationParticipant participantToRemove) {
        // Uses the platform fragment manager because UnlinkGroupDialog is an
        // android.app.DialogFragment; any dialog already showing is dismissed, so only one is
        // open.
        UnlinkGroupDialog dialog = (UnlinkGroupDialog)getFragmentManager().findFragmentByTag(UNLINK_DIALOG_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = createDialog(participantToRemove);
        if (!(dialog == null)) {
            // Stored before showing so that onUnlinkConfirmed and onSaveInstanceState can see it.
            this.participantToRemove = participantToRemove;
            final UnlinkGroupDialog finalDialog = dialog;
            dialog.setListener(new UnlinkGroupDialog.UnlinkGroupListener() {
                @Override
                public void onUnlinkCancelled() {
                    finalDialog.dismiss();
                    ParticipantListActivity.this.participantToRemove = null;
                }

                @Override
                public void onUnlinkConfirmed() {
                    ConversationDetailsFragment conversationDetailsFragment = (ConversationDetailsFragment)ParticipantListActivity.this.getSupportFragmentManager().findFragmentByTag(PARTICIPANT_LIST_FRAGMENT_TAG);
                    // If the details fragment is not found, participantToRemove is kept.
                    if (conversationDetailsFragment != null) {
                        conversationDetailsFragment.removeParticipant(ParticipantListActivity.this.participantToRemove);
                        ParticipantListActivity.this.participantToRemove = null;
                    }

                }
            });
            if (!dialog.isAdded()) {
                dialog.show(getFragmentManager(), UNLINK_DIALOG_TAG);
            }

        }
    }

    private UnlinkGroupDialog createDialog(ConversationParticipant participantToRemove) {
        Bundle args = new Bundle();
        // UnlinkGroupDialog reads this key for its title, so the participant's name appears as the
        // group name.
        args.putString("GroupName", participantToRemove.getName());
        UnlinkGroupDialog dialog = new UnlinkGroupDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onPatientOpen(Patient patient) {
        // The activity closes only when DeepLinks.launchPatient reports success; otherwise the
        // user stays on this screen.
        if (DeepLinks.launchPatient(this, patient.getID(), patient.getDAT(), OpenPatientSource.SecureChat)) {
            finish();
        }

    }

    /**
     * conversationID, patient and patientID are added only when non-null, so code reading the
     * extras must allow for those keys being absent. currentUser and the four flags are always
     * written, the booleans as boxed Serializable values.
     */
    public static Intent newIntent(Context context, String conversationID, String currentUser, Patient patient, boolean isDraft, String patientID, boolean isUserRequired, boolean isPatientIDInConversation, boolean isProxyIDInConversation) {
        Intent intent = new Intent(context, ParticipantListActivity.class);
        Bundle bundle = new Bundle();
        if (conversationID != null) {
            bundle.putSerializable("conversationId", conversationID);
        }

        bundle.putSerializable("currentUser", currentUser);
        if (patient != null) {
            bundle.putSerializable("patient", patient);
        }

        if (patientID != null) {
            bundle.putSerializable("patientID", patientID);
        }

        bundle.putSerializable("isDraftConversation", isDraft);
        bundle.putSerializable("isUserRequired", isUserRequired);
        bundle.putSerializable("patientInConversation", isPatientIDInConversation);
        bundle.putSerializable("proxyInConversation", isProxyIDInConversation);
        BundleUtils.setIntentExtras(context, intent, bundle);
        return intent;
    }
}
