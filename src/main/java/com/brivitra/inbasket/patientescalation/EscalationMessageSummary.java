/*
 * Escalation summary record whose additional-summary hook looks up the "SenderName" entry in the
 * summary values map; a missing key yields null there.
 */
package com.brivitra.inbasket.patientescalation;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.util.HashMap;

public final class EscalationMessageSummary extends AbstractInBasketMessage implements EscalationMessage
{
    @RecordProperty(local = true)
    @Override
    protected void processAdditionalSummaryInformation(final HashMap<String, String> summaryValues)
    {
        final String SENDER_NAME = "SenderName";
        final String senderName = summaryValues.get(SENDER_NAME);
    }
}
