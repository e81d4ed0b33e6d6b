package com.brivitra.inbasket.patientcalls;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Response to the LoadPatientCallMessage operation.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadPatientCallMessage.Response")
public final class LoadPatientCallMessage$Response implements Serializable {

    @SuppressWarnings("CanBeFinal")
    private LoadPatientCallMessage$PatientCallMessageItem _messageItem;
    private ArrayList<IBCommand> _commands;

    /**
     * Gets the available commands for this message.
     */
    public ArrayList<IBCommand> getCommands() {
        // Null until setCommands has run.
        return _commands;
    }

    /**
     * Gets the patient call message item.
     */
    public LoadPatientCallMessage$PatientCallMessageItem getMessageItem() {
        return _messageItem;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setCommands(final IBCommand[] commands) {
        // Copies the array into a new ArrayList, so edits to the returned list never write through
        // to the array. A null array throws NullPointerException here.
        _commands = new ArrayList<IBCommand>(Arrays.asList(commands));
    }

    public void setMessageItem(final LoadPatientCallMessage$PatientCallMessageItem mi) {
        _messageItem = mi;
    }
}
