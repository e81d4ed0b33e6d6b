/*
 * Transport model of one legacy staff message. Sender name, sender ID, action flags and preview
 * are stored in and read from the summary returned by getIBMessageSummary, a
 * StaffMessageSummaryImpl. The call-me flag, phone number, phone error and action due are kept in
 * this object's own fields, each read and written under one transport name.
 */
package com.brivitra.inbasket.staff;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.inbasket.AbstractInbasketMessage;

import java.io.Serializable;

@TransportService(transportName = "Message")
public class StaffMessage
  extends AbstractInbasketMessage<StaffMessageSummaryImpl>
  implements Serializable, StaffMessageItem
{
  private static final String NAME = "Name";
  private static final String PATIENT_ID = "PatientID";
  private static final String OR_NAME = "ORName";
  private static final String ACTION_FLAGS = "actionFlags";
  private static final String RESPONSIBLE_NAME = "responsibleName";
  private static final String SENDER_ID = "senderID";
  private static final String SENDER_NAME = "senderName";
  private static final String CALL_ME_FLAG = "callMeFlag";
  private static final String CALL_ME_NUMBER_PRESENT = "callMeNumberPresent";
  private static final String PHONE_NUMBER = "phoneNumber";
  private static final String PHONE_NUMBER_ERR = "phoneNumberErr";
  private static final String ACTION_DUE = "actionDue";
  private String _actionDue;
  private boolean _callMeFlag;
  private String _phoneNumber;
  private String _phoneNumberErr;
  
  @TransportProperty(transportName = "PatientID")
  public void setPatientId(String _patientID) {}
  
  /**
   * Matches the generic summary type, so getIBMessageSummary returns a StaffMessageSummaryImpl,
   * whose setters and getters the delegating methods below call.
   */
  @Override
  protected Class<StaffMessageSummaryImpl> getMessageSummaryClass()
  {
    return StaffMessageSummaryImpl.class;
  }
  
  @TransportProperty(transportName = "Name")
  public void setName(String _pName) {}
  
  @TransportProperty(transportName = "ORName")
  public void setOrName(String _orName) {}
  
  /**
   * The getter and setter share one transport name and both delegate to the summary, so action
   * flags are held only there.
   */
  @Override
  @TransportProperty(transportName = "actionFlags")
  public final String getActionFlags()
  {
    return getIBMessageSummary().getActionFlags();
  }
  
  @TransportProperty(transportName = "actionFlags")
  public final void setActionFlags(String actionFlags)
  {
    getIBMessageSummary().setActionFlags(actionFlags);
  }
  
  @TransportProperty(transportName = "responsibleName")
  public void setResponsibleName(String _responsibleName) {}
  
  /**
   * The sender ID is written into the summary rather than into a field, and getSenderID reads it
   * back from the same place.
   */
  @TransportProperty(transportName = "senderID")
  public final void setSenderID(String senderID)
  {
    getIBMessageSummary().setSenderID(senderID);
  }
  
  @TransportProperty(transportName = "callMeNumberPresent")
  public void setCallMeNumberPresent(String value) {}
  
  @TransportProperty(transportName = "senderName")
  public final void setSenderName(String senderName)
  {
    getIBMessageSummary().setSenderName(senderName);
  }
  
  /**
   * Unlike the sender values, the call-me flag lives in this object, and its getter uses the same
   * transport name.
   */
  @TransportProperty(transportName = "callMeFlag")
  public void setCallMeFlag(boolean callMeFlag)
  {
    _callMeFlag = callMeFlag;
  }
  
  @TransportProperty(transportName = "callMeFlag")
  public boolean getCallMeFlag()
  {
    return _callMeFlag;
  }
  
  @TransportProperty(transportName = "phoneNumber")
  public void setPhoneNumber(String phoneNumber)
  {
    _phoneNumber = phoneNumber;
  }
  
  @TransportProperty(transportName = "phoneNumber")
  public String getPhoneNumber()
  {
    return _phoneNumber;
  }
  
  @TransportProperty(transportName = "phoneNumberErr")
  public void setPhoneNumberErr(String phoneNumberErr)
  {
    _phoneNumberErr = phoneNumberErr;
  }
  
  @TransportProperty(transportName = "phoneNumberErr")
  public String getPhoneNumberErr()
  {
    return _phoneNumberErr;
  }
  
  @TransportProperty(transportName = "actionDue")
  public void setActionDue(String actionDue)
  {
    _actionDue = actionDue;
  }
  
  @TransportProperty(transportName = "actionDue")
  public final String getActionDue()
  {
    return _actionDue;
  }
  
  /**
   * The preview is only read here. The summary gets it either from its own setter or from its
   * additional-information parsing.
   */
  @Override
  public final String getMessagePreview()
  {
    return getIBMessageSummary().getMessagePreview();
  }
  
  @Override
  public final String getSenderID()
  {
    return getIBMessageSummary().getSenderID();
  }
  
  @Override
  public final String getSenderName()
  {
    return getIBMessageSummary().getSenderName();
  }
}
