package com.brivitra.inbasket.patientcalls;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * The interface for summaries of patient call messages.
 */
public interface PatientCallsSummary extends InBasketMessage {

    /**
     * Gets the baton holder of the patient call message.
     *
     * @return The baton holder for the patient call message.
     **/
    String getBatonHolder();

    /**
     * Gets the date and time of the call.
     *
     * @return The date and time of the call.
     */
    String getCallDateTime();

    /**
     * Gets the reason for the call.
     *
     * @return The reason for the call.
     */
    String getReasonForCall();
    
    /**
     * Gets the name of the responsible entity.
     *
     * @return The responsible entity's name.
     */
    String getResponsibleEntityName();

    /**
     * Gets the name of the sender.
     *
     * @return The sender name.
     */
    String getSenderName();
}
