package com.brivitra.inbasket.model;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.inbasket.MessageSummaryList;
import java.util.ArrayList;

/**
 * Transport records of the LoadLegacyIBMessageList command.
 */
public final class LoadLegacyIBMessageList
{
    private LoadLegacyIBMessageList() {}

    /**
     * Shares its record name with LoadLegacyIBFolderSummaries.Request, but here requestType is a
     * String.
     */
    @RecordClass(
      name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Request"
    )
    public static final class Request implements Serializable {
      private String _requestType;
      private int _loadMore;
      private String _lastMsgDetails;

      public Request() {}

      /** Create a new request. */
      public Request(String requestType, int loadMore, String lastMessageDetails) {
        _requestType = requestType;
        _loadMore = loadMore;
        _lastMsgDetails = lastMessageDetails;
      }

      /** Gets the last message. */
      public String getLastMsgDetails() {
        return _lastMsgDetails;
      }

      /**
       * Gets which direction the messages are being loaded. Both 0 and 110 count as a first load.
       */
      public int getLoadMore() {
        return _loadMore;
      }

      /** Gets the request type. */
      public String getRequestType() {
        return _requestType;
      }

      /**
       * True only for 0 and 110. Every other value, including negatives, counts as a continuation. For
       * example, loadMore 110 gives true and 1 gives false.
       */
      @TransportProperty(local = true)
      public boolean isFirstLoad() {
        int loadMore = _loadMore;
        return loadMore == 0 || loadMore == 110;
      }

      /** Set the last message. */
      public void setLastMsgDetails(String value) {
        _lastMsgDetails = value;
      }

      /**
       * Sets which direction the messages are being loaded. Both 0 and 110 count as a first load.
       */
      public void setLoadMore(int value) {
        _loadMore = value;
      }

      /** Sets the request type. */
      public void setRequestType(String value) {
        _requestType = value;
      }

    }

    @RecordClass(
      name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response"
    )
    public static abstract class Response<MessageType extends MessageSummaryList>
      implements Serializable {
      /** The loaded messages. */
      protected final ArrayList<MessageType> _messages;

      /**
       * The list is created once and is final, so it is never null. getMessages returns this live
       * list.
       */
      protected Response() {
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
}
