package com.brivitra.inbasket.patientreminder;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Adds action-due text and sender name to the base in-basket message.
 */
public interface PatientReminderMessageSummary extends InBasketMessage {
    
    String getActionDue();
    String getSenderName();
    
}
