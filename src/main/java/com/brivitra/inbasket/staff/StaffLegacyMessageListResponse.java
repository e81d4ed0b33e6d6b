/*
 * Response record for the legacy staff message list, in which each transported "Message" element
 * is appended to the inherited message list in arrival order.
 */
package com.brivitra.inbasket.staff;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;

import java.io.Serializable;

@RecordClass(
    name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response"
)
public final class StaffLegacyMessageListResponse
  extends LoadLegacyIBMessageList.Response<StaffMessage>
  implements Serializable
{
  @Override
  @TransportProperty(transportName = "Message")
  public void setIBMessage(StaffMessage message)
  {
    this._messages.add(message);
  }
}
