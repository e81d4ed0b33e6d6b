/*
 * Response record for a legacy staff message list whose entries are Rx request messages, collected
 * into the inherited message list.
 */
package com.brivitra.inbasket.rxrequest;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;

import app.command.TransportProperty;

import java.io.Serializable;

@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response")
public final class RXRequestLegacyMessageListResponse extends LoadLegacyIBMessageList.Response<RxRequestMessage> implements Serializable {

    @Override
    @TransportProperty(transportName = "Message")
    public void setIBMessage(RxRequestMessage msg) {
        // Appends instead of replacing, so each transported Message element adds one entry.
        _messages.add(msg);
    }

}
