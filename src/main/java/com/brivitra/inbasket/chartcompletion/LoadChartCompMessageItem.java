package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;
import java.util.ArrayList;

/**
 * Transport records of the LoadChartCompMessageItem command.
 */
public final class LoadChartCompMessageItem
{
    private LoadChartCompMessageItem() {}

    /**
     * The record name must match the server's request record; a no-argument constructor plus setters
     * is kept so the class can be deserialized.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItemRequest")
    public static final class Request implements Serializable {

      private String _messageID;
      private String _membership;

      public Request() {
      }

      /**
       * Gets the membership.
       */
      public String getMembership() {
        return _membership;
      }

      /**
       * Gets the message ID.
       */
      public String getMessageID() {
        return _messageID;
      }

      /**
       * Sets the membership.
       *
       * @param membership
       */
      public void setMembership(String membership) {
        this._membership = membership;
      }

      /**
       * Sets the message ID.
       *
       * @param messageID
       */
      public void setMessageID(String messageID) {
        this._messageID = messageID;
      }

      /**
       * Convenience constructor; its arguments come in the reverse order of the getters.
       */
      public Request(String messageID, String membership) {
        _messageID = messageID;
        _membership = membership;
      }

    }

    /**
     * Response record pairing one deficiency message item with the commands allowed on it.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItemResponse")
    public static final class Response implements Serializable {

      private DeficiencyMessageItem _messageItem;
      private ArrayList<IBCommand> _commands;

      /**
       * Gets the commands available for the message.
       *
       * @return The commands available for the message.
       */
      public ArrayList<IBCommand> getCommands() {
        // Returns the stored list itself, so callers' changes show in this response; null if never
        // set.
        return _commands;
      }

      /**
       * Gets the message item.
       *
       * @return The message item.
       */
      public DeficiencyMessageItem getMessageItem() {
        return _messageItem;
      }

      /**
       * Sets the commands available for the message.
       *
       * @param commands The commands available for the message.
       */
      public void setCommands(ArrayList<IBCommand> commands) {
        _commands = commands;
      }

      /**
       * Sets the message item.
       *
       * @param messageItem The message item.
       */
      public void setMessageItem(DeficiencyMessageItem messageItem) {
        _messageItem = messageItem;
      }
    }
}
