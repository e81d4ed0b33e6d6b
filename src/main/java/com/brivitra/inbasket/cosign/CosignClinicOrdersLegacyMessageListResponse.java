/*
 * Turns a legacy staff-message list response into the response for a single cosign order message.
 * The transport layer fills the message list through setIBMessage.
 * transformToLoadCosignOrderMessageItemResponse then converts only the first message into a
 * deficiency item. It builds the command list from the caller's commands, adds a leading default
 * command when bulk action is possible, and appends a view-report command at the end.
 */
package com.brivitra.inbasket.cosign;

import android.content.Context;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBCommandItem;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;

import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response")
public final class CosignClinicOrdersLegacyMessageListResponse extends LoadLegacyIBMessageList.Response<CosignClinicOrdersMessage> implements Serializable {
  /**
   * Matches each command's enum value by identity and stops at the first hit; a null list counts
   * as no support.
   */
  private boolean isCommandSupported(List<IBCommand> commands, InBasketCommand testCommand) {
    if (commands == null) {
      return false;
    }
    for (IBCommand command : commands) {
      if (command.getEpicCommand() == testCommand) {
        return true;
      }
    }
    return false;
  }
  public LoadCosignOrderMessageItem.Response transformToLoadCosignOrderMessageItemResponse(Context context, LocaleFormatting localeFormatting, List<IBCommand> commands) {
    // Needs at least one message in the list; any messages after the first are ignored.
    DeficiencyMessageItem messageItem = getMessages().get(0).transformToDeficiencyMessageItem(context, localeFormatting);
    // Works on a copy, so the inserts below never change the caller's list.
    ArrayList<IBCommand> allCommands = new ArrayList<IBCommand>(commands);
    LoadCosignOrderMessageItem.Response response = new LoadCosignOrderMessageItem.Response();
    response.setMessageItem(messageItem);

    // Becomes true as soon as one order allows decline; with no orders it stays false.
    boolean canDecline = false;
    for (DeficiencyOrder order : messageItem.getDeficiencyOrders()) {
      if (order.getCanBeDeclined()) {
        canDecline = true;
        break;
      }
    }

    boolean signSupported = isCommandSupported(commands, InBasketCommand.HIMDefSignMultiSelect);
    boolean declineSupported = isCommandSupported(commands, InBasketCommand.HIMDefDecline) && canDecline;
    // For example, with multi-select sign supported and three orders, DEFAULT goes to index 0;
    // with a single order nothing is added, whatever the support flags.
    if ((signSupported || declineSupported) && messageItem.getDeficiencyOrders().length > 1) {
      allCommands.add(0, new IBCommand(IBCommandItem.DEFAULT, context));
    }
    // Always appended last, after the caller's commands and any leading default.
    allCommands.add(new IBCommand(InBasketCommand.ViewReport.getID(), "", InBasketCommand.ViewReport.getID(), false, new int[0]));

    response.setCommands(allCommands);

    return response;
  }
  @TransportProperty(transportName = "Message")
  @Override
  public void setIBMessage(CosignClinicOrdersMessage item) {
    // Each transported Message entry is appended, so several entries accumulate in arrival order.
    _messages.add(item);
  }
}
