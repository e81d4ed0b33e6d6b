/*
 * Holds one in-basket deficiency message as a serializable record, with fields mapped through
 * RecordClass and read and written through plain getters and setters. The order array is the one
 * field not stored as given. The constructor and setDeficiencyOrders both pass it through
 * filterUnsupportedDeficiencyOrders, which keeps the supported orders for getDeficiencyOrders,
 * keeps the full array for getUnfilteredDeficiencyOrders, and sets the unsupported-orders flag.
 * That flag is also set when no orders are given, so callers can test hasUnsupportedOrders alone
 * before working on the orders.
 */
package com.brivitra.inbasket.model.him;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.model.ActionDue;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.DeficiencyHomeHealth;
import com.brivitra.inbasket.model.DeficiencyNote;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.OrderGroup;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.InBasket.HIM.DeficiencyMessageItem")
public final class DeficiencyMessageItem implements Serializable {

    private String _messageID;
    private String _membership;
    private int _type;
    private boolean _isPoolMessage;
    private int _priority;
    private MessageSummaryList.Responsibility _responsibility;
    private MessageSummaryList.RecipientStatus _recipientStatus;
    private String _sentInstant;
    private int _status;
    private int _indicator;
    private boolean _hasNoSubject;
    private String _subject;
    private String _deficiencyName;
    private boolean _canTakeAction;
    private String _deficiencyStatusName;
    private Encounter _patientEncounter;
    private String _senderID;
    private String _senderName;

    private IBPatient _patient;
    /**
     * Only the orders whose isUnsupported() is false; after the full constructor or
     * setDeficiencyOrders it is a new array, and an empty one when the input was null.
     */
    private DeficiencyOrder[] _deficiencyOrders;
    /**
     * The array exactly as last passed in, unsupported orders included, and null when the input
     * was null.
     */
    private DeficiencyOrder[] _unfilteredDeficiencyOrders;
    private DeficiencyNote _deficiencyNote;
    private OrderGroup[] _deficiencyOrderGroups;
    private DeficiencyHomeHealth _deficiencyHomeHealth;
    private boolean _isAuthenticationRequired;
    /**
     * True when any given order is unsupported or when no orders were given; it has no setter, so
     * it changes only through the constructor and setDeficiencyOrders.
     */
    private boolean _hasUnsupportedOrders;
    private String _deficiencyMessage;
    private ActionDue _actionDue;
    private Alertable _error;
    private String _patientHIMWarningHTML;

    /**
     * Leaves every field at its Java default, so getDeficiencyOrders returns null and
     * hasUnsupportedOrders returns false until setDeficiencyOrders is called.
     */
    public DeficiencyMessageItem() {
    }

    /**
     * Stores the arguments as given, except the orders, which are split by support. encounterCSN
     * is not stored.
     */
    public DeficiencyMessageItem(String messageID, String membership, int type, boolean isPoolMessage,
                                 int priority, MessageSummaryList.Responsibility messageResponsibility,
                                 MessageSummaryList.RecipientStatus messageRecipientStatus, String sentInstant,
                                 int status, int indicator, boolean hasNoSubject, String subject,
                                 String deficiencyName, boolean canTakeAction, String deficiencyStatusName,
                                 String encounterCSN, Encounter patientEncounter, String senderID, String senderName,
                                 IBPatient patient, DeficiencyOrder[] deficiencyOrders,
                                 DeficiencyNote deficiencyNote, OrderGroup[] deficiencyOrderGroups,
                                 DeficiencyHomeHealth deficiencyHomeHealth, boolean isAuthenticationRequired,
                                 String deficiencyMessage, ActionDue actionDue, Alertable error, String patientHimWarningHTML) {
        _messageID = messageID;
        _membership = membership;
        _type = type;
        _isPoolMessage = isPoolMessage;
        _priority = priority;
        _responsibility = messageResponsibility;
        _recipientStatus = messageRecipientStatus;
        _sentInstant = sentInstant;
        _status = status;
        _indicator = indicator;
        _hasNoSubject = hasNoSubject;
        _subject = subject;
        _deficiencyName = deficiencyName;
        _canTakeAction = canTakeAction;
        _deficiencyStatusName = deficiencyStatusName;
        _patientEncounter = patientEncounter;
        _senderID = senderID;
        _senderName = senderName;
        _patient = patient;

        // The filter reads _deficiencyOrders, so the field must be assigned first; the filter then
        // replaces it with the supported subset.
        _deficiencyOrders = deficiencyOrders;
        filterUnsupportedDeficiencyOrders();
        _deficiencyNote = deficiencyNote;
        _deficiencyOrderGroups = deficiencyOrderGroups;

        _deficiencyHomeHealth = deficiencyHomeHealth;
        _isAuthenticationRequired = isAuthenticationRequired;
        _deficiencyMessage = deficiencyMessage;
        _actionDue = actionDue;
        _error = error;

        //A deficiency without any orders is treated as unsupported
        if (deficiencyOrders == null || deficiencyOrders.length == 0) {
            _hasUnsupportedOrders = true;
        }

        _patientHIMWarningHTML = patientHimWarningHTML;
    }

    /**
     * Splits _deficiencyOrders by isUnsupported(): for input [A, B, C] with only B unsupported,
     * _deficiencyOrders becomes a new array [A, C], _unfilteredDeficiencyOrders keeps [A, B, C],
     * and _hasUnsupportedOrders is set true. It only ever raises the flag, never clears it, so any
     * reset must happen before the call. Each element is dereferenced, so the array must hold no
     * null entries.
     */
    private void filterUnsupportedDeficiencyOrders() {
        ArrayList<DeficiencyOrder> filteredDeficiencyOrders = new ArrayList<>();

        if (_deficiencyOrders != null) {
            for (DeficiencyOrder currentOrder : _deficiencyOrders) {
                if (!currentOrder.isUnsupported())
                    filteredDeficiencyOrders.add(currentOrder);
                else
                    _hasUnsupportedOrders = true;
            }
        }

        // Saved before the reassignment below, which would otherwise lose the unsupported orders.
        _unfilteredDeficiencyOrders = _deficiencyOrders;

        // A null input reaches this line with an empty list, so the result is an empty array
        // rather than null.
        _deficiencyOrders = filteredDeficiencyOrders.toArray(new DeficiencyOrder[filteredDeficiencyOrders.size()]);
    }

    public String getMessageID() {
        return _messageID;
    }

    public String getMembership() {
        return _membership;
    }

    public int getType() {
        return _type;
    }

    /**
     * Derived from _type with no backing field; a type of 3 reads as "3".
     */
    @RecordProperty(local = true)
    public String getTypeString() {
        return Integer.toString(_type);
    }

    public boolean getIsPoolMessage() {
        return _isPoolMessage;
    }

    public int getPriority() {
        return _priority;
    }

    public MessageSummaryList.Responsibility getResponsibility() {
        return _responsibility;
    }

    public MessageSummaryList.RecipientStatus getRecipientStatus() {
        return _recipientStatus;
    }

    public String getSentInstant() {
        return _sentInstant;
    }

    public int getStatus() {
        return _status;
    }

    public int getIndicator() {
        return _indicator;
    }

    public boolean getHasNoSubject() {
        return _hasNoSubject;
    }

    public String getSubject() {
        return _subject;
    }

    public String getDeficiencyName() {
        return _deficiencyName;
    }

    public boolean getCanTakeAction() {
        return _canTakeAction;
    }

    public String getDeficiencyStatusName() {
        return _deficiencyStatusName;
    }

    public Encounter getPatientEncounter() {
        return _patientEncounter;
    }

    public String getSenderID() {
        return _senderID;
    }

    public String getSenderName() {
        return _senderName;
    }

    public IBPatient getPatient() {
        return _patient;
    }

    public DeficiencyOrder[] getDeficiencyOrders() {
        return _deficiencyOrders;
    }

    public DeficiencyOrder[] getUnfilteredDeficiencyOrders() {
        return _unfilteredDeficiencyOrders;
    }

    public DeficiencyNote getDeficiencyNote() {
        return _deficiencyNote;
    }

    public OrderGroup[] getDeficiencyOrderGroups() {
        return _deficiencyOrderGroups;
    }

    public DeficiencyHomeHealth getDeficiencyHomeHealth() {
        return _deficiencyHomeHealth;
    }

    public boolean isAuthenticationRequired() {
        return _isAuthenticationRequired;
    }

    public String getDeficiencyMessage() {
        return _deficiencyMessage;
    }

    public ActionDue getActionDue() {
        return _actionDue;
    }

    public Alertable getError() {
        return _error;
    }

    /**
     * Reports the flag computed from the orders, not a value passed in.
     */
    @RecordProperty(local = true)
    public boolean hasUnsupportedOrders() {
        return _hasUnsupportedOrders;
    }

    public String getPatientHIMWarningHTML() {
        return _patientHIMWarningHTML;
    }

    public void setMessageID(String value) {
        _messageID = value;
    }

    public void setMembership(String value) {
        _membership = value;
    }

    public void setType(int value) {
        _type = value;
    }

    public void setIsPoolMessage(boolean value) {
        _isPoolMessage = value;
    }

    public void setPriority(int value) {
        _priority = value;
    }

    public void setResponsibility(MessageSummaryList.Responsibility value) {
        _responsibility = value;
    }

    public void setRecipientStatus(MessageSummaryList.RecipientStatus value) {
        _recipientStatus = value;
    }

    public void setSentInstant(String value) {
        _sentInstant = value;
    }

    public void setStatus(int value) {
        _status = value;
    }

    public void setIndicator(int value) {
        _indicator = value;
    }

    public void setHasNoSubject(boolean value) {
        _hasNoSubject = value;
    }

    public void setSubject(String value) {
        _subject = value;
    }

    public void setDeficiencyName(String value) {
        _deficiencyName = value;
    }

    public void setCanTakeAction(boolean value) {
        _canTakeAction = value;
    }

    public void setDeficiencyStatusName(String value) {
        _deficiencyStatusName = value;
    }

    public void setPatientEncounter(Encounter value) {
        _patientEncounter = value;
    }

    public void setSenderID(String value) {
        _senderID = value;
    }

    public void setSenderName(String value) {
        _senderName = value;
    }

    public void setPatient(IBPatient value) {
        _patient = value;
    }

    /**
     * Recomputes the flag from scratch, unlike the constructor, which starts from the default
     * false. The reset comes before filtering because the filter can only raise the flag, so a
     * reset placed after it would hide unsupported orders found in the new array. Example: setting
     * [X] with X unsupported leaves the flag true and getDeficiencyOrders empty.
     */
    public void setDeficiencyOrders(DeficiencyOrder[] value) {
        //A deficiency without any orders is treated as unsupported
        _hasUnsupportedOrders = value == null || value.length == 0;
        _deficiencyOrders = value;
        filterUnsupportedDeficiencyOrders();
    }

    public void setDeficiencyNote(DeficiencyNote value) {
        _deficiencyNote = value;
    }

    public void setDeficiencyOrderGroups(OrderGroup[] deficiencyOrderGroups) {
        _deficiencyOrderGroups = deficiencyOrderGroups;
    }

    public void setDeficiencyHomeHealth(DeficiencyHomeHealth value) {
        _deficiencyHomeHealth = value;
    }

    public void setIsAuthenticationRequired(boolean value) {
        _isAuthenticationRequired = value;
    }

    public void setDeficiencyMessage(String value) {
        _deficiencyMessage = value;
    }

    public void setActionDue(ActionDue value) {
        _actionDue = value;
    }

    public void setError(Alertable value) {
        _error = value;
    }

    public void setPatientHIMWarningHTML(String patientHIMWarningHTML) {
        _patientHIMWarningHTML = patientHIMWarningHTML;
    }
}
