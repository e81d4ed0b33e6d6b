/*
 * Deserialized response for loading the patient-call message list; the setter keeps the incoming
 * array as the inherited summaries field.
 */
package com.brivitra.inbasket.patientcalls;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadMessageList;

@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageList.Response")
public class PatientCallsMessageListResponse extends LoadMessageList.Response<PatientCallsMessageSummaryImpl> {

	@Override
	public void setMessageSummaries(final PatientCallsMessageSummaryImpl[] messageSummaries) {
		_messageSummaries = messageSummaries;
	}

}
