/*
 * Holds one cosign clinic orders message as filled by the transport layer and turns it into a
 * deficiency message item. Setters tagged with transport names receive the field values. Some
 * values are kept in fields here, while action due, deficiency name, deficiency count and the
 * order list live in the summary object from getIBMessageSummary, so reads and writes of those go
 * through it. Each messageSubData entry appends one order. transformToDeficiencyMessageItem reads
 * the encounter, patient, orders and summary, so it gives a complete item only after transport has
 * filled them.
 */
package com.brivitra.inbasket.cosign;

import android.content.Context;

import app.command.TransportProperty;
import app.command.TransportService;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.inbasket.AbstractInbasketMessage;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.model.ActionDue;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated, do not use!
 * <p>
 * This class represents a single cosign clinic orders message in the Epic In Basket.
 * </p>
 */
@TransportService(transportName = "Message")
@Deprecated
public class CosignClinicOrdersMessage extends AbstractInbasketMessage<CosignOrderItemImpl> implements Serializable, CosignOrderItem{
  private String _senderID;
  private String _senderName;

  private static final String SENDER_ID = "senderID";
  private static final String SENDER_NAME = "senderName";
  private static final String PDR_MSG_PRESENT = "PDRMsgPresent";
  private static final String RESPONSIBLE_NAME = "responsibleName";
  private static final String ACTION_DUE = "actionDue";
  private static final String ACTION_FLAGS = "actionFlags";

  private static final String DEFICIENCY_NAME = "deficiencyName";
  private static final String DEFICIENCY_COUNT = "deficiencyCount";

  private static final String DEFICIENCY_STATUS = "deficiencyStatus";
  private String _deficiencyStatus;

  private static final String ENC_TYPE = "encType";
  private String _encType;

  private static final String PATIENT_ID = "PatientID";
  private String _PatientID;
  private static final String NAME = "Name";
  private String _Name;

  public static final String MESSAGE_SUB_DATA = "messageSubData";
  private static final String MSG_TYPE_SETTINGS = "msgTypeSettings";
  /**
   * Decline settings for the message type, set from msgTypeSettings; stays null if that property
   * never arrives.
   */
  private HIMSystemConfig _HIMSystemConfig;

  @Override
  protected Class<CosignOrderItemImpl> getMessageSummaryClass() {
    return CosignOrderItemImpl.class;
  }

  @TransportProperty(transportName = PATIENT_ID)
  public String getPatID() {
    return _PatientID;
  }

  @TransportProperty(transportName = PATIENT_ID)
  public void setPatID(String PatID) {
    _PatientID = PatID;
  }

  @TransportProperty(transportName = NAME)
  public String getName() {
    return _Name;
  }

  @TransportProperty(transportName = NAME)
  public void setName(String name) {
    _Name = name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSenderName() {
    return _senderName;
  }

  @TransportProperty(transportName = SENDER_NAME)

  public void setSenderName(String senderName) {
    _senderName = senderName;
  }

  @Override
  public String getSenderID() {
    return _senderID;
  }

  @TransportProperty(transportName = SENDER_ID)
  public void setSenderID(String senderID) {
    _senderID = senderID;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @TransportProperty(transportName = ACTION_DUE)
  public final String getActionDue() {
    // Not stored here: the value lives in the summary object, as do deficiency name and count
    // below.
    return getIBMessageSummary().getActionDue();
  }

  @TransportProperty(transportName = ACTION_DUE)
  public final void setActionDue(String actionDue) {
    getIBMessageSummary().setActionDue(actionDue);
  }

  /**
   * Accepts the transported value and discards it; the two setters below do the same.
   */
  @TransportProperty(transportName = ACTION_FLAGS)
  public void setActionFlags(String flags) {
    // NOOP
  }

  @TransportProperty(transportName = RESPONSIBLE_NAME)
  public void setResponsibleName(String name) {
    // NOOP
  }

  @TransportProperty(transportName = PDR_MSG_PRESENT)
  public void setPdrMsgPresent(String present) {
    // NOOP
  }

  @TransportProperty(transportName = DEFICIENCY_STATUS)
  public String getDeficiencyStatus() {
    return _deficiencyStatus;
  }

  @TransportProperty(transportName = DEFICIENCY_STATUS)
  public void setDeficiencyStatus(String status) {
    _deficiencyStatus = status;
  }

  @TransportProperty(transportName = ENC_TYPE)
  public String getEncType() {
    return _encType;
  }

  @TransportProperty(transportName = ENC_TYPE)
  public void setEncType(String encType) {
    _encType = encType;
  }

  @Override
  @TransportProperty(transportName = DEFICIENCY_NAME)
  public final String getDeficiencyName() {
    return getIBMessageSummary().getDeficiencyName();
  }

  @TransportProperty(transportName = DEFICIENCY_NAME)
  public final void setDeficiencyName(String deficiencyData) {
    getIBMessageSummary().setDeficiencyName(deficiencyData);
  }

  @Override
  @TransportProperty(transportName = DEFICIENCY_COUNT)
  public final int getDeficiencyCount() {
    return getIBMessageSummary().getDeficiencyCount();
  }

  @TransportProperty(transportName = DEFICIENCY_COUNT)
  public final void setDeficiencyCount(int deficiencyCount) {
    getIBMessageSummary().setDeficiencyCount(deficiencyCount);
  }

  /**
   * Returns the summary's live order list, so changes made through it show up in the message.
   */
  public ArrayList<IBCosignClinicOrder> getCosignOrderList_2() {
    return getIBMessageSummary().getCommands();
  }
  @TransportProperty(transportName = MESSAGE_SUB_DATA)
  public void setMessageSubData(IBCosignClinicOrder order) {
    // Appends rather than replaces: three messageSubData entries leave three orders, in arrival
    // order.
    getIBMessageSummary().getCommands().add(order);
  }

  /**
   * Raw-typed view of the same live list that getCosignOrderList_2 returns.
   */
  public List getCosignOrderList() {
    return getCosignOrderList_2();
  }

  public HIMSystemConfig getCosignClinicOrdersSystemConfig() {
    return _HIMSystemConfig;
  }

  @TransportProperty(transportName = MSG_TYPE_SETTINGS)
  public void setCosignClinicOrdersSystemConfig(HIMSystemConfig info) {
    _HIMSystemConfig = info;
  }

  @SuppressWarnings("deprecation")
  public DeficiencyMessageItem transformToDeficiencyMessageItem(Context context, LocaleFormatting localeFormatting) {
    // The encounter is built from the encounter DAT and described with the transported encounter
    // type.
    Encounter encounter = new Encounter(getEncounterDAT());
    encounter.setDescription(getEncType());
    // Orders are converted one by one in list order, so the array passed on keeps the transport
    // order.
    List<DeficiencyOrder> deficiencyOrders = new ArrayList<DeficiencyOrder>(getCosignOrderList_2().size());
    for (IBCosignClinicOrder cco : getCosignOrderList_2()) {
      deficiencyOrders.add(cco.transformToDeficiencyOrder(context, localeFormatting));
    }
    // No patient object is built when the message has none, and the MTZ warning is copied only
    // onto a built patient.
    IBPatient patient = getPatient() == null ? null : new IBPatient(getPatient(), getEncounterDAT(), context);
    if (patient != null) {
      patient.setMTZWarning(getIBMessageSummary().getMTZWarning());
    }
    // Responsibility goes through the legacy mapping, and priority is passed as its integer value.
    // The action due is wrapped with an empty first value and the overdue flag. The literal true,
    // false and null arguments are the same for every message.
    return new DeficiencyMessageItem(
            getMessageID(), getMembership(),
            getType(), isPoolMessage(), getPriority().getIntegerValue(),
            MessageSummaryList.Responsibility.mapLegacyResponsibility(getResponsibility().getValue()),
            getRecipientStatus(), getTime(), getStatus(),
            getIndicator(), getHasNoSubject(), getSubject(),
            getDeficiencyName(), true, getDeficiencyStatus(), null,
            encounter, getSenderID(), getSenderName(), patient,
            deficiencyOrders.toArray(new DeficiencyOrder[deficiencyOrders.size()]),
            null, null, null, false, null,
            new ActionDue("", getActionDue(), isOverdue()),
            getEditRetractError(), getIBMessageSummary().getHighlightsHTML());
  }
}
