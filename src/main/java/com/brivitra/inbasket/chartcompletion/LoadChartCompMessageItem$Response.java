package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response record pairing one deficiency message item with the commands allowed on it.
 */
@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionMessageItemResponse")
public final class LoadChartCompMessageItem$Response implements Serializable {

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
