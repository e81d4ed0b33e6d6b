/*
 * Holds the attributes of one medication alert as a flat, mutable bean: a no-argument constructor,
 * then a getter and a setter for each field. Each accessor reads or writes a single private field,
 * with no checks, conversions or side effects. Most values are Strings, including IDs, lists and
 * severities; they are stored exactly as given and never parsed here. The two collections are held
 * by reference, so the history map and the override-user list are shared with whoever set or read
 * them. Setters may be called in any order and any number of times, and the last call wins.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The transportName is a fixed string, not taken from the class, so renaming or moving the class
 * leaves it as "RxAlert". The code that reads it lives in app.command, not here.
 */
@TransportService(transportName="RxAlert")
public class RxAlert implements Serializable {

    /**
     * Leaves every field at its Java default: references are null, booleans false, _alertLineIndex
     * 0L and _orderCount 0. A fresh alert therefore reports no warnings or hard stops, and is
     * neither new nor filtered, until setters say otherwise.
     */
    public RxAlert() {
    }

    /**
     * Every getter returns its field directly with no fallback. A field that was never set comes
     * back as null, false or 0, depending on its type.
     */
    public String getActionText() {
        return _actionText;
    }

    public String getAlertCSNs() {
        return _alertCSNs;
    }

    public String getAlertGroupID() {
        return _alertGroupID;
    }

    public String getAlertKey() {
        return _alertKey;
    }

    /**
     * A result of 0 may mean an index of 0 or that setAlertLineIndex was never called. The default
     * and a real first index look the same.
     */
    public long getAlertLineIndex() {
        return _alertLineIndex;
    }

    public String getAlertSubType() {
        return _alertSubType;
    }

    public String getAlertType() {
        return _alertType;
    }

    /**
     * Returns the typed RxAlertType value, which is stored apart from the String returned by
     * getAlertType. The two are set independently, and nothing here keeps them consistent.
     */
    public RxAlertType getAlertTypeCategory() {
        return _alertTypeCategory;
    }

    public String getAllergen() {
        return _allergen;
    }

    public String getAllergyInteractionLevel() {
        return _allergyInteractionLevel;
    }

    public String getArticles() {
        return _articles;
    }

    /**
     * Under JavaBeans naming this property is "BPAAlertID", not "bPAAlertID", because a name whose
     * first two letters are capitals is left as it is. The same holds for IVCompatibilityStatus,
     * IVDrugSet, IVRuleCSN, IVSolutionLine, IVSolutionSet, LASeverityLevel and
     * PASignificanceLevel.
     */
    public String getBPAAlertID(){
        return _BPAAlertID;}

    public String getBackgroundText() {
        return _backgroundText;
    }

    public String getBsaInfo() {
        return _bsaInfo;
    }

    /**
     * Boolean accessors in this class use the get prefix, such as getCanBeDeleted and getIsNew.
     * JavaBeans tools therefore see properties named canBeDeleted and isNew.
     */
    public boolean getCanBeDeleted() {
        return _canBeDeleted;
    }

    public String getClassifications() {
        return _classifications;
    }

    public String getContraIndicationsGroup() {
        return _contraIndicationsGroup;
    }

    public String getCurrentActiveOrderID() {
        return _currentActiveOrderID;
    }

    public String getDescription() {
        return _description;
    }

    public String getDiagnosisIDs() {
        return _diagnosisIDs;
    }

    /**
     * The discrete daily dose, single dose, duration and frequency are held as Strings. Any
     * numeric comparison or unit handling must parse them outside this class.
     */
    public String getDiscreteDailyDose() {
        return _discreteDailyDose;
    }

    public String getDiscreteDuration() {
        return _discreteDuration;
    }

    public String getDiscreteFrequency() {
        return _discreteFrequency;
    }

    public String getDiscreteSingleDose() {
        return _discreteSingleDose;
    }

    /**
     * The dose and TPN check results are single Strings as well. This class neither builds nor
     * reads their contents; it only hands back what setDoseCheckResults or setTpnCheckResults
     * stored.
     */
    public String getDoseCheckResults() {
        return _doseCheckResults;
    }

    public String getDoseKeyToCompare() {
        return _doseKeyToCompare;
    }

    public String getDrugInteractionInfoID() {
        return _drugInteractionInfoID;
    }

    public String getDrugInteractionSeverity() {
        return _drugInteractionSeverity;
    }

    public String getDrugStudySeverity() {
        return _drugStudySeverity;
    }

    public String getDuplicateAllowance() {
        return _duplicateAllowance;
    }

    public String getDuplicateMedInfo() {
        return _duplicateMedInfo;
    }

    /**
     * The two consolidated flags are separate booleans. Setting one leaves the other, and the
     * related duplicate String fields, untouched.
     */
    public boolean getDuplicateMedIsConsolidated() {
        return _duplicateMedIsConsolidated;
    }

    public String getDuplicateTherapeuticClass() {
        return _duplicateTherapeuticClass;
    }

    public String getDuplicateTherapyActionGroup() {
        return _duplicateTherapyActionGroup;
    }

    public String getDuplicateTherapyIngredient() {
        return _duplicateTherapyIngredient;
    }

    public boolean getDuplicateTherapyIsConsolidated() {
        return _duplicateTherapyIsConsolidated;
    }

    public String getEffectsList() {
        return _effectsList;
    }


    public String getFilterReason() {
        return _filterReason;
    }

    public String getFrequencies() {
        return _frequencies;
    }

    public String getGenericErrorList() {
        return _genericErrorList;
    }

    public boolean getHasCriticalDoseWarning() {
        return _hasCriticalDoseWarning;
    }

    /**
     * The critical-dose flag and the three hard-stop flags are independent. Setting
     * setHasHardStopDoseWarning to true does not make getHasHardStopWarning true; each flag
     * changes only through its own setter.
     */
    public boolean getHasHardStopDoseWarning() {
        return _hasHardStopDoseWarning;
    }

    public boolean getHasHardStopTPNWarning() {
        return _hasHardStopTPNWarning;
    }

    public boolean getHasHardStopWarning() {
        return _hasHardStopWarning;
    }

    public boolean getHasOrdersWithMARHoldChange() {
        return _hasOrdersWithMARHoldChange;
    }

    public String getHeightInfo() {
        return _heightInfo;
    }

    /**
     * Returns the live map, so callers that add or remove entries change this alert. HashMap
     * allows a null key and null values and has no defined iteration order.
     */
    public HashMap<String,RxAlertHxInfo> getHxInfo() {
        return _hxInfo;
    }

    public String getIVCompatibilityStatus() {
        return _IVCompatibilityStatus;
    }

    public String getIVDrugSet() {
        return _IVDrugSet;
    }

    public String getIVRuleCSN(){ return _IVRuleCSN;}

    public String getIVSolutionLine() {
        return _IVSolutionLine;
    }

    public String getIVSolutionSet() {
        return _IVSolutionSet;
    }

    public String getImportanceLevel() {
        return _importanceLevel;
    }

    public String getInDepthText() {
        return _inDepthText;
    }

    public String getInactIngDrugAllergy() {
        return _inactIngDrugAllergy;
    }

    public String getInlineNodes() {
        return _inlineNodes;
    }

    public String getInteractingDrug() {
        return _interactingDrug;
    }

    /**
     * Like the other is-flags, this one starts false and changes only through its setter; nothing
     * in this class resets it.
     */
    public boolean getIsAlertBeingMarkedDSAed() {
        return _isAlertBeingMarkedDSAed;
    }

    public boolean getIsFiltered() {
        return _isFiltered;
    }

    /**
     * getIsNew and getIsNewForSession are independent, so setting one has no effect on the other.
     */
    public boolean getIsNew() {
        return _isNew;
    }

    public boolean getIsNewForSession() {
        return _isNewForSession;
    }

    public boolean getIsOTF() {
        return _isOTF;
    }

    public boolean getIsOverriddenInline() {
        return _isOverriddenInline;
    }

    public boolean getIsRetro() {
        return _isRetro;
    }

    public String getLASeverityLevel() {
        return _LASeverityLevel;
    }

    public String getMedAllergenClassID() {
        return _medAllergenClassID;
    }

    public String getMedRuleCSN(){ return _medRuleCSN;}

    public String getMultilineSigType() {
        return _multilineSigType;
    }

    public String getNonDiscreteDoseSeverity() {
        return _nonDiscreteDoseSeverity;
    }

    public String getNonDiscreteDoseType() {
        return _nonDiscreteDoseType;
    }

    /**
     * The count is stored apart from the String from getOrderIDs, so it changes only through
     * setOrderCount and is never recounted from the IDs.
     */
    public int getOrderCount() {
        return _orderCount;
    }

    /**
     * Order IDs, and the IDs from retro checking, are plain Strings. Any list inside them is not
     * split or checked here.
     */
    public String getOrderIDs() {
        return _orderIDs;
    }

    public String getOrderIDsFromRetroChecking() {
        return _orderIDsFromRetroChecking;
    }

    public String getOrderPart() {
        return _orderPart;
    }

    public String getOrderPeriod() {
        return _orderPeriod;
    }

    public String getOrderedDrug() {
        return _orderedDrug;
    }

    /**
     * The original override reason and comment are separate fields from the current ones. Setting
     * one pair leaves the other unchanged, so both can be read side by side.
     */
    public String getOriginalOverrideComment() {
        return _originalOverrideComment;
    }

    public String getOriginalOverrideReason() {
        return _originalOverrideReason;
    }

    public String getOverriddenID() {
        return _overriddenID;
    }

    public String getOverrideComment() {
        return _overrideComment;
    }

    public String getOverrideReason() {
        return _overrideReason;
    }

    /**
     * Returns the stored list itself, not a copy. Adding a user through the result changes what
     * this alert holds, and the result is null until setOverrideUsers is called.
     */
    public ArrayList<String> getOverrideUsers() {
        return _overrideUsers;
    }

    public String getPASignificanceLevel() {
        return _PASignificanceLevel;
    }

    public String getParentKey() {
        return _parentKey;
    }

    public String getPatientAllergyID() {
        return _patientAllergyID;
    }

    public String getReactionsList() {
        return _reactionsList;
    }

    public String getRelevance() {
        return _relevance;
    }

    public String getRenalDoseFootnote() {
        return _renalDoseFootnote;
    }

    public String getRenalMonographID() {
        return _renalMonographID;
    }

    public String getResearchStudyID() {
        return _researchStudyID;
    }

    public String getResearchVcgID() {
        return _researchVcgID;
    }

    public String getRootAllergenID() {
        return _rootAllergenID;
    }

    public String getShortText() {
        return _shortText;
    }

    public String getSkippedRenalCondition() {
        return _skippedRenalCondition;
    }

    public String getTpnCheckResults() {
        return _tpnCheckResults;
    }

    public String getWeightInfo() {
        return _weightInfo;
    }

    /**
     * Every setter stores its argument as given, null included. Each one needs this. because the
     * parameter has the field's name; without it the field would keep its old value.
     */
    public void setActionText(String _actionText) {
        this._actionText = _actionText;
    }

    public void setAlertCSNs(String _alertCSNs) {
        this._alertCSNs = _alertCSNs;
    }

    public void setAlertGroupID(String _alertGroupID) {
        this._alertGroupID = _alertGroupID;
    }

    public void setAlertKey(String _alertKey) {
        this._alertKey = _alertKey;
    }

    /**
     * Accepts any long, negatives included; no range is enforced here.
     */
    public void setAlertLineIndex(long _alertLineIndex) {
        this._alertLineIndex = _alertLineIndex;
    }

    public void setAlertSubType(String _alertSubType) {
        this._alertSubType = _alertSubType;
    }

    public void setAlertType(String _alertType) {
        this._alertType = _alertType;
    }

    /**
     * Updates only the typed category. It does not touch _alertType, and setAlertType does not
     * touch this field.
     */
    public void setAlertTypeCategory(RxAlertType _alertTypeCategory) {
        this._alertTypeCategory = _alertTypeCategory;
    }


    public void setAllergen(String _allergen) {
        this._allergen = _allergen;
    }

    public void setAllergyInteractionLevel(String _allergyInteractionLevel) {
        this._allergyInteractionLevel = _allergyInteractionLevel;
    }

    public void setArticles(String _articles) {
        this._articles = _articles;
    }

    public void setBPAAlertID(String _BPAAlertID) {
        this._BPAAlertID = _BPAAlertID;
    }

    public void setBackgroundText(String _backgroundText) {
        this._backgroundText = _backgroundText;
    }

    public void setBsaInfo(String _bsaInfo) {
        this._bsaInfo = _bsaInfo;
    }

    public void setCanBeDeleted(boolean _canBeDeleted) {
        this._canBeDeleted = _canBeDeleted;
    }

    public void setClassifications(String _classifications) {
        this._classifications = _classifications;
    }

    public void setContraIndicationsGroup(String _contraIndicationsGroup) {
        this._contraIndicationsGroup = _contraIndicationsGroup;
    }

    public void setCurrentActiveOrderID(String _currentActiveOrderID) {
        this._currentActiveOrderID = _currentActiveOrderID;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    public void setDiagnosisIDs(String _diagnosisIDs) {
        this._diagnosisIDs = _diagnosisIDs;
    }

    public void setDiscreteDailyDose(String _discreteDailyDose) {
        this._discreteDailyDose = _discreteDailyDose;
    }

    public void setDiscreteDuration(String _discreteDuration) {
        this._discreteDuration = _discreteDuration;
    }

    public void setDiscreteFrequency(String _discreteFrequency) {
        this._discreteFrequency = _discreteFrequency;
    }

    public void setDiscreteSingleDose(String _discreteSingleDose) {
        this._discreteSingleDose = _discreteSingleDose;
    }

    public void setDoseCheckResults(String _doseCheckResults) {
        this._doseCheckResults = _doseCheckResults;
    }

    public void setDoseKeyToCompare(String _doseKeyToCompare) {
        this._doseKeyToCompare = _doseKeyToCompare;
    }

    public void setDrugInteractionInfoID(String _drugInteractionInfoID) {
        this._drugInteractionInfoID = _drugInteractionInfoID;
    }

    public void setDrugInteractionSeverity(String _drugInteractionSeverity) {
        this._drugInteractionSeverity = _drugInteractionSeverity;
    }

    public void setDrugStudySeverity(String _drugStudySeverity) {
        this._drugStudySeverity = _drugStudySeverity;
    }

    public void setDuplicateAllowance(String _duplicateAllowance) {
        this._duplicateAllowance = _duplicateAllowance;
    }

    public void setDuplicateMedInfo(String _duplicateMedInfo) {
        this._duplicateMedInfo = _duplicateMedInfo;
    }

    public void setDuplicateMedIsConsolidated(boolean _duplicateMedIsConsolidated) {
        this._duplicateMedIsConsolidated = _duplicateMedIsConsolidated;
    }

    public void setDuplicateTherapeuticClass(String _duplicateTherapeuticClass) {
        this._duplicateTherapeuticClass = _duplicateTherapeuticClass;
    }


    public void setDuplicateTherapyActionGroup(String _duplicateTherapyActionGroup) {
        this._duplicateTherapyActionGroup = _duplicateTherapyActionGroup;
    }

    public void setDuplicateTherapyIngredient(String _duplicateTherapyIngredient) {
        this._duplicateTherapyIngredient = _duplicateTherapyIngredient;
    }

    public void setDuplicateTherapyIsConsolidated(boolean _duplicateTherapyIsConsolidated) {
        this._duplicateTherapyIsConsolidated = _duplicateTherapyIsConsolidated;
    }

    public void setEffectsList(String _effectsList) {
        this._effectsList = _effectsList;
    }

    public void setFilterReason(String _filterReason) {
        this._filterReason = _filterReason;
    }

    public void setFrequencies(String _frequencies) {
        this._frequencies = _frequencies;
    }

    public void setGenericErrorList(String _genericErrorList) {
        this._genericErrorList = _genericErrorList;
    }

    /**
     * Stores the flag and nothing else; no other warning flag or field is derived from it.
     */
    public void setHasCriticalDoseWarning(boolean _hasCriticalDoseWarning) {
        this._hasCriticalDoseWarning = _hasCriticalDoseWarning;
    }

    public void setHasHardStopDoseWarning(boolean _hasHardStopDoseWarning) {
        this._hasHardStopDoseWarning = _hasHardStopDoseWarning;
    }

    public void setHasHardStopTPNWarning(boolean _hasHardStopTPNWarning) {
        this._hasHardStopTPNWarning = _hasHardStopTPNWarning;
    }
    public void setHasHardStopWarning(boolean _hasHardStopWarning) {
        this._hasHardStopWarning = _hasHardStopWarning;
    }

    public void setHasOrdersWithMARHoldChange(boolean _hasOrdersWithMARHoldChange) {
        this._hasOrdersWithMARHoldChange = _hasOrdersWithMARHoldChange;
    }

    public void setHeightInfo(String _heightInfo) {
        this._heightInfo = _heightInfo;
    }

    /**
     * Keeps the caller's map instance, so later changes the caller makes to that map show through
     * getHxInfo. Passing null makes getHxInfo return null.
     */
    public void setHxInfo(HashMap<String, RxAlertHxInfo> _hxInfo) {
        this._hxInfo = _hxInfo;
    }

    public void setIVCompatibilityStatus(String _IVCompatibilityStatus) {
        this._IVCompatibilityStatus = _IVCompatibilityStatus;
    }

    public void setIVDrugSet(String _IVDrugSet) {
        this._IVDrugSet = _IVDrugSet;
    }
    public void setIVRuleCSN(String _IVRuleCSN){ this._IVRuleCSN =_IVRuleCSN;}

    public void setIVSolutionLine(String _IVSolutionLine) {
        this._IVSolutionLine = _IVSolutionLine;
    }

    public void setIVSolutionSet(String _IVSolutionSet) {
        this._IVSolutionSet = _IVSolutionSet;
    }

    public void setImportanceLevel(String _importanceLevel) {
        this._importanceLevel = _importanceLevel;
    }

    public void setInDepthText(String _inDepthText) {
        this._inDepthText = _inDepthText;
    }

    public void setInactIngDrugAllergy(String _inactIngDrugAllergy) {
        this._inactIngDrugAllergy = _inactIngDrugAllergy;
    }

    public void setInlineNodes(String _inlineNodes) {
        this._inlineNodes = _inlineNodes;
    }

    public void setInteractingDrug(String _interactingDrug) {
        this._interactingDrug = _interactingDrug;
    }

    public void setIsAlertBeingMarkedDSAed(boolean _isAlertBeingMarkedDSAed) {
        this._isAlertBeingMarkedDSAed = _isAlertBeingMarkedDSAed;
    }

    /**
     * setIsFiltered and setFilterReason are separate. A reason can be stored while the flag is
     * false, and the flag can be true with a null reason.
     */
    public void setIsFiltered(boolean _isFiltered) {
        this._isFiltered = _isFiltered;
    }

    public void setIsNew(boolean _isNew) {
        this._isNew = _isNew;
    }


    public void setIsNewForSession(boolean _isNewForSession) {
        this._isNewForSession = _isNewForSession;
    }

    public void setIsOTF(boolean _isOTF) {
        this._isOTF = _isOTF;
    }

    public void setIsOverriddenInline(boolean _isOverriddenInline) {
        this._isOverriddenInline = _isOverriddenInline;
    }

    public void setIsRetro(boolean _isRetro) {
        this._isRetro = _isRetro;
    }

    public void setLASeverityLevel(String _LASeverityLevel) {
        this._LASeverityLevel = _LASeverityLevel;
    }

    public void setMedAllergenClassID(String _medAllergenClassID) {
        this._medAllergenClassID = _medAllergenClassID;
    }


    public void setMedRuleCSN(String _medRuleCSN) {
        this._medRuleCSN = _medRuleCSN;
    }

    public void setMultilineSigType(String _multilineSigType) {
        this._multilineSigType = _multilineSigType;
    }

    public void setNonDiscreteDoseSeverity(String _nonDiscreteDoseSeverity) {
        this._nonDiscreteDoseSeverity = _nonDiscreteDoseSeverity;
    }

    public void setNonDiscreteDoseType(String _nonDiscreteDoseType) {
        this._nonDiscreteDoseType = _nonDiscreteDoseType;
    }

    /**
     * Takes any int, 0 and negatives included, with no check against the order IDs string.
     */
    public void setOrderCount(int _orderCount) {
        this._orderCount = _orderCount;
    }

    public void setOrderIDs(String _orderIDs) { this._orderIDs = _orderIDs;}

    public void setOrderIDsFromRetroChecking(String _orderIDsFromRetroChecking) {
        this._orderIDsFromRetroChecking = _orderIDsFromRetroChecking;
    }

    public void setOrderPart(String _orderPart) { this._orderPart = _orderPart;}

    public void setOrderPeriod(String _orderPeriod) { this._orderPeriod = _orderPeriod;}

    public void setOrderedDrug(String _orderedDrug) {
        this._orderedDrug = _orderedDrug;
    }

    public void setOriginalOverrideComment(String _originalOverrideComment) {
        this._originalOverrideComment = _originalOverrideComment;
    }

    public void setOriginalOverrideReason(String _originalOverrideReason) {
        this._originalOverrideReason = _originalOverrideReason;
    }

    public void setOverriddenID(String _overriddenID) {
        this._overriddenID = _overriddenID;
    }

    public void setOverrideComment(String _overrideComment) {
        this._overrideComment = _overrideComment;
    }

    public void setOverrideReason(String _overrideReason) {
        this._overrideReason = _overrideReason;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list appear
     * through getOverrideUsers.
     */
    public void setOverrideUsers(ArrayList<String> _overrideUsers) {
        this._overrideUsers = _overrideUsers;
    }

    public void setPASignificanceLevel(String _PASignificanceLevel) {
        this._PASignificanceLevel = _PASignificanceLevel;
    }

    public void setParentKey(String _parentKey) {
        this._parentKey = _parentKey;
    }

    public void setPatientAllergyID(String _patientAllergyID) {
        this._patientAllergyID = _patientAllergyID;
    }

    public void setReactionsList(String _reactionsList) {
        this._reactionsList = _reactionsList;
    }

    public void setRelevance(String _relevance) {
        this._relevance = _relevance;
    }

    public void setRenalDoseFootnote(String _renalDoseFootnote) {
        this._renalDoseFootnote = _renalDoseFootnote;
    }

    public void setRenalMonographID(String _renalMonographID) {
        this._renalMonographID = _renalMonographID;
    }

    public void setResearchStudyID(String _researchStudyID) {
        this._researchStudyID = _researchStudyID;
    }

    public void setResearchVcgID(String _researchVcgID) {
        this._researchVcgID = _researchVcgID;
    }

    public void setRootAllergenID(String _rootAllergenID) {
        this._rootAllergenID = _rootAllergenID;
    }

    public void setShortText(String _shortText) {
        this._shortText = _shortText;
    }

    public void setSkippedRenalCondition(String _skippedRenalCondition) {
        this._skippedRenalCondition = _skippedRenalCondition;
    }

    public void setTpnCheckResults(String _tpnCheckResults) {
        this._tpnCheckResults = _tpnCheckResults;
    }

    public void setWeightInfo(String _weightInfo) {
        this._weightInfo = _weightInfo;
    }

    /**
     * Fields come after the methods. None is final or transient, so Java serialization writes
     * every one of them, and each can be changed after construction.
     */
    private String _actionText;
    private String _alertCSNs;
    private String _alertGroupID;
    private String _alertKey;
    private long _alertLineIndex;
    private String _alertSubType;
    private String _alertType;
    private RxAlertType _alertTypeCategory;
    private String _allergen;
    private String _allergyInteractionLevel;
    private String _articles;
    private String _BPAAlertID;
    private String _backgroundText;
    private String _bsaInfo;
    private boolean _canBeDeleted;
    private String _classifications;
    private String _contraIndicationsGroup;
    private String _currentActiveOrderID;
    private String _description;
    private String _diagnosisIDs;
    private String _discreteDailyDose;
    private String _discreteDuration;
    private String _discreteFrequency;
    private String _discreteSingleDose;
    private String _doseCheckResults;
    private String _doseKeyToCompare;
    private String _drugInteractionInfoID;
    private String _drugInteractionSeverity;
    private String _drugStudySeverity;
    private String _duplicateAllowance;
    private String _duplicateMedInfo;
    private boolean _duplicateMedIsConsolidated;
    private String _duplicateTherapeuticClass;
    private String _duplicateTherapyActionGroup;
    private String _duplicateTherapyIngredient;
    private boolean _duplicateTherapyIsConsolidated;
    private String _effectsList;
    private String _filterReason;
    private String _frequencies;
    private String _genericErrorList;
    private boolean _hasCriticalDoseWarning;
    private boolean _hasHardStopDoseWarning;
    private boolean _hasHardStopTPNWarning;
    private boolean _hasHardStopWarning;
    private boolean _hasOrdersWithMARHoldChange;
    private String _heightInfo;
    /**
     * Serializing an alert also serializes this map. Every RxAlertHxInfo value in it must be
     * serializable for that to succeed.
     */
    private HashMap<String, RxAlertHxInfo> _hxInfo;
    private String _IVCompatibilityStatus;
    private String _IVDrugSet;
    private String _IVRuleCSN;
    private String _IVSolutionLine;
    private String _IVSolutionSet;
    private String _importanceLevel;
    private String _inDepthText;
    private String _inactIngDrugAllergy;
    private String _inlineNodes;
    private String _interactingDrug;
    private boolean _isAlertBeingMarkedDSAed;
    private boolean _isFiltered;
    private boolean _isNew;
    private boolean _isNewForSession;
    private boolean _isOTF;
    private boolean _isOverriddenInline;
    private boolean _isRetro;
    private String _LASeverityLevel;
    private String _medAllergenClassID;
    private String _medRuleCSN;
    private String _multilineSigType;
    private String _nonDiscreteDoseSeverity;
    private String _nonDiscreteDoseType;
    /**
     * As an int, the count tops out at 2,147,483,647, and setOrderCount cannot take anything
     * larger.
     */
    private int _orderCount;
    private String _orderIDs;
    private String _orderIDsFromRetroChecking;
    private String _orderPart;
    private String _orderPeriod;
    private String _orderedDrug;
    private String _originalOverrideComment;
    private String _originalOverrideReason;
    private String _overriddenID;
    private String _overrideComment;
    private String _overrideReason;
    /**
     * Starts as null rather than an empty list, so readers must expect null until setOverrideUsers
     * runs.
     */
    private ArrayList<String> _overrideUsers;
    private String _PASignificanceLevel;
    private String _parentKey;
    private String _patientAllergyID;
    private String _reactionsList;
    private String _relevance;
    private String _renalDoseFootnote;
    private String _renalMonographID;
    private String _researchStudyID;
    private String _researchVcgID;
    private String _rootAllergenID;
    private String _shortText;
    private String _skippedRenalCondition;
    private String _tpnCheckResults;
    /**
     * _weightInfo, like _heightInfo and _bsaInfo, is a String with no number or unit type, so no
     * measurement in it is checked here.
     */
    private String _weightInfo;
}
