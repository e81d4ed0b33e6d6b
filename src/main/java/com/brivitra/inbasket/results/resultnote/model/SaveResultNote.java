package com.brivitra.inbasket.results.resultnote.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a request and response to send a result note.
 */
public final class SaveResultNote {

  // PUBLIC STATIC FINAL FIELDS
  public static final String COMMAND_NAME = "Epic.Mobile.InBasket.SaveResultNote";
  /**
   * The same facade URN that LoadResultNoteSettings uses.
   */
  public static final String FACADE_URN = "urn:epicsystems-com:EpicOnHand.2013-12.Services.InBasket";
  public static final String SERVICE_NAME = "SaveResultNote";

  // PRIVATE STATIC FINAL FIELDS
  private static final String ADHOC_FLAG = "1";
  private static final String CARET_STRING = "^";

  // INNER CLASSES
  /**
   * This is the request for saving a result note.
   */
  @RecordClass(name = COMMAND_NAME + ".Request")
  public static final class Request implements Serializable {

    private String _orders;
    private String _lockFlag;
    private String _messageID;
    private String _importance;
    private String _encounterDAT;
    private String[] _recipients;
    private String _membership;
    private String _patientID;
    private String _noteText;
    private String _checkedUsers;
    private String _responsibility;
    private String _responsibleUserIndex;

    /**
     * Gets the checked users.
     */
    public String getCheckedUsers() {
      return _checkedUsers;
    }

    /**
     * Gets the patient encounter DAT.
     */
    public String getEncounterDAT() {
      return _encounterDAT;
    }

    /**
     * Gets the importance of the message being sent.
     */
    public String getImportance() {
      return _importance;
    }

    /**
     * Gets the lock flag state.
     */
    public String getLockFlag() {
      return _lockFlag;
    }

    /**
     * Gets the membership.
     */
    public String getMembership() {
      return _membership;
    }

    /**
     * Gets the messageID.
     */
    public String getMessageID() {
      return _messageID;
    }

    /**
     * Gets the note text.
     */
    public String getNoteText() {
      return _noteText;
    }

    /**
     * Gets the orders that the note refers to, if any.
     */
    public String getOrders() {
      return _orders;
    }

    /**
     * Gets the patient ID.
     */
    public String getPatientID() {
      return _patientID;
    }

    /**
     * Generates the string used to represent the recipient.
     */
    @RecordProperty(local = true)
    public String getRecipientStr(Recipient recipient) {
      // Ad hoc recipients are identified by their name, all others by their ID.
      String recipientID = recipient.getRecipientAdHocFlag() ? recipient.getRecipientName() : recipient.getRecipientID();
      // The modifier must not be null, since equals is called on it.
      String priority = recipient.getRecipientModifier();
      // ID "42" with priority "2" gives "42^2^^". With priority "1" it gives "42^^^". An ad hoc
      // recipient named "Lab Team" with priority "1" gives "Lab Team^^^1".
      String retVal = recipientID + CARET_STRING;
      // Priority "1" is left empty in the string. LoadResultNoteSettings also treats an empty
      // priority as "1".
      if (!priority.equals("1")) {
        retVal += priority;
      }
      retVal += CARET_STRING + CARET_STRING;
      // The ad hoc flag is appended after the two closing carets, so it is the last field of the
      // string.
      if (recipient.getRecipientAdHocFlag()) {
        retVal += ADHOC_FLAG;
      }
      return retVal;
    }

    /**
     * Gets the recipients of the note.
     * In the form "[ID]^[priority]^^", followed by the ad hoc flag for ad hoc recipients.
     */
    public String[] getRecipients() {
      return _recipients;
    }

    /**
     * Gets the responsibility string.
     */
    public String getResponsibility() {
      return _responsibility;
    }

    /**
     * Gets the responsibleUserIndex.
     */
    public String getResponsibleUserIndex() {
      return _responsibleUserIndex;
    }

    /**
     * Sets the checkedUsers.
     */
    public void setCheckedUsers(String checkedUsers) {
      this._checkedUsers = checkedUsers;
    }

    /**
     * Sets the encounterDAT.
     */
    public void setEncounterDAT(String encounterDAT) {
      this._encounterDAT = encounterDAT;
    }

    /**
     * Sets the importance.
     */
    public void setImportance(String importance) {
      this._importance = importance;
    }

    /**
     * Sets the lockFlag.
     */
    public void setLockFlag(String lockFlag) {
      this._lockFlag = lockFlag;
    }

    /**
     * Sets the membership.
     */
    public void setMembership(String membership) {
      this._membership = membership;
    }

    /**
     * Sets the messageID.
     */
    public void setMessageID(String messageID) {
      this._messageID = messageID;
    }

    /**
     * Sets the noteText.
     */
    public void setNoteText(String noteText) {
      this._noteText = noteText;
    }

    /**
     * Sets the orders.
     */
    public void setOrders(String orders) {
      this._orders = orders;
    }

    /**
     * Sets the patientID.
     */
    public void setPatientID(String patientID) {
      this._patientID = patientID;
    }

    /**
     * Sets the recipients.
     */
    public void setRecipients(String[] recipients) {
      // Stores the strings as given. The list overload encodes Recipient objects through
      // getRecipientStr instead.
      this._recipients = recipients;
    }

    /**
     * Sets the responsibility.
     */
    public void setResponsibility(String responsibility) {
      this._responsibility = responsibility;
    }

    /**
     * Sets the responsibleUserIndex.
     */
    public void setResponsibleUserIndex(String responsibleUserIndex) {
      this._responsibleUserIndex = responsibleUserIndex;
    }

    /**
     * Sets the recipients based on a list of Recipients.
     */
    @RecordProperty(local = true)
    public void setRecipients(ArrayList<Recipient> recipients) {
      // Keeps the list order. An empty list gives an empty array, and a null list throws.
      ArrayList<String> recipientsArr = new ArrayList<String>();
      for (Recipient rec : recipients) {
        recipientsArr.add(getRecipientStr(rec));
      }
      _recipients = new String[recipientsArr.size()];
      // The array is sized to the list, so toArray fills that same array and returns it.
      _recipients = recipientsArr.toArray(_recipients);
    }

  }

  /**
   * This is the response from saving a result note.
   */
  @RecordClass(name = COMMAND_NAME + ".Response")
  public static final class Response implements Serializable {

    private String _checkedUsers;
    private String _errorMsg;
    private String _errorTitle;
    private String _success;

    /**
     * Creates a new instance.
     */
    public Response() {

    }

    /**
     * Creates an instance from a legacy response.
     * @param response the legacy response to copy
     */
    @SuppressWarnings("deprecation")
    public Response(LegacySaveResultNote.Response response) {
      // Values are copied as returned from the legacy response, nulls included.
      setCheckedUsers(response.getCheckedUsers());
      setErrorMsg(response.getErrorMsg());
      setErrorTitle(response.getErrorTitle());
      setSuccess(response.getSuccess());
    }

    /**
     * Gets the checked users.
     */
    public String getCheckedUsers() {
      return _checkedUsers;
    }

    public String getErrorMsg() {
      return _errorMsg;
    }

    /**
     * Gets the error title.
     */
    public String getErrorTitle() {
      return _errorTitle;
    }

    public String getSuccess() {
      return _success;
    }

    /**
     * Sets the checkedUsers.
     */
    public void setCheckedUsers(String checkedUsers) {
      this._checkedUsers = checkedUsers;
    }

    /**
     * Sets the errorMsg.
     */
    public void setErrorMsg(String errorMsg) {
      this._errorMsg = errorMsg;
    }

    public void setErrorTitle(String errorTitle) {
      this._errorTitle = errorTitle;
    }

    /**
     * Sets the success.
     */
    public void setSuccess(String success) {
      this._success = success;
    }
  }

  // PRIVATE CONSTRUCTOR
  private SaveResultNote() {
  }
}
