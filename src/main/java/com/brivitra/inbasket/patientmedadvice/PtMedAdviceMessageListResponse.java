/*
 * Response record for the MedAdvice message-list load; the setter stores the deserialized
 * PatientMedAdviceSummary array as is in the inherited _messageSummaries field, replacing any
 * earlier array.
 */
package com.brivitra.inbasket.patientmedadvice;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class PtMedAdviceMessageListResponse extends LoadMessageList.Response<PatientMedAdviceSummary>
{
    @Override
    public void setMessageSummaries(PatientMedAdviceSummary[] messageSummaries)
    {
        _messageSummaries = messageSummaries;
    }
}
