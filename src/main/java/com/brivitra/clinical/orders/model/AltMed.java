/*
 * Carries an alternative medication mapped to a named record class and presents it through the
 * selectable-med interface that medication lists use. Its coverage fields back the status string,
 * status code, copay and formulary icon, and its strength serves as the second display line.
 * Several interface answers are fixed: there is no source order ID and no med type, and it is
 * never preferred, patient-reported or FAM. The local original selection accepts only a med whose
 * source order ID equals this alternative's reorder ID.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Information about an alternative medication.
 */
@RecordClass(name = "Epic.Mobile.OrderEntry.AltMed")
public final class AltMed extends OEBaseLoadableMed implements OESelectableMed, Serializable {
    /*------------------------------------------------
        Child Classes
    ------------------------------------------------*/

    public enum MedCoverageIcon {
        /**
         * getFormularyIconImage compares the digits of the icon code with these ordinals (0
         * covered, 1 limited, 2 not covered), so reordering the constants changes which icon a
         * code maps to.
         */
        MED_COVERAGE_COVERED,
        MED_COVERAGE_LIMITED,
        MED_COVERAGE_NOT_COVERED,
        MED_COVERAGE_UNKNOWN
    }

    /*------------------------------------------------
        Properties and Variables
    ------------------------------------------------*/

    private String _medID;
    private String _name;
    private String _strength;
    /**
     * Stored as Serializable and cast both ways by its accessors. The setter throws
     * ClassCastException for a med that is not Serializable, and the getter casts back to
     * OESelectableMed.
     */
    private Serializable _originalSelectionMed;
    private boolean _requiresPriorAuth;
    private boolean _callInOnly;
    private String _alternativeReorderID;
    private String _templateID;
    private String _coverageStatusString;
    private String _coverageStatusCode;
    private String _coverageIconCode;
    private String _coverageType;
    private String _copay;
    private String _orderSummary;
    private String _displayOnlyReason;
    private AlternativeLoggingInfo _loggingInfo;

    /*------------------------------------------------
        OESelectableMed Public Methods
    ------------------------------------------------*/

    @Override
    public String getSourceOrderID() {
        // An alternative never reports a source order ID.
        return null;
    }

    @Override
    public String getDisplayOnlyReason() {
        return _displayOnlyReason;
    }

    /*------------------------------------------------
        AltMed Public Methods
    ------------------------------------------------*/

    public String getMedID() {
        return _medID;
    }

    public void setMedID(String medID) {
        _medID = medID;
    }

    @Override
    public String getMedDefinitionID() {
        // The med ID also serves as the definition ID.
        return _medID;
    }

    @Override
    public String getDisplayName() {
        return _name;
    }

    @Override
    public String getDisplayStrength() {
        return _strength;
    }

    @RecordProperty(local = true)
    public OESelectableMed getOriginalSelectionMed() {
        return (OESelectableMed) _originalSelectionMed;
    }

    @RecordProperty(local = true)
    public void setOriginalSelectionMed(OESelectableMed originalSelectionMed) {
        // Calls equals on the argument's source order ID, so that ID must not be null, and it must
        // match this alternative's reorder ID exactly.
        if (!originalSelectionMed.getSourceOrderID().equals(_alternativeReorderID))
            throw new IllegalArgumentException("Original selectable med must have alternative source order ID");

        _originalSelectionMed = (Serializable) originalSelectionMed;
    }

    @Override
    @RecordProperty(transportName = "PriorAuthorizationRequired")
    public boolean requiresPriorAuthorization() {
        return _requiresPriorAuth;
    }

    @RecordProperty(transportName = "PriorAuthorizationRequired")
    public void setRequiresPriorAuthorization(boolean potentialPriorAuth) {
        _requiresPriorAuth = potentialPriorAuth;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getStrength() {
        return _strength;
    }

    public void setStrength(String strength) {
        _strength = strength;
    }

    public boolean getCallInOnly() {
        return _callInOnly;
    }

    public void setCallInOnly(boolean callInOnly) {
        _callInOnly = callInOnly;
    }

    @Override
    public String getAlternativeReorderID() {
        return _alternativeReorderID;
    }

    public void setAlternativeReorderID(String alternativeReorderID) {
        _alternativeReorderID = alternativeReorderID;
    }

    @Override
    public String getTemplateID() {
        return _templateID;
    }

    public void setTemplateID(String templateID) {
        _templateID = templateID;
    }

    public String getCoverageStatusString() {
        return _coverageStatusString;
    }

    public void setCoverageStatusString(String coverageStatusString) {
        _coverageStatusString = coverageStatusString;
    }

    public String getCoverageIconCode() {
        return _coverageIconCode;
    }

    public void setCoverageIconCode(String coverageIconCode) {
        _coverageIconCode = coverageIconCode;
    }

    public String getCoverageType() {
        return _coverageType;
    }

    public void setCoverageType(String coverageType) {
        _coverageType = coverageType;
    }

    public String getCoverageStatusCode() {
        return _coverageStatusCode;
    }

    public void setCoverageStatusCode(String coverageStatusCode) {
        _coverageStatusCode = coverageStatusCode;
    }

    public String getCopay() {
        return _copay;
    }

    public void setCopay(String copay) {
        _copay = copay;
    }

    public String getOrderSummary() {
        return _orderSummary;
    }

    public void setOrderSummary(String orderSummary) {
        _orderSummary = orderSummary;
    }

    @RecordProperty(local = true)
    public AlternativeLoggingInfo getLoggingInfo() {
        return _loggingInfo;
    }

    @RecordProperty(local = true)
    public void setLoggingInfo(AlternativeLoggingInfo loggingInfo) {
        _loggingInfo = loggingInfo;
    }

    public void setDisplayOnlyReason(String displayOnlyReason) {
        _displayOnlyReason = displayOnlyReason;
    }

    /*------------------------------------------------
        AltMed Methods for Load Action
    ------------------------------------------------*/

    @Override
    public String getSecondLine() {
        // The strength doubles as the second line that list rows show on newer servers.
        return getStrength();
    }

    @Override
    public String getStatusString() {
        return _coverageStatusString;
    }

    @Override
    public String getStatusCode() {
        return _coverageStatusCode;
    }

    @Override
    public String getStatusIconString() {
        return _coverageIconCode;
    }

    public Integer getStatusIcon() {
        // Strips every non-digit before parsing, so an icon code such as "ICON2" gives 2. A null
        // code, or one with no digits, throws, which is why getFormularyIconImage checks for those
        // cases first.
        return Integer.parseInt(_coverageIconCode.replaceAll("[^0-9]","").trim());
    }

    @Override
    public String getCopayInfo() {
        return _copay;
    }

    @Override
    @RecordProperty(local = true)
    public int getFormularyIconImage() {
        // A null or digitless code falls back to the unknown icon before getStatusIcon can throw.
        if (_coverageIconCode == null || _coverageIconCode.replaceAll("[^0-9]","").isEmpty()) {
            return DrawableIds.coverageUnknownIcon;
        }
        // Each branch parses the code again and compares the digits with an ordinal. For example,
        // code "2" matches MED_COVERAGE_NOT_COVERED, and a number outside 0 to 2 falls through to
        // the unknown icon.
        if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_COVERED.ordinal()) {
            return DrawableIds.coverageCoveredIcon;
        } else if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_LIMITED.ordinal()) {
            return DrawableIds.coverageLimitedIcon;
        } else if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_NOT_COVERED.ordinal()) {
            return DrawableIds.coverageNotCoveredIcon;
        } else return DrawableIds.coverageUnknownIcon;
    }

    @Override
    public String getMedType() {
        return null;
    }

    @Override
    public boolean isPatientReported() {
        return false;
    }

    @Override
    public boolean isHaikuCallInOnly() {
        // Comes straight from the record's call-in flag, which controls the call-in icon in list
        // rows.
        return _callInOnly;
    }

    @Override
    public boolean isSystemPreferred() {
        // Neither preferred flag is ever set, so a list row never shows a preferred icon for an
        // alternative.
        return false;
    }

    @Override
    public boolean isHaikuPreferred() {
        return false;
    }

    @Override
    public boolean isFAM() {
        return false;
    }

}
