/*
 * Holds one medication result from a preference search, filled and read through setter and getter
 * pairs tagged with TransportProperty that map each field to a transport name such as "ID" or
 * "statusIcon". Most getters return the stored field unchanged. A few derive their result:
 * getDisplayERXID falls back to the med definition ID, getDisplayOnlyReason turns null into an
 * empty string, and getStatusIcon parses the raw status icon text into a number that
 * getFormularyIconImage maps to a drawable. isHaikuPreferred and isSystemPreferred need both their
 * flag and a non-blank OTL ID, so both must be set before either can return true.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

@TransportService
public final class PrefSearchMed extends OEBaseLoadableMed implements OESelectableMed, Serializable {
    /**
     * Often stays null, in which case getDisplayERXID returns _medDefinitionID instead.
     */
    private String _displayERXID;
    private String _displayName;
    private String _displayOnlyReason;
    /**
     * _displayStrength, statusString and copayInfo start as empty strings, so their getters return
     * "" until set. A setter given null still stores null.
     */
    private String _displayStrength = "";
    private String _medDefinitionID;
    private String _medSummary;
    private String _otlId;
    private String statusString = "";
    /**
     * Raw status icon text as transported. getStatusIconString returns it as text, and
     * getStatusIcon reads it as a number.
     */
    private String statusIconString;
    private boolean _isFAM;
    private boolean _haikuCallInOnly;
    private String resultsIdx;
    private String medType;
    private String statusCode;
    /**
     * Coverage text under the transport name "cvg". It plays no part in choosing the formulary
     * icon, which comes from statusIconString alone.
     */
    private String cvg;
    private String copayInfo = "";
    private String abbreviatedCopay;
    private boolean isMore;
    private boolean orderDetailsSentWhileEditing;
    private String name;
    private boolean priorAuthorizationRequired;
    private boolean isSystemPrefItem;
    /**
     * Only the flag itself; isHaikuPreferred also needs a non-blank OTL ID before it reports true.
     */
    private boolean isHaikuPref;

    /*
    * Represents the coverage information for medications.
    * */
    public enum MedCoverageIcon {
        /**
         * The ordinals 0 to 3 are compared against the number getStatusIcon parses, so reordering
         * these constants changes which icon a given status shows.
         */
        MED_COVERAGE_COVERED,
        MED_COVERAGE_LIMITED,
        MED_COVERAGE_NOT_COVERED,
        MED_COVERAGE_UNKNOWN
    }

    /**
     * Getters and setters carry matching transport names. Renaming one side alone breaks the round
     * trip of that field.
     */
    @TransportProperty(transportName = "abbreviatedCopay")
    public String getAbbreviatedCopay() {
        return abbreviatedCopay;
    }

    @Override
    @TransportProperty(transportName = "copay")
    public String getCopayInfo() {
        return copayInfo;
    }

    @TransportProperty(transportName = "cvg")
    public String getCoverageString() {
        return cvg;
    }

    @Override
    @TransportProperty(transportName = "displayERXID")
    public String getDisplayERXID() {
        // Both IDs null gives null. A set display ERX ID always wins, even if it is empty.
        return _displayERXID == null ?
                _medDefinitionID :
                _displayERXID;
    }

    @Override
    @TransportProperty(transportName = "searchDisplayName")
    public String getDisplayName() {
        return _displayName;
    }

    @Override
    @TransportProperty(transportName = "DispOnly")
    public String getDisplayOnlyReason() {
        // Never returns null, so callers can test the reason for emptiness directly.
        return _displayOnlyReason == null ?
                "" :
                _displayOnlyReason;
    }

    @Override
    @TransportProperty(transportName = "strength")
    public String getDisplayStrength() {
        return _displayStrength;
    }

    @Override
    @RecordProperty(local = true)
    public int getFormularyIconImage() {
        // getStatusIcon is parsed again for each comparison, up to three times. Values 0, 1 and 2
        // map to covered, limited and not covered. Anything else, including -1 for null or
        // digit-free text, falls to unknown. For example, status "1" gives formulary_limited and
        // "7" gives formulary_unknown.
        if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_COVERED.ordinal()) {
            return DrawableIds.formulary_covered;
        } else if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_LIMITED.ordinal()) {
            return DrawableIds.formulary_limited;
        } else if (getStatusIcon() == MedCoverageIcon.MED_COVERAGE_NOT_COVERED.ordinal()) {
            return DrawableIds.formulary_not_covered;
        } else {
            return DrawableIds.formulary_unknown;
        }
    }

    @TransportProperty(transportName = "HaikuPref")
    public boolean getIsHaikuPref() {
        return this.isHaikuPref;
    }

    @TransportProperty(transportName = "systemAddedPreferenceItem")
    public boolean getIsSystemPrefItem() {
        return this.isSystemPrefItem;
    }

    @Override
    @TransportProperty(transportName = "ID")
    public String getMedDefinitionID() {
        return _medDefinitionID;
    }

    @TransportProperty(transportName = "medSummary")
    public String getMedSummary() {
        return _medSummary;
    }

    @Override
    @TransportProperty(transportName = "medType")
    public String getMedType() {
        return this.medType;
    }

    @TransportProperty(transportName = "Name")
    public String getName() {
        return this.name;
    }

    @TransportProperty(transportName = "OTLID")
    public String getOTLID() {
        return _otlId;
    }

    @TransportProperty(transportName = "resultsIdx")
    public String getResultsIdx() {
        return resultsIdx;
    }

    @Override
    @RecordProperty(local = true)
    public String getSecondLine() {
        // Returns the same med summary as getMedSummary, so the list's second line and the
        // transported summary never differ.
        return _medSummary;
    }

    @Override
    @TransportProperty(transportName = "statusCode")
    public String getStatusCode() {
        return this.statusCode;
    }

    @RecordProperty(local = true)
    public int getStatusIcon() {
        // A null string, or one with no digits, yields -1, which getFormularyIconImage shows as
        // unknown.
        if (statusIconString == null || statusIconString.replaceAll("[^0-9]","").isEmpty()) return -1;
        // All non-digits are stripped and the remaining digits are joined, e.g. "icon 2" gives 2
        // and "1-0" gives 10. A digit run too long for an int throws NumberFormatException.
        return Integer.parseInt(statusIconString.replaceAll("[^0-9]","").trim());
    }

    @Override
    @TransportProperty(transportName = "statusIcon")
    public String getStatusIconString() {
        return statusIconString;
    }

    @Override
    @TransportProperty(transportName = "statusStr")
    public String getStatusString() {
        return statusString;
    }

    @Override
    public boolean isPatientReported() {
        // Search results of this type are never patient reported.
        return false;
    }

    @Override
    public String getTemplateID() {
        // The template ID is the OTL ID, the same value getOTLID returns.
        return _otlId;
    }

    @Override
    @TransportProperty(transportName = "isFAM")
    public boolean isFAM() {
        return _isFAM;
    }

    @Override
    @TransportProperty(transportName = "callInOnly")
    public boolean isHaikuCallInOnly() {
        return _haikuCallInOnly;
    }

    @Override
    public boolean isHaikuPreferred() {
        // isBlankText is called on the OTL ID with true. The med counts as preferred only when
        // that ID is not blank and the HaikuPref flag is set, so the flag on its own gives false.
        return !StringUtilsKt.isBlankText(this.getOTLID(), true) && this.isHaikuPref;
    }

    @TransportProperty(transportName = "isMore")
    public boolean isMore() {
       return this.isMore;
    }

    @TransportProperty(transportName = "orderDetailsSentWhileEditing")
    public boolean isOrderDetailsSentWhileEditing() {
        return this.orderDetailsSentWhileEditing;
    }

    @TransportProperty(transportName = "priorAuthorizationRequired")
    public boolean isPriorAuthorizationRequired() {
        return this.priorAuthorizationRequired;
    }

    @Override
    public boolean isSystemPreferred() {
        // Same rule as isHaikuPreferred, but with the system-added flag: a blank or null OTL ID
        // makes the result false whatever the flag says.
        return !StringUtilsKt.isBlankText(this.getOTLID(), true) && this.isSystemPrefItem;
    }

    @Override
    public boolean requiresPriorAuthorization() {
        // Exposes the transported priorAuthorizationRequired flag under the interface's method
        // name.
        return isPriorAuthorizationRequired();
    }

    @TransportProperty(transportName = "abbreviatedCopay")
    public void setAbbreviatedCopay(String abbreviatedCopay) {
        this.abbreviatedCopay = abbreviatedCopay;
    }

    @TransportProperty(transportName = "copay")
    public void setCopayInfo(String copayInfo) {
        this.copayInfo = copayInfo;
    }

    @TransportProperty(transportName = "cvg")
    public void setCoverageString(String coverageString) {
        this.cvg = coverageString;
    }

    @TransportProperty(transportName = "displayERXID")
    public void setDisplayERXID(String displayERXID) {
        _displayERXID = displayERXID;
    }

    @TransportProperty(transportName = "searchDisplayName")
    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    @TransportProperty(transportName = "DispOnly")
    public void setDisplayOnlyReason(String displayOnlyReason) {
        _displayOnlyReason = displayOnlyReason;
    }

    @TransportProperty(transportName = "strength")
    public void setDisplayStrength(String displayStrength) {
        _displayStrength = displayStrength;
    }

    @TransportProperty(transportName = "isFAM")
    public void setFAM(boolean isFAM) {
        _isFAM = isFAM;
    }

    @TransportProperty(transportName = "callInOnly")
    public void setHaikuCallInOnly(boolean isCallInOnly) {
        _haikuCallInOnly = isCallInOnly;
    }

    @TransportProperty(transportName = "HaikuPref")
    public void setIsHaikuPref(boolean isHaikuPref) {
        this.isHaikuPref = isHaikuPref;
    }

    @TransportProperty(transportName = "systemAddedPreferenceItem")
    public void setIsSystemPrefItem(boolean isSystemPrefItem) {
        this.isSystemPrefItem = isSystemPrefItem;
    }

    @TransportProperty(transportName = "ID")
    public void setMedDefinitionID(String medDefID) {
        _medDefinitionID = medDefID;
    }

    @TransportProperty(transportName = "medSummary")
    public void setMedSummary(String medSummary) {
        _medSummary = medSummary;
    }

    @TransportProperty(transportName = "medType")
    public void setMedType(String medType) {
        this.medType = medType;
    }

    @TransportProperty(transportName = "isMore")
    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    @TransportProperty(transportName = "Name")
    public void setName(String name) {
        this.name = name;
    }

    @TransportProperty(transportName = "OTLID")
    public void setOTLID(String otlId) {
        _otlId = otlId;
    }

    @TransportProperty(transportName = "orderDetailsSentWhileEditing")
    public void setOrderDetailsSentWhileEditing(boolean orderDetailsSentWhileEditing) {
        this.orderDetailsSentWhileEditing = orderDetailsSentWhileEditing;
    }

    @TransportProperty(transportName = "priorAuthorizationRequired")
    public void setPriorAuthorizationRequired(boolean priorAuthorizationRequired) {
        this.priorAuthorizationRequired = priorAuthorizationRequired;
    }

    @TransportProperty(transportName = "resultsIdx")
    public void setResultsIdx(String resultsIdx) {
        this.resultsIdx = resultsIdx;
    }

    @TransportProperty(transportName = "statusCode")
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @TransportProperty(transportName = "statusIcon")
    public void setStatusIconString(String statusIconString) {
        // Stored as given, with no parsing. A long digit run only throws later, when getStatusIcon
        // is read.
        this.statusIconString = statusIconString;
    }

    @TransportProperty(transportName = "statusStr")
    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    @Override
    public String toString() {
        // Lists show the display name. It is null until setDisplayName runs.
        return _displayName;
    }

}
