package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodFieldLocked;
import com.brivitra.model.CategoryList;

import app.isbt.model.ExtraData;
import app.isbt.model.LockState;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries shared system wide optional behavior settings between the server and the client.
 */
@TransportService(transportName = "MARSystemSettings")
public class SystemSettings implements Serializable {

    /**
     * Lists without an initializer, like this one, read as null until a setter runs. The ones
     * given new CategoryList() start empty instead.
     */
    private CategoryList _OTFReasonsReasons;
    private boolean _acceptIsbtUnitAndCodabarProductCode;
    private CategoryList _actionReasons;
    private CategoryList _adminTypes;
    private CategoryList _adminWhenCompletedReasons;
    /**
     * The map is stored and returned by reference, so changes made through the getter alter these
     * settings directly.
     */
    private HashMap<String, CategoryList> _availableSites;
    /**
     * Cache for the derived lock state. Null means not yet derived, so the getter computes it from
     * the non-ADI setting.
     */
    private LockState _bloodFieldsLocked;
    private ExtraData _bloodRegistrationNumberMap;
    private boolean _canLinkIPMeds;
    private boolean _checkCharacterRequired;
    private Colors _colors;
    /**
     * Starts as an empty list so the getter returns non-null before any setter runs. Setting null
     * removes that default.
     */
    private CategoryList _cumulativeDoseReasons = new CategoryList();
    private boolean _disableReleasingBloodOrders;
    private CategoryList _doseUnits;
    private CategoryList _durationUnits;
    private boolean _enableAdvancedBloodMatching;
    private CategoryList _flowsheetNotDocumentedReasons = new CategoryList();
    private String _incompletePendName;
    private CategoryList _interactionOverrideReasons = new CategoryList();
    private CategoryList _linkedOrderTypes;
    private CategoryList _manualEditReasons;
    private CategoryList _manufacturers;
    private CategoryList _medNotScannedReasons = new CategoryList();
    private CategoryList _missingComponentsReasons = new CategoryList();
    private BloodFieldLocked _nonAdiBloodFieldsLocked;
    private String _nursingDiscretionText;
    private CategoryList _offScheduleReasons = new CategoryList();
    private CategoryList _patientNotScannedReasons = new CategoryList();
    private CategoryList _pendTimeoutMedNotScannedReasons;
    private CategoryList _pumpNotScannedReasons;
    /**
     * Held as a string of any length; nothing here restricts it to one character.
     */
    private String _rangeSeparator;
    private boolean _readOnlyServer;
    private CategoryList _routes;
    private CategoryList _rxMessageReasons;
    private CategoryList _simultaneousAdminReasons;
    private CategoryList _sites;
    private CategoryList _sortMethods;
    private CategoryList _wrongDoseReasons;

    /**
     * Identifies the setting for whether or not to accept ISBT Units and CODABAR numbers that include the product code
     */
    @TransportProperty(transportName = "AcceptISBTUnitAndCODABARProductCode")
    public boolean getAcceptIsbtUnitAndCodabarProductCode() {
        // Getter and setter carry the same transport name; change them together.
        return _acceptIsbtUnitAndCodabarProductCode;
    }

    /**
     * List of possible action reasons.
     */
    public CategoryList getActionReasons() {
        // CategoryList getters return the stored list itself, so callers that modify it change the
        // shared settings.
        return _actionReasons;
    }

    /**
     * List of available administration types that can be submitted with an administration.
     */
    public CategoryList getAdminTypes() {
        return _adminTypes;
    }

    /**
     * List of available reasons that can describe why the documented administration time is incorrect when recording an administration.
     */
    public CategoryList getAdminWhenCompletedReasons() {
        return _adminWhenCompletedReasons;
    }

    /**
     * Map of available sites.
     */
    public HashMap<String, CategoryList> getAvailableSites() {
        return _availableSites;
    }

    /**
     * The glob of all the blood related fields that are locked in the system. Derived from the non-ADI setting when not set.
     */
    @TransportProperty(local = true)
    public LockState getBloodFieldsLocked() {
        // Derived once and cached. A later setNonAdiBloodFieldsLocked call does not refresh it
        // unless setBloodFieldsLocked(null) clears the cache first.
        if (_bloodFieldsLocked == null) {
            // Requires the non-ADI setting to be set; if it is null, this line throws
            // NullPointerException.
            _bloodFieldsLocked = LockState.get(getNonAdiBloodFieldsLocked().getValue());
        }

        return _bloodFieldsLocked;
    }

    /**
     * Mapping of blood registration numbers.
     */
    @TransportProperty(transportName = "BloodRegNumMap")
    public ExtraData getBloodRegistrationNumberMap() {
        // Carried under the shorter transport name BloodRegNumMap; the setter uses the same name,
        // and the two must stay identical.
        return _bloodRegistrationNumberMap;
    }

    /**
     * Identifies if linked IP meds can be supported.
     */
    public boolean getCanLinkIPMeds() {
        return _canLinkIPMeds;
    }

    /**
     * The colors configured for the MAR.
     */
    public Colors getColors() {
        return _colors;
    }

    /**
     * List of possible reasons to describe why a cumulative dose was overridden.
     */
    public CategoryList getCumulativeDoseReasons() {
        return _cumulativeDoseReasons;
    }

    /**
     * Identifies if the option to release blood orders is disabled or not.
     */
    @TransportProperty(transportName = "DisableReleasingBloodOrders")
    public boolean getDisableReleasingBloodOrders() {
        return _disableReleasingBloodOrders;
    }

    /**
     * List of possible dose units.
     */
    public CategoryList getDoseUnits() {
        return _doseUnits;
    }

    /**
     * List of possible duration units.
     */
    public CategoryList getDurationUnits() {
        return _durationUnits;
    }

    /**
     * Flag to enable or disable advanced blood matching.
     */
    public boolean isEnableAdvancedBloodMatching() {
        return _enableAdvancedBloodMatching;
    }

    /**
     * List of reasons why a flowsheet row cannot be documented.
     */
    public CategoryList getFlowsheetNotDocumentedReasons() {
        return _flowsheetNotDocumentedReasons;
    }

    /**
     * The name of the pend that represents "incomplete" documentation.
     */
    public String getIncompletePendName() {
        return _incompletePendName;
    }

    /**
     * List of possible reasons to describe why an interaction was overridden.
     */
    public CategoryList getInteractionOverrideReasons() {
        return _interactionOverrideReasons;
    }

    /**
     * List of available linked order types.
     */
    public CategoryList getLinkedOrderTypes() {
        return _linkedOrderTypes;
    }

    /**
     * List of possible reasons that the user can specify for a manual edit.
     */
    public CategoryList getManualEditReasons() {
        return _manualEditReasons;
    }

    /**
     * List of available manufacturer codes and descriptions.
     */
    public CategoryList getManufacturers() {
        return _manufacturers;
    }

    /**
     * List of possible reasons to describe why a medication was not scanned.
     */
    public CategoryList getMedNotScannedReasons() {
        return _medNotScannedReasons;
    }

    /**
     * List of possible reasons to describe why an administration was missing components.
     */
    public CategoryList getMissingComponentsReasons() {
        return _missingComponentsReasons;
    }

    /**
     * Blood Fields Locked, non Autodirected only.
     */
    @TransportProperty(transportName = "BloodFieldsLocked")
    public BloodFieldLocked getNonAdiBloodFieldsLocked() {
        // Transported under the name BloodFieldsLocked, although in Java that name belongs to the
        // derived, locally marked getBloodFieldsLocked property. Keep both in mind when renaming.
        return _nonAdiBloodFieldsLocked;
    }

    /**
     * The text entered on configuration for nursing discretion access.
     */
    public String getNursingDiscretionText() {
        return _nursingDiscretionText;
    }

    /**
     * List of possible OTF reasons.
     */
    public CategoryList getOTFReasonsReasons() {
        return _OTFReasonsReasons;
    }

    /**
     * List of possible reasons for why an administration is outside it's order's schedule.
     */
    public CategoryList getOffScheduleReasons() {
        return _offScheduleReasons;
    }

    /**
     * List of possible reasons to describe why a patient was not scanned.
     */
    public CategoryList getPatientNotScannedReasons() {
        return _patientNotScannedReasons;
    }

    /**
     * List of possible reasons that a pend is timed out due to medication not being scanned.
     */
    public CategoryList getPendTimeoutMedNotScannedReasons() {
        return _pendTimeoutMedNotScannedReasons;
    }

    /**
     * List of possible reasons to describe why a pump was not scanned.
     */
    public CategoryList getPumpNotScannedReasons() {
        return _pumpNotScannedReasons;
    }

    /**
     * The range separator.
     */
    public String getRangeSeparator() {
        return _rangeSeparator;
    }

    /**
     * Identifies if the server is running in read only mode or not.
     */
    public boolean getReadOnlyServer() {
        return _readOnlyServer;
    }

    /**
     * List of available medication routes.
     */
    public CategoryList getRoutes() {
        return _routes;
    }

    /**
     * List of possible Rx message reasons.
     */
    public CategoryList getRxMessageReasons() {
        return _rxMessageReasons;
    }

    /**
     * List of available reasons that can describe why you are simultaneously administering with another nurse.
     */
    public CategoryList getSimultaneousAdminReasons() {
        return _simultaneousAdminReasons;
    }

    /**
     * List of available sites.
     */
    public CategoryList getSites() {
        return _sites;
    }

    /**
     * The available sort methods that the user can choose.
     */
    public CategoryList getSortMethods() {
        return _sortMethods;
    }

    /**
     * List of possible reasons to describe why a medication was documented for the wrong dose amount.
     */
    public CategoryList getWrongDoseReasons() {
        return _wrongDoseReasons;
    }

    /**
     * Identifies if the setting to require ISBT and CODABAR scan to include the check character or not
     */
    @TransportProperty(transportName = "RequireCheckCharacter")
    public boolean isCheckCharacterRequired() {
        // The transport name RequireCheckCharacter appears on both the getter and the setter and
        // must match.
        return _checkCharacterRequired;
    }

    /**
     * Leaves every flag false and every list null, except those with initializers above, which
     * start empty.
     */
    public SystemSettings() {
    }

    /**
     * Identifies the setting for whether or not to accept ISBT Units and CODABAR numbers that include the product code
     */
    @TransportProperty(transportName = "AcceptISBTUnitAndCODABARProductCode")
    public void setAcceptIsbtUnitAndCodabarProductCode(boolean value) {
        _acceptIsbtUnitAndCodabarProductCode = value;
    }

    public void setActionReasons(CategoryList value) {
        _actionReasons = value;
    }

    public void setAdminTypes(CategoryList value) {
        _adminTypes = value;
    }

    public void setAdminWhenCompletedReasons(CategoryList value) {
        _adminWhenCompletedReasons = value;
    }

    /**
     * The map passed in is kept, not copied, so later changes by the caller show up here.
     */
    public void setAvailableSites(HashMap<String, CategoryList> value) {
        _availableSites = value;
    }

    /**
     * The glob of all the blood related fields that are locked in the system.
     */
    @TransportProperty(local = true)
    public void setBloodFieldsLocked(LockState value) {
        // Overrides the derived value. Passing null makes the next getBloodFieldsLocked call
        // derive it again.
        _bloodFieldsLocked = value;
    }

    /**
     * Mapping of blood registration numbers.
     */
    @TransportProperty(transportName = "BloodRegNumMap")
    public void setBloodRegistrationNumberMap(ExtraData value) {
        _bloodRegistrationNumberMap = value;
    }

    public void setCanLinkIPMeds(boolean value) {
        _canLinkIPMeds = value;
    }

    /**
     * Identifies the setting to require ISBT and CODABAR scan to include the check character or not
     */
    @TransportProperty(transportName = "RequireCheckCharacter")
    public void setCheckCharacterRequired(boolean value) {
        _checkCharacterRequired = value;
    }

    public void setColors(Colors value) {
        _colors = value;
    }

    /**
     * Passing null here replaces the default empty list, and the getter then returns null.
     */
    public void setCumulativeDoseReasons(CategoryList value) {
        _cumulativeDoseReasons = value;
    }

    /**
     * Identifies if the option to release blood orders is disabled or not.
     */
    @TransportProperty(transportName = "DisableReleasingBloodOrders")
    public void setDisableReleasingBloodOrders(boolean value) {
        _disableReleasingBloodOrders = value;
    }

    public void setDoseUnits(CategoryList value) {
        _doseUnits = value;
    }

    public void setDurationUnits(CategoryList value) {
        _durationUnits = value;
    }

    /**
     * Flag to enable or disable advanced blood matching.
     */
    public void setEnableAdvancedBloodMatching(boolean value) {
        _enableAdvancedBloodMatching = value;
    }

    /**
     * Same as the other defaulted lists: null here removes the empty default.
     */
    public void setFlowsheetNotDocumentedReasons(CategoryList value) {
        _flowsheetNotDocumentedReasons = value;
    }

    public void setIncompletePendName(String value) {
        _incompletePendName = value;
    }

    public void setInteractionOverrideReasons(CategoryList value) {
        _interactionOverrideReasons = value;
    }

    public void setLinkedOrderTypes(CategoryList value) {
        _linkedOrderTypes = value;
    }

    public void setManualEditReasons(CategoryList value) {
        _manualEditReasons = value;
    }

    public void setManufacturers(CategoryList value) {
        _manufacturers = value;
    }

    public void setMedNotScannedReasons(CategoryList value) {
        _medNotScannedReasons = value;
    }

    public void setMissingComponentsReasons(CategoryList value) {
        _missingComponentsReasons = value;
    }

    /**
     * Blood Fields Locked, non Autodirected only.
     */
    @TransportProperty(transportName = "BloodFieldsLocked")
    public void setNonAdiBloodFieldsLocked(BloodFieldLocked value) {
        // Changing this after getBloodFieldsLocked has run leaves the cached lock state as it was.
        _nonAdiBloodFieldsLocked = value;
    }

    public void setNursingDiscretionText(String value) {
        _nursingDiscretionText = value;
    }

    public void setOTFReasonsReasons(CategoryList value) {
        _OTFReasonsReasons = value;
    }

    public void setOffScheduleReasons(CategoryList value) {
        _offScheduleReasons = value;
    }

    public void setPatientNotScannedReasons(CategoryList value) {
        _patientNotScannedReasons = value;
    }

    public void setPendTimeoutMedNotScannedReasons(CategoryList value) {
        _pendTimeoutMedNotScannedReasons = value;
    }

    public void setPumpNotScannedReasons(CategoryList value) {
        _pumpNotScannedReasons = value;
    }

    public void setRangeSeparator(String value) {
        _rangeSeparator = value;
    }

    public void setReadOnlyServer(boolean value) {
        _readOnlyServer = value;
    }

    public void setRoutes(CategoryList value) {
        _routes = value;
    }

    public void setRxMessageReasons(CategoryList value) {
        _rxMessageReasons = value;
    }

    public void setSimultaneousAdminReasons(CategoryList value) {
        _simultaneousAdminReasons = value;
    }

    public void setSites(CategoryList value) {
        _sites = value;
    }

    public void setSortMethods(CategoryList value) {
        _sortMethods = value;
    }

    public void setWrongDoseReasons(CategoryList value) {
        _wrongDoseReasons = value;
    }
}
