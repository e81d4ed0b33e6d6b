package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Class to encapsulate data needed to update an order.
 */
@RecordClass(name = "Epic.Mobile.OrderEntry.UpdateOrderObject")
public final class UpdateOrderObject implements Serializable {

    /**
     * Mutable state. Only the order node is fixed at construction.
     */
    private boolean _dispenseAsWritten;
    /**
     * Days, dispense, refills and dose hold text as given rather than parsed numbers. equals
     * compares them as strings, so "1" and "1.0" differ.
     */
    private String _days;
    private Frequency _frequency;
    private String _route;
    private String _dispense;
    private String _dispenseUnit;
    private String _refills;
    private String _comments;
    private String _instructions;
    private String _dose;
    private String _doseUnit;
    private String _doseWeightType;
    private boolean _freeText;
    private boolean _suppressSig;
    private boolean _hasWeightBasedDose;
    private final String _orderNode;
    private String _orderClass;
    private String _confidentialityStatus;
    private String _renewalProviderID;
    private RefillDisplayItem.Status _refillStatus;
    /**
     * Dates are stored and returned as given, not copied.
     */
    private Date _startDate;
    private Date _endDate;
    private Date _wideEndDate;
    private Date _firstFillDate;
    private boolean _doNotRenew;

    /**
     * Constructs a UpdateOrderObj
     *
     * @param orderNode holds the order node of the order this updates object applies to
     */
    public UpdateOrderObject(String orderNode) {
        // The order node is the only required value. Every other field may stay null or false.
        if (orderNode == null) {
            throw new IllegalArgumentException("Order node cannot be null");
        }
        _orderNode = orderNode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateOrderObject that = (UpdateOrderObject) o;
        // Compares every field, including the order node, so two updates for the same node with
        // different values are not equal. Because the fields are mutable, changing an instance
        // held in a hash-based collection makes it unfindable there.
        return _dispenseAsWritten == that._dispenseAsWritten &&
                _freeText == that._freeText &&
                _suppressSig == that._suppressSig &&
                _hasWeightBasedDose == that._hasWeightBasedDose &&
                _doNotRenew == that._doNotRenew &&
                Objects.equals(_orderNode, that._orderNode) &&
                Objects.equals(_dose, that._dose) &&
                Objects.equals(_doseUnit, that._doseUnit) &&
                Objects.equals(_frequency, that._frequency) &&
                Objects.equals(_dispense, that._dispense) &&
                Objects.equals(_dispenseUnit, that._dispenseUnit) &&
                Objects.equals(_refills, that._refills) &&
                Objects.equals(_instructions, that._instructions) &&
                Objects.equals(_route, that._route) &&
                Objects.equals(_comments, that._comments) &&
                Objects.equals(_days, that._days) &&
                Objects.equals(_doseWeightType, that._doseWeightType) &&
                Objects.equals(_orderClass, that._orderClass) &&
                Objects.equals(_confidentialityStatus, that._confidentialityStatus) &&
                Objects.equals(_renewalProviderID, that._renewalProviderID) &&
                Objects.equals(_refillStatus, that._refillStatus) &&
                Objects.equals(_startDate, that._startDate) &&
                Objects.equals(_endDate, that._endDate) &&
                Objects.equals(_wideEndDate, that._wideEndDate) &&
                Objects.equals(_firstFillDate, that._firstFillDate);
    }

    /**
     * @return the comments
     */
    public String getComments() {
        return _comments;
    }

    /**
     * @return the confidentialityStatus
     */
    public String getConfidentialityStatus() {
        return _confidentialityStatus;
    }

    /**
     * @return the days
     */
    public String getDays() {
        return _days;
    }

    /**
     * @return the dispense
     */
    public String getDispense() {
        return _dispense;
    }

    /**
     * @return the dispenseAsWritten
     */
    public boolean getDispenseAsWritten() {
        return _dispenseAsWritten;
    }

    /**
     * @return the dispenseUnit
     */
    public String getDispenseUnit() {
        return _dispenseUnit;
    }

    /**
     * @return the doNotRenew
     */
    public boolean getDoNotRenew() {
        return _doNotRenew;
    }

    /**
     * @return the dose
     */
    public String getDose() {
        return _dose;
    }

    /**
     * @return the doseUnit
     */
    public String getDoseUnit() {
        return _doseUnit;
    }

    /**
     * @return the doseWeightType name
     */
    public String getDoseWeightType() {
        return _doseWeightType;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return _endDate;
    }

    /**
     * @return The date on which the first fill of this order is to occur
     */
    public Date getFirstFillDate() {
        return _firstFillDate;
    }

    /**
     * @return the freeText
     */
    public boolean getFreeText() {
        return _freeText;
    }

    /**
     * @return the frequency id
     */
    public String getFrequencyID() {
        // An unset frequency yields an empty ID rather than null.
        return _frequency == null ? "" : _frequency.getFrequencyID();
    }

    /**
     * @return the hasWeightBasedDose
     */
    @RecordProperty(local = true)
    public boolean getHasWeightBasedDose() {
        return _hasWeightBasedDose;
    }

    /**
     * @return the instructions
     */
    public String getInstructions() {
        return _instructions;
    }

    /**
     * @return the orderClass
     */
    public String getOrderClass() {
        return _orderClass;
    }

    /**
     * @return the orderNode
     */
    public String getOrderNode() {
        return _orderNode;
    }

    /**
     * @return the status of refill eligibility
     */
    @RecordProperty(local = true)
    public RefillDisplayItem.Status getRefillStatus() {
        return _refillStatus;
    }

    /**
     * @return the refills
     */
    public String getRefills() {
        return _refills;
    }

    /**
     * @return the renewalProviderID
     */
    @RecordProperty(transportName = "FollowUpProviderID")
    public String getRenewalProviderID() {
        // Exchanged under the name FollowUpProviderID rather than the getter's name. The setter
        // carries the same annotation, so both directions use one name.
        return _renewalProviderID;
    }

    /**
     * @return the route
     */
    public String getRoute() {
        return _route;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate() {
        return _startDate;
    }

    /**
     * @return the suppressSig
     */
    public boolean getSuppressSig() {
        return _suppressSig;
    }

    /**
     * @return the wideEndDate
     */
    public Date getWideEndDate() {
        return _wideEndDate;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Keep the two lists in step when adding a field, or equal
        // objects could hash differently.
        return Objects.hash(_orderNode, _dose, _doseUnit, _frequency, _dispense, _dispenseUnit, _refills, _dispenseAsWritten,
                _instructions, _route, _comments, _days, _freeText, _suppressSig, _doseWeightType, _hasWeightBasedDose,
                _orderClass, _confidentialityStatus, _renewalProviderID, _doNotRenew, _refillStatus, _startDate,
                _endDate, _wideEndDate, _firstFillDate);
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        _comments = comments;
    }

    /**
     * @param confidentialityStatus the confidentialityStatus to set
     */
    public void setConfidentialityStatus(String confidentialityStatus) {
        _confidentialityStatus = confidentialityStatus;
    }

    /**
     * @param days the days to set
     */
    public void setDays(String days) {
        _days = days;
    }

    /**
     * @param dispense the dispense to set
     */
    public void setDispense(String dispense) {
        _dispense = dispense;
    }

    /**
     * @param dispenseAsWritten the dispenseAsWritten to set
     */
    public void setDispenseAsWritten(boolean dispenseAsWritten) {
        _dispenseAsWritten = dispenseAsWritten;
    }

    /**
     * @param dispenseUnit the dispenseUnit to set
     */
    public void setDispenseUnit(String dispenseUnit) {
        _dispenseUnit = dispenseUnit;
    }

    /**
     * @param doNotRenew the doNotRenew to set
     */
    public void setDoNotRenew(boolean doNotRenew) {
        _doNotRenew = doNotRenew;
    }

    /**
     * @param dose the dose to set
     */
    public void setDose(String dose) {
        _dose = dose;
    }

    /**
     * @param doseUnit the doseUnit to set
     */
    public void setDoseUnit(String doseUnit) {
        _doseUnit = doseUnit;
    }

    /**
     * @param doseWeightType the dose weight type name to set
     */
    public void setDoseWeightType(String doseWeightType) {
        _doseWeightType = doseWeightType;
    }

    /**
     * @param endDate the end date to set
     */
    public void setEndDate(Date endDate) {
        _endDate = endDate;
    }

    /**
     * @param firstFillDate The date on which the first fill of this order is to occur
     */
    public void setFirstFillDate(Date firstFillDate) {
        _firstFillDate = firstFillDate;
    }

    /**
     * @param freeText the freeText to set
     */
    public void setFreeText(boolean freeText) {
        _freeText = freeText;
    }

    /**
     * @param frequency the frequency to set
     */
    @RecordProperty(local = true)
    public void setFrequency(Frequency frequency) {
        // Only the setter is annotated. The frequency is read back through getFrequencyID and
        // usesWhenFrequency.
        _frequency = frequency;
    }

    /**
     * @param hasWeightBasedDose the hasWeightBasedDose to set
     */
    @RecordProperty(local = true)
    public void setHasWeightBasedDose(boolean hasWeightBasedDose) {
        _hasWeightBasedDose = hasWeightBasedDose;
    }

    /**
     * @param instructions the instructions to set
     */
    public void setInstructions(String instructions) {
        _instructions = instructions;
    }

    /**
     * @param orderClass the orderClass to set
     */
    public void setOrderClass(String orderClass) {
        _orderClass = orderClass;
    }

    /**
     * @param refillStatus the refill eligibility status to set
     */
    @RecordProperty(local = true)
    public void setRefillStatus(RefillDisplayItem.Status refillStatus) {
        _refillStatus = refillStatus;
    }

    /**
     * @param refills the refills to set
     */
    public void setRefills(String refills) {
        _refills = refills;
    }

    /**
     * @param renewalProviderID the renewalProviderID to set
     */
    @RecordProperty(transportName = "FollowUpProviderID")
    public void setRenewalProviderID(String renewalProviderID) {
        _renewalProviderID = renewalProviderID;
    }

    /**
     * @param route the route to set
     */
    public void setRoute(String route) {
        _route = route;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(Date startDate) {
        _startDate = startDate;
    }

    /**
     * @param suppressSig the suppressSig to set
     */
    public void setSuppressSig(boolean suppressSig) {
        _suppressSig = suppressSig;
    }

    /**
     * @param wideEndDate the wide end date to set
     */
    public void setWideEndDate(Date wideEndDate) {
        _wideEndDate = wideEndDate;
    }

    @Override
    public String toString() {
        // Lists the dose, dispense and sig values, but not the dates, the do-not-renew flag or the
        // renewal provider.
        return "UpdateOrderObject {\n" +
                "\tOrder Node: " + _orderNode + "\n" +
                "\tDose: " + _dose + "\n" +
                "\tDose unit: " + _doseUnit + "\n" +
                "\tDose weight type: " + _doseWeightType + "\n" +
                "\tHas Weight based dose: " + _hasWeightBasedDose + "\n" +
                "\tFrequency ID: " + this.getFrequencyID() + "\n" +
                "\tDispense: " + _dispense + "\n" +
                "\tDispense unit: " + _dispenseUnit + "\n" +
                "\tRefill: " + _refills + "\n" +
                "\tDAW: " + _dispenseAsWritten + "\n" +
                "\tInstructions: " + _instructions + "\n" +
                "\tRoute: " + _route + "\n" +
                "\tClass: " + _orderClass + "\n" +
                "\tConfidentiality status: " + _confidentialityStatus + "\n" +
                "\tComments: " + _comments + "\n" +
                "\tDays: " + _days + "\n" +
                "\tFree text? " + _freeText + "\n" +
                "\tSuppress sig? " + _suppressSig + "\n" +
                "\trefill status: " + _refillStatus + "\n" +
                "}\n";
    }

    /**
     * Determines whether or not this instance is using a When frequency.
     *
     * @return true if using a when frequency.
     */
    @RecordProperty(local = true)
    public boolean usesWhenFrequency() {
        // False when no frequency is set.
        return (_frequency != null) && (_frequency.getIsWhenFrequency());
    }
}
