/*
 * Holds one group of prescription alerts as a mutable, serializable bean. Every field is private
 * and is reached only through its own get/set pair, with no constructor, no validation and no
 * derived values. Fields start at Java defaults until a setter runs: null for strings, lists and
 * the category, 0 for numbers and false for flags. Readers must therefore handle values that were
 * never set. Getters hand back the stored objects themselves, so a list taken from one group and
 * changed elsewhere also changes the group.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives the stream version
 * from the shape of the class. Adding, removing or retyping any field changes that version, and
 * instances serialized before the change will fail to deserialize.
 */
@TransportService(transportName = "RxAlertGroup")
public class RxAlertGroup implements Serializable {
	private String _additionalDescription;
	private String _alertType;
	private RxAlertType _alertTypeCategory;
	/**
	 * Stored and returned by reference, not copied. It stays null until setAlerts is called, so
	 * callers cannot assume an empty list.
	 */
	private ArrayList<String> _alerts;
	private String _customerImportanceValue;
	private String _description;
	/**
	 * The three description-line lists are separate fields, and nothing here keeps their sizes
	 * equal. Any pairing of entries by index depends on the code that fills them.
	 */
	private ArrayList<Integer> _descriptionLineDoseTypes;
	private ArrayList<Integer> _descriptionLineFlags;
	private ArrayList<String> _descriptionLines;
	private String _details;
	private String _detailsInfo;
	/**
	 * A stored flag only. Nothing in this class sets it when setDetails receives text, so it stays
	 * false until setDetailsLoaded(true) is called.
	 */
	private boolean _detailsLoaded;
	private String _displaySubtitle;
	private String _displayTitle;
	private int _doseSubtype;
	private String _groupID;
	/**
	 * Importance is kept in several independent fields: this int, _importanceString,
	 * _importanceValue and the string _customerImportanceValue. None is computed from another, so
	 * changing one leaves the others as they were.
	 */
	private int _importanceDisplayValue;
	private String _importanceString;
	private int _importanceValue;
	private boolean _isAlertOverriddenInline;
	private boolean _isFiltered;
	private boolean _isLoadExpireTypeAlert;
	private boolean _isOTF;
	/**
	 * Plain int with no range check, so 0 means either "set to 0" or "never set".
	 */
	private int _ovrRsnRequirement;
	private String _parentKey;
	/**
	 * Declared as a long, unlike the int importance fields. Casting a value from here into one of
	 * them silently drops the high bits once it exceeds the int range.
	 */
	private long _priorityValue;
	private String _significance;
	private String _DSAAffectedERXNameList;
	private String _DSAAffectedMCMNameList;
	private String _DSAAffectedRXRNameList;
	private String _DSAEMIDescription;
	/**
	 * These two int codes get no range or meaning here. Both read 0 when never set, so 0 cannot be
	 * told apart from a missing value.
	 */
	private int _DSAFlag;
	private int _DSAReason;
	
	public String getAdditionalDescription() {
		return _additionalDescription;
	}
	
	public String getAlertType() {
		return _alertType;
	}
	
	public RxAlertType getAlertTypeCategory() {
		return _alertTypeCategory;
	}
	
	/**
	 * Returns the live list, so adding to it or clearing it changes this group directly.
	 */
	public ArrayList<String> getAlerts() {
		return _alerts;
	}
	
	public String getCustomerImportanceValue() {
		return _customerImportanceValue;
	}
	
	public String getDSAAffectedERXNameList() {
		return _DSAAffectedERXNameList;
	}
	
	public String getDSAAffectedMCMNameList() {
		return _DSAAffectedMCMNameList;
	}
	
	public String getDSAAffectedRXRNameList() {
		return _DSAAffectedRXRNameList;
	}
	
	public String getDSAEMIDescription() {
		return _DSAEMIDescription;
	}
	
	public int getDSAFlag() {
		return _DSAFlag;
	}
	
	public int getDSAReason() {
		return _DSAReason;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public ArrayList<Integer> getDescriptionLineDoseTypes() {
		return _descriptionLineDoseTypes;
	}
	
	public ArrayList<Integer> getDescriptionLineFlags() {
		return _descriptionLineFlags;
	}
	
	public ArrayList<String> getDescriptionLines() {
		return _descriptionLines;
	}
	
	public String getDetails() {
		return _details;
	}
	
	public String getDetailsInfo() {
		return _detailsInfo;
	}
	
	/**
	 * Boolean accessors here use a get prefix rather than is. Renaming them changes the property
	 * names that reflection-based code derives from them.
	 */
	public boolean getDetailsLoaded() {
		return _detailsLoaded;
	}
	
	public String getDisplaySubtitle() {
		return _displaySubtitle;
	}
	
	public String getDisplayTitle() {
		return _displayTitle;
	}
	
	public int getDoseSubtype() {
		return _doseSubtype;
	}
	
	public String getGroupID() {
		return _groupID;
	}
	
	public int getImportanceDisplayValue() {
		return _importanceDisplayValue;
	}
	
	public String getImportanceString() {
		return _importanceString;
	}
	
	public int getImportanceValue() {
		return _importanceValue;
	}
	
	public boolean getIsAlertOverriddenInline() {
		return _isAlertOverriddenInline;
	}
	
	public boolean getIsFiltered() {
		return _isFiltered;
	}
	
	public boolean getIsLoadExpireTypeAlert() {
		return _isLoadExpireTypeAlert;
	}
	
	public boolean getIsOTF() {
		return _isOTF;
	}
	
	public int getOvrRsnRequirement() {
		return _ovrRsnRequirement;
	}
	
	public String getParentKey() {
		return _parentKey;
	}
	
	public long getPriorityValue() {
		return _priorityValue;
	}
	
	public String getSignificance() {
		return _significance;
	}
	
	public void setAdditionalDescription(String additionalDescription) {
		_additionalDescription = additionalDescription;
	}
	
	public void setAlertType(String alertType) {
		_alertType = alertType;
	}
	
	public void setAlertTypeCategory(RxAlertType alertTypeCategory) {
		_alertTypeCategory = alertTypeCategory;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up here.
	 * Passing null clears the field.
	 */
	public void setAlerts(ArrayList<String> alerts) {
		_alerts = alerts;
	}
	
	public void setCustomerImportanceValue(String customerImportanceValue) {
		_customerImportanceValue = customerImportanceValue;
	}
	
	public void setDSAAffectedERXNameList(String DSAAffectedERXNameList) {
		_DSAAffectedERXNameList = DSAAffectedERXNameList;
	}
	
	public void setDSAAffectedMCMNameList(String DSAAffectedMCMNameList) {
		_DSAAffectedMCMNameList = DSAAffectedMCMNameList;
	}
	
	public void setDSAAffectedRXRNameList(String DSAAffectedRXRNameList) {
		_DSAAffectedRXRNameList = DSAAffectedRXRNameList;
	}
	
	public void setDSAEMIDescription(String DSAEMIDescription) {
		_DSAEMIDescription = DSAEMIDescription;
	}
	
	public void setDSAFlag(int DSAFlag) {
		_DSAFlag = DSAFlag;
	}
	
	public void setDSAReason(int DSAReason) {
		_DSAReason = DSAReason;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public void setDescriptionLineDoseTypes(ArrayList<Integer> descriptionLineDoseTypes) {
		_descriptionLineDoseTypes = descriptionLineDoseTypes;
	}
	
	public void setDescriptionLineFlags(ArrayList<Integer> descriptionLineFlags) {
		_descriptionLineFlags = descriptionLineFlags;
	}
	
	/**
	 * Replaces only the text lines. The dose-type and flag lists keep their old contents and sizes
	 * unless they are set too.
	 */
	public void setDescriptionLines(ArrayList<String> descriptionLines) {
		_descriptionLines = descriptionLines;
	}
	
	public void setDetails(String details) {
		_details = details;
	}
	
	public void setDetailsInfo(String detailsInfo) {
		_detailsInfo = detailsInfo;
	}
	
	public void setDetailsLoaded(boolean detailsLoaded) {
		_detailsLoaded = detailsLoaded;
	}
	
	public void setDisplaySubtitle(String displaySubtitle) {
		_displaySubtitle = displaySubtitle;
	}
	
	public void setDisplayTitle(String displayTitle) {
		_displayTitle = displayTitle;
	}
	
	public void setDoseSubtype(int doseSubtype) {
		_doseSubtype = doseSubtype;
	}
	
	public void setGroupID(String groupID) {
		_groupID = groupID;
	}
	
	public void setImportanceDisplayValue(int importanceDisplayValue) {
		_importanceDisplayValue = importanceDisplayValue;
	}
	
	public void setImportanceString(String importanceString) {
		_importanceString = importanceString;
	}
	
	public void setImportanceValue(int importanceValue) {
		_importanceValue = importanceValue;
	}
	
	public void setIsAlertOverriddenInline(boolean isAlertOverriddenInline) {
		_isAlertOverriddenInline = isAlertOverriddenInline;
	}
	
	public void setIsFiltered(boolean isFiltered) {
		_isFiltered = isFiltered;
	}
	
	public void setIsLoadExpireTypeAlert(boolean isLoadExpireTypeAlert) {
		_isLoadExpireTypeAlert = isLoadExpireTypeAlert;
	}
	
	public void setIsOTF(boolean isOTF) {
		_isOTF = isOTF;
	}
	
	public void setOvrRsnRequirement(int ovrRsnRequirement) {
		_ovrRsnRequirement = ovrRsnRequirement;
	}
	
	public void setParentKey(String parentKey) {
		_parentKey = parentKey;
	}
	
	public void setPriorityValue(long priorityValue) {
		_priorityValue = priorityValue;
	}
	
	public void setSignificance(String significance) {
		_significance = significance;
	}
}
