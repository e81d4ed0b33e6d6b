/*
 * Carries one medication order's alert state as a plain serializable bean that the transport layer
 * moves as RxAlertOrder. It holds the order's identity, its alert text, a nested RxAlertSession
 * with suppression settings, flags for administration, holds and review, and details of the last
 * override. No accessor validates, copies or computes anything, so each value read back is exactly
 * what was last set, or the Java default (false, 0, 0.0 or null). The alert group map and the
 * session are stored by reference, so callers that share them see each other's changes.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Declares the wire name RxAlertOrder for the transport layer; this string and the class name are
 * separate, so renaming one does not change the other.
 */
@TransportService(transportName = "RxAlertOrder")
public class RxAlertOrder implements Serializable {

    /**
     * String-to-string map with no key format imposed here; it is null until set, so callers of
     * getAlertGroupCollection must allow for null.
     */
    private HashMap<String, String> _alertGroupCollection;
    /**
     * Alert text held as one string; _filteredAlertLines below is set on its own and is never
     * derived from this field by any code here.
     */
    private String _alertLines;
    /**
     * Session-level suppression settings, held by reference, so several orders can point at the
     * same RxAlertSession object.
     */
    private RxAlertSession _alertSession;
    private String _filteredAlertLines;
    private RxOrderStatus _orderStatus;
    private boolean _isSuspended;
    private boolean _isAdministered;
    /**
     * Both hour counts are doubles, so fractional hours are allowed; they default to 0.0 and no
     * range or sign is checked.
     */
    private double _drugDrugHours;
    private double _dupTherapyHours;
    private boolean _isVerified;
    /**
     * The four last-override values are independent strings, and the instant is kept as text and
     * never parsed; setting one leaves the other three unchanged, so nothing here keeps them
     * consistent.
     */
    private String _lastOverrideInstant;
    private String _lastOverrideUser;
    private String _lastOverrideReason;
    private String _lastOverrideComment;
    private String _orderName;
    private String _orderID;
    private boolean _isFlaggedForRemoval;
    private boolean _isLastDoseGiven;
    private String _linkedGroup;
    private String _longTermFlag;
    private boolean _isFromRetroChecking;
    private String _meds;
    private String _sessionKey;
    private boolean _isOTF;
    private boolean _isPatientReported;
    private String _frequencyForDisplay;
    private boolean _hasNewAlerts;
    private boolean _hasNewShownAlerts;
    private String _patientContactDAT;
    private String _patientCSN;
    private boolean _isPended;
    private boolean _isLOAHeld;
    private String _phaseOfCare;
    /**
     * Three status codes kept as raw ints with no enum mapping in this class; each starts at 0, so
     * reading 0 cannot tell an unset field from one explicitly set to 0.
     */
    private int _conditionalStatus;
    private int _secondSignStatus;
    private int _modifyOrReorderStatus;
    /**
     * Display texts kept alongside their flags; nothing ties _flaggedForRemovalText to
     * _isFlaggedForRemoval, so each pair must be set together by the caller.
     */
    private String _flaggedForRemovalText;
    private String _marHoldText;
    private boolean _isPersistentMed;
    private String _orderingMode;

    public HashMap<String, String> getAlertGroupCollection() {
        return _alertGroupCollection;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later puts on that map show up in this
     * order and the reverse; null is accepted.
     */
    public void setAlertGroupCollection(HashMap<String, String> alertGroupCollection) {
        _alertGroupCollection = alertGroupCollection;
    }

    public String getAlertLines() {
        return _alertLines;
    }

    public void setAlertLines(String alertLines) {
        _alertLines = alertLines;
    }

    public RxAlertSession getAlertSession() {
        return _alertSession;
    }

    /**
     * Keeps the given session by reference; changing that session object later changes what
     * getAlertSession returns for this order.
     */
    public void setAlertSession(RxAlertSession alertSession) {
        _alertSession = alertSession;
    }

    public int getConditionalStatus() {
        return _conditionalStatus;
    }

    public void setConditionalStatus(int conditionalStatus) {
        _conditionalStatus = conditionalStatus;
    }

    public double getDrugDrugHours() {
        return _drugDrugHours;
    }

    public void setDrugDrugHours(double drugDrugHours) {
        _drugDrugHours = drugDrugHours;
    }

    public double getDupTherapyHours() {
        return _dupTherapyHours;
    }

    public void setDupTherapyHours(double dupTherapyHours) {
        _dupTherapyHours = dupTherapyHours;
    }

    public String getFilteredAlertLines() {
        return _filteredAlertLines;
    }

    public void setFilteredAlertLines(String filteredAlertLines) {
        _filteredAlertLines = filteredAlertLines;
    }

    public String getFlaggedForRemovalText() {
        return _flaggedForRemovalText;
    }

    public void setFlaggedForRemovalText(String flaggedForRemovalText) {
        _flaggedForRemovalText = flaggedForRemovalText;
    }

    public String getFrequencyForDisplay() {
        return _frequencyForDisplay;
    }

    public void setFrequencyForDisplay(String frequencyForDisplay) {
        _frequencyForDisplay = frequencyForDisplay;
    }

    /**
     * The two new-alert flags are set independently; nothing here forces _hasNewShownAlerts to
     * imply _hasNewAlerts.
     */
    public boolean getHasNewAlerts() {
        return _hasNewAlerts;
    }

    public void setHasNewAlerts(boolean hasNewAlerts) {
        _hasNewAlerts = hasNewAlerts;
    }

    public boolean getHasNewShownAlerts() {
        return _hasNewShownAlerts;
    }

    public void setHasNewShownAlerts(boolean hasNewShownAlerts) {
        _hasNewShownAlerts = hasNewShownAlerts;
    }

    public boolean getIsAdministered() {
        return _isAdministered;
    }

    public void setIsAdministered(boolean isAdministered) {
        _isAdministered = isAdministered;
    }

    public boolean getIsFlaggedForRemoval() {
        return _isFlaggedForRemoval;
    }

    public void setIsFlaggedForRemoval(boolean isFlaggedForRemoval) {
        _isFlaggedForRemoval = isFlaggedForRemoval;
    }

    public boolean getIsFromRetroChecking() {
        return _isFromRetroChecking;
    }

    public void setIsFromRetroChecking(boolean isFromRetroChecking) {
        _isFromRetroChecking = isFromRetroChecking;
    }

    public boolean getIsLOAHeld() {
        return _isLOAHeld;
    }

    public void setIsLOAHeld(boolean isLOAHeld) {
        _isLOAHeld = isLOAHeld;
    }

    public boolean getIsLastDoseGiven() {
        return _isLastDoseGiven;
    }

    public void setIsLastDoseGiven(boolean isLastDoseGiven) {
        _isLastDoseGiven = isLastDoseGiven;
    }

    public boolean getIsOTF() {
        return _isOTF;
    }

    public void setIsOTF(boolean isOTF) {
        _isOTF = isOTF;
    }

    public boolean getIsPatientReported() {
        return _isPatientReported;
    }

    public void setIsPatientReported(boolean isPatientReported) {
        _isPatientReported = isPatientReported;
    }

    public boolean getIsPended() {
        return _isPended;
    }

    public void setIsPended(boolean isPended) {
        _isPended = isPended;
    }

    public boolean getIsPersistentMed() {
        return _isPersistentMed;
    }

    public void setIsPersistentMed(boolean isPersistentMed) {
        _isPersistentMed = isPersistentMed;
    }

    public boolean getIsSuspended() {
        return _isSuspended;
    }

    public void setIsSuspended(boolean isSuspended) {
        _isSuspended = isSuspended;
    }

    public boolean getIsVerified() {
        return _isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        _isVerified = isVerified;
    }

    public String getLastOverrideComment() {
        return _lastOverrideComment;
    }

    public void setLastOverrideComment(String lastOverrideComment) {
        _lastOverrideComment = lastOverrideComment;
    }

    public String getLastOverrideInstant() {
        return _lastOverrideInstant;
    }

    public void setLastOverrideInstant(String lastOverrideInstant) {
        _lastOverrideInstant = lastOverrideInstant;
    }

    public String getLastOverrideReason() {
        return _lastOverrideReason;
    }

    public void setLastOverrideReason(String lastOverrideReason) {
        _lastOverrideReason = lastOverrideReason;
    }

    public String getLastOverrideUser() {
        return _lastOverrideUser;
    }

    public void setLastOverrideUser(String lastOverrideUser) {
        _lastOverrideUser = lastOverrideUser;
    }

    public String getLinkedGroup() {
        return _linkedGroup;
    }

    public void setLinkedGroup(String linkedGroup) {
        _linkedGroup = linkedGroup;
    }

    public String getLongTermFlag() {
        return _longTermFlag;
    }

    public void setLongTermFlag(String longTermFlag) {
        _longTermFlag = longTermFlag;
    }

    /**
     * Unlike the other accessors, this pair carries an explicit transport name, so the transport
     * layer uses MARHoldText for this property.
     */
    @TransportProperty(transportName = "MARHoldText")
    public String getMARHoldText() {
        return _marHoldText;
    }

    /**
     * The setter repeats the getter's transport name; keeping the two strings identical makes
     * reads and writes refer to the same wire property.
     */
    @TransportProperty(transportName = "MARHoldText")
    public void setMARHoldText(String marHoldText) {
        _marHoldText = marHoldText;
    }

    public String getMeds() {
        return _meds;
    }

    public void setMeds(String meds) {
        _meds = meds;
    }

    public int getModifyOrReorderStatus() {
        return _modifyOrReorderStatus;
    }

    public void setModifyOrReorderStatus(int modifyOrReorderStatus) {
        _modifyOrReorderStatus = modifyOrReorderStatus;
    }

    /**
     * Order ID is a plain string with no format check; it stays null until set.
     */
    public String getOrderID() {
        return _orderID;
    }

    public void setOrderID(String orderID) {
        _orderID = orderID;
    }

    public String getOrderName() {
        return _orderName;
    }

    public void setOrderName(String orderName) {
        _orderName = orderName;
    }

    /**
     * RxOrderStatus is stored by reference and is null until set.
     */
    public RxOrderStatus getOrderStatus() {
        return _orderStatus;
    }

    public void setOrderStatus(RxOrderStatus orderStatus) {
        _orderStatus = orderStatus;
    }

    public String getOrderingMode() {
        return _orderingMode;
    }

    public void setOrderingMode(String orderingMode) {
        _orderingMode = orderingMode;
    }

    public String getPatientCSN() {
        return _patientCSN;
    }

    public void setPatientCSN(String patientCSN) {
        _patientCSN = patientCSN;
    }

    public String getPatientContactDAT() {
        return _patientContactDAT;
    }

    public void setPatientContactDAT(String patientContactDAT) {
        _patientContactDAT = patientContactDAT;
    }

    public String getPhaseOfCare() {
        return _phaseOfCare;
    }

    public void setPhaseOfCare(String phaseOfCare) {
        _phaseOfCare = phaseOfCare;
    }

    public int getSecondSignStatus() {
        return _secondSignStatus;
    }

    public void setSecondSignStatus(int secondSignStatus) {
        _secondSignStatus = secondSignStatus;
    }

    /**
     * A plain string kept apart from the _alertSession object; nothing in this class ties the key
     * to that session.
     */
    public String getSessionKey() {
        return _sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        _sessionKey = sessionKey;
    }
}
