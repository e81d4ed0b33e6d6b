package com.brivitra.clinical.orders.alert;

import app.bpa.BpaBlobStore;

import com.brivitra.communication.Command;

import java.io.Serializable;

/**
 * Fragment to show a Best Practice Advisory that stores its BPAs instead of sending a save command
 */
public class InternalSaveBpaFragment extends BaseBpaFragment
{
    @Override
    protected void performSave(BpaAction action)
    {
        // Stores the BPAs under the request's blob key, then completes the action without sending
        // a command.
        String blobKey = getDataModel().getBlobKey();
        BpaBlobStore.instance.storeBpas(getHaikuApplication().getSessionState(), blobKey, advisories);
        notifyHost(action);
    }

    /**
     * No command is built, because saving happens in executeSaveAction.
     */
    @Override
    public Command<?, ? extends Serializable> createLogBpasCommand(BpaAction action)
    {
        return null;
    }
}
