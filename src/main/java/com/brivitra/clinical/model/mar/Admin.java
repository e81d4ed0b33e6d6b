package com.brivitra.clinical.model.mar;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.android.EpicApplication;
import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.clinical.model.R;
import com.brivitra.clinical.model.flowsheets.Column;
import com.brivitra.clinical.model.flowsheets.RowDef;
import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.clinical.model.measurables.MeasurableLocalizer;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.util.NullSafe;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.internal.facade.XmlSerializer2;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;
import com.brivitra.haiku.resources.flowsheets.RowEntity;
import com.brivitra.model.CategoryList;
import com.brivitra.model.CategoryValue;
import com.brivitra.switchboard.Entity;
import com.brivitra.util.xml.TypedXmlReader;
import com.brivitra.util.xml.XmlWriter;

import app.isbt.DateUtils2;
import app.isbt.model.DataRequirement2;
import app.isbt.model.FieldType;
import app.isbt.model.ScanDetails;
import app.isbt.model.ScanRecord;
import app.command.TransportProperty;
import app.command.TransportService;
import app.platform.Platform2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Registered with the transport layer under the name MARAdmin. makeClone reads this annotation to
 * name the root element of the XML it writes for the round trip.
 */
@TransportService(transportName = "MARAdmin")
public class Admin implements Serializable
{
    private ChartCorrectionAction _CCAction;
    private String _CCID;
    private ChartCorrectionStatus _CCStatus;
    private String _LPL;
    private String _NDCCode;
    private String _NDCInternalID;
    private String _VISDate;
    private Double _VTBI;
    private CategoryValue _VTBIUnit;
    private boolean _VTBIWarningFlag;
    private Action _action;
    private Fields _adminFields;
    private boolean _allDataFromScan;
    /**
     * Stays null until setAllowedActions runs. getAllowedActions() then returns a fresh empty
     * list. setAllowedActions stores a new list filled from its argument, so later changes to the
     * caller's list do not reach this field.
     */
    private ArrayList<String> _allowedActions;
    private ArrayList<String> _allowedDoseUnits;
    private ArrayList<String> _allowedRateUnits;
    private ArrayList<BackCalculation> _backCalculations;
    private Date _bloodInfoExpDt;
    private String _bloodInfoProdCode;
    private String _bloodInfoReg;
    private String _bloodInfoType;
    private String _bloodInfoUnit;
    private ScanDetails _bloodInit;
    private CategoryValue _bloodPatientNotScannedReason;
    private CategoryValue _bloodProductNotScannedReason;
    private ScanningCompliance _bloodScanCompExpDt;
    private ScanningCompliance _bloodScanCompPat;
    private ScanningCompliance _bloodScanCompProdCode;
    private ScanningCompliance _bloodScanCompReg;
    private ScanningCompliance _bloodScanCompType;
    private ScanningCompliance _bloodScanCompUnit;
    private ScanRecord _bloodState;
    private Double _calculatedVTBI;
    private boolean _cancelFutureInfusingAdmins;
    private ClientSource _clientSource;
    private String _comment;
    private boolean _completionAlertOverridden;
    private String _concentration;
    private ArrayList<Cosign> _cosigns;
    private String _cyclicRateChild;
    private String _cyclicRateParent;
    private boolean _dateTimeEditedManually;
    private String _defaultAction;
    private String _deviceID;
    private boolean _didResetScansFromPreviousSession;
    private Double _diluentVolume;
    private String _docUserID;
    private String _docUserInit;
    private String _docUserName;
    private boolean _dualSignOffCompleted;
    private String _dualSignOffDevice;
    private Action _dueAction;
    private String _dueFlag;
    /**
     * Boxed so that it stays null until setDuplicateScansValid is called. areDuplicateScansValid
     * returns that null unchanged, so a caller that unboxes the result needs the value to have
     * been set first.
     */
    private Boolean _duplicateScansValid;
    private String _durationBasedChild;
    private String _durationBasedParent;
    private String _editLine;
    private String _encounterCSN;
    private Date _expiration;
    private HashMap<String, Integer> _floRequirements;
    private boolean _followedByOverridden;
    private ColumnEntity _fsColumnEntity;
    private boolean _hasDispPrepInfo;
    private boolean _ignoreSuppressMedicationScanAlert;
    private boolean _ignoreSuppressPatientScanAlert;
    private CategoryList _immAssociatedNDCs;
    private String _inpID;
    private Date _instantAdministered;
    private Date _instantRecorded;
    private Date _instantScheduled;
    private boolean _isDueOrCancelEntryOnly;
    private boolean _isInfusionPumpProgrammable;
    private boolean _isPartialPackage;
    private boolean _isScheduled;
    private boolean _isVFC;
    private Date _lastActionRateDate;
    private String _lastRateAmount;
    private String _lastRateCategoryNumber;
    private Date _lastRateDateTime;
    private String _lastRateLabel;
    private String _lastRateString;
    private LDALink _ldaLink;
    private String _line;
    private Admin _linkedAdmin;
    private String _linkedLine;
    private String _linkedOrderID;
    private String _lotIdentifier;
    private String _lotNumber;
    private boolean _lotNumberFromScan;
    private ArrayList<LotRecord> _lotNumberList;
    private CategoryValue _manufacturer;
    private boolean _marHoldOverridden;
    private boolean _medRoomValidationCompleted;
    private boolean _medScanAlertOverridden;
    private Medication _medication;
    /**
     * When set, getFlowsheetRowRequirements returns this map itself, in admin mode, instead of
     * building one from the medication's mini-flowsheet rows. A caller that changes the returned
     * map therefore changes this field.
     */
    private HashMap<String, DataRequirement> _miniFSRowRequirements;
    private String _missingFloReason;
    private boolean _mostRecentDoseChangeFromScan;
    private boolean _multipleScansRequiredAlertOverridden;
    private String _nextAction;
    private CategoryValue _offScheduleReason;
    private String _orderID;
    /**
     * The stored admin that this one edits. When it is non-null the admin is in admin mode, and
     * isAddendum, isBeingUnpended, getDueAction and the pre-admin skip checks read its action, due
     * action and pending type. makeClone sets it to the source admin when the copy has a line but
     * no original.
     */
    private Admin _originalAdmin;
    private Date _originalDueInstant;
    private boolean _originalScannedMode;
    private boolean _overdue;
    private ArrayList<DosingParameter> _overrideDosingParameters;
    private OverrideLinkStatus _overrideLinkStatus;
    private String _overrideLinkUser;
    private String _pendingActionName;
    private PendingActionName _pendingActionNameType;
    private PendingType _pendingType;
    private String _product;
    private String _pumpNotScannedOverrideReason;
    private String _pumpProgrammingAlertID;
    private String _pumpProgrammingAlertLine;
    private String _questionCount;
    private String _questionnaireID;
    private CategoryValue _reason;
    private String _resID;
    private boolean _resolvedInterruption;
    /**
     * Goes up by one on each updateUponResolvingInterruption call, whether or not a snapshot was
     * waiting to be restored.
     */
    private int _resolvedInterruptionCount;
    private CategoryValue _route;
    private HashMap<String, RowDef> _rowDefs;
    private boolean _runningInfusionAlertShown;
    private boolean _scannedCabinetOverride;
    private boolean _scannedDataEdited;
    private String _scannedDose;
    private String _scannedOrDefaultDose;
    /**
     * Scans carried over from an earlier session. getNumberOfBarcodesScanned adds it on request,
     * and multipleScansMessage shows it in place of the current count when asked about the
     * previous session.
     */
    private int _scansFromPreviousSession;
    /**
     * Zero means no admin-level count, and requiredScanCount then falls back to the medication's
     * count. resetMultiplePackageScans puts it back to zero when it clears the scans of a
     * multi-package admin.
     */
    private int _scansRequired;
    private ScheduledTimeSource _scheduledTimeSource;
    private String _secondUser;
    private String _secondUserInit;
    private String _secondUserName;
    private boolean _seenExpirationWarning;
    private boolean _seenUnderdoseWarning;
    private boolean _seenUnderrateWarning;
    private boolean _singleSignOffCompleted;
    private String _singleSignOffDevice;
    private CategoryValue _site;
    /**
     * Created lazily by skipAlert. suppressAlert treats a null set the same as an empty one.
     */
    private HashSet<ValidationStep> _skipAlerts;
    private HashMap<String, Boolean> _stateFlags;
    private HashMap<String, String> _stateStrings;
    private String _storageUnit;
    private String _storageUnitID;
    private String _subsequentChild;
    private String _subsequentMatch;
    private int _subsequentPackageCount;
    private String _subsequentParent;
    private boolean _suppressAlerts;
    /**
     * Snapshot taken by updateUponBackgroundTimeout for a background timeout.
     * updateUponResolvingInterruption restores it once and then drops it.
     */
    private AdminTransientInterruptionData _transientInterruptionData;
    private String _unitNumber;
    private String _userID;
    private String _userInit;
    private String _userName;
    private boolean _wasFullyScanned;
    private BCMACompliance _patientScanBcmaStatus;
    /**
     * The chained assignment runs right to left: _patientScanBcmaStatus is set to Unset first, and
     * that value is then stored in _medicationScanBcmaStatus. Both statuses therefore start as
     * Unset.
     */
    private BCMACompliance _medicationScanBcmaStatus = _patientScanBcmaStatus = BCMACompliance.Unset;
    /**
     * The measurable fields start as empty objects so that getters such as getDoseAmountForServer,
     * getRateAmountForServer and getDurationAmount can call getAmount with no null check. The
     * whole-object setters replace these objects, so they need non-null arguments to keep that
     * working.
     */
    private Dose _dose = new Dose();
    private Duration _duration = new Duration();
    private Rate _rate = new Rate();
    private ArrayList<AdditionalInfo> _additionalInfo = new ArrayList<>();
    private ArrayList<AlertModel> _alerts = new ArrayList<>();
    private ArrayList<String> _rateBasedDoseUnits = new ArrayList<>();
    private ArrayList<FiledFSValue> _filedFloValues = new ArrayList<>();
    private List<Ingredient> _ingredients = new ArrayList<>();
    private ArrayList<Question> _questions = new ArrayList<>();
    private ArrayList<DosingParameter> _dosingParameters = new ArrayList<>();
    private Dose _loadingDose = new Dose();
    private Dose _doseLimitInHours = new Dose();
    private Dose _bolusDose = new Dose();
    private Duration _lockout = new Duration();
    private Rate _basalRate = new Rate();
    private Rate _dosesPerHour = new Rate();

    /**
     * Turns a requirement from the medication into the one this admin uses. Null becomes Hidden
     * and Hidden stays Hidden. Any visible requirement passes through unchanged only when the
     * first flag (the action is a given one at the call sites) and the second flag (admin mode)
     * are both true; otherwise it drops to None, so the field still shows but is not demanded.
     * Example: Required, with a Held action in admin mode, becomes None.
     */
    private DataRequirement adjustMedRequirement(DataRequirement req, boolean isAdmin, boolean isAdminMode) {
        if (req == null) {
            return DataRequirement.Hidden;
        } else if (req != DataRequirement.Hidden) {
            if (!isAdmin || !isAdminMode) {
                return DataRequirement.None;
            } else {
                return req;
            }
        } else {
            return req;
        }
    }

    /**
     * Treats null and the empty string as equal, so the med-room change check does not see a
     * change when a value goes from null to "". Examples: (null, "") is true, (null, null) is true
     * through NullSafe, and ("5", "") is false.
     */
    private boolean areStringsEqual(String s1, String s2) {
        return NullSafe.areEqual(s1, s2) || ((s1 == null) && "".equals(s2)) || ((s2 == null) && "".equals(s1));
    }

    /**
     * Linear scan of the row data. Entries with no row entity or no row ID are skipped, and the
     * first exact, case-sensitive ID match returns true.
     */
    private static boolean containsKey(List<FlowsheetsEntity.RowDataEntity> rows, String rowID) {
        for (FlowsheetsEntity.RowDataEntity entity : rows) {
            RowEntity rowEntity = entity.rowEntity;
            if (rowEntity != null) {
                String rowId = rowEntity.rowId;
                if (rowId != null && rowId.equals(rowID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Truncates seconds and milliseconds and uses that time as both the administered and the
     * scheduled instant, so the two start equal to the minute. Example: 10:15:42.300 becomes
     * 10:15:00.000. The line is left unset, so the result counts as a new admin under isNewAdmin.
     */
    public static Admin createNewAdmin(Medication medication, Date date, Action action) {
        Admin admin = new Admin();
        admin.setOrderID(medication.getOrderID());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        admin.setInstantAdministered(calendar.getTime());
        admin.setInstantScheduled(calendar.getTime());
        admin.setAction(action);
        admin.setMedication(medication);
        return admin;
    }

    /**
     * Only changes the list for a subsequent child (an admin that has a subsequent parent) when
     * the session defines a subsequent action. Each Given or NewBag action is replaced by that one
     * subsequent action, added once where the first such action stood. Values with no matching
     * session action are dropped. Example: [Given, Held, NewBag] becomes [Subsequent, Held]. Every
     * other case returns the same list object it received.
     */
    private List<String> getAllowedSubsequentAdminActions(List<String> medActions, MARSession session) {
        if (session == null) {
            throw new IllegalArgumentException("The session parameter cannot be null.");
        }
        if (session.getPatientSettings().getSubsequentAction() == null) {
            return medActions;
        }
        if (!getIsSubsequentChild()) {
            return medActions;
        }
        List<String> retAllowedActions = new ArrayList<>();
        boolean subsequentActionAdded = false;
        for (String value : medActions) {
            Action action = session.getPatientSettings().getActions().get(value);
            if (action != null) {
                if (action.getMapping() != ActionType.Given && action.getMapping() != ActionType.NewBag) {
                    retAllowedActions.add(value);
                    continue;
                }
                // Given and New Bag collapse into the single subsequent action
                if (!subsequentActionAdded) {
                    retAllowedActions.add(session.getPatientSettings().getSubsequentAction().getValue());
                }
                // The flag is set after the first insertion, so any later Given or NewBag entries
                // add nothing.
                subsequentActionAdded = true;
            }
        }
        return retAllowedActions;
    }

    /**
     * Returns the first parameter whose type value equals the requested type's value, compared
     * with NullSafe; returns null when none matches. The list must be non-null and every element
     * needs a non-null type.
     */
    @TransportProperty(local = true)
    public static DosingParameter getDosingParameterFromList(DosingParameterType type, ArrayList<DosingParameter> list) {
        for (DosingParameter me : list) {
            if (NullSafe.areEqual(type.getValue(), me.getType().getValue())) {
                return me;
            }
        }
        return null;
    }

    /**
     * Says whether a PCA parameter counts as missing at the given level. It returns the configured
     * requirement only when the ordered parameter is enabled, is not a loading dose entered in the
     * past, the current action does not disable dose, rate and duration, and the entered amount is
     * empty. Every other case gives None, so a filled-in amount never matches Required or
     * Recommended in isMissingFields.
     */
    @TransportProperty(local = true)
    private DataRequirement getDosingParameterRequirement(String amount, DosingParameter orderedParameter,
            DataRequirement requirement, boolean isLoadingDoseInPast) {
        if (!orderedParameter.isDisabled()
                && (orderedParameter.getType() != DosingParameterType.LoadingDose || !isLoadingDoseInPast)) {
            Action action = _action;
            if (action == null || !action.disablesDoseRateDuration()) {
                if (TextUtils.isEmpty(amount)) {
                    return requirement;
                }
                return DataRequirement.None;
            }
        }
        return DataRequirement.None;
    }

    /**
     * Walks the scans in list order and returns the first one that has a barcode, is not marked
     * invalid and carries a subsequent match. Returns null when there is none.
     */
    private AdditionalInfo getFirstScannedSubsequentInfo() {
        for (AdditionalInfo scan : getAdditionalInfo()) {
            if (!TextUtils.isEmpty(scan.getScannedBarcode()) && !scan.getIsInvalidScan()
                    && !TextUtils.isEmpty(scan.getSubsequentMatch())) {
                return scan;
            }
        }
        return null;
    }

    /**
     * Same matching rule as containsKey, but returns the matching row data entry, or null.
     */
    private static FlowsheetsEntity.RowDataEntity getRowDataEntityWithKey(String rowID,
            List<FlowsheetsEntity.RowDataEntity> rows) {
        for (FlowsheetsEntity.RowDataEntity entity : rows) {
            RowEntity rowEntity = entity.rowEntity;
            if (rowEntity != null) {
                String rowId = rowEntity.rowId;
                if (rowId != null && rowId.equals(rowID)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Reads the scan record when one is present, and otherwise the blood info fields entered by
     * hand. ProductName counts as empty only when a scan record exists and has no product name.
     * Any field type not listed here counts as filled.
     */
    private boolean isBloodFieldEmpty(FieldType type) {
        switch (type) {
            case UnitNumber:
                return (getBloodState() == null) ? TextUtils.isEmpty(getBloodInfoUnit()) : TextUtils.isEmpty(getBloodState().getUnitNumber());
            case ProductCode:
                return (getBloodState() == null) ? TextUtils.isEmpty(getBloodInfoProdCode()) : TextUtils.isEmpty(getBloodState().getProductCode());
            case Registration:
                return (getBloodState() == null) ? TextUtils.isEmpty(getBloodInfoReg()) : TextUtils.isEmpty(getBloodState().getRegistration());
            case BloodType:
                return (getBloodState() == null) ? TextUtils.isEmpty(getBloodInfoType()) : TextUtils.isEmpty(getBloodState().getBloodType());
            case Expiration:
                return (getBloodState() == null) ? (getBloodInfoExpDt() == null) : (getBloodState().getExpirationDate() == null);
            case ProductName:
                return getBloodState() != null && TextUtils.isEmpty(getBloodState().getProductName());
            default:
                return false;
        }
    }

    @TransportProperty(local = true)
    private boolean isNotZero(CategoryMeasurable dose, CategoryMeasurable orderMed, boolean isGiven) {
        // Zero only matters for a given action. For any other action the value passes.
        if (!isGiven) {
            return true;
        }
        // An empty amount passes here, because the missing-value check reports it separately.
        if (TextUtils.isEmpty(dose.getAmount())) {
            return true;
        }
        // A range passes when its lower bound is above zero. A single value passes when its parsed
        // number is above zero, so the amount must be numeric once it is known not to be a range.
        if (dose.isRange()) {
            if (dose.getLowerBound().doubleValue() > 0.0) {
                return true;
            }
        } else if (Double.parseDouble(dose.getAmount()) > 0.0) {
            return true;
        }
        // A zero or negative entry is still accepted when the order itself is a range starting at
        // zero, within a tolerance of 1e-06. Example: entered "0" against ordered "0-5" returns
        // true, while "0" against ordered "5" returns false.
        if (orderMed != null && orderMed.isRange()) {
            return orderMed.getLowerBound().doubleValue() == 0.0
                    || Math.abs(orderMed.getLowerBound().doubleValue()) < 1e-06;
        }
        return false;
    }

    /**
     * True exactly when validationResult finds no error, so it follows the same order of rules and
     * the same preconditions.
     */
    public static boolean isValidDosingParameter(String amount, DosingParameter orderedDosingParameter, Action action,
            boolean shouldValidateDose, boolean isLoadingDoseInPast) {
        return validationResult(amount, orderedDosingParameter, action, shouldValidateDose, isLoadingDoseInPast)
                == DosingParameterValidationResults.NoError;
    }

    /**
     * For a Void action, the blood details tab shows only when at least one blood field other than
     * product name holds a value; an all-empty voided blood admin hides the tab. Every other
     * action, and a null action, shows it.
     */
    private boolean shouldShowBPAM() {
        Action action = _action;
        if (action != null && action.getMapping() == ActionType.Void) {
            boolean allEmpty = true;
            for (FieldType field : FieldType.values()) {
                if (field != FieldType.ProductName && !isBloodFieldEmpty(field)) {
                    allEmpty = false;
                }
            }
            return !allEmpty;
        }
        return true;
    }

    @TransportProperty(local = true)
    private boolean skipScanForTimeout(boolean suppress) {
        if (suppress) {
            return true;
        }
        if (getOriginalAdmin() == null) {
            return true;
        }
        if (getOriginalAdmin().getDueAction() == null) {
            return true;
        }
        return !getOriginalAdmin().getDueAction().getRequireScan();
    }

    public static DosingParameterValidationResults validationResult(String amount, DosingParameter orderedDosingParameter,
            Action action, boolean shouldValidateDose, boolean isLoadingDoseInPast) {
        // The amount must be empty or numeric. It is parsed before any early return, so a
        // non-numeric string throws even when validation is turned off.
        amount = amount != null ? amount : "";
        double amountValue = amount.length() == 0 ? 0 : Double.parseDouble(amount);
        ActionType actionType = action == null ? null : action.getMapping();
        // With no validation requested, no action, or an action that disables dose, rate and
        // duration, any amount is accepted.
        if (!shouldValidateDose || (action == null) || action.disablesDoseRateDuration()) {
            return DosingParameterValidationResults.NoError;
        }

        // A loading dose already entered in the past may only be left at zero. Any other value
        // reports LoadingDoseNotExpected.
        if (orderedDosingParameter.getType() == DosingParameterType.LoadingDose && isLoadingDoseInPast) {
            if (amountValue == 0) {
                return DosingParameterValidationResults.NoError;
            }
            return DosingParameterValidationResults.LoadingDoseNotExpected;
        }

        // Stop, hold, pause and automatic-hold actions accept a zero amount without comparing it
        // to the order.
        if ((actionType == ActionType.Stopped || actionType == ActionType.Held
                || actionType == ActionType.Paused || actionType == ActionType.AutomaticallyHeld)
                && (amountValue == 0)) {
            return DosingParameterValidationResults.NoError;
        }

        // When the order has no amount for this parameter, only zero is accepted. Anything else is
        // NotOrdered.
        if (TextUtils.isEmpty(orderedDosingParameter.getAmount())) {
            if (amountValue == 0) {
                return DosingParameterValidationResults.NoError;
            }
            return DosingParameterValidationResults.NotOrdered;
        }

        // If simplifying the ordered value failed, the admin value cannot be compared. An empty
        // entry reports CalculationNoDose and any other entry reports Calculation.
        if (orderedDosingParameter.getIsSimplified() == DosingParameterSimplificationStatus.SimplifiedWithError) {
            if (amount.length() == 0) {
                return DosingParameterValidationResults.CalculationNoDose;
            }
            return DosingParameterValidationResults.Calculation;
        }

        // The comparison uses the simplified ordered amount when simplification succeeded,
        // matching the simplified values that setDosingParameterMeasurables puts into the admin's
        // measurables.
        String orderValue = orderedDosingParameter.getIsSimplified() == DosingParameterSimplificationStatus.Simplified
                ? orderedDosingParameter.getSimplifiedAmount()
                : orderedDosingParameter.getAmount();

        double orderValueDouble = (orderValue.length() == 0) ? 0 : Double.parseDouble(orderValue);

        // Exact numeric comparison, so "1.0" equals ordered "1". Example: ordered 2, entered 3
        // gives Overdose, or LockoutOverdose for a lockout; entered 1 gives Underdose or
        // LockoutUnderdose.
        if (amountValue > orderValueDouble) {
            return orderedDosingParameter.getType() == DosingParameterType.Lockout
                    ? DosingParameterValidationResults.LockoutOverdose : DosingParameterValidationResults.Overdose;
        } else if (amountValue < orderValueDouble) {
            return orderedDosingParameter.getType() == DosingParameterType.Lockout
                    ? DosingParameterValidationResults.LockoutUnderdose : DosingParameterValidationResults.Underdose;
        }
        return DosingParameterValidationResults.NoError;
    }

    @TransportProperty(local = true)
    public Boolean actionDoesNotFileRate() {
        return (this.getAction().getMapping() == ActionType.Due || this.getAction().getMapping() == ActionType.Given
                || this.getAction().getMapping() == ActionType.MARHold || this.getAction().getMapping() == ActionType.MARUnhold
                || this.getAction().getMapping() == ActionType.AutomaticallyHeld || this.getAction().getMapping() == ActionType.Void);
    }

    @TransportProperty(local = true)
    public Boolean actionWillSetZeroRate() {
        return this.getAction().getMapping() == ActionType.Stopped || this.getAction().getMapping() == ActionType.Paused
                || this.getAction().getMapping() == ActionType.Held;
    }

    /**
     * Ignores null. The multi-package reset runs before the duplicate check, so on an existing
     * admin the list can be cleared first and the new scan then added as the only entry.
     * Duplicates are found with AdditionalInfo.equals.
     */
    @TransportProperty(local = true)
    public void addAdminAdditionalInfo(AdditionalInfo info) {
        if (info == null) {
            return;
        }
        resetMultiplePackageScans(info);
        if (getAdditionalInfo().contains(info)) {
            return;
        }
        getAdditionalInfo().add(info);
    }

    // AlertModels with UNKNOWN or NULL types lead to an error response from the server; debug builds fail fast.
    public void addAlert(AlertModel alertModel) {
        if (Platform2.getAppInfo().isDebugBuild()
                && (alertModel.getType() == AlertType.Unknown || alertModel.getType() == null)) {
            throw new RuntimeException("Programmer error: Cannot add an AlertModel with an UNKNOWN or NULL AlertType. You cannot add an alert with an UNKNOWN or NULL AlertType because this will cause assertion errors on the server. This exception is only thrown in Debug builds. Please fix or write a QAN.");
        }
        // Only a missing override time is filled in, with the current time, so a time the caller
        // already set is kept. The alert object is changed in place before it is added.
        if (alertModel.getOverrideTime() == null) {
            alertModel.setOverrideTime(Calendar.getInstance().getTime());
        }
        this.getAlerts().add(alertModel);
    }

    /**
     * Registers this admin in its medication's admins map under the administered instant, without
     * replacing an entry already stored for that instant, and then links the medication. A null
     * map or an order ID not in the map leaves everything unchanged, _medication included.
     */
    public void addToMed(Map<String, Medication> orders) {
        if (orders == null) return;

        Medication med = orders.get(_orderID);
        if (med == null) return;

        Map<Date, Admin> admins = med.getAdmins();
        if (admins.get(_instantAdministered) == null) {
            admins.put(_instantAdministered, this);
        }

        _medication = med;
    }

    public boolean adminDoseMatchesMostRecentScanDose(MARSession session) {
        // Needs at least one scan: with none, mostRecentScannedDose returns null and the next line
        // dereferences it. Two empty amounts count as a match even when the units differ;
        // otherwise the comparison is Dose.equals.
        AbstractMeasurable scannedDose = mostRecentScannedDose(session);
        if (TextUtils.isEmpty(_dose.getAmount()) && TextUtils.isEmpty(scannedDose.getAmount())) {
            return true;
        }
        return _dose.equals(scannedDose);
    }

    /**
     * PCA field types take their title from the admin's own dosing parameter, so that parameter
     * must be present. Duration on an IV-fluids medication uses the infused-over title. Everything
     * else uses the generic title for the field type.
     */
    public String adminFieldDisplayTitle(AdminFieldType type, Context context) {
        if (AdminFieldType.isPCAType(type)) {
            return getDosingParameter(type).getDisplayName();
        } else if (type == AdminFieldType.Duration && this.getMedication().isIVFluids()) {
            return context.getString(R.string.admin_field_type_infused_over_title);
        } else {
            return context.getString(AdminFieldType.fieldTitleForFieldType(type));
        }
    }

    /**
     * A null or empty ingredient list counts as all scanned.
     */
    public boolean allIngredientsScanned() {
        if (getIngredients() != null) {
            for (Ingredient ingredient : getIngredients()) {
                if (!ingredient.isScanned())
                    return false;
            }
        }

        return true;
    }

    @TransportProperty(local = true)
    public boolean allowIvPumpDisassociation() {
        return this.getAction() != null && getMedication().getCanAssociateToPump() && this.getAction().getCanEndAssociations();
    }

    /**
     * Only for Or-linked orders. For each sibling order present in the map, other than this
     * admin's own order, it looks up that order's admin at the same administered instant and
     * returns true if any of them has a linked order ID. _orderID must be non-null.
     */
    public boolean alternateAdminHasLinkedOverridePull(Map<String, Medication> medications) {
        if (_medication.getLinkedOrderType() == LinkedOrderType.Or) {
            for (String linkedOrderID : _medication.getLinkedOrders()) {
                if (!_orderID.equals(linkedOrderID) && medications.containsKey(linkedOrderID)) {
                    Admin admin = medications.get(linkedOrderID).getAdmins().get(_instantAdministered);
                    if (admin != null && !TextUtils.isEmpty(admin.getLinkedOrderID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public Boolean areDuplicateScansValid() {
        return _duplicateScansValid;
    }

    /**
     * Outside admin mode it is always false. Otherwise all three must hold: instructions are
     * required, not yet viewed, and not empty.
     */
    @TransportProperty(local = true)
    public boolean areRequiredAdminInstructionsUnviewed() {
        if (!this.isInAdminMode()) {
            return false;
        }
        return this._medication.isAdminInstructionsRequired() && !this._medication.isAdminInstructionsViewed()
                && !TextUtils.isEmpty(this._medication.getAdminInstructions());
    }

    /**
     * When free-text lots are not allowed, the lot must exactly match one in _lotNumberList, which
     * must then be non-null.
     */
    public boolean canEnterFreeTextLotNumber(String lotNumber, boolean allowFreeTextLotNumber) {
        if (allowFreeTextLotNumber) {
            return true;
        }
        for (LotRecord lotNumberItem : _lotNumberList) {
            if (lotNumber.equals(lotNumberItem.getLotNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An original admin with no action counts as non-given. Example: an original Held admin now
     * set to a given action returns true; with no original it is false.
     */
    public boolean changedActionFromNonGivenToGiven() {
        Admin orig = getOriginalAdmin();
        if (orig == null) {
            return false;
        }
        boolean origWasNonGiven = getOriginalAdmin().getAction() == null || !getOriginalAdmin().getAction().isGiven();
        boolean actionIsNowGiven = getAction() != null && getAction().isGiven();
        return (origWasNonGiven && actionIsNowGiven);
    }

    /**
     * Delegates to the medication with this admin's measurable for the field. getMeasurable throws
     * for field types that have no measurable.
     */
    public OrderDoseRateCheckResult compareWithOrderValue(AdminFieldType type) {
        return this.getMedication().compareWithOrderValue(type, this.getMeasurable(type), this);
    }

    @TransportProperty(local = true)
    public Boolean couldAffectFutureRates() {
        return this.getLastActionRateDate() != null
                && this.getInstantAdministered().compareTo(this.getLastActionRateDate()) < 0 && hasRateSet();
    }

    public boolean doseFieldVisible(MARSession session) {
        // Builds settings from the session and the admin's current route, so the Dose requirement
        // can change when the route changes.
        return this.getFieldRequirements(new MarRequirementSettings(session, this.getRoute()))
                .getRequirement(AdminFieldType.Dose) != DataRequirement.Hidden;
    }

    @TransportProperty(local = true)
    public Action getAction() {
        return getActionForServer();
    }

    @TransportProperty(transportName = "Action")
    public Action getActionForServer() {
        return _action;
    }

    /**
     * Recreated lazily because resetAdminAdditionalInfos sets the list to null, so callers of this
     * getter can always iterate.
     */
    public ArrayList<AdditionalInfo> getAdditionalInfo() {
        if (this._additionalInfo == null) {
            this._additionalInfo = new ArrayList<>();
        }
        return _additionalInfo;
    }

    public Fields getAdminFields() {
        return this._adminFields;
    }

    @TransportProperty(local = true)
    public List<AdministrationTab> getAdministrationTabs(MARSession session) {
        List<AdministrationTab> tabs = new ArrayList<>();

        tabs.add(AdministrationTab.OrderDetails);

        if (!TextUtils.isEmpty(this.getMedication().getAdminInstructions())) {
            tabs.add(AdministrationTab.AdministrationInstructions);
        }

        if (this.isDue() && !this.isInAdminMode()) {
            return tabs;
        }

        // Blood details need a blood medication in admin mode, the unit number not suppressed, and
        // shouldShowBPAM, which hides the tab for a void with no blood values.
        if (this.getMedication().isBlood() && this.isInAdminMode() && !_medication.getSuppressUnitNum()
                && this.shouldShowBPAM()) {
            tabs.add(AdministrationTab.BloodDetails);
        }

        tabs.add(AdministrationTab.AdministrationDetails);

        if (this.hasMiniFlowsheets(session)) {
            tabs.add(AdministrationTab.Flowsheets);
        }

        // Linked lines need a visible LDA requirement, admin mode and a link whose state is not
        // NoLinesAvailable.
        if (this.getLDADataRequirement(session.getPatientSettings().getLinkedLineConfig()) != DataRequirement.Hidden
                && this.isInAdminMode() && this.getLdaLink() != null
                && this.getLdaLink().getState() != LDALinkState.NoLinesAvailable) {
            tabs.add(AdministrationTab.LinkedLines);
        }

        if (this.getMedication().getHasLinkedImm()) {
            tabs.add(AdministrationTab.Immunizations);

            if (this.getQuestions().size() > 0) {
                tabs.add(AdministrationTab.ImmunizationQuestions);
            }
        }

        return tabs;
    }

    public ArrayList<AlertModel> getAlerts() {
        if (this._alerts == null) {
            this._alerts = new ArrayList<>();
        }
        return this._alerts;
    }

    /**
     * Runs the AcceptAdmin check over every tab and collects names. The Flowsheets tab is checked
     * only when suppressFLOs is true. A non-null Android context is needed whenever a name is
     * added.
     */
    @TransportProperty(local = true)
    public List<String> getAllMissingFieldNames(DataRequirement requirement, Context context,
            MarRequirementSettings settings, boolean suppressFLOs) {
        ArrayList<String> fields = new ArrayList<>();
        for (AdministrationTab tab : AdministrationTab.values()) {
            if (tab == AdministrationTab.Flowsheets && !suppressFLOs) {
                continue;
            }
            this.isMissingFields(ValidationContext.AcceptAdmin, tab, requirement, context, fields, settings);
        }
        return fields;
    }

    /**
     * Returns the stored list itself when one is set, so changes made by the caller reach this
     * admin. When no list is set, it returns a throwaway empty list.
     */
    @TransportProperty(local = true)
    public ArrayList<String> getAllowedActions() {
        ArrayList<String> allowedActions = _allowedActions;
        return allowedActions == null ? new ArrayList<>() : allowedActions;
    }

    public ArrayList<String> getAllowedDoseUnits() {
        return _allowedDoseUnits;
    }

    /**
     * Returns null when no medication is attached. Otherwise it applies the same auto-held and
     * subsequent-child adjustments as getAllowedActions to the medication's future actions.
     */
    @Deprecated
    public List<String> getAllowedFutureActions(MARSession session) {
        if (this.getMedication() == null) {
            return null;
        }
        return this.getAllowedActions(this.getMedication().getAllowedFutureActions(), session);
    }

    public ArrayList<String> getAllowedRateUnits() {
        return _allowedRateUnits;
    }

    /**
     * Dose, Rate and Duration go through the string getters; Dose returns "" rather than null. PCA
     * types read the measurable fields filled by setDosingParameterMeasurables, not
     * _dosingParameters. Any other type returns null.
     */
    @TransportProperty(local = true)
    public String getAmount(AdminFieldType type) {
        switch (type) {
            case Dose:
                return this.getDoseAmount();
            case Rate:
                return this.getRateAmount();
            case Duration:
                return this.getDurationAmount();
            case LoadingDose:
                return this.getLoadingDose().getAmount();
            case DosesPerHour:
                return this.getDosesPerHour().getAmount();
            case BolusDose:
                return this.getBolusDose().getAmount();
            case Lockout:
                return this.getLockout().getAmount();
            case BasalRate:
                return this.getBasalRate().getAmount();
            case DoseLimitInHours:
                return this.getDoseLimitInHours().getAmount();
            default:
                return null;
        }
    }

    /**
     * First back calculation whose type is identical to the one asked for. Null when the list was
     * never set or nothing matches.
     */
    @TransportProperty(local = true)
    public BackCalculation getBackCalculation(DosingParameterType type) {
        if (_backCalculations == null) {
            return null;
        }
        for (BackCalculation bc : _backCalculations) {
            if (bc.getType() == type)
                return bc;
        }
        return null;
    }

    public ArrayList<BackCalculation> getBackCalculations() {
        return _backCalculations;
    }

    @TransportProperty(local = true)
    public Rate getBasalRate() {
        return _basalRate;
    }

    public Date getBloodInfoExpDt() {
        return _bloodInfoExpDt;
    }

    public String getBloodInfoProdCode() {
        return _bloodInfoProdCode;
    }

    public String getBloodInfoReg() {
        return _bloodInfoReg;
    }

    public String getBloodInfoType() {
        return this._bloodInfoType;
    }

    public String getBloodInfoUnit() {
        return _bloodInfoUnit;
    }

    @TransportProperty(local = true)
    public ScanDetails getBloodInit() {
        return this._bloodInit;
    }

    public CategoryValue getBloodPatientNotScannedReason() {
        return this._bloodPatientNotScannedReason;
    }

    public CategoryValue getBloodProductNotScannedReason() {
        return this._bloodProductNotScannedReason;
    }

    public ScanningCompliance getBloodScanCompExpDt() {
        return this._bloodScanCompExpDt;
    }

    public ScanningCompliance getBloodScanCompPat() {
        return this._bloodScanCompPat;
    }

    public ScanningCompliance getBloodScanCompProdCode() {
        return this._bloodScanCompProdCode;
    }

    public ScanningCompliance getBloodScanCompReg() {
        return this._bloodScanCompReg;
    }

    public ScanningCompliance getBloodScanCompType() {
        return this._bloodScanCompType;
    }

    public ScanningCompliance getBloodScanCompUnit() {
        return this._bloodScanCompUnit;
    }

    @TransportProperty(local = true)
    public ScanRecord getBloodState() {
        return _bloodState;
    }

    @TransportProperty(local = true)
    public Dose getBolusDose() {
        return _bolusDose;
    }

    /**
     * Counts valid scans per NDC CSN, skipping entries with no CSN or no barcode. An addendum
     * always gives an empty map. Example: scans A, A and B, with one A invalid, give {A=1, B=1}.
     */
    @TransportProperty(local = true)
    public Map<String, Integer> getBpaScanParams() {
        Map<String, Integer> scans = new HashMap<>();
        if (!isAddendum()) {
            for (AdditionalInfo info : this.getAdditionalInfo()) {
                if (info != null && !TextUtils.isEmpty(info.getNdcCSN()) && !TextUtils.isEmpty(info.getScannedBarcode())
                        && !info.getIsInvalidScan()) {
                    if (scans.containsKey(info.getNdcCSN())) {
                        int scanned = scans.get(info.getNdcCSN());
                        scans.put(info.getNdcCSN(), scanned + 1);
                    } else {
                        scans.put(info.getNdcCSN(), 1);
                    }
                }
            }
        }
        return scans;
    }

    public ChartCorrectionAction getCCAction() {
        return _CCAction;
    }

    public String getCCID() {
        return _CCID;
    }

    public ChartCorrectionStatus getCCStatus() {
        return _CCStatus;
    }

    @TransportProperty(local = true)
    public Double getCalculatedVTBI() {
        return this._calculatedVTBI;
    }

    public boolean getCancelFutureInfusingAdmins() {
        return _cancelFutureInfusingAdmins;
    }

    public ClientSource getClientSource() {
        return _clientSource;
    }

    public String getComment() {
        return this._comment;
    }

    public boolean getCompletionAlertOverridden() {
        return _completionAlertOverridden;
    }

    public String getConcentration() {
        return _concentration;
    }

    public ArrayList<Cosign> getCosigns() {
        return _cosigns;
    }

    @TransportProperty(local = true)
    public ImmFields getCurrentImmFieldRequirements() {
        ImmFields retVal = new ImmFields();
        boolean isAdmin = this.isInAdminMode();
        boolean isAdministered = this.getAction() != null && this.getAction().isGiven();
        ImmFields imm = this._medication.getImmFields();

        retVal.setLot(this.adjustMedRequirement(imm != null ? imm.getLot() : null, isAdministered, isAdmin));
        retVal.setNdc(this.adjustMedRequirement(imm != null ? imm.getNdc() : null, isAdministered, isAdmin));
        retVal.setManufacturer(this.adjustMedRequirement(imm != null ? imm.getManufacturer() : null, isAdministered, isAdmin));
        retVal.setExpiration(this.adjustMedRequirement(imm != null ? imm.getExpiration() : null, isAdministered, isAdmin));
        retVal.setVis(this.adjustMedRequirement(imm != null ? imm.getVis() : null, isAdministered, isAdmin));
        retVal.setProduct(this.adjustMedRequirement(imm != null ? imm.getProduct() : null, isAdministered, isAdmin));

        return retVal;
    }

    public String getCyclicRateChild() {
        return _cyclicRateChild;
    }

    public String getCyclicRateParent() {
        return _cyclicRateParent;
    }

    public boolean getDateTimeEditedManually() {
        return _dateTimeEditedManually;
    }

    @TransportProperty(local = true)
    public String getDefaultAction() {
        return this._defaultAction;
    }

    public String getDeviceID() {
        return _deviceID;
    }

    public boolean getDidResetScansFromPreviousSession() {
        return _didResetScansFromPreviousSession;
    }

    @TransportProperty(local = true)
    public Double getDiluentVolume() {
        return this._diluentVolume;
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getDisplayTextForAdminFieldType(AdminFieldType type, LocaleFormatting formatter) {
        // Works on a new CategoryMeasurable built from the field's measurable. The branches below
        // may reset its amount or replace it with the ordered value.
        CategoryMeasurable meas = new CategoryMeasurable(this.getMeasurable(type));
        if (this.getAction() != null) {
            if (this.getAction().disablesDoseRateDuration()) {
                // A void on a PCA field shows the dosing parameter's own text with no unit and an
                // empty default. The Zero, Clear and Order rules below are skipped in that case.
                if (this.getAction().getMapping() == ActionType.Void && AdminFieldType.isPCAType(type)) {
                    return this.getDosingParameter(type).getDisplayText(false, "", formatter);
                }
                // For actions that disable dose, rate and duration, the shown amount follows the
                // action's setting. Zero shows "0" with the stored unit, Clear shows an empty
                // amount, and Order shows the ordered measurable instead. Example: Held with Zero
                // on a dose of 5 mg shows 0 mg.
                switch (this.getAction().getDoseRateDurationValue()) {
                    case Zero:
                        meas.setAmount("0");
                        break;
                    case Clear:
                        meas.setAmount("");
                        break;
                    case Order:
                        meas = this.getMedication().getOrdered(type, this);
                        break;
                    default:
                        break;
                }
            }
            // For any action other than Due, PCA fields take their unit from the first ordered
            // dosing parameters through getUnit.
            if (this.getAction().getMapping() != ActionType.Due && AdminFieldType.isPCAType(type)) {
                meas.setUnit(this.getUnit(type));
            }
        }
        return MeasurableLocalizer.getDisplayTextForMeasurable(meas, formatter);
    }

    /**
     * Converts the field type to its dosing parameter type and uses the DosingParameterType
     * overload, which can change the stored parameter.
     */
    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getDisplayTextForDosingParameterType(AdminFieldType type, boolean withUnit, String defaultText,
            LocaleFormatting formatter) {
        return getDisplayTextForDosingParameterType(DosingParameterType.getDosingParameterType(type), withUnit,
                defaultText, formatter);
    }

    /**
     * Returns a record only when a user ID is set and differs, after trimming, from the
     * documenting user's ID. Example: user " 123" and documenting user "123" give null. A null
     * documenting user ID also yields a record when a user ID is set.
     */
    @TransportProperty(local = true)
    public Record getDocForAnotherUser() {
        if (TextUtils.isEmpty(_userID)) {
            return null;
        }
        if (!TextUtils.isEmpty(_docUserID) && _userID.trim().equals(_docUserID.trim())) {
            return null;
        }
        return new Record(null, _userID, _userName);
    }

    public String getDocUserID() {
        return this._docUserID;
    }

    public String getDocUserInit() {
        return this._docUserInit;
    }

    public String getDocUserName() {
        return this._docUserName;
    }

    @TransportProperty(local = true)
    public Dose getDose() {
        return this._dose;
    }

    @TransportProperty(local = true)
    public String getDoseAmount() {
        return getDoseAmountForServer();
    }

    @TransportProperty(transportName = "Dose")
    public String getDoseAmountForServer() {
        // Sends "" instead of null, so the transport always sees a string.
        return this._dose.getAmount() != null ? this._dose.getAmount() : "";
    }

    @TransportProperty(local = true)
    public Dose getDoseLimitInHours() {
        return _doseLimitInHours;
    }

    @TransportProperty(local = true)
    public CategoryValue getDoseUnit() {
        return getDoseUnitForServer();
    }

    @TransportProperty(transportName = "DoseUnit")
    public CategoryValue getDoseUnitForServer() {
        return this._dose.getCategoryUnit();
    }

    @TransportProperty(local = true)
    public Rate getDosesPerHour() {
        return _dosesPerHour;
    }

    @TransportProperty(local = true)
    public DosingParameter getDosingParameter(AdminFieldType type) {
        return getDosingParameter(DosingParameterType.getDosingParameterType(type));
    }

    public ArrayList<DosingParameter> getDosingParameters() {
        return _dosingParameters;
    }

    /**
     * Drops a parameter when its amount equals the admin's stored amount and the ordered amount is
     * the same at the administered instant and at the given date. Such an unchanged loading dose
     * is still kept when the loading-dose-in-past flag differs. Example: amount 2 on both sides
     * and an order of 2 at both instants drops the parameter. The admin must hold every parameter
     * type in the input.
     */
    public ArrayList<DosingParameter> getDosingParametersRequiringValidation(ArrayList<DosingParameter> parameters,
            boolean isLoadingDoseEnteredInThePast, Date date) {
        ArrayList<DosingParameter> retVal = new ArrayList<>();
        for (DosingParameter parameter : parameters) {
            DosingParameter adminParameter = getDosingParameter(parameter.getType());
            DosingParameter orderedAtAdmin = getMedication().dosingParameter(parameter.getType(), getInstantAdministered());
            DosingParameter orderedAtDate = getMedication().dosingParameter(parameter.getType(), date);
            if (TextUtils.equals(parameter.getAmount(), adminParameter.getAmount())
                    && TextUtils.equals(orderedAtAdmin.getAmount(), orderedAtDate.getAmount())) {
                if (getMedication().getIsLoadingDoseEnteredInThePast() != isLoadingDoseEnteredInThePast
                        && parameter.getType() == DosingParameterType.LoadingDose) {
                    retVal.add(parameter);
                }
                continue;
            }
            retVal.add(parameter);
        }
        return retVal;
    }

    public boolean getDualSignOffCompleted() {
        return _dualSignOffCompleted;
    }

    @TransportProperty(transportName = "DsoDevice")
    public String getDualSignOffDevice() {
        return _dualSignOffDevice;
    }

    /**
     * Uses its own due action when set. Otherwise it borrows the original's due action, but only
     * when the original is due or pending, that due action is not mapped to Due, and this admin is
     * Due; otherwise the result is null.
     */
    public Action getDueAction() {
        return (_dueAction != null) ? _dueAction
                : ((_originalAdmin != null && (_originalAdmin.isDue() || _originalAdmin.isPending())
                        && _originalAdmin.getDueAction() != null
                        && _originalAdmin.getDueAction().getMapping() != ActionType.Due && isDue())
                        ? _originalAdmin.getDueAction() : null);
    }

    public String getDueFlag() {
        return this._dueFlag;
    }

    @TransportProperty(local = true)
    public Duration getDuration() {
        return _duration;
    }

    @TransportProperty(transportName = "Duration")
    public String getDurationAmount() {
        return _duration.getAmount();
    }

    public String getDurationBasedChild() {
        return _durationBasedChild;
    }

    public String getDurationBasedParent() {
        return _durationBasedParent;
    }

    public CategoryValue getDurationUnit() {
        return _duration.getCategoryUnit();
    }

    public String getEditLine() {
        return _editLine;
    }

    public String getEncounterCSN() {
        return this._encounterCSN;
    }

    public Date getExpiration() {
        return _expiration;
    }

    @TransportProperty(local = true)
    public Fields getFieldRequirements(MarRequirementSettings settings) {

        Fields retVal = new Fields();

        boolean isAdmin = this.isInAdminMode();
        Medication med = this.getMedication();

        // Action and time are required in admin mode. Outside it they are shown as None, not
        // hidden.
        retVal.setAction(isAdmin ? DataRequirement.Required : DataRequirement.None);
        retVal.setTime(isAdmin ? DataRequirement.Required : DataRequirement.None);

        if (this.getAction() != null && this.getAction().getRequireReason() && isAdmin) {
            retVal.setReason(DataRequirement.Required);
        } else {
            retVal.setReason(DataRequirement.Hidden);
        }

        // The off-schedule reason is required only when the admin is off schedule under the given
        // restriction flag, the settings require a reason, and the admin is in admin mode;
        // otherwise it is Hidden.
        if (this.offScheduleValue(settings.isRestrictReschedulingFD()) == OffScheduleValue.OffSchedule
                && settings.isRequireOffScheduleReason() && isAdmin) {
            retVal.setOffScheduleReason(DataRequirement.Required);
        } else {
            retVal.setOffScheduleReason(DataRequirement.Hidden);
        }

        // Document-for-another stays visible as optional when the settings enable it, or when the
        // admin already has a value, so an existing value is not hidden.
        if (settings.getEnableDocumentForAnother() || this.getProperty(AdminFieldType.DocumentForAnother) != null) {
            retVal.setDocumentForAnother(DataRequirement.None);
        } else {
            retVal.setDocumentForAnother(DataRequirement.Hidden);
        }

        boolean isAdministered = this.getAction() != null && this.getAction().isGiven();

        retVal.setRoute(this.adjustMedRequirement(med.getFields().getRoute(), isAdministered, isAdmin));

        // Site starts from the medication's setting and stays Hidden when that is Hidden. For
        // given actions it becomes Required when a route is set, the settings tie site to route,
        // and the admin is in admin mode; otherwise the medication's value is kept unadjusted.
        // Non-given actions get None. Example: medication Recommended, Given, route set and the
        // route-requires-site setting on give Required.
        retVal.setSite(med.getFields().getSite());

        if (retVal.getSite() != DataRequirement.Hidden) {
            if (isAdministered) {
                if (this.getRoute() != null && settings.isRouteRequiresSite() && isAdmin) {
                    retVal.setSite(DataRequirement.Required);
                } else {
                    retVal.setSite(med.getFields().getSite());
                }
            } else {
                retVal.setSite(DataRequirement.None);
            }
        }

        // The PCA fields, then dose, rate, duration and comment, all go through
        // adjustMedRequirement, so each one drops to None unless the action is a given one in
        // admin mode.
        retVal.setLoadingDose(this.adjustMedRequirement(med.getFields().getLoadingDose(), isAdministered, isAdmin));
        retVal.setBolusDose(this.adjustMedRequirement(med.getFields().getBolusDose(), isAdministered, isAdmin));
        retVal.setLockout(this.adjustMedRequirement(med.getFields().getLockout(), isAdministered, isAdmin));
        retVal.setBasalRate(this.adjustMedRequirement(med.getFields().getBasalRate(), isAdministered, isAdmin));
        retVal.setDoseLimitInHours(this.adjustMedRequirement(med.getFields().getDoseLimitInHours(), isAdministered, isAdmin));
        retVal.setDosesPerHour(this.adjustMedRequirement(med.getFields().getDosesPerHour(), isAdministered, isAdmin));

        retVal.setDose(this.adjustMedRequirement(med.getFields().getDose(), isAdministered, isAdmin));
        retVal.setRate(this.adjustMedRequirement(med.getFields().getRate(), isAdministered, isAdmin));
        retVal.setDuration(this.adjustMedRequirement(med.getFields().getDuration(), isAdministered, isAdmin));
        retVal.setComment(this.adjustMedRequirement(med.getFields().getComment(), isAdministered, isAdmin));

        return retVal;
    }

    @TransportProperty(local = true)
    public ArrayList<AdminFieldType> getFieldsWithRangedValues() {
        ArrayList<AdminFieldType> retVal = new ArrayList<>();
        AdminFieldType[] types = new AdminFieldType[] {AdminFieldType.Dose, AdminFieldType.Rate, AdminFieldType.Duration,
                AdminFieldType.BasalRate, AdminFieldType.BolusDose, AdminFieldType.DoseLimitInHours,
                AdminFieldType.DosesPerHour, AdminFieldType.LoadingDose, AdminFieldType.Lockout};
        for (AdminFieldType type : types) {
            String adminAmount = this.getAmount(type);
            if (!TextUtils.isEmpty(adminAmount)) {
                CategoryValue unit = this.getUnit(type);
                if (unit != null && new CategoryMeasurable(adminAmount, unit).isRange()) {
                    retVal.add(type);
                }
            }
        }
        return retVal;
    }

    public ArrayList<FiledFSValue> getFiledFloValues() {
        return _filedFloValues;
    }

    @TransportProperty(local = true)
    public ArrayList<DosingParameter> getFirstOrderedDosingParameters() {
        // Reads element 0 of the medication's dosing parameter history, which must be non-empty.
        return getMedication().getDosingParameterHistory().get(0).getDosingParameters();
    }

    @TransportProperty(local = true)
    public int getFirstScannedPackageCount() {
        String scannedMatch = this.getFirstScannedSubsequentMatch();
        AdditionalInfo scanInfo = this.getFirstScannedSubsequentInfo();
        if (!TextUtils.isEmpty(scannedMatch) && scanInfo != null) {
            return scanInfo.getSubsequentPackageCount();
        }
        return 1;
    }

    @TransportProperty(local = true)
    public String getFirstScannedSubsequentMatch() {
        AdditionalInfo scan = this.getFirstScannedSubsequentInfo();
        if (scan != null) {
            return scan.getSubsequentMatch();
        }
        return null;
    }

    public HashMap<String, Integer> getFloRequirements() {
        return _floRequirements;
    }

    @TransportProperty(local = true)
    public Map<String, DataRequirement> getFlowsheetRowRequirements() {
        // Outside admin mode the map is empty. A preset map wins next. Otherwise each
        // mini-flowsheet row takes its configured requirement when the action needs flowsheet
        // values, or None. When row IDs repeat, the later row's entry wins.
        if (!isInAdminMode()) {
            return new HashMap<String, DataRequirement>();
        }
        if (this.getMiniFSRowRequirements() != null) {
            return this.getMiniFSRowRequirements();
        }
        Map<String, DataRequirement> retVal = new HashMap<String, DataRequirement>();
        for (FSRow fsrow : this._medication.getMiniFSRows()) {
            // The action is matched both by its own value and by its mapping's value string, so a
            // configuration written in either form applies.
            if (this.getAction() != null && (this._medication.getActionsRequiringFLO().contains(this.getAction().getValue())
                    || this._medication.getActionsRequiringFLO().contains(this.getAction().getMapping().getValue().toString()))) {
                retVal.put(fsrow.getRow().getRowID(), fsrow.getRequirement());
                continue;
            }
            retVal.put(fsrow.getRow().getRowID(), DataRequirement.None);
        }
        return retVal;
    }

    public boolean getFollowedByOverridden() {
        return this._followedByOverridden;
    }

    @Deprecated
    public Column getFsColumn() {
        return Column.convertFromEntity(this._fsColumnEntity);
    }

    public ColumnEntity getFsColumnEntity() {
        return _fsColumnEntity;
    }

    @TransportProperty(local = true)
    public HashMap<String, RowDef> getFsRowDefs() {
        return _rowDefs;
    }

    @TransportProperty(local = true)
    public boolean getHasDispPrepInfo() {
        return _hasDispPrepInfo;
    }

    public boolean getIgnoreSuppressMedicationScanAlert() {
        return _ignoreSuppressMedicationScanAlert;
    }

    public boolean getIgnoreSuppressPatientScanAlert() {
        return _ignoreSuppressPatientScanAlert;
    }

    public CategoryList getImmAssociatedNDCs() {
        return _immAssociatedNDCs;
    }

    public List<Ingredient> getIngredients() {
        return _ingredients;
    }

    public String getInpID() {
        return _inpID;
    }

    public Date getInstantAdministered() {
        return this._instantAdministered;
    }

    @TransportProperty(local = true)
    public Date getInstantAdministeredDay() {
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTime(getInstantAdministered());
        afterCalendar.set(Calendar.MILLISECOND, 0);
        afterCalendar.set(Calendar.SECOND, 0);
        afterCalendar.set(Calendar.MINUTE, 0);
        afterCalendar.set(Calendar.HOUR_OF_DAY, 0);
        return afterCalendar.getTime();
    }

    public Date getInstantRecorded() {
        return this._instantRecorded;
    }

    public Date getInstantScheduled() {
        return this._instantScheduled;
    }

    public boolean getIsDueOrCancelEntryOnly() {
        return this._isDueOrCancelEntryOnly;
    }

    public boolean getIsInfusionPumpProgrammable() {
        return _isInfusionPumpProgrammable;
    }

    public boolean getIsPartialPackage() {
        return _isPartialPackage;
    }

    public boolean getIsScheduled() {
        // A subsequent child always counts as scheduled, whatever _isScheduled holds.
        return _isScheduled || getIsSubsequentChild();
    }

    public boolean getIsSubsequentChild() {
        return !TextUtils.isEmpty(this.getSubsequentParent());
    }

    public boolean getIsSubsequentParent() {
        // An admin with both a parent and a child counts as a child, not a parent.
        return !TextUtils.isEmpty(this.getSubsequentChild()) && !this.getIsSubsequentChild();
    }

    public boolean getIsVFC() {
        return _isVFC;
    }

    /**
     * Hidden when there is no link. Otherwise the link decides from the configuration, whether the
     * medication is linkable, and whether the action is a given one.
     */
    public DataRequirement getLDADataRequirement(LinkedLineConfig requirement) {
        boolean isGiven = this.getAction() != null && this.getAction().isGiven();
        DataRequirement field = DataRequirement.Hidden;
        if (this.getLdaLink() != null) {
            field = this.getLdaLink().getDataRequirementForConfig(requirement, this.getMedication().isLdaLinkable(), isGiven);
        }
        return field;
    }

    public String getLPL() {
        return _LPL;
    }

    public Date getLastActionRateDate() {
        return _lastActionRateDate;
    }

    @TransportProperty(local = true)
    public String getLastRateAmount() {
        return _lastRateAmount;
    }

    @TransportProperty(local = true)
    public String getLastRateCategoryNumber() {
        return _lastRateCategoryNumber;
    }

    @TransportProperty(local = true)
    public Date getLastRateDate() {
        return _lastRateDateTime;
    }

    @TransportProperty(local = true)
    public String getLastRateLabel() {
        return _lastRateLabel;
    }

    @TransportProperty(transportName = "LastRate")
    public String getLastRateString() {
        return _lastRateString;
    }

    public LDALink getLdaLink() {
        return _ldaLink;
    }

    public String getLine() {
        return this._line;
    }

    public Admin getLinkedAdmin() {
        return this._linkedAdmin;
    }

    public String getLinkedLine() {
        return this._linkedLine;
    }

    public String getLinkedOrderID() {
        return this._linkedOrderID;
    }

    @TransportProperty(local = true)
    public Dose getLoadingDose() {
        return _loadingDose;
    }

    @TransportProperty(local = true)
    public Duration getLockout() {
        return _lockout;
    }

    @TransportProperty(local = true)
    public String getLotIdentifier() {
        return _lotIdentifier;
    }

    public String getLotNumber() {
        return _lotNumber;
    }

    @TransportProperty(local = true)
    public boolean getLotNumberFromScan() {
        return _lotNumberFromScan;
    }

    public ArrayList<LotRecord> getLotNumberList() {
        return _lotNumberList;
    }

    // Holds and unholds nest; returns the start of the hold still open at the administered time.
    @TransportProperty(local = true)
    public Date getMARHoldDate() {
        // Only holds at or before the administered instant count. Any status other than the
        // MARHold value counts as an unhold. Going from zero to one open hold records that key,
        // and dropping back to zero clears it. Example: visiting a hold at 08:00, an unhold at
        // 09:00 and a hold at 10:00 for an admin at 11:00 leaves 10:00.
        HashMap<Date, String> marHolds = this._medication.getMarHolds();
        if (marHolds == null || this._medication.getMarHolds().isEmpty()) {
            return null;
        }

        int holds = 0;
        Date holdDate = null;
        for (Date key : this._medication.getMarHolds().keySet()) {
            if (key.after(this._instantAdministered)) {
                continue;
            }
            String holdStatus = this._medication.getMarHolds().get(key);
            if (ActionType.MARHold.getValue().toString().equals(holdStatus)) {
                holds++;
                if (holds == 1) {
                    holdDate = key;
                }
            } else {
                holds--;
                if (holds == 0) {
                    holdDate = null;
                }
            }
        }
        return holdDate;
    }

    public CategoryValue getManufacturer() {
        return _manufacturer;
    }

    public boolean getMarHoldOverridden() {
        return _marHoldOverridden;
    }

    @TransportProperty(local = true)
    public CategoryMeasurable getMeasurable(AdminFieldType field) {
        // Returns the live measurable object, so changes made through it reach the admin.
        // Non-measurable types throw IllegalArgumentException.
        switch (field) {
            case Dose:
                return this.getDose();
            case Rate:
                return this.getRate();
            case Duration:
                return this.getDuration();
            case LoadingDose:
                return this.getLoadingDose();
            case DosesPerHour:
                return this.getDosesPerHour();
            case BolusDose:
                return this.getBolusDose();
            case Lockout:
                return this.getLockout();
            case BasalRate:
                return this.getBasalRate();
            case DoseLimitInHours:
                return this.getDoseLimitInHours();
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for " + field.name());
        }
    }

    public boolean getMedRoomValidationCompleted() {
        return _medRoomValidationCompleted;
    }

    public boolean getMedScanAlertOverridden() {
        return _medScanAlertOverridden;
    }

    @TransportProperty(local = true)
    public Medication getMedication() {
        return _medication;
    }

    public BCMACompliance getMedicationScanBcmaStatus() {
        return this._medicationScanBcmaStatus;
    }

    @TransportProperty(local = true)
    public HashMap<String, DataRequirement> getMiniFSRowRequirements() {
        return _miniFSRowRequirements;
    }

    @TransportProperty(local = true)
    public ArrayList<AdminFieldType> getMissingAdminDetailsTabFields(MarRequirementSettings settings,
            DataRequirement dataRequirement) {
        ArrayList<AdminFieldType> retVal = new ArrayList<>();
        Fields adminFields = this.getFieldRequirements(settings);
        ArrayList<AdminFieldType> rangedValues = this.getFieldsWithRangedValues();

        // A field is listed when it is not suppressed, its value is missing, and its requirement
        // equals the requested level exactly. Asking for Required therefore does not list
        // Recommended fields.
        for (AdminFieldType type : AdminFieldType.getSortedAdminDetailsTypes()) {
            DataRequirement requirement = adminFields.getRequirement(type);

            if (!settings.getAdminFieldsToSuppress().contains(type) && isValueMissing(type) && requirement == dataRequirement) {
                retVal.add(type);
            }
        }

        // For Required only, a given action also lists every non-suppressed field holding a range,
        // so a range counts as missing a required single value. Fields already listed are not
        // added twice.
        if (dataRequirement == DataRequirement.Required) {
            for (AdminFieldType type : rangedValues) {
                if (!settings.getAdminFieldsToSuppress().contains(type) && !retVal.contains(type) && this.getAction() != null
                        && this.getAction().isGiven()) {
                    retVal.add(type);
                }
            }
        }

        return retVal;
    }

    @TransportProperty(local = true)
    public ArrayList<FieldType> getMissingBloodDetailsTabFields(DataRequirement requirement) {
        ArrayList<FieldType> retVal = new ArrayList<>();
        // Only Required is checked; other levels return an empty list. Expiration is appended when
        // the product shows as expired, whether or not a value is present.
        if (requirement == DataRequirement.Required) {
            for (FieldType field : FieldType.values()) {
                if (isValueRequired(field)) {
                    retVal.add(field);
                }
            }
            if (showBloodProductAsExpired()) {
                retVal.add(FieldType.Expiration);
            }
        }
        return retVal;
    }

    @TransportProperty(local = true)
    public List<String> getMissingFieldNames(ValidationContext actualContext, AdministrationTab tab,
            DataRequirement requirement, Context androidContext, MarRequirementSettings settings) {
        ArrayList<String> fieldNames = new ArrayList<>();

        // Outside admin mode the list is always empty. Otherwise the tab walk in isMissingFields
        // fills it.
        if (!isInAdminMode()) {
            return fieldNames;
        }

        this.isMissingFields(actualContext, tab, requirement, androidContext, fieldNames, settings);

        return fieldNames;
    }

    public String getMissingFloReason() {
        return _missingFloReason;
    }

    public List<String> getMissingMedRoomFieldNames(DataRequirement requirement, Context androidContext,
            MarRequirementSettings settings) {
        // Passes no tab, so only the checks that also run for the MedRoomValidateAdmin context
        // apply: instructions, administration details and immunizations.
        return getMissingFieldNames(ValidationContext.MedRoomValidateAdmin, null, requirement, androidContext, settings);
    }

    @TransportProperty(transportName = "WasScanned")
    public boolean getMostRecentDoseChangeFromScan() {
        return this._mostRecentDoseChangeFromScan;
    }

    public boolean getMultipleScansRequiredAlertOverridden() {
        return _multipleScansRequiredAlertOverridden;
    }

    public String getNDCCode() {
        return _NDCCode;
    }

    public String getNDCInternalID() {
        return _NDCInternalID;
    }

    public String getNextAction() {
        return this._nextAction;
    }

    @TransportProperty(local = true)
    public int getNumberOfBarcodesScanned(boolean includePreviousSession) {
        int scans = 0;
        for (AdditionalInfo info : getAdditionalInfo()) {
            if (!TextUtils.isEmpty(info.getScannedBarcode()) && !info.getIsInvalidScan()) {
                scans++;
            }
        }
        return includePreviousSession ? scans + getScansFromPreviousSession() : scans;
    }

    @TransportProperty(local = true)
    public int getNumberOfSubsequentPackages() {
        // Zero means no admin-level count, and the medication's count is used.
        int numPackages = this.getSubsequentPackageCount();
        return numPackages == 0 ? this.getMedication().getSubsequentPackageCount() : numPackages;
    }

    public CategoryValue getOffScheduleReason() {
        return this._offScheduleReason;
    }

    public String getOrderID() {
        return this._orderID;
    }

    @TransportProperty(local = true)
    public String getOrderedAmount(AdminFieldType field) {
        // Only Dose, Rate and Duration have ordered amounts here. Other types return null. Dose
        // and Duration use the medication's values adjusted for this admin.
        switch (field) {
            case Dose:
                return this.getMedication().getAdjustedOrderDoseAmount(this);
            case Rate:
                return this.getMedication().getRateAmount();
            case Duration:
                return this.getMedication().getAdjustedDurationAmount(this);
            default:
                return null;
        }
    }

    @TransportProperty(local = true)
    public CategoryValue getOrderedUnit(AdminFieldType field) {
        switch (field) {
            case Dose:
                return this.getMedication().getOrderDoseUnit();
            case Rate:
                return this.getMedication().getRateUnit();
            case Duration:
                return this.getMedication().getDurationUnit();
            default:
                return null;
        }
    }

    @TransportProperty(local = true)
    public HashMap<String, Medication> getOrdersToLock(Map<String, Medication> medications) {
        HashMap<String, Medication> orders = new HashMap<>();
        if (medications == null) {
            return orders;
        }
        if (_medication.getLinkedOrderType() == LinkedOrderType.Or) {
            for (String linkedOrderID : _medication.getLinkedOrders()) {
                Medication med = medications.get(linkedOrderID);
                if (!TextUtils.isEmpty(linkedOrderID) && med != null) {
                    orders.put(linkedOrderID, med);
                }
            }
        } else {
            orders.put(_orderID, _medication);
        }

        if (!TextUtils.isEmpty(_linkedOrderID)) {
            String linkedOrderID = _linkedOrderID;
            orders.put(linkedOrderID, medications.get(linkedOrderID));
        }

        return orders;
    }

    public Admin getOriginalAdmin() {
        return _originalAdmin;
    }

    @TransportProperty(local = true)
    public Action getOriginalAdminSelectedAction() {
        Admin originalAdmin = this.getOriginalAdmin();

        if (originalAdmin == null) {
            return null;
        }

        // When unpending, the original's action is Pending, so its due action stands in for the
        // action that was selected.
        if (this.isBeingUnpended()) {
            return originalAdmin.getDueAction();
        }

        return originalAdmin.getAction();
    }

    public Date getOriginalDueInstant() {
        return _originalDueInstant;
    }

    public boolean getOriginalScannedMode() {
        return _originalScannedMode;
    }

    public boolean getOverdue() {
        return this._overdue;
    }

    public ArrayList<DosingParameter> getOverrideDosingParameters() {
        return _overrideDosingParameters;
    }

    public OverrideLinkStatus getOverrideLinkStatus() {
        return _overrideLinkStatus;
    }

    public String getOverrideLinkUser() {
        return _overrideLinkUser;
    }

    public BCMACompliance getPatientScanBcmaStatus() {
        return this._patientScanBcmaStatus;
    }

    public String getPendingActionName() {
        return this._pendingActionName;
    }

    public PendingActionName getPendingActionNameType() {
        return _pendingActionNameType;
    }

    public PendingType getPendingType() {
        return this._pendingType;
    }

    @TransportProperty(local = true)
    public List<Medication> getPreviousFollowedByMeds(Map<String, Medication> medications) {

        List<Medication> previousMedications = new ArrayList<>();

        // Empty unless the medication is FollowedBy-linked, the link is not overridden, and a
        // non-empty map is supplied.
        if (medications == null || medications.isEmpty()
                || _medication.getLinkedOrderType() != LinkedOrderType.FollowedBy
                || _followedByOverridden) {
            return previousMedications;
        }
        // Walks the linked orders in their listed order and stops at this admin's own order, so
        // only earlier orders are collected. If the own order is not in the list, every linked
        // order is considered.
        for (String prevLinkedOrder : _medication.getLinkedOrders()) {
            if (_orderID.equals(prevLinkedOrder)) {
                return previousMedications;
            }
            Medication med = medications.get(prevLinkedOrder);
            if (med == null)
                continue;

            if (!med.isCompleted() && !"9".equals(med.getStatus())) {
                // && binds before ||, so an order is kept when it is non-PRN with remaining admins
                // at or above zero, is undocumented continuous, has no end date, or ends at or
                // after the administered instant.
                boolean shouldDisplay = !med.isPrn() && med.getRemainingAdmins() >= 0
                        || med.isUndocumentedContinuous() || med.getEndDate() == null
                        || !med.getEndDate().before(_instantAdministered);
                if (shouldDisplay) {
                    previousMedications.add(med);
                }
            }
        }
        return previousMedications;
    }

    public String getProduct() {
        return _product;
    }

    @TransportProperty(local = true)
    public Object getProperty(AdminFieldType type) {
        switch (type) {
            case Comment:
                return getComment();
            case DocumentForAnother:
                return getDocForAnotherUser();
            case Action:
                return getAction();
            case Reason:
                return getReason();
            case OffScheduleReason:
                return getOffScheduleReason();
            case Route:
                return getRoute();
            case Site:
                return getSite();
            case DateTime:
                return getInstantAdministered();
            default:
                return null;
        }
    }

    public String getPumpNotScannedOverrideReason() {
        return _pumpNotScannedOverrideReason;
    }

    public String getPumpProgrammingAlertID() {
        return _pumpProgrammingAlertID;
    }

    public String getPumpProgrammingAlertLine() {
        return _pumpProgrammingAlertLine;
    }

    public String getQuestionCount() {
        return _questionCount;
    }

    public String getQuestionnaireID() {
        return _questionnaireID;
    }

    public ArrayList<Question> getQuestions() {
        return _questions;
    }

    @TransportProperty(local = true)
    public Fields getQuickDocFieldRequirements(MarRequirementSettings settings, MARSession session) {
        Fields fieldRequirements = getFieldRequirements(settings);
        // The session setting overrides getFieldRequirements, so document-for-another is hidden in
        // quick documentation even when the admin already holds a value.
        if (!session.getPatientSettings().getEnableDocumentForAnother()) {
            fieldRequirements.setDocumentForAnother(DataRequirement.Hidden);
        }
        return fieldRequirements;
    }

    @TransportProperty(local = true)
    public Rate getRate() {
        return _rate;
    }

    @TransportProperty(local = true)
    public String getRateAmount() {
        return getRateAmountForServer();
    }

    @TransportProperty(transportName = "Rate")
    public String getRateAmountForServer() {
        return _rate.getAmount();
    }

    public ArrayList<String> getRateBasedDoseUnits() {
        return this._rateBasedDoseUnits;
    }

    @TransportProperty(local = true)
    public CategoryValue getRateUnit() {
        return getRateUnitForServer();
    }

    @TransportProperty(transportName = "RateUnit")
    public CategoryValue getRateUnitForServer() {
        return _rate.getCategoryUnit();
    }

    public CategoryValue getReason() {
        return this._reason;
    }

    @TransportProperty(local = true)
    public DataRequirement getRequirementState(AdministrationTab tab, MarRequirementSettings settings) {

        // Required takes priority over Recommended, so a tab missing both reports Required.
        // Outside admin mode it is None.
        if (!this.isInAdminMode()) {
            return DataRequirement.None;
        }

        if (this.isMissingFields(tab, DataRequirement.Required, settings)) {
            return DataRequirement.Required;
        }

        if (this.isMissingFields(tab, DataRequirement.Recommended, settings)) {
            return DataRequirement.Recommended;
        }

        return DataRequirement.None;
    }

    public String getResID() {
        return _resID;
    }

    public int getResolvedInterruptionCount() {
        return _resolvedInterruptionCount;
    }

    public CategoryValue getRoute() {
        return this._route;
    }

    @TransportProperty(local = true)
    public ArrayList<String> getRowIDs() {
        // Removes duplicate row IDs while keeping the order in which each was first seen.
        ArrayList<String> retVal = new ArrayList<>();
        for (FSRow row : this.getMedication().getMiniFSRows()) {
            if (!retVal.contains(row.getRow().getRowID())) {
                retVal.add(row.getRow().getRowID());
            }
        }
        return retVal;
    }

    public boolean getRunningInfusionAlertShown() {
        return _runningInfusionAlertShown;
    }

    public boolean getScannedCabinetOverride() {
        return _scannedCabinetOverride;
    }

    public boolean getScannedDataEdited() {
        return _scannedDataEdited;
    }

    public String getScannedDose() {
        return _scannedDose;
    }

    @TransportProperty(transportName = "InitialDose")
    public String getScannedOrDefaultDose() {
        return _scannedOrDefaultDose;
    }

    public int getScansFromPreviousSession() {
        return _scansFromPreviousSession;
    }

    public int getScansRequired() {
        return _scansRequired;
    }

    public ScheduledTimeSource getScheduledTimeSource() {
        return _scheduledTimeSource;
    }

    public String getSecondUser() {
        return this._secondUser;
    }

    public String getSecondUserInit() {
        return this._secondUserInit;
    }

    public String getSecondUserName() {
        return this._secondUserName;
    }

    public boolean getSeenExpirationWarning() {
        return _seenExpirationWarning;
    }

    public boolean getSeenUnderdoseWarning() {
        return _seenUnderdoseWarning;
    }

    public boolean getSeenUnderrateWarning() {
        return _seenUnderrateWarning;
    }

    public boolean getSingleSignOffCompleted() {
        return _singleSignOffCompleted;
    }

    @TransportProperty(transportName = "SsoDevice")
    public String getSingleSignOffDevice() {
        return _singleSignOffDevice;
    }

    public CategoryValue getSite() {
        return this._site;
    }

    @TransportProperty(local = true)
    public HashSet<ValidationStep> getSkipAlerts() {
        return _skipAlerts;
    }

    public HashMap<String, Boolean> getStateFlags() {
        return _stateFlags;
    }

    public HashMap<String, String> getStateStrings() {
        return _stateStrings;
    }

    public String getStorageUnit() {
        return _storageUnit;
    }

    public String getStorageUnitID() {
        return this._storageUnitID;
    }

    public String getSubsequentChild() {
        return _subsequentChild;
    }

    public String getSubsequentMatch() {
        return this._subsequentMatch;
    }

    public int getSubsequentPackageCount() {
        return _subsequentPackageCount;
    }

    public String getSubsequentParent() {
        return _subsequentParent;
    }

    public boolean getSuppressAlerts() {
        return _suppressAlerts;
    }

    @TransportProperty(local = true)
    public AdminTimeDisplayType getTimeDisplayType() {
        Action action = _action;

        // A null action is treated as Void and therefore shows as Cancel.
        ActionType type = action != null ? action.getMapping() : ActionType.Void;

        switch (type) {
            case Due:
                return getOverdue() ? AdminTimeDisplayType.Overdue : AdminTimeDisplayType.Due;
            case Given:
            case NewBag:
            case Restarted:
            case RateChange:
            case RateVerify:
                return AdminTimeDisplayType.Given;
            case Missed:
            case Refused:
                return AdminTimeDisplayType.Missed;
            case Void:
            case AlternativeGiven:
                return AdminTimeDisplayType.Cancel;
            case Held:
            case AutomaticallyHeld:
                return AdminTimeDisplayType.Held;
            case Stopped:
            case Paused:
                return AdminTimeDisplayType.Stop;
            case Pending:
                return AdminTimeDisplayType.Pend;
            case CustomUnmapped:
                return AdminTimeDisplayType.Custom;
            default:
                return AdminTimeDisplayType.Custom;
        }
    }

    @TransportProperty(local = true)
    public CategoryValue getUnit(AdminFieldType type) {
        switch (type) {
            case Dose:
                return this.getDoseUnit();
            case Rate:
                return this.getRateUnit();
            case Duration:
                return this.getDurationUnit();
            case LoadingDose:
            case DosesPerHour:
            case BolusDose:
            case Lockout:
            case BasalRate:
            case DoseLimitInHours: {
                DosingParameter orderedVersion = getDosingParameterFromList(
                        DosingParameterType.getDosingParameterType(type), this.getFirstOrderedDosingParameters());
                if (orderedVersion == null) {
                    return null;
                }
                if (orderedVersion.getIsSimplified() != DosingParameterSimplificationStatus.Simplified
                        && orderedVersion.getIsSimplified() != DosingParameterSimplificationStatus.SimplifiedWithError) {
                    return new CategoryValue(orderedVersion.getUnitDisplayName(), orderedVersion.getUnitDisplayName(),
                            orderedVersion.getUnit());
                }
                return new CategoryValue(orderedVersion.getSimplifiedUnitDisplayName(),
                        orderedVersion.getSimplifiedUnitDisplayName(), orderedVersion.getSimplifiedUnit());
            }
            default:
                return null;
        }
    }

    public String getUnitNumber() {
        return _unitNumber;
    }

    public String getUserID() {
        return this._userID;
    }

    public String getUserInit() {
        return this._userInit;
    }

    public String getUserName() {
        return this._userName;
    }

    public String getVISDate() {
        return _VISDate;
    }

    @TransportProperty(local = true)
    public Double getVTBI() {
        return this._VTBI;
    }

    @TransportProperty(local = true)
    public CategoryValue getVTBIUnit() {
        return _VTBIUnit;
    }

    @TransportProperty(local = true)
    public boolean getVTBIWarningFlag() {
        return _VTBIWarningFlag;
    }

    @TransportProperty(local = true)
    public ArrayList<ScannedInformation> getValidScannedInfo() {
        ArrayList<ScannedInformation> infos = new ArrayList<>();

        for (AdditionalInfo scan : this.getAdditionalInfo()) {
            if (!scan.getIsInvalidScan()) {
                infos.add(new ScannedInformation(scan.getNdcCSN(), scan.getErxID()));
            }
        }
        return infos;
    }

    @TransportProperty(local = true)
    public String getVariableReferenceInformationValue(AdminFieldType type) {
        String value = "";
        if (type == AdminFieldType.Dose) {
            for (AdditionalInfo info : getAdditionalInfo()) {
                if (!TextUtils.isEmpty(info.getConcentrationDisplay())) {
                    value = StringUtilsKt.append(value, info.getConcentrationDisplay());
                }
            }
        }
        return value;
    }

    public boolean getWasFullyScanned() {
        return _wasFullyScanned;
    }

    public boolean hasDiscrepancyForAdminFieldType(AdminFieldType changeFieldType) {
        // Only Dose and Rate are checked, and only when an action is set that does not disable
        // dose, rate and duration.
        if (this.getAction() != null && !this.getAction().disablesDoseRateDuration()) {
            switch (changeFieldType) {
                case Dose:
                case Rate:
                    return this.valueDifferentFromOrderValue(changeFieldType);
                default:
                    return false;
            }
        }
        return false;
    }

    public boolean hasDoseRateDiscrepancy() {
        return this.hasDiscrepancyForAdminFieldType(AdminFieldType.Dose)
                || this.hasDiscrepancyForAdminFieldType(AdminFieldType.Rate);
    }

    @TransportProperty(local = true)
    public boolean hasFlowsheetsData() {
        if (this.getFsColumnEntity() != null && this.getFsColumnEntity().itemEntities != null) {
            for (ItemEntity item : this.getFsColumnEntity().itemEntities) {
                if (!TextUtils.isEmpty(item.value) || !TextUtils.isEmpty(item.comment)) {
                    return true;
                }
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public boolean hasMedroomDataChangedOrIsValidatedFromMedroomWorkstation() {
        if (!isPending() && !isBeingUnpended()) {
            return true;
        }

        if (getOriginalAdmin() != null && getOriginalAdmin().isValidatedFromMedroomWorkstation()) {
            // Change checks, in order: action against due action, dose amount with null equal to
            // "", dose unit, and rate amount. The rate unit is not compared.
            if (!NullSafe.areEqual(_action, _dueAction)) {
                return true;
            }

            AbstractMeasurable dose = getOriginalAdmin() != null ? getOriginalAdmin().getDose() : new Dose();
            if (!areStringsEqual(dose.getAmount(), getDose().getAmount())) {
                return true;
            }

            if (!NullSafe.areEqual(dose.getUnit(), getDose().getUnit())) {
                return true;
            }

            Rate rate = getOriginalAdmin() != null ? getOriginalAdmin().getRate() : new Rate();
            if (!areStringsEqual(rate.getAmount(), getRate().getAmount())) {
                return true;
            }

            // For PCA orders, each admin parameter must exist in the original with an equal
            // amount; a parameter missing from the original counts as a change.
            if (_medication.getIsPatientControlledAnalgesia()) {
                for (DosingParameter me : _dosingParameters) {
                    DosingParameter dosingParameter = getDosingParameterFromList(me.getType(), _originalAdmin.getDosingParameters());
                    if ((dosingParameter == null) || !areStringsEqual(me.getAmount(), dosingParameter.getAmount())) {
                        return true;
                    }
                }
            }
            return false;
        }

        return true;
    }

    @TransportProperty(local = true)
    public boolean hasMiniFlowsheets(MARSession session) {
        // Outside admin mode, an admin with no column and no filed values has no mini-flowsheets.
        // Otherwise the medication must support flowsheet rows and the session's flowsheet
        // security must grant access.
        if (!this.isInAdminMode() && _fsColumnEntity == null) {
            ArrayList<FiledFSValue> filedValues = _filedFloValues;
            if (filedValues == null || filedValues.isEmpty()) {
                return false;
            }
        }
        return this._medication.getHasSupportedFLOs() && session.getFlowsheetSecurity() != null
                && session.getFlowsheetSecurity().getAllowedAccess();
    }

    @TransportProperty(local = true)
    public boolean hasNewBarcode() {
        for (AdditionalInfo add : getAdditionalInfo()) {
            if (add.getIsNewBarcode() && !add.getIsInvalidScan()) {
                return true;
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public Boolean hasRateSet() {
        return this.getRateAmount() != null || this.actionWillSetZeroRate();
    }

    public boolean hasUnitMismatch(AdminFieldType type) {
        return this.getMedication().hasUnitMismatch(type, this.getMeasurable(type), this);
    }

    @TransportProperty(local = true)
    public boolean hasValidDosingParameters() {
        // Non-PCA medications always pass. For PCA, each admin parameter is checked against the
        // version ordered at the administered instant, with validation forced on. Each admin
        // parameter's type must exist in that version, because validationResult dereferences it.
        if (_medication.getIsPatientControlledAnalgesia()) {
            ArrayList<DosingParameter> orderedParameters = _medication.dosingParameterVersion(_instantAdministered)
                    .getDosingParameters();
            for (DosingParameter parameter : _dosingParameters) {
                DosingParameter orderedParameter = getDosingParameterFromList(parameter.getType(), orderedParameters);
                if (!isValidDosingParameter(parameter.getAmount(), orderedParameter, _action, true,
                        _medication.getIsLoadingDoseEnteredInThePast())) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean ifIamABloodAdminShouldIBeTreatedAsANewBag() {
        // A NewBag counts as new unless it keeps the original's action value and administered
        // instant. Example: reopening a stored NewBag without changing the time gives false. The
        // original needs an administered instant when it has an action.
        boolean isNewBag = (this.getAction() != null && this.getAction().getMapping() == ActionType.NewBag);
        if (this.getOriginalAdmin() == null || this.getOriginalAdmin().getAction() == null) {
            return isNewBag;
        }
        return isNewBag && !(this.getOriginalAdmin().getAction().getValue().equals(this.getAction().getValue())
                && this.getOriginalAdmin().getInstantAdministered().equals(this.getInstantAdministered()));
    }

    public void invalidateInfo(ArrayList<AdditionalInfo> infos, boolean invalidateOthers) {
        // With invalidateOthers, every scan not in the list is marked invalid, so a null list
        // marks all of them. Without it, only listed scans are marked. No scan is ever marked
        // valid again here.
        if (infos == null) {
            infos = new ArrayList<>();
        }
        for (AdditionalInfo info : getAdditionalInfo()) {
            boolean contains = infos.contains(info);
            if (invalidateOthers) {
                if (!contains) {
                    info.setIsInvalidScan(true);
                }
                continue;
            }
            if (contains) {
                info.setIsInvalidScan(true);
            }
        }
    }

    @TransportProperty(local = true)
    public boolean isActionAllowed(Action action, boolean allowNewAdmin) {
        // Without rescheduling restrictions, every action is allowed except Due on an addendum.
        if (!getMedication().isReschedulingRestricted()) {
            return !(isAddendum() && action.getMapping() == ActionType.Due);
        }
        // With restrictions, Due is never allowed, and actions that need no off-schedule reason
        // always are.
        if (action.getMapping() == ActionType.Due) {
            return false;
        }
        if (!action.isOffScheduleReasonRequired()) {
            return true;
        }
        if (!allowNewAdmin && isNewAdmin()) {
            return false;
        }
        Admin originalAdmin = getOriginalAdmin();
        // An addendum may keep only its original action's mapping. Any other admin is refused when
        // the original's due action maps differently from the admin's current action.
        if (isAddendum()) {
            return originalAdmin != null && originalAdmin.getAction() != null && getAction() != null
                    && originalAdmin.getAction().getMapping() == getAction().getMapping();
        }
        return !(originalAdmin != null && originalAdmin.getDueAction() != null && getAction() != null
                && originalAdmin.getDueAction().getMapping() != getAction().getMapping());
    }

    @TransportProperty(local = true)
    public boolean isAddendum() {
        // Editing a stored admin whose original was neither Due nor Pending, with a pending type
        // other than RoverPresave.
        return this.getOriginalAdmin() != null && !this.getOriginalAdmin().isDue() && !this.getOriginalAdmin().isPending()
                && this.getPendingType() != PendingType.RoverPresave;
    }

    @TransportProperty(transportName = "ScannedMode")
    public boolean isAllDataFromScan() {
        return _allDataFromScan;
    }

    @TransportProperty(local = true)
    public boolean isBeingUnpended() {
        return _originalAdmin != null && _originalAdmin.isPending();
    }

    @TransportProperty(local = true)
    public AdminScannedBarcode isDispenseCheckBarcodeScanned() {
        // An edit of an admin that already had scans reports NotScanned until the previous scans
        // have been reset.
        if (this.getOriginalAdmin() != null && !this.getOriginalAdmin().getAdditionalInfo().isEmpty()
                && !this.getDidResetScansFromPreviousSession()) {
            return AdminScannedBarcode.NotScanned;
        }
        if (this.scanCount() == 0) {
            return AdminScannedBarcode.NotScanned;
        }
        // Only the first valid scan decides: one or fewer required scans gives Other, and more
        // gives DispenseCheckBarcode.
        for (AdditionalInfo scanInfo : this.getAdditionalInfo()) {
            if (!scanInfo.getIsInvalidScan()) {
                if (scanInfo.getScansRequired() <= 1) {
                    return AdminScannedBarcode.Other;
                }
                return AdminScannedBarcode.DispenseCheckBarcode;
            }
        }
        return AdminScannedBarcode.NotScanned;
    }

    @TransportProperty(local = true)
    public boolean isDispensedInMultiplePackages() {
        return isDispensedInMultiplePackages(null);
    }

    @TransportProperty(local = true)
    public boolean isDue() {
        return this._action != null && this._action.getMapping() == ActionType.Due;
    }

    @TransportProperty(local = true)
    public boolean isDueTimeMoved() {
        // Expects an original admin whenever the line is set. True when a Due admin's time no
        // longer matches the original's.
        return getAction() != null && getAction().getMapping() == ActionType.Due && !isNewAdmin()
                && !getInstantAdministered().equals(getOriginalAdmin().getInstantAdministered());
    }

    @TransportProperty(local = true)
    public boolean isDueWithDueAction() {
        return _instantScheduled != null && _dueAction != null;
    }

    @TransportProperty
    public boolean isEditingAutomaticallyHeld() {
        return getOriginalAdmin() != null && getOriginalAdmin().getAction() != null
                && getOriginalAdmin().getAction().getMapping() == ActionType.AutomaticallyHeld;
    }

    @TransportProperty(local = true)
    public boolean isFirstAdmin() {
        String firstAdminLine = this._medication.getFirstScheduledAdminLine();
        return firstAdminLine != null && firstAdminLine.equals(this._line);
    }

    public boolean isFromHSWeb() {
        return getOriginalAdmin() != null && getOriginalAdmin().getClientSource() == ClientSource.HyperspaceWeb;
    }

    @TransportProperty(local = true)
    public boolean isInAdminMode() {
        // A stored admin with no original is only viewed, so validation and requirement checks
        // return early for it.
        return isNewAdmin() || this.getOriginalAdmin() != null;
    }

    @TransportProperty(local = true)
    public boolean isIncomplete() {
        // Pending with one of the four interrupted or unvalidated pending types.
        return isPending()
                && (_pendingType == PendingType.TimeOut || _pendingType == PendingType.RoverPresave
                        || _pendingType == PendingType.RoverBackground || _pendingType == PendingType.MedRoomNotValidated);
    }

    public boolean isMedRoomValidatedFromHSWeb() {
        return this.getOriginalAdmin() != null && this.isPendedFromHSWeb()
                && this.getOriginalAdmin().isValidatedFromMedroomWorkstation();
    }

    @TransportProperty(local = true)
    public boolean isMissingAnyFields(DataRequirement requirement, MarRequirementSettings settings, boolean suppressFLOs) {
        for (AdministrationTab t : AdministrationTab.values()) {
            // The Flowsheets tab is included only when suppressFLOs is true. The first tab missing
            // a field at this level returns true.
            if (!(t == AdministrationTab.Flowsheets && !suppressFLOs)) {
                if (isMissingFields(t, requirement, settings)) {
                    return true;
                }
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public boolean isMissingFields(AdministrationTab tab, DataRequirement requirement, MarRequirementSettings settings) {
        // Boolean form of the tab check, with no Android context and no name list, so it returns
        // at the first missing field.
        return isMissingFields(ValidationContext.AcceptAdmin, tab, requirement, null, null, settings);
    }

    @TransportProperty(local = true)
    public boolean isNewAdmin() {
        return TextUtils.isEmpty(_line);
    }

    @TransportProperty(local = true)
    public boolean isOffSchedule() {
        return isOffScheduleForAction(getAction(), getInstantAdministered());
    }

    @TransportProperty(local = true)
    public boolean isOffScheduleForAction(Action action, Date catalyst) {
        if (action == null) {
            return false;
        }
        // Applies only to schedulable medications with a non-negative limit, and only to Given,
        // NewBag and Due actions.
        if (getMedication().isSchedulable() && getMedication().getOffScheduleLimitSeconds().intValue() >= 0) {
            if (action.getMapping() != ActionType.Given && action.getMapping() != ActionType.NewBag
                    && action.getMapping() != ActionType.Due) {
                return false;
            }
            // Compares whole seconds against the limit, strictly greater than. Example: limit
            // 1800, due 09:00, catalyst 09:31 gives 1860 > 1800, so off schedule. The catalyst
            // must be non-null here.
            if (_originalDueInstant != null && getIsScheduled()) {
                return Math.abs(TimeUnit.MILLISECONDS.toSeconds(_originalDueInstant.getTime() - catalyst.getTime()))
                        > getMedication().getOffScheduleLimitSeconds().intValue();
            }
            // An unscheduled admin is always off schedule
            return true;
        }
        return false;
    }

    @TransportProperty(local = true)
    public AdminOutsideTimeLimit isOutsideTimeLimitiOSVersionForComparisonOnlyDoNotUse(double lowerTimeLimitSeconds,
            double upperTimeLimitSeconds) {
        // Works like isOutsideTimeLimits, with calendar arithmetic against the current time
        // truncated to the minute. The casts to long drop any fractional seconds before the
        // multiply. When either limit is zero, the hour buckets of the two times decide.
        long lowerTimeLimitMilliSeconds = (long) lowerTimeLimitSeconds * 1000L;
        long upperTimeLimitMilliSeconds = (long) upperTimeLimitSeconds * 1000L;
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.SECOND, 0);
        long timeDifference = getInstantAdministered().getTime() - cal.getTimeInMillis();
        long hourDifference;
        if (lowerTimeLimitSeconds != 0.0 && upperTimeLimitSeconds != 0.0) {
            hourDifference = 0L;
        } else {
            GregorianCalendar currentHour = (GregorianCalendar) cal.clone();
            currentHour.set(Calendar.MINUTE, 0);
            GregorianCalendar adminHour = new GregorianCalendar();
            adminHour.setTime(getInstantAdministered());
            adminHour.set(Calendar.MILLISECOND, 0);
            adminHour.set(Calendar.SECOND, 0);
            adminHour.set(Calendar.MINUTE, 0);
            hourDifference = adminHour.getTimeInMillis() - currentHour.getTimeInMillis();
        }
        // Past is reported first, but a future result overrides it in the return.
        AdminOutsideTimeLimit pastResult = lowerTimeLimitMilliSeconds > 0L && lowerTimeLimitMilliSeconds + timeDifference < 0L
                || lowerTimeLimitSeconds == 0.0 && hourDifference < 0L
                ? AdminOutsideTimeLimit.PastTimeLimit : AdminOutsideTimeLimit.InsideTimeLimit;
        return upperTimeLimitMilliSeconds > 0L && timeDifference > upperTimeLimitMilliSeconds
                || upperTimeLimitSeconds == 0.0 && hourDifference > 0L ? AdminOutsideTimeLimit.InFuture : pastResult;
    }

    @TransportProperty(local = true)
    public AdminOutsideTimeLimit isOutsideTimeLimits(double lowerTimeLimitSeconds, double upperTimeLimitSeconds) {
        Date dateTime = this.getInstantAdministered();
        // Negative upper limits throw. A negative lower limit disables the past check, because
        // neither lower-limit branch matches it.
        if (upperTimeLimitSeconds < 0) {
            throw new IllegalArgumentException("Upper limits for the valid administration window cannot be negative (DEP 24570, LSD 34570)");
        }

        // Current time truncated to the whole minute, in seconds. Example: 10:00:45 becomes
        // 10:00:00.
        long currentTimeInSecs = new Date().getTime() / 60000L * 60L;
        long dateTimeInSeconds = dateTime.getTime() / 1000L;
        long diffInSeconds = dateTimeInSeconds - currentTimeInSecs;
        // Hour buckets are needed only when a limit is zero. They are counted from the epoch, so
        // they follow UTC hour boundaries.
        long dateDiff = (lowerTimeLimitSeconds != 0 && upperTimeLimitSeconds != 0) ? 0L
                : (dateTimeInSeconds / 3600L - currentTimeInSecs / 3600L);
        // Example: lower 3600 and upper 1800 at 10:00. An admin at 08:30 gives -5400 + 3600 < 0,
        // so PastTimeLimit; one at 10:45 gives 2700 > 1800, so InFuture. A zero limit instead
        // flags any earlier or later hour.
        if ((lowerTimeLimitSeconds > 0 && diffInSeconds + lowerTimeLimitSeconds < 0) || (lowerTimeLimitSeconds == 0 && dateDiff < 0L))
            return AdminOutsideTimeLimit.PastTimeLimit;
        if ((upperTimeLimitSeconds > 0 && diffInSeconds > upperTimeLimitSeconds) || (upperTimeLimitSeconds == 0 && dateDiff > 0L))
            return AdminOutsideTimeLimit.InFuture;
        return AdminOutsideTimeLimit.InsideTimeLimit;
    }

    @TransportProperty(local = true)
    public boolean isOverOrderedValue(AdminFieldType type) {
        return this.getMedication().isOverOrderedValue(type, this.getMeasurable(type), this);
    }

    public boolean isPendedFromHSWeb() {
        // Unpending an admin whose original has the client source value tested here.
        return this.isBeingUnpended() && this.getOriginalAdmin().getClientSource() == ClientSource.HyperspaceWeb;
    }

    @TransportProperty(local = true)
    public boolean isPending() {
        return _action != null && _action.getMapping() == ActionType.Pending;
    }

    public boolean isPendingOrDispensed() {
        // Any pending action name type other than None and NotPendingAction, including a type read
        // from the server.
        PendingActionName name = _pendingActionNameType;
        return name != null && name != PendingActionName.None && name != PendingActionName.NotPendingAction;
    }

    public boolean isProviderHoldReadOnly() {
        // Provider hold/unhold times are always read-only. An auto-unhold on discontinue is
        // read-only when the provider-hold map flags the hold open at the administered instant.
        // That lookup may use a null hold date.
        if (getScheduledTimeSource() == ScheduledTimeSource.ProviderHoldUnhold) {
            return true;
        }
        if (getScheduledTimeSource() == ScheduledTimeSource.DiscontinueAutoUnhold) {
            Date marHoldDate = getMARHoldDate();
            if (_medication.getProviderHolds() != null && !_medication.getProviderHolds().isEmpty()
                    && _medication.getProviderHolds().containsKey(marHoldDate)) {
                return _medication.getProviderHolds().get(marHoldDate);
            }
        }
        return false;
    }

    public boolean isResolvedInterruption() {
        return _resolvedInterruption;
    }

    public boolean isTimeoutPendedFromHSWeb() {
        return this.isPendedFromHSWeb() && !this.isMedRoomValidatedFromHSWeb();
    }

    @TransportProperty(local = true)
    public boolean isUnderOrderedValue(AdminFieldType type) {
        return this.getMedication().isUnderOrderedValue(type, this.getMeasurable(type), this);
    }

    @TransportProperty(local = true)
    public boolean isValidatedFromMedroomWorkstation() {
        return _pendingType == PendingType.MedRoomValidated || _pendingType == PendingType.Dispensed;
    }

    @TransportProperty(local = true)
    public boolean isValueMissing(AdminFieldType type) {
        switch (type) {
            // Category fields are missing when absent or when their value is null.
            case Action:
            case Reason:
            case OffScheduleReason:
            case Route:
            case Site:
                return getProperty(type) == null || ((CategoryValue) getProperty(type)).getValue() == null;
            case DateTime:
                return getInstantAdministered() == null;
            case Dose:
            case Rate:
            case Duration:
                // Dose, rate and duration need both an amount and a resolved unit.
                return (TextUtils.isEmpty(getAmount(type)) || getUnit(type) == null);
            case LoadingDose:
            case DosesPerHour:
            case BolusDose:
            case Lockout:
            case BasalRate:
            case DoseLimitInHours: {
                // PCA fields read the admin's own dosing parameter and are missing when it is
                // absent or empty.
                DosingParameter dp = getDosingParameter(DosingParameterType.getDosingParameterType(type));
                return dp == null || TextUtils.isEmpty(dp.getAmount());
            }
            case Comment:
                return TextUtils.isEmpty(this.getComment());
            case DocumentForAnother:
                return this.getProperty(type) == null;
            default:
                return false;
        }
    }

    @TransportProperty(local = true)
    public boolean isValueRequired(FieldType field) {
        // With no scan record, unit number and product code are missing only when the scan details
        // mark their registration or product-code requirement Required and the entered value is
        // empty. Blood type and expiration follow their own requirements. Registration and product
        // name never count as missing. getBloodInit must be non-null.
        boolean required = true;
        switch (field) {
            case UnitNumber:
                if (getBloodInit().getRegistrationRequirement() != DataRequirement2.Required) {
                    if (getBloodState() != null) {
                        getBloodState().getRegistration();
                        throw null;
                    }
                    required = false;
                }
                if (required) {
                    if (getBloodState() != null) {
                        getBloodState().getUnitNumberDisplay();
                        throw null;
                    }
                    return TextUtils.isEmpty(getBloodInfoUnit());
                }
                return false;
            case ProductCode:
                if (getBloodInit().getProductCodeRequirement() != DataRequirement2.Required) {
                    if (getBloodState() != null) {
                        getBloodState().getProductId();
                        throw null;
                    }
                    required = false;
                }
                if (required) {
                    if (getBloodState() != null) {
                        getBloodState().getUnitNumberDisplay();
                        throw null;
                    }
                    return TextUtils.isEmpty(getBloodInfoProdCode());
                }
                return false;
            case Registration:
                if (getBloodState() != null) {
                    getBloodState().getRegistrationState();
                    throw null;
                }
                return false;
            case BloodType:
                if (getBloodInit().getBloodTypeRequirement() == DataRequirement2.Required) {
                    if (getBloodState() != null) {
                        getBloodState().getUnitNumberDisplay();
                        throw null;
                    }
                    return TextUtils.isEmpty(getBloodInfoType());
                }
                return false;
            case Expiration:
                if (getBloodInit().getExpirationRequirement() == DataRequirement2.Required) {
                    if (getBloodState() != null) {
                        getBloodState().getUnitNumberDisplay();
                        throw null;
                    }
                    return getBloodInfoExpDt() == null;
                }
                return false;
            case ProductName:
                if (getBloodState() != null) {
                    getBloodState().getProductNameState();
                    throw null;
                }
                return false;
            default:
                return false;
        }
    }

    // Deep copy made by round-tripping this admin through the transport serializer.
    public Admin makeClone() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            XmlWriter writer = Platform2.createWriter(stream);
            TransportService annotation = getClass().getAnnotation(TransportService.class);
            // The root element takes the transport name from the class annotation, here MARAdmin,
            // and falls back to the simple class name.
            writer.writeStartElement(annotation != null && annotation.transportName() != null ? annotation.transportName()
                    : getClass().getSimpleName());
            XmlSerializer2.getInstance().serialize(writer, this);
            writer.writeEndElement();
            writer.flush();
            writer.close();
            TypedXmlReader reader = Platform2.createReader(new ByteArrayInputStream(stream.toByteArray()));
            Admin admin = new Admin();
            XmlSerializer2.getInstance().deserialize(reader, admin);
            reader.close();
            // A copy with a line but no original becomes an edit of this admin, with its pending
            // type reset to None, so it opens in admin mode.
            if (admin.getOriginalAdmin() == null && !TextUtils.isEmpty(admin.getLine())) {
                admin.setOriginalAdmin(this);
                admin.setPendingType(PendingType.None);
            }
            // The flowsheet column is copied through Entity.copy. Medication, allowed actions and
            // default action are set from this admin after reading, so the copy does not depend on
            // the XML round trip for them.
            Entity entity = _fsColumnEntity;
            if (entity != null) {
                admin.setFsColumnEntity((ColumnEntity) entity.copy());
            }
            admin.setMedication(_medication);
            admin.setAllowedActions(_allowedActions);
            admin.setDefaultAction(_defaultAction);
            return admin;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AdditionalInfo mostRecentScanData() {
        // Returns the last entry whether or not it was marked invalid, and null when there are no
        // scans.
        ArrayList<AdditionalInfo> infos = _additionalInfo;
        if (infos != null && infos.size() > 0) {
            return _additionalInfo.get(_additionalInfo.size() - 1);
        }
        return null;
    }

    public Dose mostRecentScannedDose(MARSession session) {
        AdditionalInfo info = mostRecentScanData();
        if (info == null) {
            return null;
        }
        // A single-product scan with no component order ID supplies its own dose, with the unit
        // looked up in the session's dose units. Otherwise the medication's adjusted ordered dose
        // is used. Returns null with no scans.
        if (TextUtils.isEmpty(info.getScannedORDID()) && getIngredients().size() < 2) {
            return new Dose(info.getScannedDose(),
                    session.getSystemSettings().getDoseUnits().getCategory(info.getScannedDoseUnit()));
        }
        return new Dose(_medication.getAdjustedOrderDoseAmount(this), _medication.getOrderDoseUnit());
    }

    @TransportProperty(local = true)
    public String multipleScansMessage(boolean isFromPreviousSession, Context androidContext) {
        // Fills the string resource with the scanned count, or the previous-session count when
        // asked, and with requiredScanCount.
        int scanCount = this.scanCount();
        if (isFromPreviousSession) {
            scanCount = this.getScansFromPreviousSession();
        }
        return androidContext.getString(R.string.str_admin_of_scanned, scanCount, this.requiredScanCount());
    }

    @TransportProperty(local = true)
    public String multipleScansTitle(boolean isFromPreviousSession, Context androidContext) {
        if (isFromPreviousSession) {
            return androidContext.getString(R.string.str_admin_packages_scanned_previously);
        }
        return androidContext.getString(R.string.str_admin_multiple_packages);
    }

    public OffScheduleValue offScheduleValue(boolean restrictRescheduling2) {
        // Uses the current action and administered instant; see the four-argument overload for the
        // rules.
        return offScheduleValue(this._action, this._instantAdministered, restrictRescheduling2);
    }

    public void populateComponents(Medication medication) {
        // Fills ingredients only when this admin has none. Each medication ingredient's makeClone
        // result is stored, and an existing non-empty list is left untouched.
        List<Ingredient> ingredients = _ingredients;
        if ((ingredients == null || ingredients.isEmpty()) && medication.getIngredients() != null
                && !medication.getIngredients().isEmpty()) {
            _ingredients = new ArrayList<>(medication.getIngredients().size());
            for (Ingredient ingredient : medication.getIngredients()) {
                _ingredients.add(ingredient.makeClone());
            }
        }
    }

    public String quickDocFieldDisplayTitle(AdminFieldType type, Context context) {
        if (AdminFieldType.isQuickDocType(type)) {
            return context.getString(AdminFieldType.quickDocTitleForFieldType(type));
        } else {
            return adminFieldDisplayTitle(type, context);
        }
    }

    public void replaceOverrideDosingParameter(DosingParameter parameter) {
        // Replaces the first parameter of the same type, or appends when none matches, so each
        // type appears once if the list started that way.
        if (_overrideDosingParameters == null) {
            _overrideDosingParameters = new ArrayList<>();
        }
        for (int i = 0; i < _overrideDosingParameters.size(); i++) {
            if (_overrideDosingParameters.get(i).getType() == parameter.getType()) {
                _overrideDosingParameters.set(i, parameter);
                return;
            }
        }
        _overrideDosingParameters.add(parameter);
    }

    @TransportProperty(local = true)
    public int requiredScanCount() {
        // The admin's count wins when above zero; zero or a negative value falls back to the
        // medication's count.
        if (this.getScansRequired() > 0) {
            return this.getScansRequired();
        }
        return this.getMedication().getScansRequired();
    }

    public void resetAdminAdditionalInfos() {
        // Leaves the list null. getAdditionalInfo recreates it empty on the next read.
        this.setAdditionalInfo(null);
    }

    @TransportProperty(local = true)
    public void resetMultiplePackageScans(AdditionalInfo info) {
        // Runs at most once per admin, guarded by the reset flag, and only on existing admins.
        // Previous scans and the required count are cleared when the admin, the medication or the
        // incoming scan needs more than one scan.
        if (this.isDispensedInMultiplePackages(info) && !this.isNewAdmin() && !this.getDidResetScansFromPreviousSession()) {
            this.setDidResetScansFromPreviousSession(true);
            this.getAdditionalInfo().clear();
            this.setScansRequired(0);
        }
    }

    @TransportProperty(local = true)
    public int scanCount() {
        int scans = 0;
        for (AdditionalInfo ai : this.getAdditionalInfo()) {
            if (!ai.getIsInvalidScan()) {
                scans++;
            }
        }
        return scans;
    }

    @TransportProperty(local = true)
    public void setAction(Action action) {
        // Any change of action, including to or from null, clears med-room validation before the
        // value is stored.
        if (!NullSafe.areEqual(_action, action)) {
            setMedRoomValidationCompleted(false);
        }
        setActionForServer(action);
    }

    @TransportProperty(transportName = "Action")
    public void setActionForServer(Action action) {
        _action = action;
    }

    public void setAdditionalInfo(ArrayList<AdditionalInfo> addInfo) {
        this._additionalInfo = addInfo;
    }

    public void setAdminFields(Fields fields) {
        this._adminFields = fields;
    }

    public void setAlerts(ArrayList<AlertModel> val) {
        this._alerts = val;
    }

    @TransportProperty(transportName = "ScannedMode")
    public void setAllDataFromScan(boolean allDataFromScan) {
        this._allDataFromScan = allDataFromScan;
    }

    public void setAllowedActions(List<String> allowedActions) {
        this._allowedActions = new ArrayList<>();
        if (allowedActions != null) {
            this._allowedActions.addAll(allowedActions);
        }
    }

    public void setAllowedDoseUnits(ArrayList<String> allowedDoseUnits) {
        this._allowedDoseUnits = allowedDoseUnits;
    }

    public void setAllowedRateUnits(ArrayList<String> allowedRateUnits) {
        _allowedRateUnits = allowedRateUnits;
    }

    @TransportProperty(local = true)
    public void setAmount(AdminFieldType type, String amount) {
        switch (type) {
            case Dose:
                this.setDoseAmount(amount);
                break;
            case Rate:
                this.setRateAmount(amount);
                break;
            case Duration:
                this.setDurationAmount(amount);
                break;
            case LoadingDose:
                _loadingDose.setAmount(amount);
                break;
            case DosesPerHour:
                _dosesPerHour.setAmount(amount);
                break;
            case BolusDose:
                _bolusDose.setAmount(amount);
                break;
            case Lockout:
                _lockout.setAmount(amount);
                break;
            case BasalRate:
                _basalRate.setAmount(amount);
                break;
            case DoseLimitInHours:
                _doseLimitInHours.setAmount(amount);
                break;
            default:
                break;
        }
    }

    public void setBackCalculations(ArrayList<BackCalculation> bcs) {
        this._backCalculations = bcs;
    }

    @TransportProperty(local = true)
    public void setBasalRate(Rate basalRate) {
        this._basalRate = basalRate;
    }

    public void setBloodInfoExpDt(Date value) {
        _bloodInfoExpDt = value;
    }

    public void setBloodInfoProdCode(String bloodInfoProdCode) {
        _bloodInfoProdCode = bloodInfoProdCode;
    }

    public void setBloodInfoReg(String bloodInfoReg) {
        _bloodInfoReg = bloodInfoReg;
    }

    public void setBloodInfoType(String bloodInfoType) {
        this._bloodInfoType = bloodInfoType;
    }

    public void setBloodInfoUnit(String bloodInfoUnit) {
        _bloodInfoUnit = bloodInfoUnit;
    }

    @TransportProperty(local = true)
    public void setBloodInit(ScanDetails value) {
        this._bloodInit = value;
    }

    public void setBloodPatientNotScannedReason(CategoryValue reason) {
        this._bloodPatientNotScannedReason = reason;
    }

    public void setBloodProductNotScannedReason(CategoryValue reason) {
        this._bloodProductNotScannedReason = reason;
    }

    public void setBloodScanCompExpDt(ScanningCompliance compliance) {
        this._bloodScanCompExpDt = compliance;
    }

    public void setBloodScanCompPat(ScanningCompliance compliance) {
        this._bloodScanCompPat = compliance;
    }

    public void setBloodScanCompProdCode(ScanningCompliance compliance) {
        this._bloodScanCompProdCode = compliance;
    }

    public void setBloodScanCompReg(ScanningCompliance compliance) {
        this._bloodScanCompReg = compliance;
    }

    public void setBloodScanCompType(ScanningCompliance compliance) {
        this._bloodScanCompType = compliance;
    }

    public void setBloodScanCompUnit(ScanningCompliance compliance) {
        this._bloodScanCompUnit = compliance;
    }

    @TransportProperty(local = true)
    public void setBolusDose(Dose bolusDose) {
        this._bolusDose = bolusDose;
    }

    public void setCCAction(ChartCorrectionAction action) {
        this._CCAction = action;
    }

    public void setCCID(String CCID) {
        this._CCID = CCID;
    }

    public void setCCStatus(ChartCorrectionStatus CCStatus) {
        this._CCStatus = CCStatus;
    }

    @TransportProperty(local = true)
    public void setCalculatedVTBI(Double calculatedVtbi) {
        this._calculatedVTBI = calculatedVtbi;
    }

    public void setCancelFutureInfusingAdmins(boolean cancelFutureInfusingAdmins) {
        _cancelFutureInfusingAdmins = cancelFutureInfusingAdmins;
    }

    public void setClientSource(ClientSource source) {
        _clientSource = source;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setCompletionAlertOverridden(boolean value) {
        _completionAlertOverridden = value;
    }

    public void setConcentration(String concentration) {
        _concentration = concentration;
    }

    public void setCosigns(ArrayList<Cosign> cosigns) {
        this._cosigns = cosigns;
    }

    public void setCyclicRateChild(String cyclicrateChild) {
        _cyclicRateChild = cyclicrateChild;
    }

    public void setCyclicRateParent(String cyclicrateParent) {
        _cyclicRateParent = cyclicrateParent;
    }

    public void setDateTimeEditedManually(boolean dateTimeEditedManually) {
        _dateTimeEditedManually = dateTimeEditedManually;
    }

    public void setDefaultAction(String defaultAction) {
        this._defaultAction = defaultAction;
    }

    public void setDeviceID(String deviceID) {
        _deviceID = deviceID;
    }

    public void setDidResetScansFromPreviousSession(boolean didResetScansFromPreviousSession) {
        this._didResetScansFromPreviousSession = didResetScansFromPreviousSession;
    }

    @TransportProperty(local = true)
    public void setDiluentVolume(Double diluentVolume) {
        this._diluentVolume = diluentVolume;
    }

    public void setDocForAnotherUser(Record record) {
        // A null record clears the user to empty strings. The documenting user is always cleared,
        // so getDocForAnotherUser then returns a record whenever a user ID is set.
        if (record == null) {
            setUserID("");
            setUserName("");
        } else {
            setUserID(record.getRecordID());
            setUserName(record.getDisplayName());
        }
        setDocUserID("");
        setDocUserName("");
    }

    public void setDocUserID(String userID) {
        this._docUserID = userID;
    }

    public void setDocUserInit(String userInit) {
        this._docUserInit = userInit;
    }

    public void setDocUserName(String userName) {
        this._docUserName = userName;
    }

    @TransportProperty(local = true)
    public void setDose(Dose dose) {
        // Compares with Dose.equals through NullSafe before storing. The object itself is kept, so
        // a later change to the caller's Dose changes this admin's dose.
        if (!NullSafe.areEqual(this._dose, dose)) {
            setSeenUnderdoseWarning(false);
            setMedRoomValidationCompleted(false);
        }
        this._dose = dose;
    }

    @TransportProperty(local = true)
    public void setDoseAmount(String amount) {
        // Clears the underdose warning and med-room validation on a change. Passing null when ""
        // is stored still counts as a change, because null and "" compare unequal here.
        if (!NullSafe.areEqual(this._dose.getAmount(), amount)) {
            setSeenUnderdoseWarning(false);
            setMedRoomValidationCompleted(false);
        }
        this.setDoseAmountForServer(amount);
    }

    @TransportProperty(transportName = "Dose")
    public void setDoseAmountForServer(String amount) {
        // Null is stored as "", so getDoseAmountForServer never sees null from this path.
        _dose.setAmount(amount == null ? "" : amount);
    }

    public void setDoseEqualToOriginalDose() {
        // Shares the original's Dose object, so later amount or unit changes through either admin
        // affect both. The underdose warning and med-room flag are not reset. Needs an original
        // admin.
        this._dose = this.getOriginalAdmin().getDose();
    }

    public void setDoseEqualToScannedDose(MARSession session) {
        // Stores the scanned or ordered dose without resetting warnings. It stores null when there
        // are no scans.
        _dose = mostRecentScannedDose(session);
    }

    @TransportProperty(local = true)
    public void setDoseLimitInHours(Dose doseLimitInHours) {
        this._doseLimitInHours = doseLimitInHours;
    }

    @TransportProperty(local = true)
    public void setDoseUnit(CategoryValue unit) {
        if (!NullSafe.areEqual(this.getDoseUnit(), unit)) {
            setSeenUnderdoseWarning(false);
            setMedRoomValidationCompleted(false);
        }
        setDoseUnitForServer(unit);
    }

    @TransportProperty(transportName = "DoseUnit")
    public void setDoseUnitForServer(CategoryValue unit) {
        _dose.setUnit(unit);
    }

    @TransportProperty(local = true)
    public void setDosesPerHour(Rate dosesPerHour) {
        this._dosesPerHour = dosesPerHour;
    }

    @TransportProperty(local = true)
    public void setDosingParameterMeasurables() {
        // Rebuilds each PCA measurable from _dosingParameters. Simplified parameters use their
        // simplified amount and unit, and SimplifiedWithError uses the raw values. Each call
        // replaces the measurable objects.
        for (DosingParameter me : getDosingParameters()) {
            String amount;
            CategoryValue unit;

            if (me.getIsSimplified() == DosingParameterSimplificationStatus.Simplified) {
                amount = me.getSimplifiedAmount();
                unit = new CategoryValue(me.getSimplifiedUnitDisplayName(), me.getSimplifiedUnitDisplayName(), me.getSimplifiedUnit());
            } else {
                amount = me.getAmount();
                unit = new CategoryValue(me.getUnitDisplayName(), me.getUnitDisplayName(), me.getUnit());
            }

            // When the parameter has no unit title, the unit comes from the first ordered dosing
            // parameters through getUnit.
            if (unit.getTitle() == null) {
                unit = getUnit(me.getType().getAdminFieldType());
            }

            switch (me.getType()) {
                case LoadingDose:
                    this.setLoadingDose(new Dose(amount, unit));
                    break;
                case DosesPerHour:
                    this.setDosesPerHour(new Rate(amount, unit));
                    break;
                case BolusDose:
                    this.setBolusDose(new Dose(amount, unit));
                    break;
                case Lockout:
                    this.setLockout(new Duration(amount, unit));
                    break;
                case BasalRate:
                    this.setBasalRate(new Rate(amount, unit));
                    break;
                case DoseLimitInHours:
                    this.setDoseLimitInHours(new Dose(amount, unit));
                    break;
                default:
                    break;
            }
        }
    }

    public void setDosingParameters(ArrayList<DosingParameter> parameters) {
        _dosingParameters = parameters;
    }

    public void setDualSignOffCompleted(boolean dualSignOffCompleted) {
        _dualSignOffCompleted = dualSignOffCompleted;
    }

    @TransportProperty(transportName = "DsoDevice")
    public void setDualSignOffDevice(String dualSignOffDevice) {
        _dualSignOffDevice = dualSignOffDevice;
    }

    public void setDueAction(Action action) {
        this._dueAction = action;
    }

    public void setDueFlag(String dueFlag) {
        this._dueFlag = dueFlag;
    }

    public void setDueOrCancelEntryOnly(boolean value) {
        _isDueOrCancelEntryOnly = value;
    }

    @TransportProperty(local = true)
    public void setDuplicateScansValid(boolean value) {
        _duplicateScansValid = value;
    }

    @TransportProperty(local = true)
    public void setDuration(Duration duration) {
        _duration = duration;
    }

    @TransportProperty(transportName = "Duration")
    public void setDurationAmount(String amount) {
        _duration.setAmount(amount == null ? "" : amount);
    }

    public void setDurationBasedChild(String child) {
        _durationBasedChild = child;
    }

    public void setDurationBasedParent(String parent) {
        _durationBasedParent = parent;
    }

    public void setDurationUnit(CategoryValue unit) {
        _duration.setUnit(unit);
    }

    public void setEditLine(String editLine) {
        _editLine = editLine;
    }

    public void setEncounterCSN(String encounterCSN) {
        this._encounterCSN = encounterCSN;
    }

    public void setExpiration(Date expiration) {
        _expiration = expiration;
    }

    public void setFiledFloValues(ArrayList<FiledFSValue> value) {
        _filedFloValues = value;
    }

    public void setFloRequirements(HashMap<String, Integer> floRequirements) {
        _floRequirements = floRequirements;
    }

    public void setFollowedByOverridden(boolean value) {
        this._followedByOverridden = value;
    }

    @Deprecated
    public void setFsColumn(Column column) {
        setFsColumnEntity(column != null ? column.convertToColumnEntity() : null);
    }

    @TransportProperty(local = true)
    public void setFsColumnEntity(ColumnEntity value) {
        _fsColumnEntity = value;
        if (value != null) {
            value.isLoaded = true;
        }
    }

    @TransportProperty(local = true)
    public void setFsRowDefs(HashMap<String, RowDef> rowDefs) {
        _rowDefs = rowDefs;
    }

    public void setHasDispPrepInfo(boolean hasDispPrepInfo) {
        _hasDispPrepInfo = hasDispPrepInfo;
    }

    public void setIgnoreSuppressMedicationScanAlert(boolean ignoreSuppressMedicationScanAlert) {
        this._ignoreSuppressMedicationScanAlert = ignoreSuppressMedicationScanAlert;
    }

    public void setIgnoreSuppressPatientScanAlert(boolean ignoreSuppressPatientScanAlert) {
        this._ignoreSuppressPatientScanAlert = ignoreSuppressPatientScanAlert;
    }

    public void setImmAssociatedNDCs(CategoryList associatedNDCs) {
        this._immAssociatedNDCs = associatedNDCs;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        _ingredients = ingredients;
    }

    public void setInpID(String inpID) {
        _inpID = inpID;
    }

    public void setInstantAdministered(Date instantAdministered) {
        this._instantAdministered = instantAdministered;
    }

    public void setInstantRecorded(Date instantRecorded) {
        this._instantRecorded = instantRecorded;
    }

    public void setInstantScheduled(Date instantScheduled) {
        this._instantScheduled = instantScheduled;
    }

    public void setIsDueOrCancelEntryOnly(boolean value) {
        this._isDueOrCancelEntryOnly = value;
    }

    public void setIsInfusionPumpProgrammable(boolean isInfusionPumpProgrammable) {
        _isInfusionPumpProgrammable = isInfusionPumpProgrammable;
    }

    public void setIsPartialPackage(boolean isPartialPackage) {
        _isPartialPackage = isPartialPackage;
    }

    public void setIsScheduled(boolean isScheduled) {
        this._isScheduled = isScheduled;
    }

    public void setIsVFC(boolean isVFC) {
        _isVFC = isVFC;
    }

    public void setLPL(String LPL) {
        _LPL = LPL;
    }

    public void setLastActionRateDate(Date dateObj) {
        _lastActionRateDate = dateObj;
    }

    // Format: flag^label^... ; flag "1" carries only a date, otherwise amount^category^date
    @TransportProperty(transportName = "LastRate")
    public void setLastRateString(String lastRateStr) {
        this._lastRateString = lastRateStr;
        // An empty or null string is stored but leaves the parsed rate fields unchanged. With flag
        // "1", only the date in token 2 is read, and the earlier amount and category stay.
        // Otherwise token 2 is the amount, token 3 the category and token 4 the date. Example:
        // "0^Rate:^125^3^<date>" gives label "Rate", amount "125" and category "3". Fewer tokens
        // than expected throw.
        if (!TextUtils.isEmpty(lastRateStr)) {
            String[] tokens = this._lastRateString.split("\\^");
            if (tokens.length > 0) {
                if (tokens[0].equals("1")) {
                    this._lastRateDateTime = LocalizedFormatter2.parseCalendar(tokens[2]).getTime();
                } else {
                    this._lastRateDateTime = LocalizedFormatter2.parseCalendar(tokens[4]).getTime();
                    this._lastRateAmount = tokens[2];
                    this._lastRateCategoryNumber = tokens[3];
                }
                this._lastRateLabel = tokens[1].replace(":", "");
            }
        }
    }

    public void setLdaLink(LDALink link) {
        _ldaLink = link;
    }

    public void setLine(String line) {
        this._line = line;
    }

    public void setLinkedAdmin(Admin admin) {
        this._linkedAdmin = admin;
    }

    public void setLinkedLine(String linkedLine) {
        this._linkedLine = linkedLine;
    }

    public void setLinkedOrderID(String linkedOrderID) {
        this._linkedOrderID = linkedOrderID;
    }

    @TransportProperty(local = true)
    public void setLoadingDose(Dose loadingDose) {
        this._loadingDose = loadingDose;
    }

    @TransportProperty(local = true)
    public void setLockout(Duration lockout) {
        this._lockout = lockout;
    }

    @TransportProperty(local = true)
    public void setLotIdentifier(String lotIdentifier) {
        _lotIdentifier = lotIdentifier;
    }

    public void setLotNumber(String lotNumber) {
        _lotNumber = lotNumber;
    }

    @TransportProperty(local = true)
    public void setLotNumberFromScan(boolean value) {
        _lotNumberFromScan = value;
    }

    public void setLotNumberList(ArrayList<LotRecord> lotNumberList) {
        _lotNumberList = lotNumberList;
    }

    public void setManufacturer(CategoryValue manufid) {
        _manufacturer = manufid;
    }

    public void setMarHoldOverridden(boolean value) {
        _marHoldOverridden = value;
    }

    public void setMedRoomValidationCompleted(boolean value) {
        _medRoomValidationCompleted = value;
    }

    public void setMedScanAlertOverridden(boolean value) {
        _medScanAlertOverridden = value;
    }

    @TransportProperty(local = true)
    public void setMedication(Medication medication) {
        _medication = medication;
    }

    public void setMedicationScanBcmaStatus(BCMACompliance status) {
        this._medicationScanBcmaStatus = status;
    }

    @TransportProperty(local = true)
    public void setMiniFSRowRequirements(HashMap<String, DataRequirement> value) {
        _miniFSRowRequirements = value;
    }

    public void setMissingFloReason(String missingFloReason) {
        _missingFloReason = missingFloReason;
    }

    @TransportProperty(transportName = "WasScanned")
    public void setMostRecentDoseChangeFromScan(boolean val) {
        this._mostRecentDoseChangeFromScan = val;
    }

    public void setMultipleScansRequiredAlertOverridden(boolean value) {
        _multipleScansRequiredAlertOverridden = value;
    }

    public void setNDCCode(String NDCCode) {
        _NDCCode = NDCCode;
    }

    public void setNDCInternalID(String NDCInternalID) {
        _NDCInternalID = NDCInternalID;
    }

    public void setNDCValues(String NDCCode, String NDCInternalID) {
        _NDCCode = NDCCode;
        _NDCInternalID = NDCInternalID;
    }

    public void setNextAction(String nextAction) {
        this._nextAction = nextAction;
    }

    public void setOffScheduleReason(CategoryValue offScheduleReason) {
        this._offScheduleReason = offScheduleReason;
    }

    public void setOrderID(String orderID) {
        this._orderID = orderID;
    }

    public void setOriginalAdmin(Admin admin) {
        _originalAdmin = admin;
    }

    public void setOriginalDueInstant(Date date) {
        _originalDueInstant = date;
    }

    public void setOriginalScannedMode(boolean value) {
        _originalScannedMode = value;
    }

    public void setOverdue(boolean overdue) {
        this._overdue = overdue;
    }

    public void setOverrideDosingParameters(ArrayList<DosingParameter> params) {
        _overrideDosingParameters = params;
    }

    public void setOverrideLinkStatus(OverrideLinkStatus value) {
        this._overrideLinkStatus = value;
    }

    public void setOverrideLinkUser(String val) {
        this._overrideLinkUser = val;
    }

    public void setPatientScanBcmaStatus(BCMACompliance status) {
        this._patientScanBcmaStatus = status;
    }

    public void setPendingActionName(String value) {
        this._pendingActionName = value;
    }

    public void setPendingActionNameType(PendingActionName type) {
        _pendingActionNameType = type;
    }

    public void setPendingType(PendingType pendingType) {
        this._pendingType = pendingType;
    }

    public void setProduct(String product) {
        _product = product;
    }

    @TransportProperty(local = true)
    public void setProperty(AdminFieldType type, Object val) {
        switch (type) {
            case Comment:
                setComment((String) val);
                break;
            case DocumentForAnother:
                setDocForAnotherUser((Record) val);
                break;
            case Action:
                setAction((Action) val);
                break;
            case Reason:
                setReason((CategoryValue) val);
                break;
            case OffScheduleReason:
                setOffScheduleReason((CategoryValue) val);
                break;
            case Route:
                setRoute((CategoryValue) val);
                break;
            case Site:
                setSite((CategoryValue) val);
                break;
            case DateTime:
                setInstantAdministered((Date) val);
                break;
            default:
                throw new IllegalArgumentException("Admin Field type not supported: " + type.getValue());
        }
    }

    public void setPumpNotScannedOverrideReason(String reason) {
        _pumpNotScannedOverrideReason = reason;
    }

    public void setPumpProgrammingAlertID(String alertID) {
        _pumpProgrammingAlertID = alertID;
    }

    public void setPumpProgrammingAlertLine(String alertLine) {
        _pumpProgrammingAlertLine = alertLine;
    }

    public void setQuestionCount(String questionCount) {
        _questionCount = questionCount;
    }

    public void setQuestionnaireID(String questionnaireID) {
        _questionnaireID = questionnaireID;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this._questions = questions;
    }

    @TransportProperty(local = true)
    public void setRate(Rate rate) {
        // Like setDose, but clears the underrate warning. The Rate object is kept as given.
        if (!NullSafe.areEqual(this._rate, rate)) {
            setSeenUnderrateWarning(false);
            setMedRoomValidationCompleted(false);
        }
        this._rate = rate;
    }

    @TransportProperty(local = true)
    public void setRateAmount(String amount) {
        // Same null-versus-empty behaviour as setDoseAmount, clearing the underrate warning
        // instead of the underdose one.
        if (!NullSafe.areEqual(_rate.getAmount(), amount)) {
            setSeenUnderrateWarning(false);
            setMedRoomValidationCompleted(false);
        }
        setRateAmountForServer(amount);
    }

    @TransportProperty(transportName = "Rate")
    public void setRateAmountForServer(String amount) {
        _rate.setAmount(amount == null ? "" : amount);
    }

    public void setRateBasedDoseUnits(ArrayList<String> value) {
        // A null argument becomes an empty list, so getRateBasedDoseUnits never returns null after
        // this call.
        this._rateBasedDoseUnits = value == null ? new ArrayList<>() : value;
    }

    @TransportProperty(local = true)
    public void setRateUnit(CategoryValue unit) {
        // The unit change is compared before the ForServer store, so a changed rate unit clears
        // the underrate warning and med-room validation.
        if (!NullSafe.areEqual(this.getRateUnit(), unit)) {
            setSeenUnderrateWarning(false);
            setMedRoomValidationCompleted(false);
        }
        setRateUnitForServer(unit);
    }

    @TransportProperty(transportName = "RateUnit")
    public void setRateUnitForServer(CategoryValue value) {
        _rate.setUnit(value);
    }

    public void setReason(CategoryValue reason) {
        this._reason = reason;
    }

    public void setResID(String resID) {
        this._resID = resID;
    }

    public void setResolvedInterruption(boolean value) {
        _resolvedInterruption = value;
    }

    public void setResolvedInterruptionCount(int value) {
        _resolvedInterruptionCount = value;
    }

    public void setRoute(CategoryValue route) {
        this._route = route;
    }

    public void setRunningInfusionAlertShown(boolean value) {
        _runningInfusionAlertShown = value;
    }

    public void setScannedCabinetOverride(boolean value) {
        _scannedCabinetOverride = value;
    }

    public void setScannedDataEdited(boolean scannedDataEdited) {
        _scannedDataEdited = scannedDataEdited;
    }

    public void setScannedDose(String scannedDose) {
        this._scannedDose = scannedDose;
    }

    @TransportProperty(transportName = "InitialDose")
    public void setScannedOrDefaultDose(String scannedOrDefaultDose) {
        _scannedOrDefaultDose = scannedOrDefaultDose;
    }

    public void setScansFromPreviousSession(int scansFromPreviousSession) {
        _scansFromPreviousSession = scansFromPreviousSession;
    }

    public void setScansRequired(int scansRequired) {
        _scansRequired = scansRequired;
    }

    public void setScheduledTimeSource(ScheduledTimeSource value) {
        _scheduledTimeSource = value;
    }

    public void setSecondUser(String secondUser) {
        this._secondUser = secondUser;
    }

    public void setSecondUserInit(String secondUserInit) {
        this._secondUserInit = secondUserInit;
    }

    public void setSecondUserName(String secondUserName) {
        this._secondUserName = secondUserName;
    }

    public void setSeenExpirationWarning(boolean seenExpirationWarning) {
        _seenExpirationWarning = seenExpirationWarning;
    }

    public void setSeenUnderdoseWarning(boolean seenUnderdoseWarning) {
        _seenUnderdoseWarning = seenUnderdoseWarning;
    }

    public void setSeenUnderrateWarning(boolean seenUnderrateWarning) {
        _seenUnderrateWarning = seenUnderrateWarning;
    }

    public void setSingleSignOffCompleted(boolean singleSignOffCompleted) {
        _singleSignOffCompleted = singleSignOffCompleted;
    }

    @TransportProperty(transportName = "SsoDevice")
    public void setSingleSignOffDevice(String singleSignOffDevice) {
        _singleSignOffDevice = singleSignOffDevice;
    }

    public void setSite(CategoryValue site) {
        this._site = site;
    }

    public void setSkipAlerts(HashSet<ValidationStep> skipAlerts) {
        _skipAlerts = skipAlerts;
    }

    public void setStateFlags(HashMap<String, Boolean> stateFlags) {
        _stateFlags = stateFlags;
    }

    public void setStateStrings(HashMap<String, String> stateStrings) {
        _stateStrings = stateStrings;
    }

    public void setStorageUnit(String storageUnit) {
        _storageUnit = storageUnit;
    }

    public void setStorageUnitID(String storageUnitID) {
        this._storageUnitID = storageUnitID;
    }

    public void setStorageUnitValues(String storageUnit, String storageUnitID) {
        this._storageUnit = storageUnit;
        this._storageUnitID = storageUnitID;
    }

    public void setSubsequentChild(String subsequentChild) {
        _subsequentChild = subsequentChild;
    }

    public void setSubsequentMatch(String subsequentMatch) {
        _subsequentMatch = subsequentMatch;
    }

    public void setSubsequentPackageCount(int subsequentPackageCount) {
        this._subsequentPackageCount = subsequentPackageCount;
    }

    public void setSubsequentParent(String subsequentParent) {
        _subsequentParent = subsequentParent;
    }

    public void setSuppressAlerts(boolean val) {
        _suppressAlerts = val;
    }

    @TransportProperty(local = true)
    public void setUnit(AdminFieldType type, CategoryValue unit) {
        // Duration units are stored without clearing any flag. PCA units go to the admin's dosing
        // parameter, not to the measurable fields, so the parameter must exist and the unit must
        // be non-null.
        switch (type) {
            case Dose:
                this.setDoseUnit(unit);
                break;
            case Rate:
                this.setRateUnit(unit);
                break;
            case Duration:
                this.setDurationUnit(unit);
                break;
            case LoadingDose:
            case DosesPerHour:
            case BolusDose:
            case Lockout:
            case BasalRate:
            case DoseLimitInHours:
                this.getDosingParameter(DosingParameterType.getDosingParameterType(type)).setUnit(unit.getValue());
                this.getDosingParameter(DosingParameterType.getDosingParameterType(type)).setUnitDisplayName(unit.getTitle());
                break;
            default:
                break;
        }
    }

    public void setUnitNumber(String unitNumber) {
        _unitNumber = unitNumber;
    }

    public void setUserID(String userID) {
        this._userID = userID;
    }

    public void setUserInit(String userInit) {
        this._userInit = userInit;
    }

    public void setUserName(String userName) {
        this._userName = userName;
    }

    public void setVISDate(String visDate) {
        _VISDate = visDate;
    }

    @TransportProperty(local = true)
    public void setVTBI(Double vtbi) {
        this._VTBI = vtbi;
    }

    @TransportProperty(local = true)
    public void setVTBIUnit(CategoryValue vtbiUnit) {
        this._VTBIUnit = vtbiUnit;
    }

    @TransportProperty(local = true)
    public void setVTBIWarningFlag(boolean vtbiWarningFlag) {
        this._VTBIWarningFlag = vtbiWarningFlag;
    }

    public void setWasFullyScanned(boolean wasFullyScanned) {
        _wasFullyScanned = wasFullyScanned;
    }

    @TransportProperty(local = true)
    public boolean shouldAllowIvPumpAssociation(ServerInfo serverInfo) {
        Medication med = this.getMedication();
        // Needs a non-null action and medication. An addendum never gets pump association.
        // Otherwise it needs a pump-capable, non-feeding order that will be sent to the pump or
        // needs a pump scan.
        return (!this.isAddendum() && med.getCanAssociateToPump()
                && (this.shouldSendToPump() || this.shouldRequirePumpScan(serverInfo))
                && !med.getIsFeedingOrder()
                // PCA pumps are only handled when the server supports PCA pump programming
                && (!med.getIsPatientControlledAnalgesia() || serverInfo.hasCapability(HaikuCapability.PCA_PUMP_PROGRAMMING)));
    }

    public boolean shouldDisplayOrderedAdminAmount() {
        // Blank ordered values count as "". The ordered amount shows only when it differs from the
        // entered dose or unit, the medication allows it, and at most one subsequent package
        // applies.
        String orderedAmount = StringUtilsKt.emptyIfBlank(this.getMedication().getAdminAmountValue());
        String orderedUnit = (this.getMedication().getAdminAmountUnit() == null) ? ""
                : StringUtilsKt.emptyIfBlank(this.getMedication().getAdminAmountUnit().getValue());
        String doseAmount = this.getDoseAmount();
        String doseUnit = this.getDoseUnit() != null ? StringUtilsKt.emptyIfBlank(this.getDoseUnit().getValue()) : "";
        return (!orderedAmount.equals(doseAmount) || !orderedUnit.equals(doseUnit))
                && this.getMedication().shouldDisplayOrderedAdminAmount() && this.getNumberOfSubsequentPackages() <= 1;
    }

    @TransportProperty(local = true)
    public boolean shouldEnableAdminField(AdminFieldType field, MARSession session) {
        // With no action chosen, only the Action field can be edited.
        if (this.getAction() == null) {
            return field == AdminFieldType.Action;
        }

        // Check order matters: the checks below run only when the action does not disable dose,
        // rate, duration and PCA fields. A pump-programmed time locks the date and time, and an
        // addendum to a MAR hold or unhold locks the action.
        if (this.getAction().disablesDoseRateDuration()
                && (AdminFieldType.isDoseRateDurationType(field) || AdminFieldType.isPCAType(field))) {
            return false;
        }
        if (field == AdminFieldType.DateTime && this.getScheduledTimeSource() != null
                && this.getScheduledTimeSource() == ScheduledTimeSource.PumpProgram) {
            return false;
        }
        if (field == AdminFieldType.Action && this.isAddendum() && this.getOriginalAdmin() != null
                && this.getOriginalAdmin().getAction() != null
                && this.getOriginalAdmin().getAction().isMARHoldUnholdAction()) {
            return false;
        }
        // When dose is visible and the order disables rate for rate-based doses, rate is locked if
        // the entered dose unit is rate-based, or if both fields are empty and the ordered dose
        // unit is rate-based.
        if (field == AdminFieldType.Rate && this.doseFieldVisible(session)
                && this.getMedication().shouldDisableRateIfDoseIsRateBased()) {
            if (this.getDoseUnit() != null && this.getRateBasedDoseUnits().contains(this.getDoseUnit().getValue())) {
                return false;
            }
            if (StringUtilsKt.isEmptyString(this.getDoseAmount()) && StringUtilsKt.isEmptyString(this.getRateAmount())) {
                if (this.getOrderedUnit(AdminFieldType.Dose) != null
                        && this.getRateBasedDoseUnits().contains(this.getOrderedUnit(AdminFieldType.Dose).getValue())) {
                    return false;
                }
            }
        }
        // A route fixed by the order cannot be edited. Document-for-another follows the session
        // setting, and every other field stays enabled.
        if (field == AdminFieldType.Route && !TextUtils.isEmpty(this.getMedication().getRouteID())) {
            return false;
        }
        return field != AdminFieldType.DocumentForAnother || session.getPatientSettings().getEnableDocumentForAnother();
    }

    @TransportProperty(local = true)
    public boolean shouldRequirePumpScan(ServerInfo serverInfo) {
        // With separate send and scan support, the medication's own pump-scan rule decides, and
        // NewBag always needs a scan. Without it, the scan rule falls back to whether the admin is
        // sent to the pump. Needs a non-null action.
        if (serverInfo.hasCapability(HaikuCapability.ROVER_SEPARATE_SEND_SCAN)) {
            return this.getMedication().shouldRequirePumpScan(this.getAction()) || this.getAction().getMapping() == ActionType.NewBag;
        }

        return this.shouldSendToPump();
    }

    @TransportProperty(local = true)
    public boolean shouldSendToPump() {
        // NewBag always goes to the pump; other actions follow the medication's rule. Needs a
        // non-null action.
        return this.getMedication().shouldSendToPump(this.getAction()) || this.getAction().getMapping() == ActionType.NewBag;
    }

    public boolean shouldTriggerOverrideLink(double lowerTimeLimitSeconds, double upperTimeLimitSeconds) {
        // Only medications in the comparable list can trigger. Cabinet overrides trigger unless
        // already NotLinked. Inside the time window they always trigger; past it they trigger only
        // when the admin is not Due.
        if (_medication.isInComparableMedsList()) {
            if (_medication.getOrderAttribute() == OrderAttribute.CabinetOverride) {
                if (!OverrideLinkStatus.NotLinked.equals(_overrideLinkStatus)) {
                    AdminOutsideTimeLimit outsideTimeLimitsStatus = isOutsideTimeLimits(lowerTimeLimitSeconds, upperTimeLimitSeconds);
                    if (outsideTimeLimitsStatus == AdminOutsideTimeLimit.InsideTimeLimit) {
                        return true;
                    }
                    if (outsideTimeLimitsStatus == AdminOutsideTimeLimit.PastTimeLimit && !this.isDue()) {
                        return true;
                    }
                }
            } else if (((_originalAdmin != null && _originalAdmin.isDue()) || isNewAdmin()) && TextUtils.isEmpty(_linkedLine)) {
                AdminOutsideTimeLimit outsideTimeLimitsStatus = isOutsideTimeLimits(lowerTimeLimitSeconds, upperTimeLimitSeconds);
                if (outsideTimeLimitsStatus == AdminOutsideTimeLimit.InsideTimeLimit) {
                    return true;
                }
                if (outsideTimeLimitsStatus == AdminOutsideTimeLimit.PastTimeLimit && !TextUtils.isEmpty(this._line)) {
                    return true;
                }
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public boolean shouldUseMixtureComponentDialogForProductScans() {
        // More than one ingredient switches product scans to the per-component dialog, which
        // updateWasFullyScanned also relies on.
        return getIngredients() != null && getIngredients().size() > 1;
    }

    public boolean shouldValidateDosingParameters() {
        // Needs a non-null action. && binds first, so an edit of a Due original only counts when
        // the original is non-null.
        return getDosingParameters() != null && getAction().isGiven()
                && (isTimeoutPendedFromHSWeb() || isNewAdmin() || _originalAdmin != null && getOriginalAdmin().isDue());
    }

    public boolean showBloodProductAsExpired() {
        Date expDt = this.getBloodInit().getExpirationDate();
        if (this.getBloodState() != null) {
            this.getBloodState().getExpirationDateTime();
            throw null;
        }
        // With no scan record, expiration comes from the blood scan details, so getBloodInit must
        // be non-null. The new-bag rule and the date-only flag are passed on to the comparison.
        return DateUtils2.isDateAfter(this.getInstantAdministered(), expDt, this.ifIamABloodAdminShouldIBeTreatedAsANewBag(),
                this.getBloodInit().isDateOnly(), false);
    }

    @TransportProperty(local = true)
    public boolean showsDueTimeMovedAlert() {
        // Subsequent children never show the moved-due-time alert.
        return this.isDueTimeMoved() && !getIsSubsequentChild();
    }

    public void skipAlert(ValidationStep step) {
        // Creates the set on first use. Adding the same step twice has no further effect.
        if (_skipAlerts == null) {
            _skipAlerts = new HashSet<>();
        }
        _skipAlerts.add(step);
    }

    @TransportProperty(local = true)
    public boolean skipDoseRateChecksOnAccept() {
        return !this.hasMedroomDataChangedOrIsValidatedFromMedroomWorkstation();
    }

    @TransportProperty(local = true)
    public boolean skipDualSignoffCheckOnAccept() {
        return !this.hasMedroomDataChangedOrIsValidatedFromMedroomWorkstation();
    }

    @TransportProperty(local = true)
    public boolean skipMARHoldWarningOnPreAdmin(String userId) {
        // Compares user IDs case-insensitively through toUpperCase, so both IDs must be non-null.
        // Applies only when unpending an original that was not validated at the med-room
        // workstation.
        return isBeingUnpended() && NullSafe.areEqual(userId.toUpperCase(), _docUserID.toUpperCase())
                && (getOriginalAdmin() == null || !getOriginalAdmin().isValidatedFromMedroomWorkstation());
    }

    @TransportProperty(local = true)
    public boolean skipMedicationNotScannedOnPreAdmin(boolean supressCondition) {
        PendingType pendingType = this.getOriginalAdmin() != null ? this.getOriginalAdmin().getPendingType() : PendingType.None;

        // Applies when unpending, or when the original's pending type is RoverPresave. Timeout and
        // presave-style types follow the timeout rule, with suppression ignored when the admin
        // says so. MedRoomNotValidated never skips, and every other pending type skips.
        if (this.isBeingUnpended() || pendingType == PendingType.RoverPresave) {
            switch (pendingType) {
                case TimeOut:
                case RoverPresave:
                case RoverBackground:
                    return skipScanForTimeout(supressCondition && !getIgnoreSuppressMedicationScanAlert());
                case MedRoomNotValidated:
                    return false;
                default:
                    return true;
            }
        }

        return false;
    }

    @TransportProperty(local = true)
    public boolean skipPatientNotScannedOnPreAdmin(boolean supressCondition) {
        PendingType pendingType = this.getOriginalAdmin() != null ? this.getOriginalAdmin().getPendingType() : PendingType.None;

        // Same entry rule as the medication check, but every pending type outside the timeout
        // group keeps the patient-scan alert.
        if (this.isBeingUnpended() || pendingType == PendingType.RoverPresave) {
            switch (pendingType) {
                case TimeOut:
                case RoverPresave:
                case RoverBackground:
                    return skipScanForTimeout(supressCondition && !getIgnoreSuppressPatientScanAlert());
                default:
                    return false;
            }
        }
        return false;
    }

    @TransportProperty(local = true)
    public boolean skipPendingWithDifferentUserWarning(String userId) {
        // The warning is skipped when not unpending, when the same user (case-insensitive)
        // documented it, or when the original was med-room validated.
        return !isBeingUnpended()
                || NullSafe.areEqual(userId.toUpperCase(), _docUserID.toUpperCase())
                || (getOriginalAdmin() != null && getOriginalAdmin().isValidatedFromMedroomWorkstation());
    }

    @TransportProperty(local = true)
    public boolean skipSingleSignoffCheckOnAccept() {
        return isValidatedFromMedroomWorkstation();
    }

    public boolean suppressAlert(ValidationStep step, Action action) {
        HashSet<ValidationStep> alerts = _skipAlerts;
        // && binds before ||: true when the step is in the skip set, or when an action is given
        // that does not require a scan.
        return alerts != null && alerts.contains(step) || action != null && !action.getRequireScan();
    }

    public boolean suppressAlerts(Action action) {
        return suppressAlert(ValidationStep.None, action);
    }

    public void updateImmValuesFromScan(ImmDefaults defaults, PatientSettings settings) {
        // Does nothing without scan defaults or without a linked immunization on the medication.
        if (defaults == null || !this._medication.getHasLinkedImm()) {
            return;
        }

        String lotNumber = defaults.getLotNumber();
        // Lot, manufacturer, product and expiration are cleared when no NDC is stored, the scanned
        // NDC differs, or the scan carries a lot other than the stored one. The NDC values are
        // then overwritten. Example: same NDC with no scanned lot keeps the stored lot.
        if (TextUtils.isEmpty(this._NDCCode) || !this._NDCCode.equals(defaults.getNdcCode())
                || !TextUtils.isEmpty(lotNumber) && !Objects.equals(lotNumber, this._lotNumber)) {
            this._lotNumber = "";
            this._manufacturer = null;
            this._product = "";
            this._expiration = null;
        }
        this._NDCCode = defaults.getNdcCode();
        this._NDCInternalID = defaults.getNdcID();

        // A scanned lot is kept only when free-text lots are allowed or it appears in the lot
        // list; it is then marked as coming from a scan. Manufacturer, product and expiration are
        // overwritten only when the scan supplies them.
        if (lotNumber != null && !TextUtils.isEmpty(lotNumber) && canEnterFreeTextLotNumber(lotNumber, settings.getFreeTextLotNumber())) {
            this._lotNumber = lotNumber;
            this._lotNumberFromScan = true;
        }

        if (defaults.getManufacturer() != null) {
            this._manufacturer = defaults.getManufacturer();
        }
        if (defaults.getProduct() != null && !TextUtils.isEmpty(defaults.getProduct())) {
            this._product = defaults.getProduct();
        }
        if (defaults.getExpirationDate() != null) {
            this._expiration = defaults.getExpirationDate();
        }
    }

    public void updateUponBackgroundTimeout(PendingType type) {
        // The snapshot is taken before any field below changes.
        if (type == PendingType.RoverBackground) {
            // Keep a snapshot of this admin so it can be restored once the interruption is resolved
            _transientInterruptionData = new AdminTransientInterruptionData(this);
        }

        // Keeps the original's due action when both admins are Due and that action is not mapped
        // to Due; otherwise the current action becomes the due action. Scanned mode is cleared and
        // the pending type recorded.
        if (_originalAdmin != null && _originalAdmin.isDue() && isDue()
                && _originalAdmin.getDueAction() != null
                && _originalAdmin.getDueAction().getMapping() != ActionType.Due) {
            _dueAction = getOriginalAdmin().getDueAction();
        } else {
            _dueAction = getAction();
        }

        _pendingType = type;
        _allDataFromScan = false;

        // A moved due time is put back to the original's administered instant, so the pended
        // record keeps the scheduled time.
        if (showsDueTimeMovedAlert()) {
            _instantAdministered = getOriginalAdmin().getInstantAdministered();
        }
    }

    public void updateUponResolvingInterruption() {
        // Marks the interruption resolved and counts it even when no snapshot exists. A snapshot
        // is restored once and then released.
        _resolvedInterruption = true;
        _resolvedInterruptionCount++;

        if (_transientInterruptionData != null) {
            _transientInterruptionData.restoreAdmin(this);

            _transientInterruptionData = null;
        }
    }

    public void updateWasFullyScanned() {

        // Once true it stays true; the checks below only ever set it to true.
        if (getWasFullyScanned()) {
            return;
        }

        if (shouldUseMixtureComponentDialogForProductScans()) {
            // With the mixture dialog, "fully scanned" means every component was scanned
            setWasFullyScanned(allIngredientsScanned());
        } else if (_additionalInfo != null && !_additionalInfo.isEmpty()) {
            // Without the mixture dialog, one scan is needed per medication ingredient, or one
            // when the medication lists none. A valid scan without a component order ID counts as
            // the whole product. Example: three ingredients and three valid component scans set
            // the flag on the third. Nothing happens with no scans.
            int packetsNeededToScanMedication = (_medication.getIngredients() != null && !_medication.getIngredients().isEmpty())
                    ? _medication.getIngredients().size()
                    : 1;

            int scansCount = 0;
            for (AdditionalInfo info : _additionalInfo) {
                if (!info.getIsInvalidScan()) {
                    scansCount++;

                    // A scan without component information covers the whole product
                    if (TextUtils.isEmpty(info.getScannedORDID()) || scansCount == packetsNeededToScanMedication) {
                        setWasFullyScanned(true);
                        return;
                    }
                }
            }
        }
    }

    @TransportProperty(local = true)
    public boolean useSplitBagDiscontinueMessage() {
        // For a subsequent child it needs an original admin. True when that original is Due and
        // the medication has a discontinue date.
        return this.getIsSubsequentChild() && this.getOriginalAdmin().isDue() && this.getMedication().getDiscontinueDate() != null;
    }

    public boolean valueDifferentFromOrderValue(AdminFieldType type) {
        // Only Dose, Rate and Duration are compared, and only when a medication is attached; other
        // types are false.
        if (type == AdminFieldType.Dose || type == AdminFieldType.Rate || type == AdminFieldType.Duration) {
            return this.getMedication() != null && this.getMedication().valueDifferentFromOrderValue(type, this.getMeasurable(type), this);
        }
        return false;
    }

    public boolean willBeSentToFMK() {
        // Needs a medication whenever the action is set and is a create or delete action of the
        // FMK kind.
        return this.getAction() != null && this.getAction().isFMKCreateDeleteAction() && this.getMedication().getCanSendToFMK();
    }

    @RecordProperty(local = true)
    @TransportProperty(local = true)
    public String getDisplayTextForDosingParameterType(DosingParameterType type, boolean withUnit, String defaultText,
            LocaleFormatting formatter) {
        // Works on the admin's stored dosing parameter, not a copy. Zero and Clear write "0" or ""
        // into that stored parameter, and Order swaps in the medication's parameter at the
        // administered instant. Returns the default text when the admin has no such parameter.
        DosingParameter dp = this.getDosingParameter(type);
        if (dp == null) {
            return defaultText;
        }

        if (this.getAction() != null && this.getAction().disablesDoseRateDuration()) {

            // Void keeps the cached amount so it can be sent back unchanged
            if (this.getAction().getMapping() == ActionType.Void) {
                return dp.getDisplayText(withUnit, defaultText, formatter);
            }

            switch (this.getAction().getDoseRateDurationValue()) {
                case Zero:
                    dp.setAmount("0");
                    break;
                case Clear:
                    dp.setAmount("");
                    break;
                case Order:
                    dp = this.getMedication().dosingParameter(type, this.getInstantAdministered());
                    break;
                default:
                    break;
            }
        }

        return dp.getDisplayText(withUnit, defaultText, formatter);
    }

    @TransportProperty(local = true)
    public DosingParameter getDosingParameter(DosingParameterType type) {
        // Looks up only the admin's own parameters, not the ordered ones. Returns null when the
        // type is absent.
        return getDosingParameterFromList(type, this._dosingParameters);
    }

    public String getPendingActionName(ServerInfo server) {
        // A stored name that is not blank always wins. Otherwise Pending shows the title of
        // whichever of this action and the original's action is Pending, Incomplete shows the
        // localized incomplete text, and every other type shows "".
        if (!StringUtilsKt.isBlankText(_pendingActionName, true)) {
            return _pendingActionName;
        }
        switch (getPendingActionNameType(server)) {
            case Pending:
                if (_action != null && _action.getMapping() == ActionType.Pending) {
                    return _action.getTitle();
                } else if (_originalAdmin != null && _originalAdmin.getAction() != null
                        && _originalAdmin.getAction().getMapping() == ActionType.Pending) {
                    return _originalAdmin.getAction().getTitle();
                }
                return "";
            case Incomplete:
                return EpicApplication.getInstance().getString(R.string.admin_incomplete);
            default:
                return "";
        }
    }

    @TransportProperty(local = true)
    public PendingActionName getPendingActionNameType(ServerInfo server) {
        // Not pending and not unpending gives NotPendingAction. No server, or one below version
        // 8.2, gives Pending. Otherwise the stored type is returned, with None resolved to
        // Incomplete when this admin or its original is incomplete, and to Pending otherwise.
        if (!isPending() && !isBeingUnpended()) {
            return PendingActionName.NotPendingAction;
        } else if (server == null) {
            return PendingActionName.Pending;
        } else if (!server.versionIsAtLeast("8.2")) {
            return PendingActionName.Pending;
        } else {
            PendingActionName actionName = _pendingActionNameType;
            if (_pendingActionNameType == PendingActionName.None) {
                if (isIncomplete() || (_originalAdmin != null && _originalAdmin.isIncomplete())) {
                    actionName = PendingActionName.Incomplete;
                } else {
                    actionName = PendingActionName.Pending;
                }
            }
            return actionName;
        }
    }

    @TransportProperty(local = true)
    public boolean isDispensedInMultiplePackages(AdditionalInfo info) {
        boolean adminScans = false;
        for (AdditionalInfo myInfo : this.getAdditionalInfo()) {
            if (!myInfo.getIsInvalidScan() && myInfo.getScansRequired() > 1) {
                adminScans = true;
            }
        }
        boolean newScan = (info != null && !info.getIsInvalidScan() && info.getScansRequired() > 1);
        return (this.getMedication().getScansRequired() > 1 || adminScans || newScan);
    }

    @TransportProperty(local = true)
    public boolean isMissingFields(ValidationContext context, AdministrationTab tab, DataRequirement requirement,
            Context androidContext, List<String> fieldNames, MarRequirementSettings settings) {
        // With a null name list, it returns true at the first missing field. With a list, it
        // collects every name and needs a non-null Android context. MedRoomValidateAdmin runs the
        // instruction, administration-detail and immunization checks whatever tab is passed.
        boolean retVal = false;
        if (!isInAdminMode()) {
            return false;
        }
        if (tab == AdministrationTab.OrderDetails) {
            return false;
        }
        boolean isGiven = this.getAction() != null && this.getAction().isGiven();

        Fields adminFields = this.getFieldRequirements(settings);

        // Unviewed required instructions count only when checking the Required level.
        if ((tab == AdministrationTab.AdministrationInstructions || context == ValidationContext.MedRoomValidateAdmin)
                && areRequiredAdminInstructionsUnviewed() && requirement == DataRequirement.Required) {
            if (fieldNames == null) {
                return true;
            }
            fieldNames.add(androidContext.getString(R.string.missing_field_admin_instructions));
            retVal = true;
        }

        if (tab == AdministrationTab.AdministrationDetails || context == ValidationContext.MedRoomValidateAdmin) {
            ArrayList<AdminFieldType> missingFields = getMissingAdminDetailsTabFields(settings, requirement);
            HashSet<AdminFieldType> missingFieldsSet = new HashSet<>(missingFields);

            // Medroom validation only checks Action and Date among these fields
            if (tab == AdministrationTab.AdministrationDetails) {
                for (AdminFieldType type : new AdminFieldType[] {AdminFieldType.Reason, AdminFieldType.OffScheduleReason,
                        AdminFieldType.Route, AdminFieldType.Site, AdminFieldType.Comment}) {
                    if (missingFieldsSet.contains(type)) {
                        if (fieldNames == null) {
                            return true;
                        }
                        fieldNames.add(this.adminFieldDisplayTitle(type, androidContext));
                        retVal = true;
                    }
                }
            }

            // Action and date/time are checked on the administration details tab and during
            // med-room validation.
            for (AdminFieldType type : new AdminFieldType[] {AdminFieldType.Action, AdminFieldType.DateTime}) {
                if (missingFieldsSet.contains(type)) {
                    if (fieldNames == null) {
                        return true;
                    }
                    fieldNames.add(this.adminFieldDisplayTitle(type, androidContext));
                    retVal = true;
                }
            }

            // For PCA orders, each admin parameter's requirement comes from the field
            // requirements. It is reported when the amount-based check at the ordered version for
            // the administered instant gives exactly the level asked.
            if (this._medication.getIsPatientControlledAnalgesia()) {
                for (DosingParameter myParam : this._dosingParameters) {

                    DataRequirement paramRequirement = this.getDosingParameterRequirement(myParam.getType(), adminFields);

                    DosingParameter orderedParam = this._medication.dosingParameter(myParam.getType(), this._instantAdministered);

                    if (requirement == getDosingParameterRequirement(myParam.getAmount(), orderedParam, paramRequirement,
                            this._medication.getIsLoadingDoseEnteredInThePast())) {
                        if (fieldNames == null) {
                            return true;
                        }
                        fieldNames.add(myParam.getDisplayName());
                        retVal = true;
                    }
                }
            }

            ArrayList<AdminFieldType> rangedValues = this.getFieldsWithRangedValues();
            // A missing given dose, rate or duration that holds a range is labelled "cannot be
            // range". A field that is present but not hidden, and zero where zero is not allowed,
            // is labelled "cannot be zero", for Required only.
            for (AdminFieldType type : new AdminFieldType[] {AdminFieldType.Dose, AdminFieldType.Rate, AdminFieldType.Duration}) {
                if (missingFieldsSet.contains(type)) {
                    if (fieldNames == null) {
                        return true;
                    }
                    if (isGiven && rangedValues.contains(type)) {
                        fieldNames.add(this.adminFieldDisplayTitle(type, androidContext) + " "
                                + androidContext.getString(R.string.missing_field_cannot_be_range));
                    } else {
                        fieldNames.add(this.adminFieldDisplayTitle(type, androidContext));
                    }
                    retVal = true;
                } else {
                    DataRequirement fieldRequirement = adminFields.getRequirement(type);

                    if (fieldRequirement != DataRequirement.Hidden && !this.isNotZero(type, isGiven)
                            && requirement == DataRequirement.Required) {
                        if (fieldNames == null) {
                            return true;
                        }
                        fieldNames.add(this.adminFieldDisplayTitle(type, androidContext) + " "
                                + androidContext.getString(R.string.missing_field_cannot_be_zero));
                        retVal = true;
                    }
                }
            }

        }

        // A flowsheet row is reported when its requirement equals the level asked and it has no
        // value or comment. The name comes from the row definition's abbreviation when present,
        // otherwise from the row's name.
        if (tab == AdministrationTab.Flowsheets) {
            Map<String, DataRequirement> flows = this.getFlowsheetRowRequirements();
            for (FSRow row : this._medication.getMiniFSRows()) {
                if (flows.get(row.getRow().getRowID()) == requirement && this.isValueMissing(row.getRow().getRowID())) {
                    if (fieldNames == null) {
                        return true;
                    }
                    if (_rowDefs != null && _rowDefs.containsKey(row.getRow().getRowID())) {
                        fieldNames.add(_rowDefs.get(row.getRow().getRowID()).getAbbreviation());
                    } else {
                        fieldNames.add(row.getRow().getName());
                    }
                    retVal = true;
                }
            }
        }

        // Immunization fields are checked only for given actions, against the adjusted
        // immunization requirements.
        if ((tab == AdministrationTab.Immunizations || context == ValidationContext.MedRoomValidateAdmin) && isGiven) {
            ImmFields immFields = this.getCurrentImmFieldRequirements();
            for (ImmFieldType type : ImmFieldType.values()) {
                if (this.isValueMissing(type) && requirement == immFields.getRequirement(type)) {
                    if (fieldNames == null) {
                        return true;
                    }
                    fieldNames.add(androidContext.getString(ImmFieldType.fieldTitleForFieldType(type)));
                    retVal = true;
                }
            }
        }

        // At most one generic question entry is added, however many questions are missing.
        if (tab == AdministrationTab.ImmunizationQuestions && isGiven) {
            for (Question q : this.getQuestions()) {
                if (q.getRequirement() == requirement && q.isValueMissing()) {
                    if (fieldNames == null) {
                        return true;
                    }
                    fieldNames.add(androidContext.getString(R.string.imm_question_label));
                    retVal = true;
                    break;
                }
            }
        }

        // Linked lines match only at the Recommended and Required levels. The name is Port when a
        // line is chosen without a port, otherwise Linked Line.
        if (tab == AdministrationTab.LinkedLines) {
            DataRequirement ldaRequirement = this.getLDADataRequirement(settings.getLinkedLineConfig());
            if ((requirement == DataRequirement.Recommended && ldaRequirement == DataRequirement.Recommended)
                    || (requirement == DataRequirement.Required && ldaRequirement == DataRequirement.Required)) {
                if (fieldNames == null) {
                    return true;
                }

                if (this.getLdaLink() != null && this.getLdaLink().getState() == LDALinkState.LineSelectedPortNotSelected) {
                    fieldNames.add(this.adminFieldDisplayTitle(AdminFieldType.Port, androidContext));
                } else {
                    fieldNames.add(this.adminFieldDisplayTitle(AdminFieldType.LinkedLine, androidContext));
                }
                retVal = true;
            }
        }

        // Blood fields are checked only when the tab would show. An expired product is labelled
        // with the expired warning instead of the expiration title.
        if (tab == AdministrationTab.BloodDetails && this.shouldShowBPAM()) {
            List<FieldType> missingFields = this.getMissingBloodDetailsTabFields(requirement);
            if (!missingFields.isEmpty()) {
                if (fieldNames == null) {
                    return true;
                }
                retVal = true;
            }
            for (FieldType type : missingFields) {
                if (type == FieldType.Expiration && this.showBloodProductAsExpired()) {
                    fieldNames.add(androidContext.getString(R.string.blood_expired_warning));
                    continue;
                }
                fieldNames.add(androidContext.getString(FieldType.fieldTitleForFieldType(type)));
            }
        }

        return retVal;
    }

    public OffScheduleValue offScheduleValue(Action action, boolean restrictRescheduling2) {
        // Uses the administered instant as the catalyst.
        return this.offScheduleValue(action, this._instantAdministered, restrictRescheduling2);
    }

    public boolean suppressAlert(ValidationStep step) {
        return suppressAlert(step, _action);
    }

    public boolean suppressAlerts() {
        return suppressAlert(ValidationStep.None, _action);
    }

    public List<String> getAllowedActions(MARSession session, ServerInfo serverInfo) {
        // With configurable default actions, the admin's stored list is used and can be changed by
        // the auto-held insertion. Otherwise, an admin outside the time window gets the future
        // actions, unless it lies in the future and is due with a due action; every other admin
        // gets the medication's actions.
        if (serverInfo.hasCapability(HaikuCapability.ROVER_CONFIGURABLE_DEFAULT_ACTIONS)) {
            return getAllowedActions(getAllowedActions(), session);
        }
        AdminOutsideTimeLimit outsideTimeLimits = isOutsideTimeLimits(
                session.getPatientSettings().getLowerTimeLimitSeconds(),
                session.getPatientSettings().getUpperTimeLimitSeconds());
        if (outsideTimeLimits != AdminOutsideTimeLimit.InsideTimeLimit
                && (outsideTimeLimits != AdminOutsideTimeLimit.InFuture || !isDueWithDueAction())) {
            return getAllowedFutureActions(session);
        }
        return getAllowedActions(session);
    }

    public OffScheduleValue offScheduleValue(Date catalyst, boolean restrictRescheduling2) {
        // Uses the current action with the given catalyst.
        return offScheduleValue(_action, catalyst, restrictRescheduling2);
    }

    public OffScheduleValue offScheduleValue(Action action, Date catalyst, boolean restrictRescheduling2) {
        // Null action and catalyst fall back to the admin's own. With no action at all, or an
        // action that needs no off-schedule reason, or an unschedulable medication, the result is
        // NotOffSchedule.
        if (action == null) {
            action = this._action;
        }
        if (action == null) {
            return OffScheduleValue.NotOffSchedule;
        }

        if (catalyst == null) {
            catalyst = this._instantAdministered;
        }

        if (!action.isOffScheduleReasonRequired()) {
            return OffScheduleValue.NotOffSchedule;
        }

        if (!this._medication.isSchedulable()) {
            return OffScheduleValue.NotOffSchedule;
        }

        int offSchedLimitSeconds = this._medication.offScheduleLimitSecondsValue();

        // Restricted rescheduling applies when the flag is set or this is not the first admin. A
        // negative limit takes the timely-admin threshold in minutes times 60. An existing admin
        // within the limit of its scheduled instant is NotOffSchedule; anything else, including
        // any new admin, is RestrictRescheduling.
        if (this._medication.isReschedulingRestricted() && (restrictRescheduling2 || !isFirstAdmin())) {
            if (offSchedLimitSeconds < 0) {
                offSchedLimitSeconds = Integer.parseInt(this._medication.getTimelyAdminThreshold()) * 60;
            }
            if (!this.isNewAdmin()) {
                Date instantScheduled = this._instantScheduled;
                if (instantScheduled != null
                        && Math.abs(instantScheduled.getTime() - catalyst.getTime()) <= (offSchedLimitSeconds * 1000)) {
                    return OffScheduleValue.NotOffSchedule;
                }
            }
            return OffScheduleValue.RestrictRescheduling;
        }
        // Otherwise an existing admin is on schedule when the limit is negative, or when it is
        // scheduled within the limit of its original due instant. Example: limit 1800, due 09:00,
        // catalyst 09:20 gives 1,200,000 ms within 1,800,000. New admins are always OffSchedule
        // here.
        if (!this.isNewAdmin() && (offSchedLimitSeconds < 0 || (this._originalDueInstant != null && this.getIsScheduled()
                && Math.abs(this._originalDueInstant.getTime() - catalyst.getTime()) <= (offSchedLimitSeconds * 1000)))) {
            return OffScheduleValue.NotOffSchedule;
        }
        return OffScheduleValue.OffSchedule;
    }

    @TransportProperty(local = true)
    private DataRequirement getDosingParameterRequirement(DosingParameterType type, Fields fields) {
        switch (type) {
            case LoadingDose:
                return fields.getLoadingDose();
            case DosesPerHour:
                return fields.getDosesPerHour();
            case BolusDose:
                return fields.getBolusDose();
            case Lockout:
                return fields.getLockout();
            case BasalRate:
                return fields.getBasalRate();
            case DoseLimitInHours:
                return fields.getDoseLimitInHours();
            default:
                return DataRequirement.None;
        }
    }

    @TransportProperty(local = true)
    public DataRequirement getRequirementState(MarRequirementSettings settings) {

        // Outside admin mode it is None. Missing Required fields come first, with flowsheets
        // included because suppressFLOs is true.
        if (!this.isInAdminMode()) {
            return DataRequirement.None;
        }

        if (this.isMissingAnyFields(DataRequirement.Required, settings, true)) {
            return DataRequirement.Required;
        }

        // PCA orders then need every parameter valid against the ordered version. Non-PCA given
        // admins need no dose or rate discrepancy. Either failure reports Required before
        // Recommended is checked.
        if ((this.getMedication() != null) && this.getMedication().getIsPatientControlledAnalgesia()) {
            for (DosingParameter parameter : this.getDosingParameters()) {
                DosingParameter orderedParameter = this.getMedication().dosingParameter(parameter.getType(), this.getInstantAdministered());
                if (!isValidDosingParameter(parameter.getAmount(), orderedParameter, this.getAction(), true,
                        this.getMedication().getIsLoadingDoseEnteredInThePast())) {
                    return DataRequirement.Required;
                }
            }
        } else if (this.getAction() != null && this.getAction().isGiven() && this.hasDoseRateDiscrepancy()) {
            return DataRequirement.Required;
        }

        if (this.isMissingAnyFields(DataRequirement.Recommended, settings, true)) {
            return DataRequirement.Recommended;
        }

        return DataRequirement.None;
    }

    @TransportProperty(local = true)
    public boolean isNotZero(AdminFieldType field, boolean isAdmin) {
        if (field != AdminFieldType.Dose && field != AdminFieldType.Rate && field != AdminFieldType.Duration) {
            return true;
        }
        Dose dose = new Dose(this.getAmount(field), this.getUnit(field));
        CategoryMeasurable orderMed = new CategoryMeasurable(this.getOrderedAmount(field), this.getOrderedUnit(field));
        return isNotZero(dose, orderMed, isAdmin);
    }

    public void setDocForAnotherUser(String userID, String userName) {
        // An empty user ID clears documentation for another user; otherwise a record is built with
        // no first field.
        if (TextUtils.isEmpty(userID)) {
            setDocForAnotherUser(null);
            return;
        }
        setDocForAnotherUser(new Record(null, userID, userName));
    }

    @Deprecated
    public List<String> getAllowedActions(MARSession session) {
        // Returns null when no medication is attached. Otherwise it applies the auto-held and
        // subsequent-child adjustments to the medication's allowed actions.
        if (this.getMedication() == null) {
            return null;
        }
        return this.getAllowedActions(this.getMedication().getAllowedActions(), session);
    }

    @TransportProperty(local = true)
    public boolean isValueMissing(ImmFieldType type) {
        // A null type is never missing. Each immunization field counts as missing when empty, and
        // the manufacturer also when its value is empty.
        if (type == null) {
            return false;
        }
        switch (type) {
            case LotNumber:
                return TextUtils.isEmpty(getLotNumber());
            case NDC:
                return TextUtils.isEmpty(getNDCCode());
            case Manufacturer:
                return getManufacturer() == null || TextUtils.isEmpty(getManufacturer().getValue());
            case Product:
                return TextUtils.isEmpty(getProduct());
            case Expiration:
                return getExpiration() == null;
            case VIS:
                return TextUtils.isEmpty(getVISDate());
            default:
                return false;
        }
    }

    /**
     * Puts the original's auto-held action at the front of the list passed in, changing that list.
     * Callers passing the stored allowed actions or a medication list see the change.
     */
    private List<String> getAllowedActions(List<String> medActions, MARSession session) {
        if (_originalAdmin != null && _originalAdmin.getAction() != null) {
            Action origAct = _originalAdmin.getAction();
            // An automatically held action must stay available for viewing
            if (origAct.getMapping() == ActionType.AutomaticallyHeld && !medActions.contains(origAct.getValue())) {
                medActions.add(0, origAct.getValue());
            }
        }
        return getAllowedSubsequentAdminActions(medActions, session);
    }

    @TransportProperty(local = true)
    public boolean isValueMissing(String rowID) {
        ColumnEntity columnEntity = _fsColumnEntity;
        // With a column, the row's item decides. Without one, filed values with a matching ID
        // decide. A null row ID is always reported missing.
        if (columnEntity != null && rowID != null) {
            ItemEntity item = ColumnEntity.itemWithRowID(columnEntity, rowID);
            if (item != null && (!TextUtils.isEmpty(item.value) || !TextUtils.isEmpty(item.comment))) {
                return false;
            }
        } else if (getFiledFloValues() != null) {
            for (FiledFSValue value : getFiledFloValues()) {
                if (value.getFloID() != null && value.getFloID().equals(rowID)
                        && (!TextUtils.isEmpty(value.getValue()) || !TextUtils.isEmpty(value.getComment()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @TransportProperty(local = true)
    public void setBloodState(ScanRecord value) {
    }

    /**
     * MedRoomValidateAdmin makes isMissingFields run its instruction, administration-detail and
     * immunization checks whatever tab is passed; AcceptAdmin limits each check to its own tab.
     */
    enum ValidationContext {
        MedRoomValidateAdmin,
        AcceptAdmin
    }
}
