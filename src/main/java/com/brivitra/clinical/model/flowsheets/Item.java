/*
 * Holds one flowsheet item in two forms: this serializable Item, whose getters carry transport
 * names, and the ItemEntity record, which the static helpers read and change directly.
 * convertFromEntity and convertToItemEntity copy fields between the forms, mapping each enum
 * through getValue and fromValue and the accepted flag between a boolean and "0" or "1". Change
 * tracking runs through the dirty flag: the checked setters raise it only when a value really
 * changes, while the facade and plain setters never touch it. Pended state is kept as accepted
 * together with wasPended, and isAbnormal judges the value from a stored status or from the row's
 * bounds and list items.
 */
package com.brivitra.clinical.model.flowsheets;

import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.infrastructure.SessionInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.flowsheets.CosignInformationEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;
import com.brivitra.haiku.resources.flowsheets.RowEntity;

import app.command.TransportProperty;
import app.command.TransportService;
import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Date;

/**
 * Each getter that is marked local and holds comment, value or significance has a twin facade
 * getter that returns the same field under a short transport name such as "C", "V" or "SIG".
 */
@TransportService(transportName = "FSItem")
public class Item implements java.io.Serializable {
	/**
	 * Treats the entity as pended if either flag says so, so an item with accepted false counts as
	 * pended even when wasPended is false.
	 */
	public static boolean wasPended(ItemEntity item) {
		return item.wasPended || !item.accepted;
	}

	/**
	 * The list is created on first use, and duplicates are not filtered, so attaching the same
	 * note ID twice stores it twice.
	 */
	public static void attachNoteID(ItemEntity item, String noteID) {
		if (item.attachedNoteIDs == null) {
			item.attachedNoteIDs = new ArrayList<String>();
		}
		item.attachedNoteIDs.add(noteID);
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so an item with only a comment still counts as
	 * holding data.
	 */
	public static boolean containsData(ItemEntity item) {
		return !TextUtils.isEmpty(item.value) || !TextUtils.isEmpty(item.comment);
	}

	/**
	 * A null entity gives null. Each enum is copied only when it is present, so a null on the
	 * entity leaves the Item's field null. The boolean accepted becomes "1" or "0", the form that
	 * getWasPended and convertToItemEntity read back. Interval, total, the calculating flag and
	 * the wound image IDs are not taken from the entity and keep their defaults.
	 */
	public static Item convertFromEntity(ItemEntity entity) {
		if (entity == null) return null;

		Item item = new Item();
		if (entity.abnormalStatus != null) item._abnormalStatus = AbnormalStatus.fromValue(entity.abnormalStatus.getValue());
		if (entity.cosignRequirement != null) item._cosignRequirement = CosignRequirement.fromValue(entity.cosignRequirement.getValue());

		item._isDirty = entity.isDirty;
		item._isEdited = entity.isEdited;
		item._isFromSpeech = entity.isFromSpeech;
		item._isSignificant = entity.isSignificant;
		item._wasPended = entity.wasPended;

		item._instantRecorded = entity.instantRecorded;
		item._instantTaken = entity.instantTaken;
		// true becomes "1" and false becomes "0". With wasPended false and accepted false,
		// getWasPended still reports true because of the "0".
		item._accepted = entity.accepted ? "1" : "0";

		item._ccaID = entity.ccaID;
		item._ccaType = entity.ccaType;
		item._comment = entity.comment;
		item._cosignInfo = entity.cosignInfo;
		item._deviceId = entity.deviceId;
		item._deviceInstant = entity.deviceInstant;
		item._deviceName = entity.deviceName;
		item._editedLine = entity.editedLine;
		item._floDat = entity.floDat;
		item._floId = entity.floId;
		item._fsdId = entity.fsdId;
		item._line = entity.line;
		item._userRecordedBy = entity.userRecordedBy;
		item._userRecordedId = entity.userRecordedId;
		item._userTakenBy = entity.userTakenBy;
		item._value = entity.value;

		if (entity.abnormal != null) item._abnormal = AbnormalFlag.fromValue(entity.abnormal.getValue());
		if (entity.ccaAction != null) item._ccaAction = Action.fromValue(entity.ccaAction.getValue());
		// This runs even when entity.rowDef is null, unlike the other object fields, which are
		// guarded before conversion.
		item._rowDef = RowDef.convertFromEntity(entity.rowDef);
		// The entity's list is copied into a new list, so later changes to either list do not
		// reach the other. A null list keeps the empty one made by the constructor.
		if (entity.attachedNoteIDs != null) item._attachedNoteIDs = new ArrayList<String>(entity.attachedNoteIDs);
		// Each cosign entry is converted one at a time; with no cosign data on the entity the
		// field stays null, and getCosignData then returns null.
		if (entity.cosignData != null) {
			item._cosignData = new ArrayList<CosignInformation>();
			for (CosignInformationEntity datum : entity.cosignData) {
				item._cosignData.add(CosignInformation.convertFromEntity(datum));
			}
		}
		if (entity.patientReportedStatus != null) item._patientReportedStatus = PatientReportedStatus.fromValue(entity.patientReportedStatus.getValue());
		item._myChartUserID = entity.myChartUserID;
		item._myChartUserName = entity.myChartUserName;
		item._isReportedByProxy = entity.isReportedByProxy;
		if (entity.patientReportedSource != null) item._patientReportedSource = PatientReportedSource.fromValue(entity.patientReportedSource.getValue());
		return item;
	}

	/**
	 * Builds an unsaved client-side entity for a row: the key and flowsheet IDs come from the row,
	 * and the same RowEntity object is stored, not a copy. It starts dirty so that it is picked up
	 * as a change. Taken-by and recorded-id are both the current user's ID, while value and
	 * comment are left unset.
	 */
	public static ItemEntity createNewItemEntity(RowEntity rowDef, EpicSettings settings) {
		ItemEntity newItemEntity = new ItemEntity();
		newItemEntity.key = rowDef.rowId;
		newItemEntity.floId = rowDef.floId;
		newItemEntity.floDat = rowDef.floDat;
		newItemEntity.isDirty = true;
		newItemEntity.rowDef = rowDef;
		newItemEntity.userTakenBy = settings.getUserID();
		newItemEntity.userRecordedId = settings.getUserID();
		newItemEntity.isCreatedOnClient = true;
		newItemEntity.cosignRequirement = com.brivitra.haiku.resources.flowsheets.CosignRequirement.Unknown;
		newItemEntity.isSignificant = false;
		return newItemEntity;
	}

	/**
	 * Re-stamps an entity as fresh, accepted data taken at instantTaken. Resetting abnormalStatus
	 * to NotSet makes isAbnormal work the flag out again from the row's bounds instead of a stale
	 * stored result.
	 */
	public static void setDefaultValuesUsingInstantTaken(ItemEntity item, Date instantTaken, EpicSettings settings) {
		item.abnormalStatus = com.brivitra.haiku.resources.flowsheets.AbnormalStatus.NotSet;
		setItemPendedStatus(item, false);
		// Only items that came from the server are marked edited; an item built by
		// createNewItemEntity keeps isEdited as it was.
		if (!item.isCreatedOnClient) {
			item.isEdited = true;
		}
		item.isDirty = true;
		item.isCalculating = false;
		// Device fields are cleared, since the value is now attributed to the current user instead
		// of a device reading.
		item.deviceId = null;
		item.deviceInstant = null;
		item.deviceName = null;
		// instantRecorded is always the current time, while instantTaken comes from the caller and
		// may be earlier.
		item.instantRecorded = new Date();
		item.userTakenBy = settings.getUserID();
		item.userRecordedBy = settings.getUserName();
		item.userRecordedId = settings.getUserID();
		item.instantTaken = instantTaken;
	}

	/**
	 * Keeps accepted and wasPended opposite to each other, so wasPended(ItemEntity) returns
	 * exactly the flag passed here.
	 */
	public static void setItemPendedStatus(ItemEntity item, boolean wasPended) {
		if (wasPended) {
			item.accepted = false;
			item.wasPended = true;
		}
		else {
			item.accepted = true;
			item.wasPended = false;
		}
	}

	/**
	 * A Required item that still holds unsaved edits is not reported; the requirement is shown
	 * only once the item is no longer dirty.
	 */
	public static boolean shouldShowCosignRequirement(ItemEntity item) {
		return item.cosignRequirement == com.brivitra.haiku.resources.flowsheets.CosignRequirement.Required
				&& !item.isDirty;
	}

	/**
	 * Always false on an Item, because _isCreatedOnClient is a final field set to false, and
	 * convertFromEntity does not copy the entity's flag.
	 */
	public boolean isCreatedOnClient() {
		return _isCreatedOnClient;
	}

	protected AbnormalFlag _abnormal;

	@TransportProperty(transportName = "AS")
	public AbnormalStatus getAbnormalStatus() {
		return _abnormalStatus;
	}

	protected AbnormalStatus _abnormalStatus;
	/**
	 * Stored as the string "0" or "1", not a boolean. A null here is read as pended by
	 * getWasPended and as not accepted by convertToItemEntity.
	 */
	protected String _accepted;

	/**
	 * Returns a copy, so callers cannot change the item's list through it. The list is never null,
	 * because the constructor creates it and the converter replaces it only with a non-null copy.
	 */
	public ArrayList<String> getAttachedNoteIDs() {
		return new ArrayList<String>(_attachedNoteIDs);
	}

	protected ArrayList<String> _attachedNoteIDs;

	protected Action _ccaAction;

	protected String _ccaID;

	protected String _ccaType;

	protected String _comment;

	protected ArrayList<CosignInformation> _cosignData;

	protected String _cosignInfo;

	protected CosignRequirement _cosignRequirement;

	protected String _deviceId;

	protected String _deviceInstant;

	protected String _deviceName;
	protected String _editedLine;

	@TransportProperty(transportName = "PND")
	@Deprecated
	public boolean getFacadeWasPended() {
		return _wasPended;
	}

	protected String _floDat;
	protected String _floId;
	protected String _fsdId;

	protected Date _instantRecorded;

	protected Date _instantTaken;

	protected double _interval;

	/**
	 * Read by isCalculating and set by setCalculating only; neither converter copies it, and the
	 * entity-side reset clears it on the ItemEntity.
	 */
	protected boolean _isCalculating;  // This does not transport - it's a local only.

	/**
	 * Raised by the checked setters whenever a value or flag actually changes, and copied as-is
	 * across both converters.
	 */
	protected boolean _isDirty;
	protected boolean _isEdited;
	protected boolean _isFromSpeech;

	protected boolean _isReportedByProxy;

	protected boolean _isSignificant;

	protected String _line;

	protected String _myChartUserID;

	protected String _myChartUserName;

	protected PatientReportedSource _patientReportedSource;

	protected PatientReportedStatus _patientReportedStatus;

	protected RowDef _rowDef;

	protected double _total;

	protected String _userRecordedBy;

	protected String _userRecordedId;

	protected String _userTakenBy;

	protected String _value;

	protected boolean _wasPended;

	private ArrayList<String> _woundImageDCSIDs;

	@TransportProperty(transportName = "ABN")
	public AbnormalFlag getAbnormalFlag() {
		return _abnormal;
	}

	@TransportProperty(transportName = "A")
	public String getAccepted() {
		return _accepted;
	}

	@TransportProperty(transportName = "CA")
	public Action getCcaAction() {
		return _ccaAction;
	}

	@TransportProperty(transportName = "CID")
	public String getCcaID() {
		return _ccaID;
	}

	@TransportProperty(transportName = "CT")
	public String getCcaType() {
		return _ccaType;
	}

	@TransportProperty(local = true)
	public String getComment() {
		return _comment;
	}

	@TransportProperty(transportName = "C")
	public String getCommentFacade() {
		return _comment;
	}

	@TransportProperty(transportName = "CD")
	public ArrayList<CosignInformation> getCosignData() {
		// Returns a copy when data is present and null otherwise, so callers must handle null.
		return _cosignData != null ? new ArrayList<CosignInformation>(_cosignData) : null;
	}

	@TransportProperty(transportName = "CI")
	public String getCosignInfo() {
		return _cosignInfo;
	}

	@TransportProperty(transportName = "CR")
	public CosignRequirement getCosignRequirement() {
		return _cosignRequirement;
	}

	@TransportProperty(transportName = "DID")
	public String getDeviceId() {
		return _deviceId;
	}

	@TransportProperty(transportName = "DI")
	public String getDeviceInstant() {
		return _deviceInstant;
	}

	@TransportProperty(transportName = "DN")
	public String getDeviceName() {
		return _deviceName;
	}

	@TransportProperty(transportName = "EL")
	public String getEditedLine() {
		return _editedLine;
	}

	@TransportProperty(transportName = "FT")
	public String getFloDat() {
		return _floDat;
	}

	@TransportProperty(transportName = "FD")
	public String getFloId() {
		return _floId;
	}

	@TransportProperty(transportName = "FS")
	public String getFsdId() {
		return _fsdId;
	}

	@TransportProperty(transportName = "IR")
	public Date getInstantRecorded() {
		return _instantRecorded;
	}

	@TransportProperty(transportName = "IT")
	public Date getInstantTaken() {
		return _instantTaken;
	}

	@TransportProperty(transportName = "Interval")
	public double getInterval() {
		return _interval;
	}

	@TransportProperty(transportName = "DRT")
	public boolean getIsDirty() {
		return _isDirty;
	}

	@TransportProperty(transportName = "ED")
	public boolean getIsEdited() {
		return _isEdited;
	}

	@TransportProperty(transportName = "IFS")
	public boolean getIsFromSpeech() {
		return _isFromSpeech;
	}

	public boolean getIsReportedByProxy() {
		return _isReportedByProxy;
	}

	// Local bool used internally - no transport :
	@TransportProperty(local = true)
	public boolean getIsSignificant() {
		return _isSignificant;
	}

	// Facade for IsSignificant :
	@TransportProperty(transportName = "SIG")
	public boolean getIsSignificantFacade() {
		return _isSignificant;
	}

	@TransportProperty(transportName = "L")
	public String getLine() {
		return _line;
	}

	public String getMyChartUserID() {
		return _myChartUserID;
	}

	public String getMyChartUserName() {
		return _myChartUserName;
	}

	public PatientReportedSource getPatientReportedSource() {
		return _patientReportedSource;
	}

	public PatientReportedStatus getPatientReportedStatus() {
		return _patientReportedStatus;
	}

	public RowDef getRowDef() {
		return _rowDef;
	}

	@TransportProperty(transportName = "Total")
	public double getTotal() {
		return _total;
	}

	@TransportProperty(transportName = "UR")
	public String getUserRecordedBy() {
		return _userRecordedBy;
	}

	@TransportProperty(transportName = "UID")
	public String getUserRecordedId() {
		return _userRecordedId;
	}

	@TransportProperty(transportName = "UT")
	public String getUserTakenBy() {
		return _userTakenBy;
	}

	@TransportProperty(local = true)
	public String getValue() {
		return _value;
	}

	@TransportProperty(transportName = "V")
	public String getValueFacade() {
		return _value;
	}

	@TransportProperty(local = true)
	@Deprecated
	public boolean getWasPended() {
		// A null _accepted is only logged; the check below still treats it as pended.
		if (_accepted == null) {
			Platform2.logWarning("Flowsheets Item", "_accepted is null (Flowsheets Error)");
		}

		// Pended if _wasPended is set, or _accepted is null or "0". Example: _wasPended false with
		// _accepted "1" gives false, and any other string such as "2" also gives false here.
		if (_wasPended || _accepted == null || _accepted.equals("0")) {
			return true;
		}
		else {
			return false;
		}
	}

	public ArrayList<String> getWoundImageDCSIDs() {
		// Returns a copy of the list, which the constructor makes non-null.
		return new ArrayList<>(_woundImageDCSIDs);
	}

	@TransportProperty(local = true)
	public boolean isCalculating() {
		return _isCalculating;
	}

	/**
	 * Enum values are compared by identity, which is enough for enums. Setting the same flag again
	 * leaves the dirty state alone.
	 */
	@TransportProperty(local = true)
	public void setAbnormal(AbnormalFlag value) {
		if (value != _abnormal) {
			_abnormal = value;
			_isDirty = true;
		}
	}

	/**
	 * Unlike setAbnormal, this never marks the item dirty.
	 */
	public void setAbnormalFlag(AbnormalFlag value) {
		_abnormal = value;
	}

	public void setAbnormalStatus(AbnormalStatus value) {
		_abnormalStatus = value;

	}

	public void setAccepted(String value) {
		_accepted = value;
	}

	/**
	 * Replaces the contents in place instead of swapping the list, so a list already handed to an
	 * entity by convertToItemEntity sees the new IDs. A null argument makes addAll throw a
	 * NullPointerException.
	 */
	public void setAttachedNoteIDs(ArrayList<String> value) {
		_attachedNoteIDs.clear();
		_attachedNoteIDs.addAll(value);
	}

	@TransportProperty(local = true)
	public void setCalculating(boolean value) {
		_isCalculating = value;
	}

	public void setCcaAction(Action value) {
		_ccaAction = value;
	}

	public void setCcaID(String value) {
		_ccaID = value;
	}

	public void setCcaType(String value) {
		_ccaType = value;
	}

	/**
	 * value.equals is called on the argument, so a null comment throws a NullPointerException
	 * instead of clearing the field. Only a different value marks the item dirty.
	 */
	@TransportProperty(local = true)
	@Deprecated
	public void setComment(String value) {
		if (!value.equals(_comment)) {
			_comment = value;
			_isDirty = true;
		}
	}

	/**
	 * Writes the same field as setComment but never marks the item dirty.
	 */
	public void setCommentFacade(String value) {
		_comment = value;
	}

	public void setCosignData(ArrayList<CosignInformation> value) {
		_cosignData = value;
	}

	public void setCosignInfo(String value) {
		_cosignInfo = value;
	}

	public void setCosignRequirement(CosignRequirement value) {
		_cosignRequirement = value;

	}

	public void setDeviceId(String value) {
		_deviceId = value;
	}

	public void setDeviceInstant(String value) {
		_deviceInstant = value;

	}

	public void setDeviceName(String value) {
		_deviceName = value;
	}

	public void setEditedLine(String value) {
		_editedLine = value;
	}

	// Sets the value behind the PND facade :
	public void getFacadeWasPended(boolean value) {
		_wasPended = value;
	}

	public void setFloDat(String value) {
		_floDat = value;
	}

	public void setFloId(String value) {
		_floId = value;
	}

	public void setFsdId(String value) {
		_fsdId = value;
	}

	public void setInstantRecorded(Date value) {
		_instantRecorded = value;
	}

	public void setInstantTaken(Date value) {
		_instantTaken = value;
	}

	public void setInterval(double value) {
		_interval = value;
	}

	public void setIsDirty(boolean value) {
		_isDirty = value;
	}

	public void setIsEdited(boolean value) {
		_isEdited = value;
	}

	public void setIsFromSpeech(boolean value) {
		_isFromSpeech = value;
	}

	public void setIsReportedByProxy(boolean value) {
		_isReportedByProxy = value;
	}

	/**
	 * Marks the item dirty only when the flag actually flips.
	 */
	@TransportProperty(local = true)
	public void setIsSignificant(boolean value) {
		if (value != _isSignificant) {
			_isSignificant = value;
			_isDirty = true;
		}
	}

	// This sets IsSignificant but does NOT dirty the item:
	public void setIsSignificantFacade(boolean value) {
		_isSignificant = value;
	}

	public void setLine(String value) {
		_line = value;
	}

	public void setMyChartUserID(String myChartUserID) {
		_myChartUserID = myChartUserID;
	}

	public void setMyChartUserName(String myChartUserName) {
		_myChartUserName = myChartUserName;
	}

	public void setPatientReportedSource(PatientReportedSource patientReportedSource) {
		_patientReportedSource = patientReportedSource;
	}

	public void setPatientReportedStatus(PatientReportedStatus patientReportedStatus) {
		_patientReportedStatus = patientReportedStatus;
	}

	/**
	 * Writes both fields together, so getWasPended returns exactly wasPended afterwards.
	 */
	@TransportProperty(local = true)
	@Deprecated
	public void setPendedStatus(boolean wasPended) {
		if (wasPended) {
			_accepted = "0";
			_wasPended = true;
		}
		else {
			_accepted = "1";
			_wasPended = false;
		}
	}

	public void setRowDef(RowDef value) {
		_rowDef = value;
	}

	public void setTotal(double value) {
		_total = value;
	}

	public void setUserRecordedBy(String value) {
		_userRecordedBy = value;
	}

	public void setUserRecordedId(String value) {
		_userRecordedId = value;
	}

	public void setUserTakenBy(String value) {
		_userTakenBy = value;
	}

	/**
	 * As with setComment, a null value throws a NullPointerException, and only a different string
	 * raises the dirty flag.
	 */
	@TransportProperty(local = true)
	public void setValue(String value) {
		if (!value.equals(_value)) {
			_value = value;
			_isDirty = true;
		}
	}

	/**
	 * Sets the value without marking the item dirty.
	 */
	public void setValueFacade(String value) {
		_value = value;
	}

	/**
	 * Keeps the same list object and replaces its contents; a null argument throws a
	 * NullPointerException from addAll.
	 */
	public void setWoundImageDCSIDs(ArrayList<String> value) {
		_woundImageDCSIDs.clear();
		_woundImageDCSIDs.addAll(value);
	}

	/**
	 * Entity-side twin of setAbnormal: the entity is marked dirty only when the flag changes.
	 */
	public static void setAbnormal(ItemEntity item, com.brivitra.haiku.resources.flowsheets.AbnormalFlag value) {
		if (value != item.abnormal) {
			item.abnormal = value;
			item.isDirty = true;
		}
	}

	/**
	 * A null value throws a NullPointerException on value.equals; an equal comment leaves isDirty
	 * as it was.
	 */
	public static void setComment(ItemEntity item, String value) {
		if (!value.equals(item.comment)) {
			item.comment = value;
			item.isDirty = true;
		}
	}

	/**
	 * Marks the entity dirty only when the flag changes.
	 */
	public static void setIsSignificant(ItemEntity item, boolean value) {
		if (value != item.isSignificant) {
			item.isSignificant = value;
			item.isDirty = true;
		}
	}

	/**
	 * Sets the entity's value and marks it dirty only on a real change; a null value throws a
	 * NullPointerException.
	 */
	public static void setValue(ItemEntity item, String value) {
		if (!value.equals(item.value)) {
			item.value = value;
			item.isDirty = true;
		}
	}

	/**
	 * Same effect as setItemPendedStatus: accepted is always the opposite of wasPended.
	 */
	public static void setPendedStatus(ItemEntity item, boolean wasPended) {
		if (wasPended) {
			item.accepted = false;
			item.wasPended = true;
		}
		else {
			item.accepted = true;
			item.wasPended = false;
		}
	}

	/**
	 * The key given is used both for the entity and for the converted row definition. Enums are
	 * converted only when present, leaving the entity's defaults otherwise. Interval, total, the
	 * calculating flag and the wound image IDs are not copied.
	 */
	public ItemEntity convertToItemEntity(String key) {
		ItemEntity newItemEntity = new ItemEntity();

		newItemEntity.key = key;

		if (_abnormalStatus != null) newItemEntity.abnormalStatus = com.brivitra.haiku.resources.flowsheets.AbnormalStatus.fromValue(_abnormalStatus.getValue());
		if (_cosignRequirement != null) newItemEntity.cosignRequirement = com.brivitra.haiku.resources.flowsheets.CosignRequirement.fromValue(_cosignRequirement.getValue());

		newItemEntity.isDirty = _isDirty;
		newItemEntity.isEdited = _isEdited;
		newItemEntity.isFromSpeech = _isFromSpeech;
		newItemEntity.isSignificant = _isSignificant;
		newItemEntity.wasPended = _wasPended;

		newItemEntity.instantRecorded = _instantRecorded;
		newItemEntity.instantTaken = _instantTaken;
		// when wasPended is true, _accepted has a 0
		if (_accepted == null) newItemEntity.accepted = false; // default if _accepted isn't set

		else if (_accepted.equals("0")) newItemEntity.accepted = false;
		// If it's not a zero or a 1 it's false:
		else if (_accepted.equals("1")) newItemEntity.accepted = true;
		else newItemEntity.accepted = false;

		// The ccaID, user, device and value fields below, and the strings above them, are copied
		// as plain references, so nulls pass through unchanged.
		newItemEntity.ccaID = _ccaID;
		newItemEntity.ccaType = _ccaType;
		newItemEntity.comment = _comment;
		newItemEntity.cosignInfo = _cosignInfo;
		newItemEntity.deviceId = _deviceId;
		newItemEntity.deviceInstant = _deviceInstant;
		newItemEntity.deviceName = _deviceName;
		newItemEntity.editedLine = _editedLine;
		newItemEntity.floDat = _floDat;
		newItemEntity.floId = _floId;
		newItemEntity.fsdId = _fsdId;
		newItemEntity.line = _line;
		newItemEntity.userRecordedBy = _userRecordedBy;
		newItemEntity.userRecordedId = _userRecordedId;
		newItemEntity.userTakenBy = _userTakenBy;
		newItemEntity.value = _value;

		if (_abnormal != null) newItemEntity.abnormal = com.brivitra.haiku.resources.flowsheets.AbnormalFlag.fromValue(_abnormal.getValue());
		if (_ccaAction != null) newItemEntity.ccaAction = com.brivitra.haiku.resources.flowsheets.Action.fromValue(_ccaAction.getValue());
		if (_rowDef != null) newItemEntity.rowDef = _rowDef.convertToRowEntity(key);
		// The item's own list object is handed over, not a copy, so later changes through
		// setAttachedNoteIDs show up on this entity as well.
		newItemEntity.attachedNoteIDs = _attachedNoteIDs;
		// Always gives the entity a list, empty when the item has no cosign data, and null entries
		// are skipped instead of converted.
		newItemEntity.cosignData = new ArrayList<CosignInformationEntity>();
		if (_cosignData != null) {
			for (CosignInformation datum : _cosignData) {
				if (datum != null) newItemEntity.cosignData.add(datum.convertToEntity());
			}
		}
		if (_patientReportedStatus != null) newItemEntity.patientReportedStatus = com.brivitra.haiku.resources.flowsheets.PatientReportedStatus.fromValue(_patientReportedStatus.getValue());
		newItemEntity.myChartUserID = _myChartUserID;
		newItemEntity.myChartUserName = _myChartUserName;
		newItemEntity.isReportedByProxy = _isReportedByProxy;
		if (_patientReportedSource != null) newItemEntity.patientReportedSource = com.brivitra.haiku.resources.flowsheets.PatientReportedSource.fromValue(_patientReportedSource.getValue());
		return newItemEntity;
	}

	/**
	 * A null userInfo falls back to the session user from SessionHolder. Unlike the ItemEntity
	 * version, this sets only the user fields and instantTaken; the dirty, pended, device and
	 * abnormal-status fields stay as they were.
	 */
	public void setDefaultValuesUsingInstantTaken(Date instantTaken, SessionInfo userInfo) {
		if (userInfo == null) {
			userInfo = SessionHolder.getUser();
		}
		_userTakenBy = userInfo.getUserId();
		_userRecordedBy = userInfo.userName;
		_userRecordedId = userInfo.getUserId();
		_instantTaken = instantTaken;
	}

	/**
	 * Calculates abnormal status and returns whether or not the value is abnormal
	 *
	 * @return the abnormal status as a boolean
	 */
	@TransportProperty(local = true)
	public boolean isAbnormal(RowDef rowDef) {
		// A null or empty value is never abnormal, whatever the stored status or row bounds.
		boolean m_isAbnormal = false;
		if (getValue() == null || getValue().isEmpty()) return m_isAbnormal;

		// Any status other than NotSet decides the result, including null: null is not NotSet, and
		// it is not Abnormal either, so it gives false.
		if (getAbnormalStatus() != AbnormalStatus.NotSet) {
			//use the stored status
			m_isAbnormal = getAbnormalStatus() == AbnormalStatus.Abnormal ? true : false;
		}
		else {
			//Otherwise calculate status from min and max.

			//blood pressure checks systolic and diastolic separately
			switch (rowDef.getValueType()) {
				case BloodPressure: {
					// String.split drops trailing empty parts, so "120/" yields one part and
					// counts as abnormal. A part or bound that is not a number makes
					// Double.parseDouble throw a NumberFormatException. Example: "150/85" with a
					// systolic high of "140" is abnormal, because 150 > 140.
					String[] splitMeasure = getValue().split("/");

					// a value without both systolic and diastolic parts counts as abnormal
					m_isAbnormal = splitMeasure.length < 2 ||
							(!StringUtilsKt.isEmptyString(rowDef.getAbnormalHigh()) &&
									Double.parseDouble(splitMeasure[0]) > Double.parseDouble(rowDef.getAbnormalHigh())) ||
							(!StringUtilsKt.isEmptyString(rowDef.getAbnormalHighDiastolic()) &&
									Double.parseDouble(splitMeasure[1]) > Double.parseDouble(rowDef.getAbnormalHighDiastolic())) ||
							(!StringUtilsKt.isEmptyString(rowDef.getAbnormalLow()) &&
									Double.parseDouble(splitMeasure[0]) < Double.parseDouble(rowDef.getAbnormalLow())) ||
							(!StringUtilsKt.isEmptyString(rowDef.getAbnormalLowDiastolic()) &&
									Double.parseDouble(splitMeasure[1]) < Double.parseDouble(rowDef.getAbnormalLowDiastolic()));
				}
				// Bounds that are empty strings are skipped, so a row with no bounds set passes
				// any well-formed "a/b" reading as normal.
				break;

				case Category:
				case CustomList:
					//For list types, the value selected is checked against the RowDef's list items.
					if (StringUtilsKt.isEmptyString(getValue())) {
						m_isAbnormal = false;
					}
					else if (rowDef.getMultiSelect()) {
						// A multi-select value lists its choices separated by semicolons, and the
						// item is abnormal as soon as any one of them is an abnormal list item.
						String[] splitMeasure = getValue().split(";");
						boolean isAbnormal = false;

						for (String listItem : splitMeasure) {
							if (rowDef.isListItemAbnormal(listItem)) {
								isAbnormal = true;
								break;
							}
						}

						m_isAbnormal = isAbnormal;
					}
					else {
						// A single-select value is checked as a whole against the row's list.
						m_isAbnormal = rowDef.isListItemAbnormal(getValue());
					}
					break;
				// The comparisons are strict, so a value equal to a bound is normal. Example: with
				// a high of "100", the value "100" is normal and "100.5" is abnormal. A
				// non-numeric value throws a NumberFormatException when a bound is set.
				default:
					//parse the high and low values, and set abnormal if the value falls outside those
					m_isAbnormal = (!StringUtilsKt.isEmptyString(rowDef.getAbnormalHigh()) && Double.parseDouble(getValue()) >
							Double.parseDouble(rowDef.getAbnormalHigh())) ||
							(!StringUtilsKt.isEmptyString(rowDef.getAbnormalLow()) && Double.parseDouble(getValue()) <
									Double.parseDouble(rowDef.getAbnormalLow()));

			}

		}
		return m_isAbnormal;
	}

	/**
	 * Entity-side twin of isAbnormal(RowDef), reading the RowEntity fields directly, with the same
	 * empty-value, stored-status, blood-pressure, list and numeric-bound rules.
	 */
	public static boolean isAbnormal(ItemEntity item, RowEntity rowDef) {
		boolean m_isAbnormal = false;
		if (item.value == null || item.value.isEmpty()) return m_isAbnormal;

		// As in the instance version, a null abnormalStatus gives false instead of being worked
		// out from the bounds.
		if (item.abnormalStatus != com.brivitra.haiku.resources.flowsheets.AbnormalStatus.NotSet) {
			//use the stored status
			m_isAbnormal = item.abnormalStatus == com.brivitra.haiku.resources.flowsheets.AbnormalStatus.Abnormal ? true : false;
		}
		else {
			//Otherwise calculate status from min and max.
			switch (rowDef.valueType) {
				case BloodPressure: {
					// "120/" gives one part after split and counts as abnormal. "/80" gives two
					// parts, and if a systolic bound is set the empty first part makes parseDouble
					// throw.
					String[] splitMeasure = item.value.split("/");

					// a value without both systolic and diastolic parts counts as abnormal
					m_isAbnormal = splitMeasure.length < 2 ||
							(!StringUtilsKt.isEmptyString(rowDef.abnormalHigh) &&
									Double.parseDouble(splitMeasure[0]) > Double.parseDouble(rowDef.abnormalHigh)) ||
							(!StringUtilsKt.isEmptyString(rowDef.abnormalHighDiastolic) &&
									Double.parseDouble(splitMeasure[1]) > Double.parseDouble(rowDef.abnormalHighDiastolic)) ||
							(!StringUtilsKt.isEmptyString(rowDef.abnormalLow) &&
									Double.parseDouble(splitMeasure[0]) < Double.parseDouble(rowDef.abnormalLow)) ||
							(!StringUtilsKt.isEmptyString(rowDef.abnormalLowDiastolic) &&
									Double.parseDouble(splitMeasure[1]) < Double.parseDouble(rowDef.abnormalLowDiastolic));
				}
				break;

				case Category:
				case CustomList:
					if (StringUtilsKt.isEmptyString(item.value)) {
						m_isAbnormal = false;
					}
					else if (rowDef.multiSelect) {
						// Stops at the first semicolon-separated choice that the row marks as
						// abnormal.
						String[] splitMeasure = item.value.split(";");
						boolean isAbnormal = false;

						for (String listItem : splitMeasure) {
							if (RowDef.isListItemAbnormal(rowDef, listItem)) {
								isAbnormal = true;
								break;
							}
						}

						m_isAbnormal = isAbnormal;
					}
					else {
						m_isAbnormal = RowDef.isListItemAbnormal(rowDef, item.value);
					}
					break;
				default:
					// Strict comparisons: a value exactly on the high or low bound is not
					// abnormal.
					m_isAbnormal = (!StringUtilsKt.isEmptyString(rowDef.abnormalHigh) && Double.parseDouble(item.value) >
							Double.parseDouble(rowDef.abnormalHigh)) ||
							(!StringUtilsKt.isEmptyString(rowDef.abnormalLow) && Double.parseDouble(item.value) <
									Double.parseDouble(rowDef.abnormalLow));

			}

		}
		return m_isAbnormal;
	}

	/**
	 * Both lists start empty, so the list getters and setters can copy, clear and add without null
	 * checks.
	 */
	@Deprecated
	public Item() {
		_attachedNoteIDs = new ArrayList<String>();
		_woundImageDCSIDs = new ArrayList<String>();
	}

	/**
	 * Final and false, so no Item ever reports that it was created on the client.
	 */
	protected final boolean _isCreatedOnClient = false;
}
