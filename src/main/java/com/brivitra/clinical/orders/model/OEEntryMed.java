/*
 * Holds one medication entry as a serializable record, with annotated properties for how the
 * patient-taking status is transported. Most members are plain getters and setters. The rest
 * derive values. The patient-taking status item is built lazily from a deprecated sig string when
 * none was supplied, and the enum status comes from that item's integer. Reorder and
 * prior-authorization checks test the source order ID and the status message. The display-only
 * reason and the FAM flag feed the base class's orderability check.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.clinical.StatusDisplayItem;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.OEEntryMed")
public class OEEntryMed extends OEBaseLoadableMed implements Serializable {
    private String _displayName;
    private String _MARHoldStatus;
    private String _MARHoldMessage;
    private String _displayOnlyReason;
    private String _displayStrength;
    private boolean _patientReported;
    @Deprecated
    private String _patientTakingDifferentlySig;
    /**
     * Null until it is set, or until getPatientTakingStatusDisplayItem fills and caches it on
     * first read.
     */
    private StatusDisplayItem _patientTakingStatus;
    private boolean _FAM;
    private boolean _completed;
    private boolean _discontinued;
    private boolean _expired;
    private String _medDefinitionID;
    private String _discontinueReason;
    private boolean _longTerm;
    private boolean _hideFromProxies;
    private boolean _haikuCallInOnly;
    private String _numberOfDaysTaking;
    private String _sourceOrderID;
    private String _orderSummaryFromOriginalOrder;
    private String _priorAuthorizationStatusMessage;

    /**
     * The integer codes match the status integer stored in the display item.
     */
    public enum PatientTakingStatus {
        TakingNormally(1),
        NotTaking(2),
        TakingDifferently(3),
        Error(-1);

        int _statusInt;

        PatientTakingStatus(int statusInt) {
            _statusInt = statusInt;
        }

        public int getStatusInt() {
            return _statusInt;
        }

        /**
         * Unrecognized codes, including 0 and -1, return Error rather than throwing. For example,
         * 3 gives TakingDifferently.
         */
        public static PatientTakingStatus getStatusForInt(int statusInt) {
            switch (statusInt) {
                case 1:
                    return TakingNormally;

                case 2:
                    return NotTaking;

                case 3:
                    return TakingDifferently;

                default:
                    return Error;
            }
        }
    }

    public String getDiscontinueReason() {
        return _discontinueReason;
    }

    @Override
    public String getDisplayName() {
        return _displayName;
    }

    @Override
    public String getDisplayOnlyReason() {
        return _displayOnlyReason;
    }

    public String getDisplayStrength() {
        return _displayStrength;
    }

    public boolean getLongTerm() {
        return _longTerm;
    }

    public String getMARHoldMessage() {
        return _MARHoldMessage;
    }

    public String getMARHoldStatus() {
        return _MARHoldStatus;
    }

    /**
     * Overrides the base's empty string, and returns null when never set.
     */
    @Override
    public String getMedDefinitionID() {
        return _medDefinitionID;
    }

    public String getNumberOfDaysTaking() {
        return _numberOfDaysTaking;
    }

    public String getOrderSummaryFromOriginalOrder() {
        return _orderSummaryFromOriginalOrder;
    }

    /**
     * Not stored; it converts the display item's integer on each call. On a fresh entry with no
     * sig, the result is TakingNormally, because the built item gets code 1.
     */
    @RecordProperty(local = true)
    public PatientTakingStatus getPatientTakingStatus() {
        return PatientTakingStatus.getStatusForInt(getPatientTakingStatusDisplayItem().getStatus());
    }

    @RecordProperty(transportName = "PatientTakingStatus")
    public StatusDisplayItem getPatientTakingStatusDisplayItem() {
        // Builds a default item on first read. A non-empty sig such as "1 tab daily" gives code 3,
        // with the sig as the message and a fixed label. A null or empty sig gives code 1 with no
        // message. The built item is cached in the field.
        if (_patientTakingStatus == null) {
            _patientTakingStatus = new StatusDisplayItem();

            if (_patientTakingDifferentlySig != null && !_patientTakingDifferentlySig.isEmpty()) {
                _patientTakingStatus.setStatus(PatientTakingStatus.TakingDifferently.getStatusInt());
                _patientTakingStatus.setMessage(_patientTakingDifferentlySig);
                _patientTakingStatus.setLabel("Taking Differently:");
            } else {
                _patientTakingStatus.setStatus(PatientTakingStatus.TakingNormally.getStatusInt());
            }
        }
        return _patientTakingStatus;
    }

    public String getPriorAuthorizationStatusMessage() {
        return _priorAuthorizationStatusMessage;
    }

    /**
     * Overrides the base's empty string, and returns null when never set.
     */
    @Override
    public String getSourceOrderID() {
        return _sourceOrderID;
    }

    public boolean isCompleted() {
        return _completed;
    }

    public boolean isDiscontinued() {
        return _discontinued;
    }

    public boolean isExpired() {
        return _expired;
    }

    /**
     * Used by isOrderable in the base class: true makes the entry not orderable.
     */
    @Override
    public boolean isFAM() {
        return _FAM;
    }

    @Override
    public boolean isHaikuCallInOnly() {
        return _haikuCallInOnly;
    }

    public boolean isHideFromProxies() {
        return _hideFromProxies;
    }

    @Override
    public boolean isPatientReported() {
        return _patientReported;
    }

    /**
     * True for any non-empty ID, including one of only spaces. isDisplayOnly, by contrast, trims
     * its text.
     */
    public boolean isReorder() {
        return _sourceOrderID != null && _sourceOrderID.length() > 0;
    }

    /**
     * True when the status message is not blank according to StringUtilsKt.isBlankText.
     */
    @Override
    public boolean requiresPriorAuthorization() {
        return !StringUtilsKt.isBlankText(getPriorAuthorizationStatusMessage(), true);
    }

    public void setCompleted(boolean completed) {
        _completed = completed;
    }

    public void setDiscontinueReason(String discontinueReason) {
        _discontinueReason = discontinueReason;
    }

    public void setDiscontinued(boolean discontinued) {
        _discontinued = discontinued;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    /**
     * A reason with non-space text makes the entry display only, and so not orderable.
     */
    public void setDisplayOnlyReason(String displayOnlyReason) {
        _displayOnlyReason = displayOnlyReason;
    }

    public void setDisplayStrength(String displayStrength) {
        _displayStrength = displayStrength;
    }

    public void setExpired(boolean expired) {
        _expired = expired;
    }

    public void setFAM(boolean FAM) {
        _FAM = FAM;
    }

    public void setHaikuCallInOnly(boolean haikuCallInOnly) {
        _haikuCallInOnly = haikuCallInOnly;
    }

    public void setHideFromProxies(boolean hideFromProxies) {
        _hideFromProxies = hideFromProxies;
    }

    public void setLongTerm(boolean longTerm) {
        _longTerm = longTerm;
    }

    public void setMARHoldMessage(String MARHoldMessage) {
        _MARHoldMessage = MARHoldMessage;
    }

    public void setMARHoldStatus(String MARHoldStatus) {
        _MARHoldStatus = MARHoldStatus;
    }

    public void setMedDefinitionID(String medDefinitionID) {
        _medDefinitionID = medDefinitionID;
    }

    public void setNumberOfDaysTaking(String numberOfDaysTaking) {
        _numberOfDaysTaking = numberOfDaysTaking;
    }

    public void setOrderSummaryFromOriginalOrder(String orderSummaryFromOriginalOrder) {
        _orderSummaryFromOriginalOrder = orderSummaryFromOriginalOrder;
    }

    public void setPatientReported(boolean patientReported) {
        _patientReported = patientReported;
    }

    @Deprecated
    public void setPatientTakingDifferentlySig(String patientTakingDifferentlySig) {
        _patientTakingDifferentlySig = patientTakingDifferentlySig;
    }

    /**
     * Uses the same transport name as the getter. Passing null lets the next read rebuild the item
     * from the sig.
     */
    @RecordProperty(transportName = "PatientTakingStatus")
    public void setPatientTakingStatusDisplayItem(StatusDisplayItem patientTakingStatus) {
        _patientTakingStatus = patientTakingStatus;
    }

    public void setPriorAuthorizationStatusMessage(String priorAuthorizationStatusMessage) {
        _priorAuthorizationStatusMessage = priorAuthorizationStatusMessage;
    }

    public void setSourceOrderID(String sourceOrderID) {
        _sourceOrderID = sourceOrderID;
    }

    /**
     * Returns the display name, which may be null.
     */
    @Override
    public String toString() {
        return _displayName;
    }
}
