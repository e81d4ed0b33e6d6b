/*
 * Base for child fragments that gather further input for a message action under a parent that
 * implements MessageActionListener. createArguments builds the bundle, and onCreate reads the
 * command, patient, message id and membership back. Subclasses report results through
 * getActionHost, which is non-null only between onAttach and onDetach.
 */
package com.brivitra.inbasket.detail;

import android.app.Activity;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.CheckableOrderMerger;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

public abstract class MessageArgumentsFragment extends HaikuFragment {
    private MessageActionListener host;
    private IBCommand ibCommand;
    private IBPatient patient;
    private String membership;
    private String messageId;

    /**
     * Keys match those AbstractMessageFragment uses, so the same message context passes from
     * parent to child.
     */
    public static Bundle createArguments(String messageType, String messageId, String membership, IBCommand ibCommand, IBPatient patient, CheckableOrderMerger.Responsibility responsibility) {
        Bundle arguments = new Bundle();
        arguments.putString("messageType", messageType);
        arguments.putString("messageID", messageId);
        arguments.putString("membership", membership);
        arguments.putSerializable("ibCommand", ibCommand);
        arguments.putSerializable("patient", patient);
        arguments.putSerializable("responsibility", responsibility);
        return arguments;
    }

    public IBPatient getPatient() {
        return patient;
    }

    public String getMembership() {
        return membership;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment, not the activity, must be the listener; addMobileFragment adds
        // these as children of an AbstractMessageFragment, which implements it.
        if (!(getParentFragment() instanceof MessageActionListener)) {
            throw new IllegalStateException("Parent of " + MessageArgumentsFragment.class.getName() + " must implement " + MessageActionListener.class.getName());
        }

        host = (MessageActionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; addMobileFragment sets them before adding the child.
        ibCommand = (IBCommand) getArguments().getSerializable("ibCommand");
        patient = (IBPatient) getArguments().getSerializable("patient");
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        String messageType = getArguments().getString("messageType");
        CheckableOrderMerger.Responsibility responsibility = (CheckableOrderMerger.Responsibility) getArguments().getSerializable("responsibility");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so getActionHost returns null after that.
        host = null;
    }

    public MessageActionListener getActionHost() {
        return host;
    }

    public IBCommand getIbCommand() {
        return ibCommand;
    }
}
