/*
 * Holds a user's flowsheet settings as a serializable model and converts them to and from the
 * resource-layer FlowsheetsSettingsEntity. fromEntity builds a new instance from an entity. It
 * translates unit enums by numeric value, copies flowsheet identifiers and time intervals element
 * by element, and turns a boolean into a WoundDocumentationStatus. convertToEntity does the
 * reverse mapping and adds fixed capability flags. Several string and flag fields move only
 * through their getters and setters, and the transport annotations attach names to the class and
 * to the future-column accessors.
 */
package com.brivitra.clinical.model;

import com.brivitra.clinical.model.flowsheets.FltIdentifier;
import com.brivitra.clinical.model.flowsheets.TimeInterval;
import com.brivitra.clinical.model.flowsheets.UnitFormat;
import com.brivitra.clinical.model.flowsheets.WoundDocumentationStatus;
import com.brivitra.haiku.communication.model.HexColor;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsEntity;
import com.brivitra.haiku.resources.flowsheets.FltIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.TimeIntervalEntity;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Tagged with the transport name FSSettings; there is no explicit constructor, so only the
 * implicit no-argument one exists.
 */
@TransportService(transportName = "FSSettings")
public class Settings implements Serializable {
	
	///////////////////////////////////////// INSTANCE VARIABLES
	///////////////////////////////////////// /////////////////////////////////////////

	private int _CFATStatus;
	private String _defaultCosignerID;
	private String _encDisplayName;
	/**
	 * Model-side unit enums; both conversions translate them to and from the resource enums by
	 * numeric value, and a null here leaves the matching entity field unassigned.
	 */
	private UnitFormat _headCircumferenceUnit;
	private UnitFormat _heightWeightUnit;
	/**
	 * _htUnitReqd, _htUnitRequired, _htWtUnit and _HCUnit are neither read nor written by the
	 * entity conversions; they change only through their setters.
	 */
	private String _htUnitReqd;
	private boolean _htUnitRequired;
	private String _htWtUnit;
	private String _HCUnit;
	private String _miniFLT;
	private HexColor _pendedColor;
	/**
	 * Only this boolean form is copied to and from the entity; the string form changes only
	 * through its setter.
	 */
	private boolean _forcePend; // property form
	private String _stringForcePend; // string form
	private String _taskListFLT;
	private String _tempUnit;
	private UnitFormat _temperatureUnit;
	private String _templates;
	/**
	 * Mapped to and from the entity's empInternalID field.
	 */
	private String _intId;
	/**
	 * Both conversions assign the timeline Dates by reference, so a Settings and the entity it
	 * came from or produced share the same Date objects.
	 */
	private Date _startTimeLine;
	private Date _endTimeLine;
	/**
	 * These string instants are separate from the Date timeline fields, and neither conversion
	 * touches them.
	 */
	private String _startInstant;
	private String _endInstant;
	/**
	 * Null when the entity carried no identifier list; otherwise it holds one FltIdentifier per
	 * entity element, in the entity's order.
	 */
	private ArrayList<FltIdentifier> _list;
	/**
	 * Not set by fromEntity; convertToEntity sends its negation as canCreateColumnsInFuture.
	 */
	private boolean _disableFutureColumnCreation;
	private String _disableFutureColumnCreationString;
	/**
	 * fromEntity always sets this to Enabled or Disabled; only setWoundDocumentationStatus can
	 * make it null, which convertToEntity treats as disabled.
	 */
	private WoundDocumentationStatus _woundDocumentationStatus;
	/**
	 * Null when the entity had no interval list; each element is built with
	 * TimeInterval.fromEntity.
	 */
	private ArrayList<TimeInterval> _timeIntervalList;
	
/**
 * Convert FlowsheetsSettingsEntity object to Settings object (local object)
 * @param entity FlowsheetsSettingsEntity object
 * @return Setting object (local object)
 */
public static Settings fromEntity(FlowsheetsSettingsEntity entity) {
    // Starts from an all-default instance, so anything the entity does not supply stays null,
    // false or 0.
    Settings setting = new Settings();
    
    setting._intId = entity.empInternalID;
    setting._miniFLT = entity.miniFLT;
    setting._taskListFLT = entity.taskListFLT;
    setting._forcePend = entity.forcePend;
    // Each unit is looked up by the resource enum's numeric value: a resource unit whose
    // getValue() is 2 becomes UnitFormat.fromValue(2). A null unit leaves the field null instead
    // of failing on getValue().
    if(entity.heightWeightUnit != null) {
        setting._heightWeightUnit = UnitFormat.fromValue(entity.heightWeightUnit.getValue());
    }
    if(entity.temperatureUnit != null) {
        setting._temperatureUnit = UnitFormat.fromValue(entity.temperatureUnit.getValue());
    }
    if(entity.headCircumferenceUnit != null) {
        setting._headCircumferenceUnit = UnitFormat.fromValue(entity.headCircumferenceUnit.getValue());
	}
       
    // A null list stays null rather than becoming empty, so callers of getList must handle null;
    // an empty entity list gives an empty ArrayList.
    if(entity.list != null) {
       ArrayList<FltIdentifier> identifiers = new ArrayList<FltIdentifier>();
       for(FltIdentifierEntity fltIdentifierEntity: entity.list) {
    	   // Copies id, abbreviation and isSimpleTemplate into a new model object; the entity
    	   // element itself is not kept.
    	   FltIdentifier fltIdentifier = new FltIdentifier(fltIdentifierEntity.id, fltIdentifierEntity.abbreviation, fltIdentifierEntity.isSimpleTemplate);
           identifiers.add(fltIdentifier);
        }
        setting._list = identifiers;
	} 	
    setting._startTimeLine = entity.startTimeLine;
    setting._endTimeLine = entity.endTimeLine;
    setting._encDisplayName = entity.encDisplayName;
    // true gives Enabled and false gives Disabled, so the resulting status is never null.
    setting._woundDocumentationStatus = entity.flowsheetNoteDocumentationEnabled ? WoundDocumentationStatus.Enabled : WoundDocumentationStatus.Disabled;
    // As with the identifier list, a null interval list is left null.
    if(entity.timeIntervalEntityList != null) {
        setting._timeIntervalList = new ArrayList<TimeInterval>();
        for(TimeIntervalEntity timeIntervalEntity: entity.timeIntervalEntityList) {
        	setting._timeIntervalList.add(TimeInterval.fromEntity(timeIntervalEntity));
        }
    }
    return setting;
  }
   
/**
 * Convert Setting object (local object) to FlowsheetsSettingsEntity object.
 * @return FlowsheetsSettingsEntity object
 */
public FlowsheetsSettingsEntity convertToEntity(){
	// Entity fields whose source here is null are simply not assigned below.
	FlowsheetsSettingsEntity entity = new FlowsheetsSettingsEntity();
	entity.empInternalID = _intId;
	entity.miniFLT = _miniFLT;
	entity.taskListFLT = _taskListFLT;
	entity.forcePend = _forcePend;
	if(_heightWeightUnit != null) {
		entity.heightWeightUnit = _heightWeightUnit.entityFormat();
	}	
	if(_temperatureUnit != null) {
		entity.temperatureUnit = _temperatureUnit.entityFormat();
	}	
	if(_headCircumferenceUnit != null) {
		entity.headCircumferenceUnit = _headCircumferenceUnit.entityFormat();
	}
	// Inverts the flag: with the default false, the entity gets canCreateColumnsInFuture set to
	// true.
	entity.canCreateColumnsInFuture = !_disableFutureColumnCreation;
	if(_list != null) {
		// The array is sized to the list and filled by index, so its order and count match _list
		// exactly.
		FltIdentifierEntity[] fltIdentifierArr = new FltIdentifierEntity[_list.size()];
        for(int i = 0; i<_list.size(); i++) {
        	FltIdentifier fltIdentifier = _list.get(i);
        	FltIdentifierEntity fltIdentifierEntity = new FltIdentifierEntity();
        	fltIdentifierEntity.abbreviation = fltIdentifier.getAbbreviation();
        	fltIdentifierEntity.id = fltIdentifier.getID();
        	fltIdentifierEntity.isSimpleTemplate = fltIdentifier.isSimpleTemplate();
        	fltIdentifierArr[i] = fltIdentifierEntity;
        	}
		entity.list = fltIdentifierArr;
	} 
	entity.startTimeLine = _startTimeLine;
	entity.endTimeLine = _endTimeLine;
	entity.encDisplayName = _encDisplayName;
	// A null status is sent as disabled.
	if(_woundDocumentationStatus == null) {
		entity.flowsheetNoteDocumentationEnabled = false;
	} else {
		// Translates by numeric value into the resource-layer enum of the same name and compares
		// the result with its Enabled constant; any other resource value yields false.
		entity.flowsheetNoteDocumentationEnabled = com.brivitra.haiku.resources.flowsheets.WoundDocumentationStatus.fromValue(_woundDocumentationStatus.getValue().intValue()) == com.brivitra.haiku.resources.flowsheets.WoundDocumentationStatus.Enabled;
	}
	// These three capability flags are set to true on every conversion, whatever this object
	// holds.
	entity.isAvatarSupported = true;
	entity.isAddingLDAsSupported = true;
	entity.enableFileColumnButton = true;
	// Each TimeInterval converts itself; a null list leaves timeIntervalEntityList unassigned.
	if(_timeIntervalList != null) {
		entity.timeIntervalEntityList = new ArrayList<TimeIntervalEntity>();
		for(TimeInterval eachTimeInterval: _timeIntervalList) {
			entity.timeIntervalEntityList.add(eachTimeInterval.convertToEntity());
        }
	}
	return entity;
}

	public int getCFATStatus() {
		return _CFATStatus;
	}

	public String getDefaultCosignerID() {
		return _defaultCosignerID;
	}
	
	/**
	 * The boolean flag travels under the transport name FutureColumnCreation, while the deprecated
	 * string accessors use DisableFutureColumnCreation; nothing in this class keeps the two in
	 * step.
	 */
	@TransportProperty(transportName = "FutureColumnCreation")
	public boolean getDisableFutureColumnCreation() {
		return _disableFutureColumnCreation;
	}
	
	@TransportProperty(transportName = "DisableFutureColumnCreation") 
	@Deprecated
	public String getDisableFutureColumnCreationString() {
		return _disableFutureColumnCreationString;
	}
	
	public String getEncDisplayName() {
		return _encDisplayName;
	}

	public String getEndInstant() {
		return _endInstant;
	}
	
	public Date getEndTimeLine() {
		return _endTimeLine;
	}

	public boolean getForcePend() {
			return _forcePend;
	}
	
	public String getHCUnit() {
		return _HCUnit;
	}

	public UnitFormat getHeadCircumferenceUnit() {
		return _headCircumferenceUnit;
	}
	
	public UnitFormat getHeightWeightUnit() {
			return _heightWeightUnit;
	}
	
	public String getHtUnitReqd() {
		return _htUnitReqd;
	}

	public boolean getHtUnitRequired() {
		return _htUnitRequired;
	}

	public String getHtWtUnit() {
		return _htWtUnit;
	}

	public String getIntId() {
		return _intId;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this object and the next
	 * convertToEntity result.
	 */
	public ArrayList<FltIdentifier> getList() {
		return _list;
	}
	
	public String getMiniFLT() {
		return _miniFLT;
	}
	
	public HexColor getPendedColor() {
		return _pendedColor;
	}
	
	public String getStartInstant() {
		return _startInstant;
	}

	public Date getStartTimeLine() {
		return _startTimeLine;
	}

	public String getStringForcePend() {
			return _stringForcePend;
	}
	
	public String getTaskListFLT() {
		return _taskListFLT;
	}
	
	public String getTempUnit() {
		return _tempUnit;
	}
	
	public UnitFormat getTemperatureUnit() {
			return _temperatureUnit;
	}

	public String getTemplates() {
		return _templates;
	}
	
	/**
	 * Also returns the internal list, which is null when no intervals were supplied.
	 */
	public ArrayList<TimeInterval> getTimeIntervalList() {
		return _timeIntervalList;
	}
	
	public WoundDocumentationStatus getWoundDocumentationStatus() {
		return _woundDocumentationStatus;
	}
	
	public void setCFATStatus(int cFATStatus) {
		_CFATStatus = cFATStatus;
	}
	
	public void setDefaultCosignerID(String defaultCosignerID) {
		_defaultCosignerID = defaultCosignerID;
	}
	
	@TransportProperty(transportName = "FutureColumnCreation")
	public void setDisableFutureColumnCreation(boolean disableFutureColumnCreation) {
		_disableFutureColumnCreation = disableFutureColumnCreation;
	}
	
	@TransportProperty(transportName = "DisableFutureColumnCreation")
	@Deprecated
	public void setDisableFutureColumnCreationString(String disableFutureColumnCreationString) {
		_disableFutureColumnCreationString = disableFutureColumnCreationString; 
	}
	
	public void setEncDisplayName(String encDisplayName) {
		_encDisplayName = encDisplayName;
	}
	
	public void setEndInstant(String endInstant) {
		_endInstant = endInstant;
	}

	public void setEndTimeLine(Date endTimeLine) {
		_endTimeLine = endTimeLine;
	}
	
	public void setForcePend(boolean forcePend) {
		_forcePend = forcePend;
	}
	
	public void setHCUnit(String hCUnit) {
		_HCUnit = hCUnit;
	}
	
	public void setHeadCircumferenceUnit(UnitFormat headCircumferenceUnit) {
			_headCircumferenceUnit = headCircumferenceUnit;
	}
	
	public void setHeightWeightUnit(UnitFormat heightWeightUnit) {
		_heightWeightUnit = heightWeightUnit;
	}
	public void setHtUnitReqd(String htUnitReqd) {
		_htUnitReqd = htUnitReqd;
	}
	public void setHtUnitRequired(boolean htUnitRequired) {
		_htUnitRequired = htUnitRequired;
	}	
	public void setHtWtUnit(String htWtUnit) {
		_htWtUnit = htWtUnit;
	}
	public void setIntId(String intId) {
		_intId = intId;
	}
	
	public void setList(ArrayList<FltIdentifier> list) {
		_list = list;
	}
	
	public void setMiniFLT(String miniFLT) {
		_miniFLT = miniFLT;
	}
	
	public void setPendedColor(HexColor pendedColor) {
		_pendedColor = pendedColor;
	}

	public void setStartInstant(String startInstant) {
		_startInstant = startInstant;
	}
	
	public void setStartTimeLine(Date startTimeLine) {
		_startTimeLine = startTimeLine;
	}
	
	public void setStringForcePend(String stringForcePend) {
		_stringForcePend = stringForcePend;
	}	
	public void setTaskListFLT(String taskListFLT) {
		_taskListFLT = taskListFLT;
	}
	
	public void setTempUnit(String tempUnit) {
		_tempUnit = tempUnit;
	}
	
	public void setTemperatureUnit(UnitFormat temperatureUnit) {
			_temperatureUnit = temperatureUnit;
	}	
	public void setTemplates(String templates) {
		_templates = templates;
	}
	
	public void setTimeIntervalList(ArrayList<TimeInterval> timeIntervalList) {
		_timeIntervalList = timeIntervalList;
	}
	
	public void setWoundDocumentationStatus(WoundDocumentationStatus woundDocumentationStatus) {
		_woundDocumentationStatus = woundDocumentationStatus;
	}
			
}
