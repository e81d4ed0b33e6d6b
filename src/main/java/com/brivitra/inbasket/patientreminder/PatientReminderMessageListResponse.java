/*
 * Maps the message-list load response record and stores the deserialized patient reminder
 * summaries in the inherited _messageSummaries field.
 */
package com.brivitra.inbasket.patientreminder;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class PatientReminderMessageListResponse extends LoadMessageList.Response<PatientReminderMessageSummaryImpl> {

    @Override
    public void setMessageSummaries(PatientReminderMessageSummaryImpl[] summaries) {
        _messageSummaries = summaries;
    }
}
