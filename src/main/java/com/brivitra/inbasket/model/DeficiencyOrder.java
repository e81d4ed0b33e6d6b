/*
 * Carries one order tied to a deficiency as a serializable record. It holds the order's identity,
 * status, descriptive text and template timing, plus the flags that say whether the user may sign
 * or decline it. Values arrive either through the no-argument constructor followed by setters, or
 * through the long constructor, which derives the sign flag from an integer permission flag.
 * equals and hashCode cover the same twenty-one fields and leave out the deficiency ID array, the
 * cosign flag and the modification message, so two orders that differ only in those compare equal
 * and hash alike.
 */
package com.brivitra.inbasket.model;

import com.brivitra.clinical.model.orders.OrderStatus;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * This will be representation of a class DeficiencyOrder record.
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.DeficiencyOrder")
public class DeficiencyOrder implements Serializable {

    /**
     * Only setHomeOrderID assigns this; the long constructor leaves it null, yet it still takes
     * part in equals and hashCode.
     */
    private String _homeOrderID;
    private String _deficiencyID;
    /**
     * Stored and returned as the caller's array reference, so changes to the array made elsewhere
     * show up here; it is not compared in equals.
     */
    private String[] _deficiencyIDs;
    private String _deficiencyName;
    private boolean _canBeDeclined;
    private String _userTypeName;
    private String _orderID;
    private String _orderName;
    /**
     * Held as an OrderStatus, but the public setter takes an int and converts it, so callers never
     * pass the status object directly except through the long constructor.
     */
    private OrderStatus _orderStatus;
    private String _orderSummary;
    private String _orderInstant;
    private String _orderLink;
    private String _providerName;
    private String _discontinueReason;
    private String _diagnosisAssociation;
    private String _deficiencyReason;
    /**
     * In the long constructor this is derived from a permission flag rather than passed in
     * directly.
     */
    private boolean _canBeSigned;
    private String _orderTemplateID;
    private String _orderTemplateInstant;
    private String _orderTemplateDuration;
    private String _orderStatusString;
    private boolean _unsupported;
    /**
     * Set by the long constructor and its setter but ignored by equals and hashCode.
     */
    private boolean _cosignNotRequired;
    /**
     * Also outside equals and hashCode, so it can change without altering an order's identity in
     * sets or maps.
     */
    private String _modificationMessage;

    @Override
    @RecordProperty(local = true)
    public boolean equals(Object o) {

        if (this == o)
            return true;
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals a plain DeficiencyOrder.
        if (o == null || getClass() != o.getClass())
            return false;

        DeficiencyOrder that = (DeficiencyOrder) o;

        // The three primitive flags are checked first because they need no null handling.
        if (_canBeDeclined != that._canBeDeclined)
            return false;
        if (_canBeSigned != that._canBeSigned)
            return false;
        if (_unsupported != that._unsupported)
            return false;
        // Each nullable field uses the same pattern: two nulls count as equal, null against a
        // value counts as unequal, otherwise String.equals decides.
        if (_deficiencyID != null ? !_deficiencyID.equals(that._deficiencyID) : that._deficiencyID != null)
            return false;
        if (_deficiencyName != null ? !_deficiencyName.equals(that._deficiencyName) : that._deficiencyName != null)
            return false;
        if (_userTypeName != null ? !_userTypeName.equals(that._userTypeName) : that._userTypeName != null)
            return false;
        if (_orderID != null ? !_orderID.equals(that._orderID) : that._orderID != null)
            return false;
        if (_orderName != null ? !_orderName.equals(that._orderName) : that._orderName != null)
            return false;
        // The status is compared by reference with != rather than through equals().
        if (_orderStatus != that._orderStatus)
            return false;
        if (_orderSummary != null ? !_orderSummary.equals(that._orderSummary) : that._orderSummary != null)
            return false;
        if (_orderInstant != null ? !_orderInstant.equals(that._orderInstant) : that._orderInstant != null)
            return false;
        if (_orderLink != null ? !_orderLink.equals(that._orderLink) : that._orderLink != null)
            return false;
        if (_providerName != null ? !_providerName.equals(that._providerName) : that._providerName != null)
            return false;
        if (_discontinueReason != null ? !_discontinueReason.equals(that._discontinueReason) : that._discontinueReason != null)
            return false;
        if (_diagnosisAssociation != null ? !_diagnosisAssociation.equals(that._diagnosisAssociation) : that._diagnosisAssociation != null)
            return false;
        if (_deficiencyReason != null ? !_deficiencyReason.equals(that._deficiencyReason) : that._deficiencyReason != null)
            return false;
        if (_orderStatusString != null ? !_orderStatusString.equals(that._orderStatusString) : that._orderStatusString != null)
            return false;
        if (_orderTemplateID != null ? !_orderTemplateID.equals(that._orderTemplateID) : that._orderTemplateID != null)
            return false;
        if (_orderTemplateInstant != null ? !_orderTemplateInstant.equals(that._orderTemplateInstant) : that._orderTemplateInstant != null)
            return false;
        if (_orderTemplateDuration != null ? !_orderTemplateDuration.equals(that._orderTemplateDuration) : that._orderTemplateDuration != null)
            return false;
        // The last field's comparison is returned directly instead of through another if, so it
        // decides the result once every earlier check has passed.
        return _homeOrderID != null ? _homeOrderID.equals(that._homeOrderID) : that._homeOrderID == null;
    }

    public boolean getCanBeDeclined() {
        return _canBeDeclined;
    }

    public boolean getCanBeSigned() {
        return _canBeSigned;
    }

    public String getDeficiencyID() {
        return _deficiencyID;
    }

    public String[] getDeficiencyIDs() {
        return _deficiencyIDs;
    }

    public String getDeficiencyName() {
        return _deficiencyName;
    }

    public String getDeficiencyReason() {
        return _deficiencyReason;
    }

    public String getDiagnosisAssociation() {
        return _diagnosisAssociation;
    }

    public String getDiscontinueReason() {
        return _discontinueReason;
    }

    public String getHomeOrderID() {
        return _homeOrderID;
    }

    public String getModificationMessage() {
        return _modificationMessage;
    }

    public String getOrderID() {
        return _orderID;
    }

    public String getOrderInstant() {
        return _orderInstant;
    }

    public String getOrderLink() {
        return _orderLink;
    }

    public String getOrderName() {
        return _orderName;
    }

    public OrderStatus getOrderStatus() {
        return _orderStatus;
    }

    public String getOrderStatusString() {
        return _orderStatusString;
    }

    public String getOrderSummary() {
        return _orderSummary;
    }

    public String getOrderTemplateDuration() {
        return _orderTemplateDuration;
    }

    public String getOrderTemplateID() {
        return _orderTemplateID;
    }

    public String getOrderTemplateInstant() {
        return _orderTemplateInstant;
    }

    public String getProviderName() {
        return _providerName;
    }

    public String getUserTypeName() {
        return _userTypeName;
    }

    @Override
    @RecordProperty(local = true)
    public int hashCode() {
        // Folds the same fields equals compares into one value by multiplying by 31 before adding
        // each next field. Null fields add 0 and booleans add 1 or 0. For example, with every
        // field null or false the result is 0. With only _deficiencyID set, whose hash is h, the
        // result is h times 31 to the twentieth power, wrapped to int range. A field added to
        // equals must be added here too.
        int result = _deficiencyID != null ? _deficiencyID.hashCode() : 0;
        result = 31 * result + (_deficiencyName != null ? _deficiencyName.hashCode() : 0);
        result = 31 * result + (_canBeDeclined ? 1 : 0);
        result = 31 * result + (_userTypeName != null ? _userTypeName.hashCode() : 0);
        result = 31 * result + (_orderID != null ? _orderID.hashCode() : 0);
        result = 31 * result + (_orderName != null ? _orderName.hashCode() : 0);
        result = 31 * result + (_orderStatus != null ? _orderStatus.hashCode() : 0);
        result = 31 * result + (_orderSummary != null ? _orderSummary.hashCode() : 0);
        result = 31 * result + (_orderInstant != null ? _orderInstant.hashCode() : 0);
        result = 31 * result + (_orderLink != null ? _orderLink.hashCode() : 0);
        result = 31 * result + (_providerName != null ? _providerName.hashCode() : 0);
        result = 31 * result + (_discontinueReason != null ? _discontinueReason.hashCode() : 0);
        result = 31 * result + (_diagnosisAssociation != null ? _diagnosisAssociation.hashCode() : 0);
        result = 31 * result + (_deficiencyReason != null ? _deficiencyReason.hashCode() : 0);
        result = 31 * result + (_orderStatusString != null ? _orderStatusString.hashCode() : 0);
        result = 31 * result + (_orderTemplateID != null ? _orderTemplateID.hashCode() : 0);
        result = 31 * result + (_orderTemplateInstant != null ? _orderTemplateInstant.hashCode() : 0);
        result = 31 * result + (_orderTemplateDuration != null ? _orderTemplateDuration.hashCode() : 0);
        result = 31 * result + (_homeOrderID != null ? _homeOrderID.hashCode() : 0);
        result = 31 * result + (_canBeSigned ? 1 : 0);
        result = 31 * result + (_unsupported ? 1 : 0);
        return result;
    }

    public boolean isCosignNotRequired() {
        return _cosignNotRequired;
    }

    public boolean isUnsupported() {
        return _unsupported;
    }

    public void setCanBeDeclined(boolean canBeDeclined) {
        _canBeDeclined = canBeDeclined;
    }

    public void setCanBeSigned(boolean canBeSigned) {
        _canBeSigned = canBeSigned;
    }

    public void setCosignNotRequired(boolean cosignNotRequired) {
        _cosignNotRequired = cosignNotRequired;
    }

    public void setDeficiencyID(String deficiencyID) {
        _deficiencyID = deficiencyID;
    }

    public void setDeficiencyIDs(String[] deficiencyIDs) {
        _deficiencyIDs = deficiencyIDs;
    }

    public void setDeficiencyName(String deficiencyName) {
        _deficiencyName = deficiencyName;
    }

    public void setDeficiencyReason(String deficiencyReason) {
        _deficiencyReason = deficiencyReason;
    }

    public void setDiagnosisAssociation(String diagnosisAssociation) {
        _diagnosisAssociation = diagnosisAssociation;
    }

    public void setDiscontinueReason(String discontinueReason) {
        _discontinueReason = discontinueReason;
    }

    public void setHomeOrderID(String homeOrderID) {
        _homeOrderID = homeOrderID;
    }

    public void setModificationMessage(String modificationMessage) {
        _modificationMessage = modificationMessage;
    }

    public void setOrderID(String orderID) {
        _orderID = orderID;
    }

    public void setOrderInstant(String orderInstant) {
        _orderInstant = orderInstant;
    }

    public void setOrderLink(String orderLink) {
        _orderLink = orderLink;
    }

    public void setOrderName(String orderName) {
        _orderName = orderName;
    }

    public void setOrderStatus(int orderStatus) {
        // The stored value is whatever getOrderStatusFromInt returns for this int, so reading it
        // back through getOrderStatus gives that converted object, not the raw number.
        _orderStatus = OrderStatus.getOrderStatusFromInt(orderStatus);
    }

    public void setOrderStatusString(String orderStatusString) {
        _orderStatusString = orderStatusString;
    }

    public void setOrderSummary(String orderSummary) {
        _orderSummary = orderSummary;
    }

    public void setOrderTemplateDuration(String orderTemplateDuration) {
        _orderTemplateDuration = orderTemplateDuration;
    }

    public void setOrderTemplateID(String orderTemplateID) {
        _orderTemplateID = orderTemplateID;
    }

    public void setOrderTemplateInstant(String orderTemplateInstant) {
        _orderTemplateInstant = orderTemplateInstant;
    }

    public void setProviderName(String providerName) {
        _providerName = providerName;
    }

    public void setUnsupported(boolean unsupported) {
        _unsupported = unsupported;
    }

    public void setUserTypeName(String userTypeName) {
        _userTypeName = userTypeName;
    }

    /**
     * Leaves every reference field null and every flag false until setters fill them.
     */
    public DeficiencyOrder() {
    }

    /**
     * Many parameters are adjacent Strings in an order that differs from the field order, such as
     * orderTemplateInstant coming before orderTemplateID, so swapped arguments compile without
     * error. cosignPermissionFlag is not stored itself.
     */
    public DeficiencyOrder(String deficiencyID, String deficiencyName, boolean canBeDeclined, String userTypeName, String orderID, String orderName, OrderStatus orderStatus, String orderSummary, String orderInstant, String orderLink, String providerName, String discontinueReason, String diagnosisAssociation, String deficiencyReason, int cosignPermissionFlag, boolean canBeSigned, String orderTemplateInstant, String orderTemplateDuration, String orderStatusString, String orderTemplateID, boolean unsupported, boolean cosignNotRequired, String modificationMessage, String[] deficiencyIDs) {

        this._deficiencyID = deficiencyID;
        this._deficiencyIDs = deficiencyIDs;
        this._deficiencyName = deficiencyName;
        this._canBeDeclined = canBeDeclined;
        this._userTypeName = userTypeName;
        this._orderID = orderID;
        this._orderName = orderName;
        this._orderStatus = orderStatus;
        this._orderSummary = orderSummary;
        this._orderInstant = orderInstant;
        this._orderLink = orderLink;
        this._providerName = providerName;
        this._discontinueReason = discontinueReason;
        this._diagnosisAssociation = diagnosisAssociation;
        this._deficiencyReason = deficiencyReason;
        // A flag of 0 makes the order signable; any other value, such as 1 or -1, makes it not
        // signable.
        this._canBeSigned = (cosignPermissionFlag == 0);
        this._orderTemplateID = orderTemplateID;
        this._orderTemplateInstant = orderTemplateInstant;
        this._orderTemplateDuration = orderTemplateDuration;
        this._orderStatusString = orderStatusString;
        this._unsupported = unsupported;
        this._cosignNotRequired = cosignNotRequired;
        this._modificationMessage = modificationMessage;
    }
}
