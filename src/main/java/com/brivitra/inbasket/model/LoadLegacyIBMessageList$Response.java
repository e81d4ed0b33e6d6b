package com.brivitra.inbasket.model;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.MessageSummaryList;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(
  name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response"
)
public abstract class LoadLegacyIBMessageList$Response<MessageType extends MessageSummaryList>
  implements Serializable {
  /** The loaded messages. */
  protected final ArrayList<MessageType> _messages;

  /**
   * The list is created once and is final, so it is never null. getMessages returns this live
   * list.
   */
  protected LoadLegacyIBMessageList$Response() {
    _messages = new ArrayList<MessageType>();
  }

  /** Gets a list of message summaries for a message type. */
  public ArrayList<MessageType> getMessages() {
    return _messages;
  }

  /**
   * Called for each "Message" element. Each subclass decides how the message is added to
   * _messages.
   */
  @TransportProperty(transportName = "Message")
  public abstract void setIBMessage(MessageType message);

}
