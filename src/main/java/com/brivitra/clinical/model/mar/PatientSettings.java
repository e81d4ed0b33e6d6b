/*
 * Holds one patient's medication administration settings as a serializable bean. Most fields are
 * set by callers through setters and read back unchanged: identity strings, permission and
 * requirement flags, time limits in seconds, an action map, lot records and shift lists. A handful
 * of methods derive values instead. The hold-edit check combines two flags, the chart and lookup
 * date methods turn the earliest documentation date and the lower and upper limits into cutoffs
 * around the current time, and the pump check measures an order stop date against the pump program
 * interval. The due action is cached from the action map on first read, so that map must be set
 * first.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Several transport names given in annotations in this class differ from the Java names, so a
 * property's Java name and its transport name cannot be assumed to match.
 */
@TransportService(transportName = "MARPatientSettings")
public class PatientSettings implements Serializable {

	private String _patientLegalName;

	private String _patientPreferredName;

	/**
	 * Kept as a string rather than a Date; nothing in this class parses or checks its format.
	 */
	private String _patientDobString;

	private String _patientMRN;

	private boolean _hasValidCPR;

	private boolean _useCurInst;

	private boolean _excludeActionsFromPatScan;

	/**
	 * Read by getPastLookupDate for null or non-Due actions: zero truncates the current time to
	 * the hour, a positive value is subtracted from the current minute, and a negative value
	 * yields no past cutoff.
	 */
	private int _lowerTimeLimitSeconds;

	/**
	 * Read by getFutureLookupDate for given actions: zero caps at minute 59 of the current hour, a
	 * positive value is added to the current minute, and a negative value yields no cap.
	 */
	private int _upperTimeLimitSeconds;

	private int _upperSelectTimeLimitSeconds;

	private boolean _showDueAdmin;

	private boolean _useDueTimeInTheMedRoom;

	/**
	 * Compared in seconds by canOrderDetailsBeSentToPump against the distance between now and an
	 * order stop date.
	 */
	private long _pumpProgramInterval;

	private long _flowsheetBufferTime;

	private String _MARReportID;

	private boolean _hideRouteReport;

	private String _RXPool;

	private boolean _pendScanRsnsExist;

	private boolean _useDefaultActions;

	private boolean _hideFrequencyReport;

	private boolean _requireScanMedOrderReason;

	private boolean _allowIVPumps;

	private boolean _isFirstSignRequired;

	private boolean _useScannedTimeForBlood;

	private boolean _requireWrongDoseReason;

	private boolean _requireOffScheduleReason;

	private boolean _suppressPendTimeoutScans;

	private boolean _restrictReschedulingFD;

	private boolean _requirePatientID;

	private String _restrictReschedulingMessage;

	private boolean _RNAuthRequired;

	private RxAlertOverrideRequirement _requireIntOverrideReason;

	private boolean _displayOverdueDialog;

	private ArrayList<PendingType> _allowedPendingTypes;

	private AltGivenPromptBehavior _altGivenPromptBehavior;

	private boolean _onLeaveOfAbsence;

	private boolean _requirePatientScanFirst;

	private boolean _requirePatientScanFirstHS;

	private boolean _alwaysShowAdminPopup;

	private boolean _requirePatientScanLast;

	private int _DCLimitSeconds;

	private String _autoHeldText;

	private boolean _pendingTimeoutEnabled;

	/**
	 * Feeds getEarliestChartDate; while it is null that method returns null and the lookback date
	 * alone decides getEarliestChartDateIncludingLookback.
	 */
	private Date _earliestDocDate;

	private String _linkedLineRequirementLevel;

	private ArrayList<LotRecord> _lotNumbers;

	private boolean _canAccessMAR;

	private UserAuthenticationPumpTiming _userAuthenticationPumpTiming;

	private SortMethod _defaultSortMethod;

	private ArrayList<Long> _shiftEnd;

	private ArrayList<Long> _shiftStart;

	/**
	 * Cache filled by getDueAction from the action map; it has no setter, so once non-null it
	 * survives later calls to setActions.
	 */
	private Action _dueAction;

	private String _dueActionText;

	private Action _subsequentAction;

	/**
	 * Keyed by the string form of an action type's value; getDueAction reads the Due entry through
	 * that key.
	 */
	private HashMap<String, Action> _actions;

	private LinkedLineConfig _linkedLineConfig;

	private HashMap<String, String> _encounterNames;

	private boolean _requireManualEditReason;

	private boolean _requireRxMessageReason;

	private boolean _singleSignRequired;

	private boolean _reqScanDeviceReason;

	private boolean _disableOverrideLink;

	private boolean _allowSingleClickAdmin;

	private boolean _compReasonsExist;

	/**
	 * Starts as an empty map, unlike most collection fields here, so its getter returns non-null
	 * until a caller passes null to the setter.
	 */
	private HashMap<String, Boolean> _overrideExcludeActions = new HashMap<String, Boolean>();

	private boolean _canScanOTF;

	private boolean _canSuppressInteractions;

	private boolean _canDocumentCrossEncounterAdministrations;
	
	/**
	 * Combined with _limitMARHoldEdit in getCanEditMARHold.
	 */
	private boolean _canMARHold;
	
	private boolean _limitMARHoldInThePast;
	
	private boolean _canPlaceOrders;
	
	private boolean _canRNVerify;
		
	private boolean _freeTextLotNumber;

	private boolean _hasMARNote;
	
	private boolean _hasPharmacy;
	
	private boolean _profileIsViewOnly;
	
	private boolean _enableDocumentForAnother;
	
	private boolean _documentForAnotherTriggersCosign;
	
	private boolean _overrideDoseRateEditCheck;
	
	private boolean _limitMARHoldEdit;

	private boolean _popupNewInteractionsForm;
	
	private int _interruptionDuration;

	private boolean _adjustContinuousEnd; 

	private ArrayList<String> _pumpBolusActions;

	private String _defaultIdenticalRate;	

	/**
	 * Stored separately from the shift start and end lists; setting one does not update the
	 * others.
	 */
	private int _numShifts;
	
	private boolean _overconsumeDue;
	
	/**
	 * Starts as an empty map, so getRoutesRequiringSite returns non-null until a caller sets null.
	 */
	private HashMap<String, Boolean> _routesRequiringSite = new HashMap<String, Boolean>();

	private String _immunizationRecommendedItems;
	
	private String _immunizationRequiredItems;
	
	private boolean _earliestDocDateIsAdmission;

	private String _defaultCosigner;
	
	private String _defaultDifferentRate;
	
	private String _recentAdminLookback;
	
	private String _overrideText;
	
	private String _HOVLimit;
	
	private boolean _allowPatientScanBypass;
	
	public boolean getAllowPatientScanBypass()
	{
		return _allowPatientScanBypass;
	}
	
	public void setAllowPatientScanBypass(boolean allowPatientScanBypass)
	{
		this._allowPatientScanBypass = allowPatientScanBypass;
	}
	
	public String getHOVLimit()
	{
		return _HOVLimit;
	}
	
	public void setHOVLimit(String _HOVLimit)
	{
		// The parameter shadows the field, so the this. prefix is what makes the assignment reach
		// the field rather than the parameter.
		this._HOVLimit = _HOVLimit;
	}
	
	public String getRecentAdminLookback() {
		return _recentAdminLookback;
	}

	public void setRecentAdminLookback(String recentAdminLookback) {
		_recentAdminLookback = recentAdminLookback;
	}

	public String getDefaultIdenticalRate() {
		return _defaultIdenticalRate;
	}

	public void setDefaultIdenticalRate(String value) {
		_defaultIdenticalRate = value;
	}

	public String getDefaultDifferentRate() {
		return _defaultDifferentRate;
	}

	public void setDefaultDifferentRate(String defaultDifferentRate) {
		_defaultDifferentRate = defaultDifferentRate;
	}

	public String getDefaultCosigner() {
		return _defaultCosigner;
	}

	public void setDefaultCosigner(String defaultCosigner) {
		_defaultCosigner = defaultCosigner;
	}

	public boolean getOverrideDoseRateEditCheck() {
		return _overrideDoseRateEditCheck;
	}

	public void setOverrideDoseRateEditCheck(boolean value) {
		_overrideDoseRateEditCheck = value;
	}


	public void setPendingTimeoutEnabled(boolean value) {
		_pendingTimeoutEnabled = value;
	}

	public boolean getPendingTimeoutEnabled() {
		return _pendingTimeoutEnabled;
	}
	
	public boolean getLimitMARHoldInThePast()
	{
		return _limitMARHoldInThePast;
	}
	
	public void setLimitMARHoldInThePast(boolean limitMARHoldInThePast)
	{
		_limitMARHoldInThePast = limitMARHoldInThePast;
	}
	
	/**
	 * Getter and setter carry the same transport name, DocForTriggersCosign, which differs from
	 * the Java property name; changing one annotation alone would leave the pair under different
	 * names.
	 */
	@TransportProperty(transportName = "DocForTriggersCosign")
	public boolean getDocumentForAnotherTriggersCosign()
	{
		return _documentForAnotherTriggersCosign;
	}
	
	@TransportProperty(transportName = "DocForTriggersCosign")
	public void setDocumentForAnotherTriggersCosign(boolean docForTriggersCosign)
	{
		this._documentForAnotherTriggersCosign = docForTriggersCosign;
		
	}

	public boolean getLimitMARHoldEdit() {
		return _limitMARHoldEdit;
	}

	public void setLimitMARHoldEdit(boolean value) {
		_limitMARHoldEdit = value;
	}

	public boolean getCanMARHold() {
		return _canMARHold;
	}

	public void setCanMARHold(boolean value) {
		_canMARHold = value;
	}

	public boolean getCanEditMARHold() {
		// True only when holding is permitted and editing is not limited. For example, canMARHold
		// true with limitMARHoldEdit false gives true, while canMARHold false, or limitMARHoldEdit
		// true, gives false.
		return getCanMARHold() && !getLimitMARHoldEdit();
	}

	public boolean getEarliestDocDateIsAdmission() {
		return _earliestDocDateIsAdmission;
	}

	public void setEarliestDocDateIsAdmission(boolean earliestDocDateIsAdmission) {
		_earliestDocDateIsAdmission = earliestDocDateIsAdmission;
	}

	public boolean getOverconsumeDue() {
		return _overconsumeDue;
	}

	public void setOverconsumeDue(boolean value) {
		_overconsumeDue = value;
	}

	public boolean getProfileIsViewOnly() {
		return _profileIsViewOnly;
	}

	public void setProfileIsViewOnly(boolean value) {
		_profileIsViewOnly = value;
	}

	/**
	 * Both accessors share the transport name EnableDocForLink, so any rename must change the
	 * getter and setter together.
	 */
	@TransportProperty(transportName = "EnableDocForLink")
	public boolean getEnableDocumentForAnother() {
		return _enableDocumentForAnother;
	}

	@TransportProperty(transportName = "EnableDocForLink")
	public void setEnableDocumentForAnother(boolean value) {
		_enableDocumentForAnother = value;
	}

	public boolean getFreeTextLotNumber() {

		return _freeTextLotNumber;
	}

	public void setFreeTextLotNumber(boolean value) {
		_freeTextLotNumber = value;
	}

	public int getInterruptionDuration() {
		return _interruptionDuration;
	}

	public void setInterruptionDuration(int value) {
		_interruptionDuration = value;
	}

	public boolean getCanRNVerify() {
		return _canRNVerify;
	}

	public void setCanRNVerify(boolean value) {
		_canRNVerify = value;
	}

	public boolean getCanPlaceOrders() {
		return _canPlaceOrders;
	}

	public void setCanPlaceOrders(boolean value) {
		_canPlaceOrders = value;
	}

	public boolean getHasPharmacy() {
		return _hasPharmacy;
	}

	public void setHasPharmacy(boolean value) {
		_hasPharmacy = value;
	}

	public boolean getRequirePatientID() {
		return _requirePatientID;
	}

	public void setRequirePatientID(boolean value) {
		_requirePatientID = value;
	}

	public boolean getCanSuppressInteractions() {
		return _canSuppressInteractions;
	}

	public void setCanSuppressInteractions(boolean value) {
		_canSuppressInteractions = value;
	}

	public boolean getCanDocumentCrossEncounterAdministrations() {
		return _canDocumentCrossEncounterAdministrations;
	}

	public void setCanDocumentCrossEncounterAdministrations(boolean value) {
		_canDocumentCrossEncounterAdministrations = value;
	}

	public boolean getCanScanOTF() {
		return _canScanOTF;
	}

	public void setCanScanOTF(boolean value) {
		_canScanOTF = value;
	}

	public boolean getHasValidCPR() {
		return _hasValidCPR;
	}

	public void setHasValidCPR(boolean value) {
		_hasValidCPR = value;
	}

	public boolean getRequireOffScheduleReason() {
		return _requireOffScheduleReason;
	}

	public void setRequireOffScheduleReason(boolean value) {
		_requireOffScheduleReason = value;
	}

	public boolean getSuppressPendTimeoutScans() {
		return _suppressPendTimeoutScans;
	}

	public void setSuppressPendTimeoutScans(boolean value) {
		_suppressPendTimeoutScans = value;
	}

	public boolean getCompReasonsExist() {
		return _compReasonsExist;
	}

	public void setCompReasonsExist(boolean value) {
		_compReasonsExist = value;
	}

	public boolean getDisableOverrideLink() {
		return _disableOverrideLink;
	}

	public void setDisableOverrideLink(boolean value) {
		_disableOverrideLink = value;
	}

	public boolean getAllowSingleClickAdmin() {
		return _allowSingleClickAdmin;
	}

	public void  setAllowSingleClickAdmin(boolean value) {
		_allowSingleClickAdmin = value;
	}

	public boolean getSingleSignRequired() {
		return _singleSignRequired;
	}

	public void setSingleSignRequired(boolean value) {
		_singleSignRequired = value;
	}

	public boolean getReqScanDeviceReason() {
		return _reqScanDeviceReason;
	}

	public void setReqScanDeviceReason(boolean value) {
		_reqScanDeviceReason = value;
	}

	public boolean getRequireWrongDoseReason() {
		return _requireWrongDoseReason;
	}

	public void setRequireWrongDoseReason(boolean value) {
		_requireWrongDoseReason = value;
	}

	public boolean getRequireScanMedOrderReason() {
		return _requireScanMedOrderReason;
	}

	public void setRequireScanMedOrderReason(boolean value) {
		_requireScanMedOrderReason = value;
	}

	public boolean getRequireRxMessageReason() {
		return _requireRxMessageReason;
	}

	public void setRequireRxMessageReason(boolean value) {
		_requireRxMessageReason = value;
	}

	public boolean getRequireManualEditReason() {
		return _requireManualEditReason;
	}

	public void setRequireManualEditReason(boolean value) {
		_requireManualEditReason = value;
	}

	public HashMap<String, String> getEncounterNames() {
		return _encounterNames;
	}

	/**
	 * Stores the caller's map reference itself, so later changes the caller makes to that map show
	 * through getEncounterNames.
	 */
	public void setEncounterNames(HashMap<String, String> value) {
		_encounterNames = value;
	}

	public String getAutoHeldText() {
		return _autoHeldText;
	}

	public void setAutoHeldText(String value) {
		_autoHeldText = value;
	}

	public void setPopupNewInteractionsForm(boolean value) {
		_popupNewInteractionsForm = value;
	}

	public boolean getPopupNewInteractionsForm() {
		return _popupNewInteractionsForm;
	}

	public Date getEarliestDocDate() {
		// Returns the stored Date object itself, so a caller that mutates it changes the value
		// getEarliestChartDate starts from.
		return _earliestDocDate;
	}

	public void setEarliestDocDate(Date value) {
		_earliestDocDate = value;
	}

	public boolean getCanAccessMAR() {
		return _canAccessMAR;
	}

	public void setCanAccessMAR(boolean value) {
		_canAccessMAR = value;
	}

	public int getDCLimitSeconds() {
		return _DCLimitSeconds;
	}

	public void setDCLimitSeconds(int value) {
		_DCLimitSeconds = value;
	}

	public boolean getAllowIVPumps() {
		return _allowIVPumps;
	}

	public void setAllowIVPumps(boolean value) {
		_allowIVPumps = value;

	}

	public boolean getHideFrequencyReport() {
		return _hideFrequencyReport;
	}

	public void setHideFrequencyReport(boolean value) {
		_hideFrequencyReport = value;

	}

	public boolean getUseDefaultActions() {
		return _useDefaultActions;
	}

	public void setUseDefaultActions(boolean value) {
		_useDefaultActions = value;

	}

	public boolean getPendScanRsnsExist() {
		return _pendScanRsnsExist;
	}

	public void setPendScanRsnsExist(boolean _pendScanRsnsExist) {
		// The parameter has the same name as the field, so the this. prefix is needed for the
		// field to be assigned.
		this._pendScanRsnsExist = _pendScanRsnsExist;
	}

	public String getRXPool() {
		return _RXPool;
	}

	public void setRXPool(String value) {
		_RXPool = value;
	}

	public boolean getHideRouteReport() {
		return _hideRouteReport;
	}

	public void setHideRouteReport(boolean value) {
		_hideRouteReport = value;
	}

	public String getMARReportID() {
		return _MARReportID;
	}

	public void setMARReportID(String value) {
		_MARReportID = value;
	}

	public long getFlowsheetBufferTime() {
		return _flowsheetBufferTime;
	}

	public void setFlowsheetBufferTime(long value) {
		_flowsheetBufferTime = value;
	}

	public long getPumpProgramInterval() {
		return _pumpProgramInterval;
	}

	public void setPumpProgramInterval(long value) {
		_pumpProgramInterval = value;
	}

	public boolean getUseDueTimeInTheMedRoom() {
		return _useDueTimeInTheMedRoom;
	}

	public void setUseDueTimeInTheMedRoom(boolean value) {
		_useDueTimeInTheMedRoom = value;
	}

	public boolean getShowDueAdmin() {
		return _showDueAdmin;
	}

	public void setShowDueAdmin(boolean value) {
		_showDueAdmin = value;
	}

	public int getUpperSelectTimeLimitSeconds() {
		return _upperSelectTimeLimitSeconds;
	}

	public void setUpperSelectTimeLimitSeconds(int value) {
		_upperSelectTimeLimitSeconds = value;
	}
	
	public boolean getIsFirstSignRequired() {
		return _isFirstSignRequired;
	}

	public void setIsFirstSignRequired(boolean value) {
		_isFirstSignRequired = value;
	}

	/**
	 * Gets the earliest chart date, one day before the earliest documentation date.
	 * 
	 * @return the earliest chart date, or null if there is no earliest documentation date
	 */
	@TransportProperty(local = true)
	public Date getEarliestChartDate() {
		Date date = null;
		// A null earliest documentation date means no chart cutoff, which
		// getEarliestChartDateIncludingLookback treats as absent.
		if (getEarliestDocDate() == null) {
			date = null;
		} else {
			// Working on a Calendar leaves the stored documentation date untouched; the result is
			// a new Date.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getEarliestDocDate());
			// allow one extra day earlier than the cutoff
			int secondsPerDay = (60 * 60 * 24);
			// Subtracting 86,400 seconds moves back exactly 24 elapsed hours rather than one
			// calendar day. A noon cutoff gives noon the day before, except across a
			// daylight-saving change, where the wall-clock time shifts by an hour.
			calendar.add(Calendar.SECOND, -secondsPerDay);
			date = calendar.getTime();
		}

		return date;
	}

	@TransportProperty(local = true)
	public Date getEarliestChartDateIncludingLookback(Action action) {
		// Null from either source means that source imposes no limit. The other date is returned,
		// and null is returned only when both are null.
		Date earliestChartDate = getEarliestChartDate();
		Date pastLookupDate = getPastLookupDate(action);
		if (earliestChartDate == null) {
			return pastLookupDate;
		} else if (pastLookupDate == null) {
			return earliestChartDate;
		}

		// Returns the later cutoff, so the narrower window wins, and equal dates return the chart
		// date. For example, an earliest documentation date three days ago gives a chart date four
		// days ago. With a lower limit of 3600 seconds the lookup date is one hour ago, so the
		// one-hour-ago date is returned.
		if (earliestChartDate.before(pastLookupDate)) {
			return pastLookupDate;
		} else {
			return earliestChartDate;
		}
	}
	
	@TransportProperty(local = true)
	private Date getPastLookupDate(Action action) {
		// always go into the past, never the future
		int secondsLimit = getLowerTimeLimitSeconds();

		// Starts from the current time truncated to the minute; the cleared second and millisecond
		// fields read as zero when getTime recomputes.
		Calendar calendar = Calendar.getInstance();
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);

		Date retValue = null;
		// Only a null or non-Due action applies the lower limit; a Due action skips it and gets
		// the current minute whatever the limit. For example, at 14:37:25 a limit of 0 gives
		// 14:00:00, 3600 gives 13:37:00, and a negative limit gives null, while a Due action gives
		// 14:37:00.
		if (action == null || action.getMapping() != ActionType.Due) {
			if (secondsLimit == 0) { // on-the-hour limit
				calendar.clear(Calendar.MINUTE);
			} else if (secondsLimit > 0) { // subtracted seconds limit
				calendar.add(Calendar.SECOND, -secondsLimit);
			} else {
				return retValue;
			}
		}

		retValue = calendar.getTime();

		return retValue;
	}

	/**
	 * Gets the actions, keyed by action type value.
	 * 
	 * @return the actions
	 */
	public HashMap<String, Action> getActions() {
		return _actions;
	}

	/**
	 * Replacing the map does not clear a due action already cached by getDueAction.
	 */
	public void setActions(HashMap<String, Action> value) {
		_actions = value;
	}
	
	public Action getDueAction() {
		// The actions map must be set before the first call. A missing Due entry leaves the cache
		// null, so the lookup repeats on each call until an entry is found, while a found action
		// is kept even if setActions later replaces the map.
		if (_dueAction == null)
		{
			_dueAction = getActions().get(ActionType.Due.getValue().toString());
		}
		
		return _dueAction;
	}

	public String getDueActionText() {
		return _dueActionText;
	}

	public void setDueActionText(String value) {
		_dueActionText = value;
	}
	
	public Action getSubsequentAction() {		
		return _subsequentAction;
	}
	
	public void setSubsequentAction(Action value) {		
		_subsequentAction = value;
	}
	/**
	 * Type of allowed pending statuses
	 * 
	 * @return the allowed pending types
	 */
	public ArrayList<PendingType> getAllowedPendingTypes() {
		return _allowedPendingTypes;
	}

	public void setAllowedPendingTypes(ArrayList<PendingType> value) {
		_allowedPendingTypes = value;
	}

	/**
	 * Default sort method
	 * 
	 * @return the default sorting
	 */
	public SortMethod getDefaultSortMethod() {
		return _defaultSortMethod;
	}

	public void setDefaultSortMethod(SortMethod value) {
		_defaultSortMethod = value;
	}

	/**
	 * Gets the latest time allowed for a given action, based on the upper time limit.
	 * 
	 * @return the latest allowed time, or null if there is no limit or the action is not a given action
	 */
	public Date getFutureLookupDate(Action action) {
		boolean timeUnknown = false;

		Calendar calendar = Calendar.getInstance();
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);

		// Only a non-null action whose isGiven returns true can get a date; any other action, or a
		// negative upper limit, produces null.
		if (action != null) {
			if (action.isGiven()) {
				// forward-looking allowances restrict administration from occurring too far in the future
				// negative limits always mean infinity
				int secondsLimit = getUpperTimeLimitSeconds();

				// At 14:37:25, a limit of 0 clears the minutes and adds 59, giving 14:59:00, the
				// last whole minute of the hour. A limit of 1800 adds to the truncated 14:37:00
				// and gives 15:07:00.
				if (secondsLimit == 0) { // on-the-hour limit
					calendar.clear(Calendar.MINUTE);
					calendar.add(Calendar.MINUTE, 59);
				} else if (secondsLimit > 0) { // subtracted seconds limit
					calendar.add(Calendar.SECOND, secondsLimit);
				} else {
					timeUnknown = true;
				}
			} else {
				timeUnknown = true;
			}
		} else {
			timeUnknown = true;
		}

		if (timeUnknown) {
			return null;
		} else {
			return calendar.getTime();
		}
	}

	/**
	 * Gets the number of seconds to look back from the current time.
	 * 
	 * @return the lookback period in seconds
	 */
	public int getLowerTimeLimitSeconds() {
		return _lowerTimeLimitSeconds;
	}
	
	

	public void setLowerTimeLimitSeconds(int value) {
		_lowerTimeLimitSeconds = value;
	}

	public int getUpperTimeLimitSeconds() {
		return _upperTimeLimitSeconds;
	}

	public void setUpperTimeLimitSeconds(int value) {
		_upperTimeLimitSeconds = value;
	}

	/**
	 * Gets the patient legal name.
	 * 
	 * @return the patient's legal name
	 */
	public String getPatientLegalName() {
		return _patientLegalName;
	}

	public void setPatientLegalName(String value) {
		_patientLegalName = value;
	}
	
	public String getPatientPreferredName() {
		return _patientPreferredName;
	}
	
	public void setPatientPreferredName(String value) {
		_patientPreferredName = value;
	}

	public String getPatientDobString() {
		return _patientDobString;
	}

	public void setPatientDobString(String value) {
		_patientDobString = value;
	}

	public String getPatientMRN() {
		return _patientMRN;
	}

	public void setPatientMRN(String value) {
		_patientMRN = value;
	}

	public ArrayList<LotRecord> getLotNumbers() {
		return _lotNumbers;
	}

	/**
	 * Stores the caller's list reference, so additions made through either reference are seen by
	 * both.
	 */
	public void setLotNumbers(ArrayList<LotRecord> value) {
		_lotNumbers = value;
	}

	public boolean getDisplayOverdueDialog() {
		return _displayOverdueDialog;
	}

	public void setDisplayOverdueDialog(boolean value) {
		_displayOverdueDialog = value;
	}

	public boolean getRequirePatientScanFirst() {
		return _requirePatientScanFirst;
	}

	public void setRequirePatientScanFirst(boolean value) {
		_requirePatientScanFirst = value;
	}
	
	public boolean getRequirePatientScanFirstHS() {
		return _requirePatientScanFirstHS;
	}

	public void setRequirePatientScanFirstHS(boolean value) {
		_requirePatientScanFirstHS = value;
	}

	public boolean getAlwaysShowAdminPopup() {
		return _alwaysShowAdminPopup;
	}

	public void setAlwaysShowAdminPopup(boolean value) {
		_alwaysShowAdminPopup = value;
	}

	public boolean getRequirePatientScanLast() {
		return _requirePatientScanLast;
	}

	public void setRequirePatientScanLast(boolean value) {
		_requirePatientScanLast = value;
	}

	public AltGivenPromptBehavior getAltGivenPromptBehavior() {
		return _altGivenPromptBehavior;
	}

	public void setAltGivenPromptBehavior(AltGivenPromptBehavior value) {
		_altGivenPromptBehavior = value;
	}

	public boolean getOnLeaveOfAbsence() {
		return _onLeaveOfAbsence;
	}

	public void setOnLeaveOfAbsence(boolean value) {
		_onLeaveOfAbsence = value;
	}

	public boolean getAdjustContinuousEnd() {
		return _adjustContinuousEnd;
	}

	public void setAdjustContinuousEnd(boolean value) {
		_adjustContinuousEnd = value;
	}

	/**
	 * Reads the field written by setExcludeActionsFromPatScan and carries that field's name for
	 * transport. The getter and that setter pair up through the field even though their Java names
	 * differ.
	 */
	@TransportProperty(transportName = "ExcludeActionsFromPatScan")
	public boolean getShowActionsInPatScanAlert() {
		return _excludeActionsFromPatScan;
	}

	public void setExcludeActionsFromPatScan(boolean value) {
		_excludeActionsFromPatScan = value;
	}

	public LinkedLineConfig getLinkedLineConfig() {
		return _linkedLineConfig;
	}

	public void setLinkedLineConfig(LinkedLineConfig value) {
		_linkedLineConfig = value;
	}

	public RxAlertOverrideRequirement getRequireIntOverrideReason() {
		return _requireIntOverrideReason;
	}

	public void setRequireIntOverrideReason(RxAlertOverrideRequirement value) {
		_requireIntOverrideReason = value;
	}

	public String getRestrictReschedulingMessage() {
		return _restrictReschedulingMessage;
	}

	public void setRestrictReschedulingMessage(String value) {
		_restrictReschedulingMessage = value;
	}

	public boolean getRestrictReschedulingFD() {
		return _restrictReschedulingFD;
	}

	public void setRestrictReschedulingFD(boolean value) {
		_restrictReschedulingFD = value;
	}

	public boolean getRNAuthRequired() {
		return _RNAuthRequired;
	}

	public void setRNAuthRequired(boolean value) {
		_RNAuthRequired = value;
	}

	public UserAuthenticationPumpTiming getUserAuthenticationPumpTiming() {
		return _userAuthenticationPumpTiming;
	}

	public void setUserAuthenticationPumpTiming(UserAuthenticationPumpTiming value) {
		_userAuthenticationPumpTiming = value;
	}

	public boolean getUseCurInst() {
		return _useCurInst;
	}

	public void setUseCurInst(boolean value) {
		_useCurInst = value;
	}

	public boolean getUseScannedTimeForBlood() {
		return _useScannedTimeForBlood;
	}

	public void setUseScannedTimeForBlood(boolean value) {
		_useScannedTimeForBlood = value;
	}

	public String getLinkedLineRequirementLevel() {
		return _linkedLineRequirementLevel;
	}

	public void setLinkedLineRequirementLevel(String value) {
		_linkedLineRequirementLevel = value;
	}

	public HashMap<String, Boolean> getOverrideExcludeActions(){
		return _overrideExcludeActions;
	}
	
	public void setOverrideExcludeActions(HashMap<String, Boolean> value){
		// Passing null replaces the initial empty map, after which getOverrideExcludeActions
		// returns null.
		_overrideExcludeActions = value;
	}

	public void setOverrideText(String value) {
		_overrideText = value;
	}

	public String getOverrideText() {
		return _overrideText;
	}

	public boolean getHasMARNote() {
		return _hasMARNote;
	}

	public void setHasMARNote(boolean value) {
		_hasMARNote = value;
	}

	/**
	 * ArrayList of shift start date/times.
	 * 
	 */
	public ArrayList<Long> getShiftStart() {
		return _shiftStart;
	}

	/**
	 * Stores the caller's list; nothing here checks that its length matches the shift end list or
	 * the shift count.
	 */
	public void setShiftStart(ArrayList<Long> value) {
		_shiftStart = value;
	}

	/**
	 * ArrayList of shift end date/times.
	 * 
	 */
	public ArrayList<Long> getShiftEnd() {
		return _shiftEnd;
	}

	public void setShiftEnd(ArrayList<Long> value) {
		_shiftEnd = value;
	}

	public int getNumShifts() {
		return _numShifts;
	}

	public void setNumShifts(int value) {
		_numShifts = value;
	}

	public ArrayList<String> getPumpBolusActions() {
		return _pumpBolusActions;
	}

	public void setPumpBolusActions(ArrayList<String> value) {
		_pumpBolusActions = value;
	}

	public HashMap<String, Boolean> getRoutesRequiringSite() {
		return _routesRequiringSite;
	}

	public void setRoutesRequiringSite(HashMap<String, Boolean> value) {
		// Passing null replaces the initial empty map, after which getRoutesRequiringSite returns
		// null.
		_routesRequiringSite = value;
	}

	public String getImmunizationRecommendedItems() {
		return _immunizationRecommendedItems;
	}

	public void setImmunizationRecommendedItems(String value) {
		_immunizationRecommendedItems = value;
	}
	
	public String getImmunizationRequiredItems() {
		return _immunizationRequiredItems;
	}

	public void setImmunizationRequiredItems(String value) {
		_immunizationRequiredItems = value;
	}

	public boolean canOrderDetailsBeSentToPump(Date orderStopDate, boolean isPRN) {

		// PRN orders are rejected before the stop date is read, so a null stop date is tolerated
		// only when isPRN is true.
		if (isPRN) {
			return false;
		}

		// details can be sent when the date is within the pump program interval (in seconds) of now
		Date now = new Date();
		Date twodaysfromnow = now;
		// The millisecond difference is divided by 1000 before the absolute value is taken,
		// truncating toward zero, so past and future stop dates count alike. For example, with an
		// interval of 172800, a stop date 47 hours ahead or 47 hours ago gives 169200 and returns
		// true. A stop date 49 hours either way gives 176400 and returns false.
		long diff = Math.abs((twodaysfromnow.getTime() - orderStopDate.getTime()) / 1000);

		long twoDaysInSeconds = getPumpProgramInterval();

		// The bound is inclusive. A zero interval accepts only stop dates under one second from
		// now, and a negative interval accepts none.
		if (diff <= twoDaysInSeconds) {
			return true;
		} else {
			return false;
		}
	}
}
