package com.brivitra.inbasket.model;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.MessageFolder;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.CheckableOrderMerger.RecipientStatus;
import com.brivitra.inbasket.CheckableOrderMerger.Responsibility;

/**
 *
 * Interface for accessing InBasket messages
 */
public interface InBasketMessage {

    /**
     * Get an object that encapsulates an error when attempting to edit or retract a message.
     * @return An Alertable object that encapsulates the error
     */
    Alertable getEditRetractError();

    /**
     * A string containing HTML that represents the message highlights.
     * @return An HTML string
     */
    String getHighlightsHTML();

    /**
     * Get a description of the current user's membership in this message
     * @return A message membership description
     */
    String getMembership();

    /**
     * This is the raw indicator number as stored on the message.
     */
    int getIndicator();

    /**
     * Get the date of the message
     * @return The date that the message was sent
     */
    String getSentInstant();

    /**
     * Get the name of the patient related to this message
     * @return The patient's name
     */
    String getPatientName();

    /**
     * Get the subject of this message
     * @return A string that represents the message subject
     */
    String getSubject();

    /**
     * Get the status of a message
     * @return The message status
     */
    RecipientStatus getRecipientStatus();

    /**
     * Get the date that a patient encounter is related to the message
     * @return a string the represents the encounter date
     */
    String getEncounterDAT();

    Responsibility getResponsibility();
    /**
     * In AbstractInBasketMessage, the folder governs isResponsibilityTaken, hasCommands and
     * isCommandSupported, which all change once a folder is set.
     */
    void setFolder(MessageFolder messageFolder);
    void setDeferred(boolean isDeferred);

    boolean isUserResponsible();

    Priority getPriority();

    /**
     * These deprecated members are still required of every implementation, so removing one affects
     * all implementers.
     */
    @Deprecated
    Patient getPatient();

    /**
     * In AbstractInBasketMessage, this means another user took responsibility, checked against the
     * folder setting when a folder is present.
     */
    boolean isResponsibilityTaken();
    boolean hasDirectToUser();
    @Deprecated
    String getRespTakenMessage();


    @Deprecated
    String getPatientDisplayName();

    @Deprecated
    boolean hasReplyToAll();

    @Deprecated
    String getLegacySnippet();

    boolean isOverdue();

    boolean isPoolMessage();

    boolean isNewMessage();

    /**
     * In AbstractInBasketMessage, this returns false whenever no folder is set.
     */
    @Deprecated
    boolean isCommandSupported(InBasketCommand command);

    boolean isMessageDone();

    String getMessageID();
}
