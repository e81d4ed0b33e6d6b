/*
 * Response record for the legacy staff-message list; each "Message" value passed to setIBMessage
 * is appended to the inherited _messages list, so the list keeps arrival order and keeps
 * duplicates.
 */
package com.brivitra.inbasket.patientmedadvice;

import app.command.TransportProperty;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;

import java.io.Serializable;

@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response")
public final class PtMedAdviceLegacyMessageListResponse
    extends LoadLegacyIBMessageList.Response<PtMedAdviceMessage>
    implements Serializable
{
    @TransportProperty(transportName="Message")
    @Override
    public void setIBMessage(final PtMedAdviceMessage ibMessage)
    {
        _messages.add(ibMessage);
    }
}
