/*
 * Response record for the legacy staff-message list, typed to ResultsMessage. Each transported
 * "Message" entry is appended to the inherited _messages list, so repeated entries build up in the
 * order they arrive.
 */
package com.brivitra.inbasket.results;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;

import app.command.TransportProperty;

import java.io.Serializable;

@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response")
public final class ResultsLegacyMessageListResponse extends LoadLegacyIBMessageList.Response<ResultsMessage> implements Serializable {
    @TransportProperty(transportName = "Message")
    @Override
    public void setIBMessage(ResultsMessage message) {
        _messages.add(message);
    }
}
