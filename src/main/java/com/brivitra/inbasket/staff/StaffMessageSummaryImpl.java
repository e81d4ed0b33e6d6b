/*
 * Staff message summary record that holds sender name, sender ID, preview and the deprecated
 * action flags. The first three come either from their setters or from the additional-information
 * map in processAdditionalSummaryInformation, and whichever runs last wins.
 */
package com.brivitra.inbasket.staff;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.InBasket.MessageSummary")
public class StaffMessageSummaryImpl
  extends AbstractInBasketMessage
  implements Serializable, StaffMessageItem
{
  private static final String MESSAGE_PREVIEW_KEY = "MessagePreview";
  public static final String SENDER_NAME_KEY = "SenderName";
  public static final String SENDER_ID_KEY = "SenderID";
  private String _actionFlags;
  private String _messagePreview;
  private String _senderName;
  private String _senderID;
  
  /**
   * Reads the literal keys "SenderName", "SenderID" and "MessagePreview". A missing key gives null
   * from the map, and that null is still passed through emptyIfBlank.
   */
  @Override
  @RecordProperty(local=true)
  protected void processAdditionalSummaryInformation(HashMap<String, String> additionalInformation)
  {
    this._senderName = StringUtilsKt.emptyIfBlank(additionalInformation.get("SenderName"));
    this._senderID = StringUtilsKt.emptyIfBlank(additionalInformation.get("SenderID"));
    this._messagePreview = StringUtilsKt.emptyIfBlank(additionalInformation.get("MessagePreview"));
  }
  
  /**
   * Action flags are not part of the map parsing and are set only here.
   */
  @Deprecated
  public void setActionFlags(String actionFlags)
  {
    _actionFlags = actionFlags;
  }
  
  public void setMessagePreview(String messagePreview)
  {
    _messagePreview = messagePreview;
  }
  
  public void setSenderName(String senderName)
  {
    _senderName = senderName;
  }
  
  public void setSenderID(String senderID)
  {
    _senderID = senderID;
  }
  
  @Override
  @Deprecated
  public String getActionFlags()
  {
    return _actionFlags;
  }
  
  @Override
  public String getMessagePreview()
  {
    return _messagePreview;
  }
  
  @Override
  public String getSenderName()
  {
    return _senderName;
  }
  
  public String getSenderID()
  {
    return _senderID;
  }
}
