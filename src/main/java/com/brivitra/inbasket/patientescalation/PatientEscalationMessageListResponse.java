/*
 * Response record for the escalation message-list load; the setter stores the deserialized summary
 * array as is in the inherited _messageSummaries field, replacing any earlier array.
 */
package com.brivitra.inbasket.patientescalation;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public final class PatientEscalationMessageListResponse extends LoadMessageList.Response<EscalationMessageSummary>
{
    @Override
    public void setMessageSummaries(EscalationMessageSummary[] messageSummaries)
    {
        _messageSummaries = messageSummaries;
    }
}
