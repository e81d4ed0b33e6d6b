/*
 * Holds one medication order on the administration record as a serializable bean of order,
 * schedule, verification, pump and display fields, plus a map of its administrations keyed by
 * instant. Most members are plain accessors, and the logic sits in a few query methods that read
 * this shared state. compareWithOrderValue checks an entered dose, rate or duration against the
 * order. It picks the ordered or calculated measurable whose unit matches, adjusts it through
 * getAdjustedMeasurable for an admin or for the medication's own package count, applies any
 * allowed range as bounds, and returns OK, Underdose, Overdose or DifferentUnit. Dosing-parameter
 * lookups choose a version from the history by order date. Other helpers build status image lists,
 * display-item strings, frequency text and linked-order lookups, and decide dual sign-off and pump
 * programming from action ids.
 */
package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.clinical.model.measurables.Measurable;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HexColor;
import com.brivitra.model.CategoryValue;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The getter and setter of each transported property carry the same transportName, for example
 * isCam and setCam under "FAM", and isMaintenanceIV and setMaintenanceIV under "MaintenenceIV".
 * Keep both annotations in step when renaming either method.
 */
@TransportService(transportName = "MARMedication")
public class Medication implements Serializable {
    private boolean _IVFluids;
    private String _LIM;
    private String _MARHoldActionID;
    private String _MARHoldActionName;
    private boolean _OTF;
    private String _TPLActive;
    private String _TPLID;
    private String _TPLName;
    private String _TPLPos;
    private String _TPLType;
    private boolean _TPN;
    private String _additionalOrderFlagLongText;
    private String _additionalOrderFlagShortText;
    private String _adminAmount;
    private String _adminInstructions;
    private Date _adminInstructionsLastChange;
    private boolean _adminInstructionsRequired;
    private boolean _adminInstructionsViewed;
    private String _adminPxType;
    private boolean _alertHxLoaded;
    private String _alertsHxReport;
    private String _allLinkedOrders;
    private boolean _allowRxMessage;
    @Deprecated
    private List<String> _allowedActions;
    private String _allowedAdminInstants;
    @Deprecated
    private List<String> _allowedFutureActions;
    private String _anchoredTasks;
    private String _backCalc;
    private String _backCalcTitle;
    private String _bloodInfo;
    private String _bloodStatus;
    private String _bloodType;
    private String _brandName;
    private String _cabOverrideTimeText;
    private String _cabOverrideUser;
    private boolean _cam;
    private boolean _canAssociateToPump;
    private boolean _canSendToFMK;
    private String _changedData;
    private List<ChemInfo> _chemInfo;
    private boolean _completed;
    private String _concAmount;
    private String _concAmountLabel;
    private String _concentration;
    @Deprecated
    private String _defaultAction;
    private Date _defaultAdminTime;
    private boolean _defaultBlankDoseRate;
    private String _defaultDifferentRate;
    @Deprecated
    private String _defaultFutureAction;
    private String _deptFsStatus;
    private String _detailsHTML;
    private boolean _deviceIsPrimary;
    private String _deviceName;
    /**
     * Read by shouldDisableRateIfDoseIsRateBased and written by
     * setShouldDisableRateIfDoseIsRateBased, both under the transport name
     * ShouldDisableRateIfDoseIsRateBased, rather than through an is or get accessor.
     */
    private boolean _disableRateIfDoseIsRateBased;
    private Date _discontinueDate;
    private boolean _discontinued;
    private String _dispenseInfo;
    private String _dispenseLocation;
    private String _dispensedERX;
    private List<DisplayItemData> _displayItemData;
    /**
     * Pipe-delimited item ids that getDisplayItemsString rewrites. The value must be non-null and
     * non-empty by then, because replaceAll is called on it and addDisplayItem reads its first
     * character.
     */
    private String _displayItems;
    /**
     * dosingParameterVersion scans this list from the end and returns the first version whose
     * minute-truncated order date is not after the query date. That result is the version in force
     * only when the list is in ascending order-date order. Index 0 is also read directly as the
     * source of dosing-parameter units and ordered measurables.
     */
    private ArrayList<DosingParameterVersion> _dosingParameterHistory;
    private boolean _editable;
    private Date _endDate;
    private String _eptDAT;
    private String _erxID;
    private Date _fallOffTime;
    private Fields _fields;
    private String _firstDoseLocation;
    private String _firstScheduledAdminLine;
    private long _floExpirationTime;
    private String _floRequireActions;
    private List<DocValue> _flowsheetVals;
    private String _frequencyDescription;
    private String _frequencyID;
    private String _frequencyName;
    private String _frequencyType;
    private boolean _fromDifferentEncounter;
    private boolean _hasAdditionalOrderFlag;
    private boolean _hasCyclicRateSchedule;
    private boolean _hasDispenseComponents;
    private boolean _hasDocumentation;
    private boolean _hasDoseHX;
    private boolean _hasHardStopWarning;
    private boolean _hasInteractions;
    private boolean _hasLinkedImm;
    private boolean _hasMainIngredient;
    private boolean _hasNewInteractions;
    private boolean _hasNoRemainingAdmins;
    private boolean _hasOrderedCriticalDose;
    private boolean _hasSupportedFLOs;
    private ImmDefaults _immDefaults;
    private ImmFields _immFields;
    private boolean _inComparableMedsList;
    private boolean _inExceptionList;
    private String _indicationsOfUse;
    private String _infusionSite;
    private String _infusionType;
    private List<Ingredient> _ingredients;
    private String _inpID;
    private boolean _interactionsSkippedForInactive;
    private boolean _isFeedingOrder;
    private boolean _isHold;
    private boolean _isLoadingDoseEnteredInThePast;
    private boolean _isOffScheduleLimitZeroHandled;
    private boolean _isOneStepMedContinuedInRecovery;
    private boolean _isOrderedDose;
    private boolean _isPatientControlledAnalgesia;
    private boolean _isTempOrder;
    /**
     * Chooses which dosing-parameter version dosingParameterHasNoDisplayValue inspects. While it
     * is null, the latest version in the history is used instead.
     */
    private Date _lastAdmin;
    private Date _lastUpdate;
    private Date _lastVerifyTime;
    private String _ldaComment;
    private boolean _ldaLinkable;
    private String _ldaName;
    /**
     * A null type and None both make getLinkedOrderGroupNames return an empty string. Only Or
     * makes getOrLinkedMeds return any medications.
     */
    private LinkedOrderType _linkedOrderType;
    private List<String> _linkedOrdersSameDAT;
    private boolean _maintenanceIV;
    private HashMap<Date, String> _marHoldActions;
    private HashMap<Date, String> _marHolds;
    private String _medActions;
    private HexColor _medStatusColor;
    private MedStatus _medStatusDisplay;
    private String _mixWeightInfo;
    private boolean _mixture;
    private String _name;
    private boolean _noVerify;
    private String _nursingDiscretion;
    /**
     * Nullable raw limit. offScheduleLimitSecondsValue turns null, and zero unless zero is
     * handled, into -1.
     */
    private Integer _offScheduleLimitSeconds;
    private OrderAttribute _ordAttribute;
    private String _orderComment;
    private String _orderDAT;
    private String _orderID;
    private String _overfilledVolume;
    private String _overrideComment;
    private Date _overrideInstant;
    private OverrideLinkStatusType _overrideLink;
    private String _overrideReason;
    private String _overrideUserID;
    private String _overrideUserName;
    private String _package;
    private String _patientEducationKey;
    private boolean _patientEducationNeeded;
    private boolean _patientSupplied;
    private String _pendDC;
    private String _phaseOfCare;
    private String _phaseOfCareName;
    private boolean _prn;
    private String _prnComment;
    private String _prnReasons;
    private String _product;
    private HashMap<Date, Boolean> _providerHolds;
    private String _ptSuppliedDoses;
    private String _pumpDose;
    private String _pumpRate;
    /**
     * When set, getAdjustedMeasurable returns any Dose unchanged. Dose comparisons then ignore
     * package counts, even for an admin that belongs to another order.
     */
    private boolean _rateBasedDose;
    private List<String> _readOnlyDetailLines;
    private String _readOnlyDetailTime;
    private RecentOrders _recentAdmins;
    private int _remainingAdmins;
    private boolean _reqStopAction;
    /**
     * requiresDualSign consults this flag only when _orderDualSignActionIds is empty. A non-empty
     * id list decides on its own.
     */
    private boolean _requireDualSign;
    /**
     * Together with _rnVerified, this removes DualRNVerifyRequired from the assembled status
     * images once the RN has verified an order that needs dual verification.
     */
    private boolean _requireDualVerify;
    private boolean _requireScan;
    private String _resolvedInfo;
    private boolean _restrictRescheduling;
    private List<ResultValue> _resultVals;
    private boolean _rnVerified;
    private String _routeID;
    private String _routeName;
    private boolean _rxVerified;
    private int _scansRequired;
    private boolean _schedulable;
    private boolean _selfAdministered;
    private Date _startDate;
    private String _status;
    /**
     * Stored status images as received, possibly null or containing null entries.
     * assembleCompleteListOfStatusImages filters them into a new list and never changes this one.
     */
    private List<ImageList> _statusImages;
    private String _statusName;
    /**
     * Package count getAdjustedMeasurable uses when no admin is given. When an admin of this order
     * is given, the admin's own count is used instead.
     */
    private int _subsequentPackageCount;
    private boolean _suppressDoseRateAlerts;
    private boolean _suppressUnitNum;
    private boolean _suppressUnitNumber;
    private String _tabs;
    private String _timelyAdminThreshold;
    private String _trgCanAdjust;
    private String _trgID;
    private String _trgName;
    private String _trgRefInst;
    private String _unitNumber;
    private boolean _unitNumberReadOnly;
    private boolean _updateAdminTime;
    private boolean _usesDosingParameters;
    private boolean _viewOnly;
    private String _viewOnlyLongText;
    private String _viewOnlyShortText;
    private ViewOnlyType _viewOnlyType;
    private String _volume;
    private String _volumeLine;
    private VolumeDocumentationClassification _volumeStatus;
    private String _volumeUnit;
    private boolean _wasModifyDiscontinued;
    private List<WebLink> _webLinks;
    private String _weightKg;
    private String _weightSource;
    private boolean _weightSuspect;
    private Date _weightTime;
    private String _weightWarning;
    private boolean _wtBasedDose;
    /**
     * These base measurables start as empty objects, so the amount and unit accessors can delegate
     * to them without null checks. _adminDose, _dose, _duration and _orderDose have no
     * whole-object setter and change only through setAmount and setUnit. _rate can be replaced by
     * setRate.
     */
    private Dose _adminDose = new Dose();
    private Dose _dose = new Dose();
    private Duration _duration = new Duration();
    private Dose _orderDose = new Dose();
    private Rate _rate = new Rate();
    /**
     * Empty lists to start with. Each has a setter that replaces the list outright, so a getter
     * can return null if null was set.
     */
    private List<String> _actionsRequiringFLO = new ArrayList<>();
    private List<String> _allowedPumpActions = new ArrayList<>();
    private List<String> _pumpScanRequiredActions = new ArrayList<>();
    private List<Date> _last3 = new ArrayList<>();
    private List<String> _linkedOrders = new ArrayList<>();
    /**
     * These two lists have no setter. setMiniFSRows appends to them and getMiniFSRowIDs returns
     * the same list object.
     */
    private List<FSRow> _miniFSRows = new ArrayList<>();
    private List<String> _miniFSRowIDs = new ArrayList<>();
    private List<Date> _next3 = new ArrayList<>();
    private List<String> _orderDualSignActionIds = new ArrayList<>();
    /**
     * The six dosing-parameter measurables each have a whole-object setter, so their getters
     * return whatever object was last set, including null.
     */
    private Dose _loadingDose = new Dose();
    private Rate _dosesPerHour = new Rate();
    private Dose _doseLimitInHours = new Dose();
    private Rate _basalRate = new Rate();
    private Dose _bolusDose = new Dose();
    private Duration _lockout = new Duration();
    /**
     * Allowed ranges are set only through their amount and unit setters. compareWithOrderValue
     * applies their lower and upper bounds to the order value.
     */
    private Dose _orderedDoseAllowedRange = new Dose();
    private Dose _calculatedDoseAllowedRange = new Dose();
    private Rate _rateAllowedRange = new Rate();
    /**
     * Unit and value of the admin amount, kept apart from the _adminAmount string. These are the
     * values shouldDisplayOrderedAdminAmount compares.
     */
    private Dose _adminAmountMeasurable = new Dose();
    /**
     * Package-private map of admins keyed by instant. getAdmins swaps a null map for an empty one
     * on first access.
     */
    Map<Date, Admin> _admins = new HashMap<>();

    /**
     * Returns true when the first parameter of the type in the chosen version has a null or empty
     * amount. Returns false when that version has no parameter of the type, so
     * compareWithOrderValue goes on to its unit checks instead of answering OK.
     */
    private boolean dosingParameterHasNoDisplayValue(DosingParameterType type) {
        // Only the version in force at _lastAdmin is checked, or the latest version when there is
        // no admin yet, and the first parameter of the type decides.
        for (DosingParameter parameter : _lastAdmin != null ? orderedDosingParameters(_lastAdmin)
                : latestOrderedDosingParameters()) {
            if (parameter.getType() == type) {
                return TextUtils.isEmpty(parameter.getAmount());
            }
        }
        return false;
    }

    /**
     * Amount string of a possibly null measurable. Returns "" for a null measurable or a null or
     * empty amount, so the get...Amount(Admin) wrappers never return null.
     */
    @TransportProperty(local = true)
    private String getAdjustedAmount(CategoryMeasurable measurable, Admin admin) {
        if (measurable == null) {
            return "";
        }
        if (TextUtils.isEmpty(measurable.getAmount())) {
            return "";
        }
        return measurable.getAmount();
    }

    /**
     * Scales the measurable by the number of subsequent packages, either of the given admin
     * (only when it belongs to this order) or of this medication when no admin is given.
     */
    @TransportProperty(local = true)
    private CategoryMeasurable getAdjustedMeasurable(CategoryMeasurable measurable, Admin admin) {
        CategoryMeasurable adjusted = null;
        // A null input returns null before any other check, and the Dose and Duration wrappers
        // pass that null on.
        if (measurable == null) {
            return null;
        }
        // A null or empty amount leaves nothing to adjust, so the same object comes back.
        if (TextUtils.isEmpty(measurable.getAmount())) {
            return measurable;
        }
        // This check runs before the admin branch, so a rate-based Dose comes back unchanged even
        // for an admin of another order. Other measurable types still go on to adjustment.
        if (isRateBasedDose() && measurable instanceof Dose) {
            return measurable;
        }
        // When the admin's order id differs from this order's, adjusted stays null and null is
        // returned. getMatchingOrderMeasurable then yields null, and compareWithOrderValue reports
        // DifferentUnit for that admin. The admin's order id must be non-null, because equals is
        // called on it.
        if (admin != null) {
            if (admin.getOrderID().equals(getOrderID())) {
                adjusted = new CategoryMeasurable(measurable, admin.getNumberOfSubsequentPackages());
            }
        } else {
            adjusted = new CategoryMeasurable(measurable, getSubsequentPackageCount());
        }
        return adjusted;
    }

    /**
     * Reads the unit from the first version in the history, index 0, whatever date is involved, so
     * the history must hold at least one version. Returns null when that version has no parameter
     * of the type. Otherwise builds a CategoryValue from the parameter's unit display name and
     * unit.
     */
    @TransportProperty(local = true)
    private CategoryValue getDosingParameterUnit(DosingParameterType type) {
        DosingParameter dosingParameterFromList = Admin.getDosingParameterFromList(type,
                getDosingParameterHistory().get(0).getDosingParameters());
        return dosingParameterFromList == null ? null
                : new CategoryValue(dosingParameterFromList.getUnitDisplayName(), dosingParameterFromList.getUnit());
    }

    /**
     * Returns the ordered dose allowed range when unit equals the ordered dose unit, or else the
     * calculated range when unit equals the admin dose unit, each adjusted and copied into a new
     * Dose. Returns null when neither matches. The ordered unit is tested first, so if both units
     * are equal the ordered range wins. unit must be non-null.
     */
    @TransportProperty(local = true)
    private Dose getMatchingDoseAdjustedMeasurable(CategoryValue unit, Admin admin) {
        AdminFieldType type = AdminFieldType.Dose;
        CategoryValue orderedUnit = getOrderedUnit(type);
        CategoryValue calculatedUnit = getCalculatedUnit(type);
        if (unit.equals(orderedUnit)) {
            CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(getOrderedDoseAllowedRange(), admin);
            return new Dose(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
        }
        if (unit.equals(calculatedUnit)) {
            CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(getCalculatedDoseAllowedRange(), admin);
            return new Dose(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
        }
        return null;
    }

    /**
     * Dose is judged by the order dose amount, and Rate and Duration by their own amounts. The six
     * dosing-parameter types go to dosingParameterHasNoDisplayValue. Any other type throws
     * IllegalArgumentException, which compareWithOrderValue lets through before any unit check.
     */
    private boolean hasNoDisplayValue(AdminFieldType type) {
        switch (type) {
            case Dose:
                return TextUtils.isEmpty(getOrderDoseAmount());
            case Rate:
                return TextUtils.isEmpty(getRateAmount());
            case Duration:
                return TextUtils.isEmpty(getDurationAmount());
            case LoadingDose:
                return dosingParameterHasNoDisplayValue(DosingParameterType.LoadingDose);
            case BolusDose:
                return dosingParameterHasNoDisplayValue(DosingParameterType.BolusDose);
            case BasalRate:
                return dosingParameterHasNoDisplayValue(DosingParameterType.BasalRate);
            case DoseLimitInHours:
                return dosingParameterHasNoDisplayValue(DosingParameterType.DoseLimitInHours);
            case DosesPerHour:
                return dosingParameterHasNoDisplayValue(DosingParameterType.DosesPerHour);
            case Lockout:
                return dosingParameterHasNoDisplayValue(DosingParameterType.Lockout);
            default:
                throw new IllegalArgumentException("Provided field type is invalid");
        }
    }

    /**
     * Earliest due, not yet documented and not override-linked admin within the given number
     * of seconds after the given date.
     */
    private Admin nextScheduledAdmin(Date from, int windowSeconds) {
        Map<Date, Admin> admins = _admins;
        Admin earliest = null;
        // A negative window returns null without a scan. from must be non-null. Multiplying by
        // 1000L makes the limit a long, so large windows do not overflow int.
        if (admins != null && windowSeconds >= 0) {
            long fromTime = from.getTime();
            for (Admin candidate : _admins.values()) {
                long offset = candidate.getInstantAdministered().getTime() - fromTime;
                // Both ends of the window are inclusive. From 10:00 with 3600 seconds, an admin at
                // exactly 11:00 has an offset of 3,600,000 ms, equal to the limit, and still
                // qualifies. before() is strict, so among several admins at the same instant the
                // first one met in HashMap iteration order is kept, and that order is unspecified.
                if (offset >= 0L && offset <= windowSeconds * 1000L && candidate.isDue() && !candidate.isNewAdmin()
                        && (candidate.getOverrideLinkStatus() == null
                        || !candidate.getOverrideLinkStatus().equals(OverrideLinkStatus.Linked))
                        && (earliest == null
                        || candidate.getInstantAdministered().before(earliest.getInstantAdministered()))) {
                    earliest = candidate;
                }
            }
        }
        return earliest;
    }

    /**
     * Puts item, wrapped in pipes, in front of items. With item "5", items "|7|" gives "|5|7|",
     * and items "7|" also gives "|5|7|" because the missing leading pipe is inserted. items must
     * be non-null and non-empty, since its first character is read.
     */
    @TransportProperty(local = true)
    public String addDisplayItem(String items, String item) {
        StringBuilder builder = new StringBuilder("|");
        builder.append(item);
        if (items.charAt(0) != '|') {
            builder.append('|');
        }
        return builder.append(items).toString();
    }

    /**
     * Builds a fresh list from _statusImages: null entries and verify images that are already
     * satisfied are dropped, then derived images are appended. The admin argument may be null.
     */
    public List<ImageList> assembleCompleteListOfStatusImages(boolean includeRelatedContact, Admin admin) {
        List<ImageList> images = new ArrayList<>();
        List<ImageList> statusImages = _statusImages;
        boolean hasRelatedContact = false;
        boolean hasRxUnverifiedNotRequired = false;
        if (statusImages != null) {
            for (ImageList image : statusImages) {
                if (image != null) {
                    // With an admin, DualSignOff is kept only when requiresDualSign returns true.
                    // Without an admin it falls through to the next branch, passes both tests
                    // there, and is kept.
                    if (admin != null && image == ImageList.DualSignOff) {
                        if (requiresDualSign(admin)) {
                            images.add(image);
                        }
                    } else if ((image != ImageList.DualRNVerifyRequired || !_requireDualVerify || !_rnVerified)
                            && (image != ImageList.RNVerifyRequired || !_rnVerified)) {
                        // Every image reaches this point except DualRNVerifyRequired when dual
                        // verify is required and the RN has verified, and RNVerifyRequired
                        // whenever the RN has verified.
                        images.add(image);
                    }
                    // These flags are set whether or not the image was kept. They stop the
                    // appended RelatedContact and RxUnverifiedNotRequired images from repeating
                    // one that is already stored.
                    if (image == ImageList.RelatedContact) {
                        hasRelatedContact = true;
                    }
                    if (image == ImageList.RxUnverifiedNotRequired) {
                        hasRxUnverifiedNotRequired = true;
                    }
                }
            }
        }
        // RelatedContact is appended only when the caller asks for it, the stored list has none,
        // and the order comes from a different encounter.
        if (includeRelatedContact && !hasRelatedContact && _fromDifferentEncounter) {
            images.add(ImageList.RelatedContact);
        }
        // A one-step med continued in recovery always shows RxUnverifiedNotRequired, either as
        // stored or appended here.
        if (getIsOneStepMedContinuedInRecovery() && !hasRxUnverifiedNotRequired) {
            images.add(ImageList.RxUnverifiedNotRequired);
        }
        // ChartCorrection is appended when the admin's chart correction status is anything but
        // Closed, null included, and its action is Flag, RemoveFlag or Modify.
        if (admin != null && admin.getCCStatus() != ChartCorrectionStatus.Closed && (admin.getCCAction()
                == ChartCorrectionAction.Flag || admin.getCCAction() == ChartCorrectionAction.RemoveFlag
                || admin.getCCAction() == ChartCorrectionAction.Modify)) {
            images.add(ImageList.ChartCorrection);
        }
        return images;
    }

    /**
     * Checks run in a fixed order: no order value, then no order units, then an entry without a
     * unit, then no unit match, then the range test. Each earlier exit decides the result before
     * any bounds are built. measurable must be non-null.
     */
    public OrderDoseRateCheckResult compareWithOrderValue(AdminFieldType type, CategoryMeasurable measurable,
            Admin admin) {
        // With no order value of this type there is nothing to compare, so any entry is OK.
        if (hasNoDisplayValue(type)) {
            return OrderDoseRateCheckResult.OK;
        }
        CategoryValue orderedUnit = getOrderedUnit(type);
        CategoryValue calculatedUnit = getCalculatedUnit(type);
        // With neither an ordered nor a calculated unit nothing can match, so any entry is OK. For
        // DosesPerHour only the calculated unit can be non-null.
        if (orderedUnit == null && calculatedUnit == null) {
            return OrderDoseRateCheckResult.OK;
        }
        // A bare entry with no unit is Underdose when its amount is also null or empty, and
        // DifferentUnit when it carries a number.
        if (measurable.getCategoryUnit() == null) {
            if (TextUtils.isEmpty(measurable.getAmount())) {
                return OrderDoseRateCheckResult.Underdose;
            }
            return OrderDoseRateCheckResult.DifferentUnit;
        }
        CategoryMeasurable matchingOrderMeasurable = getMatchingOrderMeasurable(type, measurable.getCategoryUnit(),
                admin);
        // Null means no ordered or calculated unit equals the entry's unit, or that adjustment
        // returned null for an admin of another order.
        if (matchingOrderMeasurable == null) {
            return OrderDoseRateCheckResult.DifferentUnit;
        }
        // Bounds are set on a new CategoryMeasurable built from the match, not on the matched
        // object itself.
        AbstractMeasurable orderMeasurable = new CategoryMeasurable(matchingOrderMeasurable);
        // For Dose, bounds come from the allowed range with the entry's unit, adjusted the same
        // way as the dose. Both lookups compare the same ordered and calculated dose units, so the
        // branch that matched above matches here too.
        if (type == AdminFieldType.Dose) {
            AbstractMeasurable doseAllowedRange = getMatchingDoseAdjustedMeasurable(measurable.getCategoryUnit(),
                    admin);
            // With no allowed range amount, no dose bounds are set here.
            if (doseAllowedRange.getAmount() != null) {
                orderMeasurable.setBounds(doseAllowedRange.getLowerBound(), doseAllowedRange.getUpperBound());
            }
        }
        // Rate bounds come straight from the rate allowed range, with no package adjustment, and
        // only when its amount is non-null.
        if (type == AdminFieldType.Rate && getRateAllowedRangeAmount() != null) {
            orderMeasurable.setBounds(getRateAllowedRange().getLowerBound(), getRateAllowedRange().getUpperBound());
        }
        // hasInRange decides OK. After a miss, the result is Overdose only when the entry has an
        // upper bound above the order's upper bound: an order upper bound of 10.0 and an entry
        // upper bound of 12.0 give compareTo below 0. Every other miss is Underdose, including one
        // where the entry has no upper bound.
        if (orderMeasurable.hasInRange(measurable)) {
            return OrderDoseRateCheckResult.OK;
        }
        if (measurable.getUpperBound() != null
                && ((Double) orderMeasurable.getUpperBound()).compareTo(measurable.getUpperBound()) < 0) {
            return OrderDoseRateCheckResult.Overdose;
        }
        return OrderDoseRateCheckResult.Underdose;
    }

    /**
     * Returns the first parameter of the type in the version in force at date, or null when that
     * version has none. date must be non-null.
     */
    public DosingParameter dosingParameter(DosingParameterType type, Date date) {
        for (DosingParameter parameter : orderedDosingParameters(date)) {
            if (parameter.getType() == type) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Latest version whose order date, truncated to the minute, is not after the given date;
     * falls back to the first version.
     */
    public DosingParameterVersion dosingParameterVersion(Date date) {
        // An empty history yields null. _dosingParameterHistory must be non-null by this point,
        // because isEmpty is called on it.
        if (_dosingParameterHistory.isEmpty()) {
            return null;
        }
        for (int i = _dosingParameterHistory.size() - 1; i >= 0; i--) {
            DosingParameterVersion version = _dosingParameterHistory.get(i);
            // Integer division by 60000 and multiplication back drop the seconds and milliseconds
            // of the order date. An order date of 10:05:42.300 becomes 10:05:00.000, so that
            // version already applies to a query at 10:05:10.
            if (version.getOrderDate().getTime() / 60000L * 60000L <= date.getTime()) {
                return version;
            }
        }
        // When every version is ordered after date, the first version is returned rather than
        // null.
        return _dosingParameterHistory.get(0);
    }

    /**
     * Truncates the current epoch time to a whole hour. For example, 7,265,000 ms becomes 7265 s,
     * then hour 2, then 7,200,000 ms. That boundary matches the local clock hour only where the
     * zone offset is a whole number of hours. The search then runs from the hour start to exactly
     * one hour later, so it can return an admin earlier than now, or null.
     */
    public Admin firstScheduledAdminInCurrentHour() {
        long hourStart = new Date().getTime() / 1000L / 3600L * 3600L * 1000L;
        return nextScheduledAdmin(new Date(hourStart), 3600);
    }

    /**
     * With sanitized name N and description D the result is "N (D)". With only D it is "(D)", with
     * no leading space. For a PRN order, a non-empty joined reasons-and-comment text T is appended
     * as ": T", giving "N (D): T". A non-PRN order never shows that part.
     */
    public String frequencyDisplayText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(_frequencyName)) {
            builder.append(StringUtilsKt.sanitize(_frequencyName));
        }
        if (!TextUtils.isEmpty(_frequencyDescription)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(String.format("(%s)", StringUtilsKt.sanitize(_frequencyDescription)));
        }
        if (_prn) {
            String prnText = StringUtilsKt.join(StringUtilsKt.sanitize(_prnReasons),
                    StringUtilsKt.sanitize(_prnComment));
            if (!TextUtils.isEmpty(prnText)) {
                builder.append(String.format(": %s", prnText));
            }
        }
        return builder.toString();
    }

    public List<String> getActionsRequiringFLO() {
        return _actionsRequiringFLO;
    }

    @TransportProperty(transportName = "AdditionalOrderFlagLongText")
    public String getAdditionalOrderFlagLongText() {
        return _additionalOrderFlagLongText;
    }

    @TransportProperty(transportName = "AdditionalOrderFlagShortText")
    public String getAdditionalOrderFlagShortText() {
        return _additionalOrderFlagShortText;
    }

    /**
     * Returns a new Dose built from the adjusted admin dose. Returns null when admin belongs to
     * another order and the admin dose amount is non-empty and not rate-based.
     */
    @TransportProperty(local = true)
    public Dose getAdjustedAdminDose(Admin admin) {
        CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(_adminDose, admin);
        if (adjustedMeasurable == null) {
            return null;
        }
        return new Dose(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
    }

    /**
     * String form of the adjusted admin dose. Returns "" rather than null when the amount is empty
     * or admin belongs to another order.
     */
    @TransportProperty(local = true)
    public String getAdjustedAdminDoseAmount(Admin admin) {
        return getAdjustedAmount(getAdjustedMeasurable(_adminDose, admin), admin);
    }

    @TransportProperty(local = true)
    public Dose getAdjustedDose(Admin admin) {
        CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(_dose, admin);
        if (adjustedMeasurable == null) {
            return null;
        }
        return new Dose(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
    }

    @TransportProperty(local = true)
    public String getAdjustedDoseAmount(Admin admin) {
        return getAdjustedAmount(getAdjustedMeasurable(_dose, admin), admin);
    }

    @TransportProperty(local = true)
    public Duration getAdjustedDuration(Admin admin) {
        CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(_duration, admin);
        if (adjustedMeasurable == null) {
            return null;
        }
        return new Duration(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
    }

    @TransportProperty(local = true)
    public String getAdjustedDurationAmount(Admin admin) {
        return getAdjustedAmount(getAdjustedMeasurable(_duration, admin), admin);
    }

    /**
     * Adjusted order dose, which getDisplay uses as the Dose fallback, in place of _dose, when no
     * unit matches.
     */
    @TransportProperty(local = true)
    public Dose getAdjustedOrderDose(Admin admin) {
        CategoryMeasurable adjustedMeasurable = getAdjustedMeasurable(_orderDose, admin);
        if (adjustedMeasurable == null) {
            return null;
        }
        return new Dose(adjustedMeasurable.getAmount(), adjustedMeasurable.getCategoryUnit());
    }

    @TransportProperty(local = true)
    public String getAdjustedOrderDoseAmount(Admin admin) {
        return getAdjustedAmount(getAdjustedMeasurable(_orderDose, admin), admin);
    }

    public String getAdminAmount() {
        return _adminAmount;
    }

    /**
     * Reads the unit of _adminAmountMeasurable, which is separate from the _adminAmount string.
     */
    public CategoryValue getAdminAmountUnit() {
        return _adminAmountMeasurable.getCategoryUnit();
    }

    /**
     * Reads the value of _adminAmountMeasurable. shouldDisplayOrderedAdminAmount tests this value
     * for blankness.
     */
    public String getAdminAmountValue() {
        return _adminAmountMeasurable.getAmount();
    }

    /**
     * Only the amount string carries the "AdminDose" transport name. The unit has its own
     * accessors without a transport annotation.
     */
    @TransportProperty(transportName = "AdminDose")
    public String getAdminDoseAmount() {
        return _adminDose.getAmount();
    }

    public CategoryValue getAdminDoseUnit() {
        return _adminDose.getCategoryUnit();
    }

    public String getAdminInstructions() {
        return _adminInstructions;
    }

    public Date getAdminInstructionsLastChange() {
        return _adminInstructionsLastChange;
    }

    public String getAdminPxType() {
        return _adminPxType;
    }

    /**
     * Swaps a null map for an empty HashMap before returning it, so isUndocumentedContinuous and
     * other callers can iterate without a null check. The live map is returned, so additions by
     * callers show up in later calls.
     */
    @TransportProperty(local = true)
    public Map<Date, Admin> getAdmins() {
        if (_admins == null) {
            _admins = new HashMap<>();
        }
        return _admins;
    }

    public String getAlertsHxReport() {
        return _alertsHxReport;
    }

    public String getAllLinkedOrders() {
        return _allLinkedOrders;
    }

    @Deprecated
    public List<String> getAllowedActions() {
        return _allowedActions;
    }

    public String getAllowedAdminInstants() {
        return _allowedAdminInstants;
    }

    @Deprecated
    public List<String> getAllowedFutureActions() {
        return _allowedFutureActions;
    }

    public List<String> getAllowedPumpActions() {
        return _allowedPumpActions;
    }

    public String getAnchoredTasks() {
        return _anchoredTasks;
    }

    public String getBackCalc() {
        return _backCalc;
    }

    public String getBackCalcTitle() {
        return _backCalcTitle;
    }

    /**
     * Returns the stored object itself, which setBasalRate may have replaced with null.
     */
    @TransportProperty(local = true)
    public Rate getBasalRate() {
        return _basalRate;
    }

    public String getBloodInfo() {
        return _bloodInfo;
    }

    public String getBloodStatus() {
        return _bloodStatus;
    }

    public String getBloodType() {
        return _bloodType;
    }

    @TransportProperty(local = true)
    public Dose getBolusDose() {
        return _bolusDose;
    }

    public String getBrandName() {
        return _brandName;
    }

    public String getCabOverrideTimeText() {
        return _cabOverrideTimeText;
    }

    public String getCabOverrideUser() {
        return _cabOverrideUser;
    }

    /**
     * Dose gives the adjusted admin dose, and Rate and Duration give null because they have no
     * calculated value. Any other type throws. getMatchingOrderMeasurable returns before reaching
     * here for dosing-parameter types, because their ordered unit is tested first or, for
     * DosesPerHour, returned early.
     */
    @TransportProperty(local = true)
    public CategoryMeasurable getCalculated(AdminFieldType type, Admin admin) {
        switch (type) {
            case Dose:
                return getAdjustedAdminDose(admin);
            case Rate:
                return null;
            case Duration:
                return null;
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for "
                        + type.name());
        }
    }

    @TransportProperty(local = true)
    public Dose getCalculatedDoseAllowedRange() {
        return _calculatedDoseAllowedRange;
    }

    @TransportProperty(transportName = "CalculatedDoseAllowedRange")
    public String getCalculatedDoseAllowedRangeAmount() {
        return _calculatedDoseAllowedRange.getAmount();
    }

    public CategoryValue getCalculatedDoseAllowedRangeUnit() {
        return _calculatedDoseAllowedRange.getCategoryUnit();
    }

    /**
     * For Dose the calculated unit is the admin dose unit. For each dosing-parameter type it is
     * the same first-version unit that getOrderedUnit returns, except DosesPerHour, whose ordered
     * unit is null.
     */
    @TransportProperty(local = true)
    public CategoryValue getCalculatedUnit(AdminFieldType type) {
        switch (type) {
            case Dose:
                return getAdminDoseUnit();
            case Rate:
            case Duration:
                return null;
            case LoadingDose:
                return getDosingParameterUnit(DosingParameterType.LoadingDose);
            case BolusDose:
                return getDosingParameterUnit(DosingParameterType.BolusDose);
            case BasalRate:
                return getDosingParameterUnit(DosingParameterType.BasalRate);
            case DoseLimitInHours:
                return getDosingParameterUnit(DosingParameterType.DoseLimitInHours);
            case DosesPerHour:
                return getDosingParameterUnit(DosingParameterType.DosesPerHour);
            case Lockout:
                return getDosingParameterUnit(DosingParameterType.Lockout);
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for "
                        + type.name());
        }
    }

    public boolean getCanAssociateToPump() {
        return _canAssociateToPump;
    }

    public boolean getCanSendToFMK() {
        return _canSendToFMK;
    }

    /**
     * Cart admins are keyed by order id, so this returns null when the cart has no entry for this
     * order.
     */
    @TransportProperty(local = true)
    public Admin getCartAdmin(Map<String, Admin> cartAdmins) {
        return cartAdmins.get(getOrderID());
    }

    public String getChangedData() {
        return _changedData;
    }

    public List<ChemInfo> getChemInfo() {
        return _chemInfo;
    }

    public String getConcAmount() {
        return _concAmount;
    }

    public String getConcAmountLabel() {
        return _concAmountLabel;
    }

    public String getConcentration() {
        return _concentration;
    }

    public String getDefaultAction() {
        return _defaultAction;
    }

    public Date getDefaultAdminTime() {
        return _defaultAdminTime;
    }

    public boolean getDefaultBlankDoseRate() {
        return _defaultBlankDoseRate;
    }

    public String getDefaultDifferentRate() {
        return _defaultDifferentRate;
    }

    public String getDefaultFutureAction() {
        return _defaultFutureAction;
    }

    public String getDeptFsStatus() {
        return _deptFsStatus;
    }

    public String getDetailsHTML() {
        return _detailsHTML;
    }

    public String getDeviceName() {
        return _deviceName;
    }

    public Date getDiscontinueDate() {
        return _discontinueDate;
    }

    public String getDispenseInfo() {
        return _dispenseInfo;
    }

    public String getDispenseLocation() {
        return _dispenseLocation;
    }

    public String getDispensedERX() {
        return _dispensedERX;
    }

    /**
     * Fallback used by getDisplayOrderMeasurable. Dose shows the adjusted order dose, Rate the
     * unadjusted rate, and Duration the adjusted duration. Dosing-parameter types throw.
     */
    @TransportProperty(local = true)
    public Measurable<Double> getDisplay(AdminFieldType type, Admin admin) {
        switch (type) {
            case Dose:
                return getAdjustedOrderDose(admin);
            case Rate:
                return getRate();
            case Duration:
                return getAdjustedDuration(admin);
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for "
                        + type.name());
        }
    }

    public List<DisplayItemData> getDisplayItemData() {
        return _displayItemData;
    }

    public String getDisplayItems() {
        return _displayItems;
    }

    /**
     * Pipe-delimited display item ids: item 5 is moved to the front; item 14 is moved to the
     * front (with blood or dose/rate items removed) or dropped, depending on the flag.
     */
    @TransportProperty(local = true)
    public String getDisplayItemsString(boolean withDetailItem) {
        // Example with _displayItems "|2|5|14|7|": removing "|5|" gives "|2|14|7|", and putting 5
        // in front gives "|5|2|14|7|". Without the flag, 14 is removed, giving "|5|2|7|". With the
        // flag, a non-blood order also loses 2, 3 and 4, giving "|5|14|7|", and then 14 is removed
        // and put in front, giving "|14|5|7|".
        String items = addDisplayItem(_displayItems.replaceAll("\\|5\\|", "|"), "5");
        if (!TextUtils.isEmpty(items)) {
            // A blood order loses only id 37 before 14 is moved. Any other order loses ids 2, 3
            // and 4 instead.
            if (withDetailItem) {
                items = addDisplayItem((isBlood() ? items.replaceAll("\\|37\\|", "|")
                        : items.replaceAll("\\|2\\|", "|").replaceAll("\\|3\\|", "|").replaceAll("\\|4\\|", "|"))
                        .replaceAll("\\|14\\|", "|"), "14");
            } else {
                items = items.replaceAll("\\|14\\|", "|");
            }
        }
        return items;
    }

    /**
     * Prefers the order measurable whose unit equals unit. Falls back to getDisplay when unit is
     * null or nothing matches, and that fallback throws for dosing-parameter types because
     * getDisplay handles only Dose, Rate and Duration.
     */
    public Measurable<Double> getDisplayOrderMeasurable(AdminFieldType type, CategoryValue unit, Admin admin) {
        if (unit != null) {
            CategoryMeasurable matchingOrderMeasurable = getMatchingOrderMeasurable(type, unit, admin);
            if (matchingOrderMeasurable != null) {
                return matchingOrderMeasurable;
            }
        }
        return getDisplay(type, admin);
    }

    @TransportProperty(transportName = "Dose")
    public String getDoseAmount() {
        return _dose.getAmount() != null ? _dose.getAmount() : null;
    }

    @TransportProperty(local = true)
    public Dose getDoseLimitInHours() {
        return _doseLimitInHours;
    }

    public CategoryValue getDoseUnit() {
        return _dose.getCategoryUnit();
    }

    @TransportProperty(local = true)
    public Rate getDosesPerHour() {
        return _dosesPerHour;
    }

    public ArrayList<DosingParameterVersion> getDosingParameterHistory() {
        return _dosingParameterHistory;
    }

    @TransportProperty(transportName = "Duration")
    public String getDurationAmount() {
        return _duration.getAmount();
    }

    public CategoryValue getDurationUnit() {
        return _duration.getCategoryUnit();
    }

    public Date getEndDate() {
        return _endDate;
    }

    public String getEptDAT() {
        return _eptDAT;
    }

    public String getErxID() {
        return _erxID;
    }

    public Date getFallOffTime() {
        return _fallOffTime;
    }

    public Fields getFields() {
        return _fields;
    }

    public String getFirstDoseLocation() {
        return _firstDoseLocation;
    }

    public String getFirstScheduledAdminLine() {
        return _firstScheduledAdminLine;
    }

    public long getFloExpirationTime() {
        return _floExpirationTime;
    }

    public String getFloRequireActions() {
        return _floRequireActions;
    }

    public List<DocValue> getFlowsheetVals() {
        return _flowsheetVals;
    }

    public String getFrequencyDescription() {
        return _frequencyDescription;
    }

    public String getFrequencyID() {
        return _frequencyID;
    }

    public String getFrequencyName() {
        return _frequencyName;
    }

    public String getFrequencyType() {
        return _frequencyType;
    }

    @TransportProperty(transportName = "HasAdditionalOrderFlag")
    public boolean getHasAdditionalOrderFlag() {
        return _hasAdditionalOrderFlag;
    }

    public boolean getHasCyclicRateSchedule() {
        return _hasCyclicRateSchedule;
    }

    @TransportProperty(transportName = "DispenseComponents")
    public boolean getHasDispenseComponents() {
        return _hasDispenseComponents;
    }

    public boolean getHasDocumentation() {
        return _hasDocumentation;
    }

    public boolean getHasDoseHX() {
        return _hasDoseHX;
    }

    public boolean getHasHardStopWarning() {
        return _hasHardStopWarning;
    }

    public boolean getHasInteractions() {
        return _hasInteractions;
    }

    public boolean getHasLinkedImm() {
        return _hasLinkedImm;
    }

    public boolean getHasMainIngredient() {
        return _hasMainIngredient;
    }

    public boolean getHasNewInteractions() {
        return _hasNewInteractions;
    }

    @TransportProperty(transportName = "NoRemainingAdmins")
    public boolean getHasNoRemainingAdmins() {
        return _hasNoRemainingAdmins;
    }

    public boolean getHasOrderedCriticalDose() {
        return _hasOrderedCriticalDose;
    }

    public boolean getHasSupportedFLOs() {
        return _hasSupportedFLOs;
    }

    public ImmDefaults getImmDefaults() {
        return _immDefaults;
    }

    public ImmFields getImmFields() {
        return _immFields;
    }

    public String getIndicationsOfUse() {
        return _indicationsOfUse;
    }

    public String getInfusionSite() {
        return _infusionSite;
    }

    public String getInfusionType() {
        return _infusionType;
    }

    public List<Ingredient> getIngredients() {
        return _ingredients;
    }

    public String getInpID() {
        return _inpID;
    }

    public boolean getInteractionsSkippedForInactive() {
        return _interactionsSkippedForInactive;
    }

    public boolean getIsFeedingOrder() {
        return _isFeedingOrder;
    }

    public boolean getIsHold() {
        return _isHold;
    }

    public boolean getIsLoadingDoseEnteredInThePast() {
        return _isLoadingDoseEnteredInThePast;
    }

    public boolean getIsOneStepMedContinuedInRecovery() {
        return _isOneStepMedContinuedInRecovery;
    }

    public boolean getIsOrderedDose() {
        return _isOrderedDose;
    }

    public boolean getIsPatientControlledAnalgesia() {
        return _isPatientControlledAnalgesia;
    }

    public String getLIM() {
        return _LIM;
    }

    public List<Date> getLast3() {
        return _last3;
    }

    public Date getLastAdmin() {
        return _lastAdmin;
    }

    public Date getLastUpdate() {
        return _lastUpdate;
    }

    public Date getLastVerifyTime() {
        return _lastVerifyTime;
    }

    public String getLdaComment() {
        return _ldaComment;
    }

    public String getLdaName() {
        return _ldaName;
    }

    /**
     * Returns null, not an empty map, when _linkedOrders is null. Otherwise returns a new map
     * holding only the linked ids present in medications, which can include this order's own id.
     */
    @TransportProperty(local = true)
    public Map<String, Medication> getLinkedMedications(Map<String, Medication> medications) {
        Map<String, Medication> linked;
        if (_linkedOrders != null) {
            linked = new HashMap<>();
            for (String orderId : _linkedOrders) {
                Medication medication = medications.get(orderId);
                if (medication != null) {
                    linked.put(orderId, medication);
                }
            }
        } else {
            linked = null;
        }
        return linked;
    }

    /**
     * Lists the other linked orders found in medications, one line each. For linked orders A with
     * route R and B with no route, the result is "- A R \n- B  \n". A null or None link type gives
     * "".
     */
    @TransportProperty(local = true)
    public String getLinkedOrderGroupNames(Map<String, Medication> medications) {
        LinkedOrderType type = _linkedOrderType;
        if (type != null && type != LinkedOrderType.None) {
            StringBuilder builder = new StringBuilder();
            List<String> linkedOrders = _linkedOrders;
            if (linkedOrders != null) {
                for (String orderId : linkedOrders) {
                    // This order's own id is left out. _orderID must be non-null, because equals
                    // is called on it.
                    if (!_orderID.equals(orderId) && medications.containsKey(orderId)) {
                        Medication medication = medications.get(orderId);
                        // A null route leaves two spaces before the newline. A null name prints as
                        // "null" through String.format.
                        builder.append(String.format("- %s %s \n", medication.getName(),
                                medication.getRouteName() != null ? medication.getRouteName() : ""));
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    public LinkedOrderType getLinkedOrderType() {
        return _linkedOrderType;
    }

    public List<String> getLinkedOrders() {
        return _linkedOrders;
    }

    public List<String> getLinkedOrdersSameDAT() {
        return _linkedOrdersSameDAT;
    }

    @TransportProperty(local = true)
    public Dose getLoadingDose() {
        return _loadingDose;
    }

    @TransportProperty(local = true)
    public Duration getLockout() {
        return _lockout;
    }

    public String getMARHoldActionID() {
        return _MARHoldActionID;
    }

    public String getMARHoldActionName() {
        return _MARHoldActionName;
    }

    public HashMap<Date, String> getMarHoldActions() {
        return _marHoldActions;
    }

    public HashMap<Date, String> getMarHolds() {
        return _marHolds;
    }

    /**
     * DosesPerHour returns the ordered value without any unit test. Its ordered unit is null, so a
     * unit equal to its calculated unit would otherwise reach getCalculated, which throws for that
     * type.
     */
    @TransportProperty(local = true)
    public CategoryMeasurable getMatchingOrderMeasurable(AdminFieldType type, CategoryValue unit, Admin admin) {
        if (type == AdminFieldType.DosesPerHour) {
            return getOrdered(type, admin);
        }
        CategoryValue orderedUnit = getOrderedUnit(type);
        CategoryValue calculatedUnit = getCalculatedUnit(type);
        // unit must be non-null. The ordered unit is tested first, so dosing-parameter types,
        // whose ordered and calculated units are the same first-version unit, always take the
        // getOrdered path when they match.
        if (unit.equals(orderedUnit)) {
            return getOrdered(type, admin);
        }
        if (unit.equals(calculatedUnit)) {
            return getCalculated(type, admin);
        }
        return null;
    }

    public String getMedActions() {
        return _medActions;
    }

    public HexColor getMedStatusColor() {
        return _medStatusColor;
    }

    public MedStatus getMedStatusDisplay() {
        return _medStatusDisplay;
    }

    /**
     * The cast holds because _miniFSRowIDs is created as an ArrayList at its declaration and no
     * method assigns it another list. The live list is returned.
     */
    @TransportProperty(local = true)
    public ArrayList<String> getMiniFSRowIDs() {
        return (ArrayList<String>) _miniFSRowIDs;
    }

    public List<FSRow> getMiniFSRows() {
        return _miniFSRows;
    }

    public String getMixWeightInfo() {
        return _mixWeightInfo;
    }

    public String getName() {
        return _name;
    }

    public List<Date> getNext3() {
        return _next3;
    }

    public String getNursingDiscretion() {
        return _nursingDiscretion;
    }

    /**
     * Raw value, possibly null or zero. offScheduleLimitSecondsValue gives the resolved limit.
     */
    public Integer getOffScheduleLimitSeconds() {
        return _offScheduleLimitSeconds;
    }

    /**
     * Only an Or-linked order yields medications, and _linkedOrders must be non-null in that case.
     * Ids missing from the session's meds are skipped. This order's own id is kept if it is listed
     * and present. A null session gives an empty list.
     */
    @TransportProperty(local = true)
    public ArrayList<Medication> getOrLinkedMeds(MARSession session) {
        ArrayList<Medication> medications = new ArrayList<>();
        if (session != null && _linkedOrderType == LinkedOrderType.Or) {
            for (String orderId : _linkedOrders) {
                Medication medication = session.getMeds().get(orderId);
                if (medication != null) {
                    medications.add(medication);
                }
            }
        }
        return medications;
    }

    @TransportProperty(transportName = "OrdAttribute")
    public OrderAttribute getOrderAttribute() {
        return _ordAttribute;
    }

    public String getOrderComment() {
        return _orderComment;
    }

    public String getOrderDAT() {
        return _orderDAT;
    }

    @TransportProperty(local = true)
    public Dose getOrderDose() {
        return _orderDose;
    }

    @TransportProperty(transportName = "OrderDose")
    public String getOrderDoseAmount() {
        return _orderDose.getAmount();
    }

    public CategoryValue getOrderDoseUnit() {
        return _orderDose.getCategoryUnit();
    }

    public List<String> getOrderDualSignActionIds() {
        return _orderDualSignActionIds;
    }

    public String getOrderID() {
        return _orderID;
    }

    /**
     * Dose and Duration are package-adjusted and can be null for an admin of another order, while
     * Rate is the raw rate. The six dosing-parameter types read the first version in the history,
     * not the version in force at a date, and the type must exist there because getMeasurable is
     * called on the lookup result.
     */
    @TransportProperty(local = true)
    public CategoryMeasurable getOrdered(AdminFieldType type, Admin admin) {
        switch (type) {
            case Dose:
                return getAdjustedDose(admin);
            case Rate:
                return getRate();
            case Duration:
                return getAdjustedDuration(admin);
            case LoadingDose:
            case BolusDose:
            case BasalRate:
            case DoseLimitInHours:
            case DosesPerHour:
            case Lockout:
                return Admin.getDosingParameterFromList(DosingParameterType.getDosingParameterType(type),
                        _dosingParameterHistory.get(0).getDosingParameters()).getMeasurable();
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for "
                        + type.name());
        }
    }

    @TransportProperty(local = true)
    public Dose getOrderedDoseAllowedRange() {
        return _orderedDoseAllowedRange;
    }

    @TransportProperty(transportName = "OrderedDoseAllowedRange")
    public String getOrderedDoseAllowedRangeAmount() {
        return _orderedDoseAllowedRange.getAmount();
    }

    public CategoryValue getOrderedDoseAllowedRangeUnit() {
        return _orderedDoseAllowedRange.getCategoryUnit();
    }

    /**
     * DosesPerHour has no ordered unit. getMatchingOrderMeasurable handles that case by returning
     * the ordered value before any unit comparison.
     */
    @TransportProperty(local = true)
    public CategoryValue getOrderedUnit(AdminFieldType type) {
        switch (type) {
            case Dose:
                return getDoseUnit();
            case Rate:
                return getRateUnit();
            case Duration:
                return getDurationUnit();
            case LoadingDose:
                return getDosingParameterUnit(DosingParameterType.LoadingDose);
            case BolusDose:
                return getDosingParameterUnit(DosingParameterType.BolusDose);
            case BasalRate:
                return getDosingParameterUnit(DosingParameterType.BasalRate);
            case DoseLimitInHours:
                return getDosingParameterUnit(DosingParameterType.DoseLimitInHours);
            case DosesPerHour:
                return null;
            case Lockout:
                return getDosingParameterUnit(DosingParameterType.Lockout);
            default:
                throw new IllegalArgumentException(Medication.class.getSimpleName() + " has no ordered measurable for "
                        + type.name());
        }
    }

    public String getOverfilledVolume() {
        return _overfilledVolume;
    }

    public String getOverrideComment() {
        return _overrideComment;
    }

    public Date getOverrideInstant() {
        return _overrideInstant;
    }

    public OverrideLinkStatusType getOverrideLink() {
        return _overrideLink;
    }

    public String getOverrideReason() {
        return _overrideReason;
    }

    public String getOverrideUserID() {
        return _overrideUserID;
    }

    public String getOverrideUserName() {
        return _overrideUserName;
    }

    public String getPackage() {
        return _package;
    }

    public String getPatientEducationKey() {
        return _patientEducationKey;
    }

    public boolean getPatientEducationNeeded() {
        return _patientEducationNeeded;
    }

    public String getPendDC() {
        return _pendDC;
    }

    public String getPhaseOfCare() {
        return _phaseOfCare;
    }

    public String getPhaseOfCareName() {
        return _phaseOfCareName;
    }

    public String getPrnComment() {
        return _prnComment;
    }

    public String getPrnReasons() {
        return _prnReasons;
    }

    public String getProduct() {
        return _product;
    }

    public HashMap<Date, Boolean> getProviderHolds() {
        return _providerHolds;
    }

    public String getPtSuppliedDoses() {
        return _ptSuppliedDoses;
    }

    public String getPumpDose() {
        return _pumpDose;
    }

    public String getPumpRate() {
        return _pumpRate;
    }

    public List<String> getPumpScanRequiredActions() {
        return _pumpScanRequiredActions;
    }

    @TransportProperty(local = true)
    public Rate getRate() {
        return _rate;
    }

    @TransportProperty(local = true)
    public Rate getRateAllowedRange() {
        return _rateAllowedRange;
    }

    @TransportProperty(transportName = "RateAllowedRange")
    public String getRateAllowedRangeAmount() {
        return _rateAllowedRange.getAmount();
    }

    public CategoryValue getRateAllowedRangeUnit() {
        return _rateAllowedRange.getCategoryUnit();
    }

    @TransportProperty(transportName = "Rate")
    public String getRateAmount() {
        return _rate.getAmount();
    }

    public CategoryValue getRateUnit() {
        return _rate.getCategoryUnit();
    }

    public List<String> getReadOnlyDetailLines() {
        return _readOnlyDetailLines;
    }

    public String getReadOnlyDetailTime() {
        return _readOnlyDetailTime;
    }

    public RecentOrders getRecentAdmins() {
        return _recentAdmins;
    }

    public int getRemainingAdmins() {
        return _remainingAdmins;
    }

    public boolean getReqStopAction() {
        return _reqStopAction;
    }

    public boolean getRequireDualSign() {
        return _requireDualSign;
    }

    public boolean getRequireDualVerify() {
        return _requireDualVerify;
    }

    public boolean getRequireScan() {
        return _requireScan;
    }

    public String getResolvedInfo() {
        return _resolvedInfo;
    }

    public List<ResultValue> getResultVals() {
        return _resultVals;
    }

    public String getRouteID() {
        return _routeID;
    }

    public String getRouteName() {
        return _routeName;
    }

    public int getScansRequired() {
        return _scansRequired;
    }

    public Date getStartDate() {
        return _startDate;
    }

    public String getStatus() {
        return _status;
    }

    public List<ImageList> getStatusImages() {
        return _statusImages;
    }

    public String getStatusName() {
        return _statusName;
    }

    public int getSubsequentPackageCount() {
        return _subsequentPackageCount;
    }

    public boolean getSuppressUnitNum() {
        return _suppressUnitNum;
    }

    public boolean getSuppressUnitNumber() {
        return _suppressUnitNumber;
    }

    public String getTPLActive() {
        return _TPLActive;
    }

    public String getTPLID() {
        return _TPLID;
    }

    public String getTPLName() {
        return _TPLName;
    }

    public String getTPLPos() {
        return _TPLPos;
    }

    public String getTPLType() {
        return _TPLType;
    }

    public String getTabs() {
        return _tabs;
    }

    public String getTimelyAdminThreshold() {
        return _timelyAdminThreshold;
    }

    public String getTrgCanAdjust() {
        return _trgCanAdjust;
    }

    public String getTrgID() {
        return _trgID;
    }

    public String getTrgName() {
        return _trgName;
    }

    public String getTrgRefInst() {
        return _trgRefInst;
    }

    public String getUnitNumber() {
        return _unitNumber;
    }

    public String getViewOnlyLongText() {
        return _viewOnlyLongText;
    }

    public String getViewOnlyShortText() {
        return _viewOnlyShortText;
    }

    public ViewOnlyType getViewOnlyType() {
        return _viewOnlyType;
    }

    public String getVolume() {
        return _volume;
    }

    public String getVolumeLine() {
        return _volumeLine;
    }

    public VolumeDocumentationClassification getVolumeStatus() {
        return _volumeStatus;
    }

    public String getVolumeUnit() {
        return _volumeUnit;
    }

    public List<WebLink> getWebLinks() {
        return _webLinks;
    }

    public String getWeightKg() {
        return _weightKg;
    }

    public String getWeightSource() {
        return _weightSource;
    }

    public Date getWeightTime() {
        return _weightTime;
    }

    public String getWeightWarning() {
        return _weightWarning;
    }

    public boolean getWtBasedDose() {
        return _wtBasedDose;
    }

    /**
     * Each of these wrappers runs the full compareWithOrderValue. An entry with no unit and an
     * empty amount counts as under the order, not as a unit mismatch.
     */
    public boolean hasUnitMismatch(AdminFieldType type, CategoryMeasurable measurable, Admin admin) {
        return compareWithOrderValue(type, measurable, admin) == OrderDoseRateCheckResult.DifferentUnit;
    }

    /**
     * Edited means only that a last-change date is stored. The instructions text itself is not
     * compared.
     */
    @TransportProperty(local = true)
    public boolean isAdminInstructionsEdited() {
        return _adminInstructionsLastChange != null;
    }

    public boolean isAdminInstructionsRequired() {
        return _adminInstructionsRequired;
    }

    public boolean isAdminInstructionsViewed() {
        return _adminInstructionsViewed;
    }

    public boolean isAlertHxLoaded() {
        return _alertHxLoaded;
    }

    public boolean isAllowRxMessage() {
        return _allowRxMessage;
    }

    /**
     * True only for the exact string "1". Null or any other value gives false.
     */
    @TransportProperty(local = true)
    public boolean isBlood() {
        return "1".equals(getAdminPxType());
    }

    @TransportProperty(transportName = "FAM")
    public boolean isCam() {
        return _cam;
    }

    public boolean isCompleted() {
        return _completed;
    }

    public boolean isDevicePrimary() {
        return _deviceIsPrimary;
    }

    public boolean isDiscontinued() {
        return _discontinued;
    }

    public boolean isEditable() {
        return _editable;
    }

    public boolean isFromDifferentEncounter() {
        return _fromDifferentEncounter;
    }

    public boolean isIVFluids() {
        return _IVFluids;
    }

    public boolean isInComparableMedsList() {
        return _inComparableMedsList;
    }

    public boolean isInExceptionList() {
        return _inExceptionList;
    }

    public boolean isLdaLinkable() {
        return _ldaLinkable;
    }

    @TransportProperty(transportName = "MaintenenceIV")
    public boolean isMaintenanceIV() {
        return _maintenanceIV;
    }

    public boolean isMixture() {
        return _mixture;
    }

    public boolean isNoVerify() {
        return _noVerify;
    }

    public boolean isOTF() {
        return _OTF;
    }

    public boolean isOffScheduleLimitZeroHandled() {
        return _isOffScheduleLimitZeroHandled;
    }

    public boolean isOverOrderedValue(AdminFieldType type, CategoryMeasurable measurable, Admin admin) {
        return compareWithOrderValue(type, measurable, admin) == OrderDoseRateCheckResult.Overdose;
    }

    public boolean isPatientSupplied() {
        return _patientSupplied;
    }

    @TransportProperty(transportName = "PRN")
    public boolean isPrn() {
        return _prn;
    }

    public boolean isRateBasedDose() {
        return _rateBasedDose;
    }

    @TransportProperty(transportName = "RestrictRescheduling")
    public boolean isReschedulingRestricted() {
        return _restrictRescheduling;
    }

    public boolean isRnVerified() {
        return _rnVerified;
    }

    public boolean isRxVerified() {
        return _rxVerified;
    }

    public boolean isSchedulable() {
        return _schedulable;
    }

    public boolean isSelfAdministered() {
        return _selfAdministered;
    }

    public boolean isTPN() {
        return _TPN;
    }

    public boolean isTempOrder() {
        return _isTempOrder;
    }

    /**
     * Also true for an entry with no unit and an empty amount, and for any range miss that is not
     * over the order's upper bound.
     */
    public boolean isUnderOrderedValue(AdminFieldType type, CategoryMeasurable measurable, Admin admin) {
        return compareWithOrderValue(type, measurable, admin) == OrderDoseRateCheckResult.Underdose;
    }

    /**
     * An IV fluid counts as undocumented until any admin has a bag, rate or infusion state action.
     */
    @TransportProperty(local = true)
    public boolean isUndocumentedContinuous() {
        // A non-IV order is never counted as undocumented continuous.
        if (!_IVFluids) {
            return false;
        }
        // With no admins the loop is skipped and true is returned. Admins without an action are
        // passed over, as are actions mapped to any type not listed below.
        for (Admin admin : getAdmins().values()) {
            if (admin.getAction() != null) {
                switch (admin.getAction().getMapping()) {
                    case NewBag:
                    case RateChange:
                    case RateVerify:
                    case Restarted:
                    case Stopped:
                    case Paused:
                        return false;
                    default:
                        continue;
                }
            }
        }
        return true;
    }

    public boolean isUnitNumberReadOnly() {
        return _unitNumberReadOnly;
    }

    public boolean isUpdateAdminTime() {
        return _updateAdminTime;
    }

    public boolean isUsesDosingParameters() {
        return _usesDosingParameters;
    }

    public boolean isViewOnly() {
        return _viewOnly;
    }

    public boolean isWasModifyDiscontinued() {
        return _wasModifyDiscontinued;
    }

    public boolean isWeightSuspect() {
        return _weightSuspect;
    }

    /**
     * Long.MAX_VALUE lets every version pass the minute check, so the last entry of the history is
     * returned, or null when the history is empty.
     */
    public DosingParameterVersion latestDosingParameterVersion() {
        return dosingParameterVersion(new Date(Long.MAX_VALUE));
    }

    public ArrayList<DosingParameter> latestOrderedDosingParameters() {
        return latestDosingParameterVersion().getDosingParameters();
    }

    /**
     * Off-schedule limit in seconds, or -1 when unset (or zero, unless zero is handled).
     */
    public int offScheduleLimitSecondsValue() {
        Integer limit = _offScheduleLimitSeconds;
        int result = -1;
        if (limit != null) {
            int seconds = limit;
            // Examples: null gives -1, and 300 gives 300. 0 gives -1 unless
            // _isOffScheduleLimitZeroHandled is set, in which case 0 is returned. A stored
            // negative value passes through unchanged, so a result of -1 can also come from a
            // stored -1.
            if (_isOffScheduleLimitZeroHandled || seconds != 0) {
                result = seconds;
            }
        }
        return result;
    }

    /**
     * Parameters of the version in force at date, as chosen by dosingParameterVersion.
     */
    public ArrayList<DosingParameter> orderedDosingParameters(Date date) {
        return dosingParameterVersion(date).getDosingParameters();
    }

    /**
     * With ids ["A"], action "A" requires sign-off, but action "B" does not, even with
     * _requireDualSign set, because the flag counts only when the list is empty. With an empty
     * list, the flag decides unless the action has getSkipDualSignOff set. A null action gives
     * false. admin and the id list must be non-null.
     */
    public boolean requiresDualSign(Admin admin) {
        return admin.getAction() != null && (_orderDualSignActionIds.contains(admin.getAction().getValue())
                || _requireDualSign && !admin.getAction().getSkipDualSignOff() && _orderDualSignActionIds.size() == 0);
    }

    public void setActionsRequiringFLO(List<String> actionsRequiringFLO) {
        this._actionsRequiringFLO = actionsRequiringFLO;
    }

    @TransportProperty(transportName = "AdditionalOrderFlagLongText")
    public void setAdditionalOrderFlagLongText(String additionalOrderFlagLongText) {
        this._additionalOrderFlagLongText = additionalOrderFlagLongText;
    }

    @TransportProperty(transportName = "AdditionalOrderFlagShortText")
    public void setAdditionalOrderFlagShortText(String additionalOrderFlagShortText) {
        this._additionalOrderFlagShortText = additionalOrderFlagShortText;
    }

    public void setAdminAmount(String adminAmount) {
        this._adminAmount = adminAmount;
    }

    /**
     * Writes into _adminAmountMeasurable, not into the _adminAmount string that setAdminAmount
     * sets.
     */
    public void setAdminAmountUnit(CategoryValue unit) {
        _adminAmountMeasurable.setUnit(unit);
    }

    public void setAdminAmountValue(String amount) {
        _adminAmountMeasurable.setAmount(amount);
    }

    @TransportProperty(transportName = "AdminDose")
    public void setAdminDoseAmount(String amount) {
        _adminDose.setAmount(amount);
    }

    public void setAdminDoseUnit(CategoryValue unit) {
        _adminDose.setUnit(unit);
    }

    public void setAdminInstructions(String adminInstructions) {
        this._adminInstructions = adminInstructions;
    }

    public void setAdminInstructionsLastChange(Date adminInstructionsLastChange) {
        this._adminInstructionsLastChange = adminInstructionsLastChange;
    }

    public void setAdminInstructionsRequired(boolean adminInstructionsRequired) {
        this._adminInstructionsRequired = adminInstructionsRequired;
    }

    public void setAdminInstructionsViewed(boolean adminInstructionsViewed) {
        this._adminInstructionsViewed = adminInstructionsViewed;
    }

    public void setAdminPxType(String adminPxType) {
        this._adminPxType = adminPxType;
    }

    public void setAlertHxLoaded(boolean alertHxLoaded) {
        this._alertHxLoaded = alertHxLoaded;
    }

    public void setAlertsHxReport(String alertsHxReport) {
        this._alertsHxReport = alertsHxReport;
    }

    public void setAllLinkedOrders(String allLinkedOrders) {
        this._allLinkedOrders = allLinkedOrders;
    }

    public void setAllowRxMessage(boolean allowRxMessage) {
        this._allowRxMessage = allowRxMessage;
    }

    @Deprecated
    public void setAllowedActions(List<String> allowedActions) {
        this._allowedActions = allowedActions;
    }

    public void setAllowedAdminInstants(String allowedAdminInstants) {
        this._allowedAdminInstants = allowedAdminInstants;
    }

    @Deprecated
    public void setAllowedFutureActions(List<String> allowedFutureActions) {
        this._allowedFutureActions = allowedFutureActions;
    }

    public void setAllowedPumpActions(List<String> allowedPumpActions) {
        this._allowedPumpActions = allowedPumpActions;
    }

    public void setAnchoredTasks(String anchoredTasks) {
        this._anchoredTasks = anchoredTasks;
    }

    public void setBackCalc(String backCalc) {
        this._backCalc = backCalc;
    }

    public void setBackCalcTitle(String backCalcTitle) {
        this._backCalcTitle = backCalcTitle;
    }

    @TransportProperty(local = true)
    public void setBasalRate(Rate basalRate) {
        this._basalRate = basalRate;
    }

    public void setBloodInfo(String bloodInfo) {
        this._bloodInfo = bloodInfo;
    }

    public void setBloodStatus(String bloodStatus) {
        this._bloodStatus = bloodStatus;
    }

    public void setBloodType(String bloodType) {
        this._bloodType = bloodType;
    }

    @TransportProperty(local = true)
    public void setBolusDose(Dose bolusDose) {
        this._bolusDose = bolusDose;
    }

    public void setBrandName(String brandName) {
        this._brandName = brandName;
    }

    public void setCabOverrideTimeText(String cabOverrideTimeText) {
        this._cabOverrideTimeText = cabOverrideTimeText;
    }

    public void setCabOverrideUser(String cabOverrideUser) {
        this._cabOverrideUser = cabOverrideUser;
    }

    /**
     * Updates the existing range object rather than replacing it. getCalculatedDoseAllowedRange
     * returns that same object.
     */
    @TransportProperty(transportName = "CalculatedDoseAllowedRange")
    public void setCalculatedDoseAllowedRangeAmount(String amount) {
        _calculatedDoseAllowedRange.setAmount(amount);
    }

    public void setCalculatedDoseAllowedRangeUnit(CategoryValue unit) {
        _calculatedDoseAllowedRange.setUnit(unit);
    }

    @TransportProperty(transportName = "FAM")
    public void setCam(boolean cam) {
        this._cam = cam;
    }

    public void setCanAssociateToPump(boolean canAssociateToPump) {
        this._canAssociateToPump = canAssociateToPump;
    }

    public void setCanSendToFMK(boolean canSendToFMK) {
        this._canSendToFMK = canSendToFMK;
    }

    public void setChangedData(String changedData) {
        this._changedData = changedData;
    }

    public void setChemInfo(List<ChemInfo> chemInfo) {
        this._chemInfo = chemInfo;
    }

    public void setCompleted(boolean completed) {
        this._completed = completed;
    }

    public void setConcAmount(String concAmount) {
        this._concAmount = concAmount;
    }

    public void setConcAmountLabel(String concAmountLabel) {
        this._concAmountLabel = concAmountLabel;
    }

    public void setConcentration(String concentration) {
        this._concentration = concentration;
    }

    public void setDefaultAction(String defaultAction) {
        this._defaultAction = defaultAction;
    }

    public void setDefaultAdminTime(Date defaultAdminTime) {
        this._defaultAdminTime = defaultAdminTime;
    }

    public void setDefaultBlankDoseRate(boolean defaultBlankDoseRate) {
        this._defaultBlankDoseRate = defaultBlankDoseRate;
    }

    public void setDefaultDifferentRate(String defaultDifferentRate) {
        this._defaultDifferentRate = defaultDifferentRate;
    }

    public void setDefaultFutureAction(String defaultFutureAction) {
        this._defaultFutureAction = defaultFutureAction;
    }

    public void setDeptFsStatus(String deptFsStatus) {
        this._deptFsStatus = deptFsStatus;
    }

    public void setDetailsHTML(String detailsHTML) {
        this._detailsHTML = detailsHTML;
    }

    public void setDeviceIsPrimary(boolean deviceIsPrimary) {
        this._deviceIsPrimary = deviceIsPrimary;
    }

    public void setDeviceName(String deviceName) {
        this._deviceName = deviceName;
    }

    public void setDiscontinueDate(Date discontinueDate) {
        this._discontinueDate = discontinueDate;
    }

    public void setDiscontinued(boolean discontinued) {
        this._discontinued = discontinued;
    }

    public void setDispenseInfo(String dispenseInfo) {
        this._dispenseInfo = dispenseInfo;
    }

    public void setDispenseLocation(String dispenseLocation) {
        this._dispenseLocation = dispenseLocation;
    }

    public void setDispensedERX(String dispensedERX) {
        this._dispensedERX = dispensedERX;
    }

    public void setDisplayItemData(List<DisplayItemData> displayItemData) {
        this._displayItemData = displayItemData;
    }

    public void setDisplayItems(String displayItems) {
        this._displayItems = displayItems;
    }

    @TransportProperty(transportName = "Dose")
    public void setDoseAmount(String amount) {
        _dose.setAmount(amount);
    }

    @TransportProperty(local = true)
    public void setDoseLimitInHours(Dose doseLimitInHours) {
        this._doseLimitInHours = doseLimitInHours;
    }

    public void setDoseUnit(CategoryValue unit) {
        _dose.setUnit(unit);
    }

    @TransportProperty(local = true)
    public void setDosesPerHour(Rate dosesPerHour) {
        this._dosesPerHour = dosesPerHour;
    }

    /**
     * Stores the given list itself. Its order decides what dosingParameterVersion returns, and its
     * first entry supplies units and ordered measurables.
     */
    public void setDosingParameterHistory(ArrayList<DosingParameterVersion> dosingParameterHistory) {
        this._dosingParameterHistory = dosingParameterHistory;
    }

    /**
     * Passes "" in place of null to the duration's setAmount. The TextUtils.isEmpty checks in this
     * class treat both as empty.
     */
    @TransportProperty(transportName = "Duration")
    public void setDurationAmount(String amount) {
        _duration.setAmount(amount == null ? "" : amount);
    }

    public void setDurationUnit(CategoryValue unit) {
        _duration.setUnit(unit);
    }

    public void setEditable(boolean editable) {
        this._editable = editable;
    }

    public void setEndDate(Date endDate) {
        this._endDate = endDate;
    }

    public void setEptDAT(String eptDAT) {
        this._eptDAT = eptDAT;
    }

    public void setErxID(String erxID) {
        this._erxID = erxID;
    }

    public void setFallOffTime(Date fallOffTime) {
        this._fallOffTime = fallOffTime;
    }

    public void setFields(Fields fields) {
        this._fields = fields;
    }

    public void setFirstDoseLocation(String firstDoseLocation) {
        this._firstDoseLocation = firstDoseLocation;
    }

    public void setFirstScheduledAdminLine(String firstScheduledAdminLine) {
        this._firstScheduledAdminLine = firstScheduledAdminLine;
    }

    public void setFloExpirationTime(long floExpirationTime) {
        this._floExpirationTime = floExpirationTime;
    }

    public void setFloRequireActions(String floRequireActions) {
        this._floRequireActions = floRequireActions;
    }

    public void setFlowsheetVals(List<DocValue> flowsheetVals) {
        this._flowsheetVals = flowsheetVals;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this._frequencyDescription = frequencyDescription;
    }

    public void setFrequencyID(String frequencyID) {
        this._frequencyID = frequencyID;
    }

    public void setFrequencyName(String frequencyName) {
        this._frequencyName = frequencyName;
    }

    public void setFrequencyType(String frequencyType) {
        this._frequencyType = frequencyType;
    }

    public void setFromDifferentEncounter(boolean fromDifferentEncounter) {
        this._fromDifferentEncounter = fromDifferentEncounter;
    }

    @TransportProperty(transportName = "HasAdditionalOrderFlag")
    public void setHasAdditionalOrderFlag(boolean hasAdditionalOrderFlag) {
        this._hasAdditionalOrderFlag = hasAdditionalOrderFlag;
    }

    public void setHasCyclicRateSchedule(boolean hasCyclicRateSchedule) {
        this._hasCyclicRateSchedule = hasCyclicRateSchedule;
    }

    @TransportProperty(transportName = "DispenseComponents")
    public void setHasDispenseComponents(boolean hasDispenseComponents) {
        this._hasDispenseComponents = hasDispenseComponents;
    }

    public void setHasDocumentation(boolean hasDocumentation) {
        this._hasDocumentation = hasDocumentation;
    }

    public void setHasDoseHX(boolean hasDoseHX) {
        this._hasDoseHX = hasDoseHX;
    }

    public void setHasHardStopWarning(boolean hasHardStopWarning) {
        this._hasHardStopWarning = hasHardStopWarning;
    }

    public void setHasInteractions(boolean hasInteractions) {
        this._hasInteractions = hasInteractions;
    }

    public void setHasLinkedImm(boolean hasLinkedImm) {
        this._hasLinkedImm = hasLinkedImm;
    }

    public void setHasMainIngredient(boolean hasMainIngredient) {
        this._hasMainIngredient = hasMainIngredient;
    }

    public void setHasNewInteractions(boolean hasNewInteractions) {
        this._hasNewInteractions = hasNewInteractions;
    }

    @TransportProperty(transportName = "NoRemainingAdmins")
    public void setHasNoRemainingAdmins(boolean hasNoRemainingAdmins) {
        this._hasNoRemainingAdmins = hasNoRemainingAdmins;
    }

    public void setHasOrderedCriticalDose(boolean hasOrderedCriticalDose) {
        this._hasOrderedCriticalDose = hasOrderedCriticalDose;
    }

    public void setHasSupportedFLOs(boolean hasSupportedFLOs) {
        this._hasSupportedFLOs = hasSupportedFLOs;
    }

    public void setIVFluids(boolean ivFluids) {
        this._IVFluids = ivFluids;
    }

    public void setImmDefaults(ImmDefaults immDefaults) {
        this._immDefaults = immDefaults;
    }

    public void setImmFields(ImmFields immFields) {
        this._immFields = immFields;
    }

    public void setInComparableMedsList(boolean inComparableMedsList) {
        this._inComparableMedsList = inComparableMedsList;
    }

    public void setInExceptionList(boolean inExceptionList) {
        this._inExceptionList = inExceptionList;
    }

    public void setIndicationsOfUse(String indicationsOfUse) {
        this._indicationsOfUse = indicationsOfUse;
    }

    public void setInfusionSite(String infusionSite) {
        this._infusionSite = infusionSite;
    }

    public void setInfusionType(String infusionType) {
        this._infusionType = infusionType;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this._ingredients = ingredients;
    }

    public void setInpID(String inpID) {
        this._inpID = inpID;
    }

    public void setInteractionsSkippedForInactive(boolean interactionsSkippedForInactive) {
        this._interactionsSkippedForInactive = interactionsSkippedForInactive;
    }

    public void setIsFeedingOrder(boolean isFeedingOrder) {
        this._isFeedingOrder = isFeedingOrder;
    }

    public void setIsHold(boolean isHold) {
        this._isHold = isHold;
    }

    public void setIsLoadingDoseEnteredInThePast(boolean isLoadingDoseEnteredInThePast) {
        this._isLoadingDoseEnteredInThePast = isLoadingDoseEnteredInThePast;
    }

    public void setIsOffScheduleLimitZeroHandled(boolean isOffScheduleLimitZeroHandled) {
        this._isOffScheduleLimitZeroHandled = isOffScheduleLimitZeroHandled;
    }

    public void setIsOneStepMedContinuedInRecovery(boolean isOneStepMedContinuedInRecovery) {
        this._isOneStepMedContinuedInRecovery = isOneStepMedContinuedInRecovery;
    }

    public void setIsOrderedDose(boolean isOrderedDose) {
        this._isOrderedDose = isOrderedDose;
    }

    public void setIsPatientControlledAnalgesia(boolean isPatientControlledAnalgesia) {
        this._isPatientControlledAnalgesia = isPatientControlledAnalgesia;
    }

    public void setIsTempOrder(boolean isTempOrder) {
        this._isTempOrder = isTempOrder;
    }

    public void setLIM(String lim) {
        this._LIM = lim;
    }

    public void setLast3(List<Date> last3) {
        this._last3 = last3;
    }

    public void setLastAdmin(Date lastAdmin) {
        this._lastAdmin = lastAdmin;
    }

    public void setLastUpdate(Date lastUpdate) {
        this._lastUpdate = lastUpdate;
    }

    public void setLastVerifyTime(Date lastVerifyTime) {
        this._lastVerifyTime = lastVerifyTime;
    }

    public void setLdaComment(String ldaComment) {
        this._ldaComment = ldaComment;
    }

    public void setLdaLinkable(boolean ldaLinkable) {
        this._ldaLinkable = ldaLinkable;
    }

    public void setLdaName(String ldaName) {
        this._ldaName = ldaName;
    }

    public void setLinkedOrderType(LinkedOrderType linkedOrderType) {
        this._linkedOrderType = linkedOrderType;
    }

    /**
     * Passing null makes getLinkedMedications return null. getOrLinkedMeds then needs a non-null
     * list again before it is used on an Or-linked order.
     */
    public void setLinkedOrders(List<String> linkedOrders) {
        this._linkedOrders = linkedOrders;
    }

    public void setLinkedOrdersSameDAT(List<String> linkedOrdersSameDAT) {
        this._linkedOrdersSameDAT = linkedOrdersSameDAT;
    }

    @TransportProperty(local = true)
    public void setLoadingDose(Dose loadingDose) {
        this._loadingDose = loadingDose;
    }

    @TransportProperty(local = true)
    public void setLockout(Duration lockout) {
        this._lockout = lockout;
    }

    public void setMARHoldActionID(String marHoldActionID) {
        this._MARHoldActionID = marHoldActionID;
    }

    public void setMARHoldActionName(String marHoldActionName) {
        this._MARHoldActionName = marHoldActionName;
    }

    @TransportProperty(transportName = "MaintenenceIV")
    public void setMaintenanceIV(boolean maintenanceIV) {
        this._maintenanceIV = maintenanceIV;
    }

    public void setMarHoldActions(HashMap<Date, String> marHoldActions) {
        this._marHoldActions = marHoldActions;
    }

    public void setMarHolds(HashMap<Date, String> marHolds) {
        this._marHolds = marHolds;
    }

    public void setMedActions(String medActions) {
        this._medActions = medActions;
    }

    public void setMedStatusColor(HexColor medStatusColor) {
        this._medStatusColor = medStatusColor;
    }

    public void setMedStatusDisplay(MedStatus medStatusDisplay) {
        this._medStatusDisplay = medStatusDisplay;
    }

    /**
     * Adds the rows, expanding group rows into their member rows and skipping rows already added.
     */
    public void setMiniFSRows(List<FSRow> rows) {
        // The set of seen ids lives only for this call, so rows are not checked against those
        // added by an earlier call. Both lists are appended to and never cleared.
        HashSet<String> addedRowIds = new HashSet<>();
        for (FSRow row : rows) {
            // A group row adds each of its member rows, each wrapped in a new FSRow that carries
            // the group's requirement. The group row itself is not added to _miniFSRows.
            if (row.getRow().isGroup()) {
                for (FloDef groupRow : row.getRow().getGroupRows()) {
                    if (!addedRowIds.contains(groupRow.getRowID())) {
                        FSRow memberRow = new FSRow();
                        memberRow.setRow(groupRow);
                        memberRow.setRequirement(row.getRequirement());
                        _miniFSRows.add(memberRow);
                        addedRowIds.add(memberRow.getRow().getRowID());
                    }
                }
            } else if (!addedRowIds.contains(row.getRow().getRowID())) {
                _miniFSRows.add(row);
                addedRowIds.add(row.getRow().getRowID());
            }
            // Every input row's own id is added here, whether it is a group or a repeat. Rows [G
            // with members a and b, then a] give _miniFSRows [a, b] but _miniFSRowIDs [G, a].
            _miniFSRowIDs.add(row.getRow().getRowID());
        }
    }

    public void setMixWeightInfo(String mixWeightInfo) {
        this._mixWeightInfo = mixWeightInfo;
    }

    public void setMixture(boolean mixture) {
        this._mixture = mixture;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setNext3(List<Date> next3) {
        this._next3 = next3;
    }

    public void setNoVerify(boolean noVerify) {
        this._noVerify = noVerify;
    }

    public void setNursingDiscretion(String nursingDiscretion) {
        this._nursingDiscretion = nursingDiscretion;
    }

    public void setOTF(boolean otf) {
        this._OTF = otf;
    }

    /**
     * Null leaves the limit unset, and offScheduleLimitSecondsValue reports that as -1.
     */
    public void setOffScheduleLimitSeconds(Integer offScheduleLimitSeconds) {
        this._offScheduleLimitSeconds = offScheduleLimitSeconds;
    }

    @TransportProperty(transportName = "OrdAttribute")
    public void setOrderAttribute(OrderAttribute orderAttribute) {
        this._ordAttribute = orderAttribute;
    }

    public void setOrderComment(String orderComment) {
        this._orderComment = orderComment;
    }

    public void setOrderDAT(String orderDAT) {
        this._orderDAT = orderDAT;
    }

    /**
     * Updates the object held in _orderDose rather than replacing it. getOrderDose returns that
     * same object.
     */
    @TransportProperty(transportName = "OrderDose")
    public void setOrderDoseAmount(String amount) {
        _orderDose.setAmount(amount);
    }

    public void setOrderDoseUnit(CategoryValue unit) {
        _orderDose.setUnit(unit);
    }

    /**
     * An empty list hands the sign-off decision to the _requireDualSign flag. A non-empty list
     * makes only the listed action ids require it.
     */
    public void setOrderDualSignActionIds(List<String> orderDualSignActionIds) {
        this._orderDualSignActionIds = orderDualSignActionIds;
    }

    public void setOrderID(String orderID) {
        this._orderID = orderID;
    }

    @TransportProperty(transportName = "OrderedDoseAllowedRange")
    public void setOrderedDoseAllowedRangeAmount(String amount) {
        _orderedDoseAllowedRange.setAmount(amount);
    }

    public void setOrderedDoseAllowedRangeUnit(CategoryValue unit) {
        _orderedDoseAllowedRange.setUnit(unit);
    }

    public void setOverfilledVolume(String overfilledVolume) {
        this._overfilledVolume = overfilledVolume;
    }

    public void setOverrideComment(String overrideComment) {
        this._overrideComment = overrideComment;
    }

    public void setOverrideInstant(Date overrideInstant) {
        this._overrideInstant = overrideInstant;
    }

    public void setOverrideLink(OverrideLinkStatusType overrideLink) {
        this._overrideLink = overrideLink;
    }

    public void setOverrideReason(String overrideReason) {
        this._overrideReason = overrideReason;
    }

    public void setOverrideUserID(String overrideUserID) {
        this._overrideUserID = overrideUserID;
    }

    public void setOverrideUserName(String overrideUserName) {
        this._overrideUserName = overrideUserName;
    }

    public void setPackage(String pkg) {
        this._package = pkg;
    }

    public void setPatientEducationKey(String patientEducationKey) {
        this._patientEducationKey = patientEducationKey;
    }

    public void setPatientEducationNeeded(boolean patientEducationNeeded) {
        this._patientEducationNeeded = patientEducationNeeded;
    }

    public void setPatientSupplied(boolean patientSupplied) {
        this._patientSupplied = patientSupplied;
    }

    public void setPendDC(String pendDC) {
        this._pendDC = pendDC;
    }

    public void setPhaseOfCare(String phaseOfCare) {
        this._phaseOfCare = phaseOfCare;
    }

    public void setPhaseOfCareName(String phaseOfCareName) {
        this._phaseOfCareName = phaseOfCareName;
    }

    @TransportProperty(transportName = "PRN")
    public void setPrn(boolean prn) {
        this._prn = prn;
    }

    public void setPrnComment(String prnComment) {
        this._prnComment = prnComment;
    }

    public void setPrnReasons(String prnReasons) {
        this._prnReasons = prnReasons;
    }

    public void setProduct(String product) {
        this._product = product;
    }

    public void setProviderHolds(HashMap<Date, Boolean> providerHolds) {
        this._providerHolds = providerHolds;
    }

    public void setPtSuppliedDoses(String ptSuppliedDoses) {
        this._ptSuppliedDoses = ptSuppliedDoses;
    }

    public void setPumpDose(String pumpDose) {
        this._pumpDose = pumpDose;
    }

    public void setPumpRate(String pumpRate) {
        this._pumpRate = pumpRate;
    }

    public void setPumpScanRequiredActions(List<String> pumpScanRequiredActions) {
        this._pumpScanRequiredActions = pumpScanRequiredActions;
    }

    /**
     * Replaces _rate outright. Of the base dose, rate and duration measurables, only the rate has
     * a whole-object setter.
     */
    @TransportProperty(local = true)
    public void setRate(Rate rate) {
        this._rate = rate;
    }

    @TransportProperty(transportName = "RateAllowedRange")
    public void setRateAllowedRangeAmount(String amount) {
        _rateAllowedRange.setAmount(amount);
    }

    public void setRateAllowedRangeUnit(CategoryValue unit) {
        _rateAllowedRange.setUnit(unit);
    }

    @TransportProperty(transportName = "Rate")
    public void setRateAmount(String amount) {
        _rate.setAmount(amount);
    }

    public void setRateBasedDose(boolean rateBasedDose) {
        this._rateBasedDose = rateBasedDose;
    }

    public void setRateUnit(CategoryValue unit) {
        _rate.setUnit(unit);
    }

    public void setReadOnlyDetailLines(List<String> readOnlyDetailLines) {
        this._readOnlyDetailLines = readOnlyDetailLines;
    }

    public void setReadOnlyDetailTime(String readOnlyDetailTime) {
        this._readOnlyDetailTime = readOnlyDetailTime;
    }

    public void setRecentAdmins(RecentOrders recentAdmins) {
        this._recentAdmins = recentAdmins;
    }

    public void setRemainingAdmins(int remainingAdmins) {
        this._remainingAdmins = remainingAdmins;
    }

    public void setReqStopAction(boolean reqStopAction) {
        this._reqStopAction = reqStopAction;
    }

    public void setRequireDualSign(boolean requireDualSign) {
        this._requireDualSign = requireDualSign;
    }

    public void setRequireDualVerify(boolean requireDualVerify) {
        this._requireDualVerify = requireDualVerify;
    }

    public void setRequireScan(boolean requireScan) {
        this._requireScan = requireScan;
    }

    @TransportProperty(transportName = "RestrictRescheduling")
    public void setReschedulingRestricted(boolean reschedulingRestricted) {
        this._restrictRescheduling = reschedulingRestricted;
    }

    public void setResolvedInfo(String resolvedInfo) {
        this._resolvedInfo = resolvedInfo;
    }

    public void setResultVals(List<ResultValue> resultVals) {
        this._resultVals = resultVals;
    }

    public void setRnVerified(boolean rnVerified) {
        this._rnVerified = rnVerified;
    }

    public void setRouteID(String routeID) {
        this._routeID = routeID;
    }

    public void setRouteName(String routeName) {
        this._routeName = routeName;
    }

    public void setRxVerified(boolean rxVerified) {
        this._rxVerified = rxVerified;
    }

    public void setScansRequired(int scansRequired) {
        this._scansRequired = scansRequired;
    }

    public void setSchedulable(boolean schedulable) {
        this._schedulable = schedulable;
    }

    public void setSelfAdministered(boolean selfAdministered) {
        this._selfAdministered = selfAdministered;
    }

    @TransportProperty(transportName = "ShouldDisableRateIfDoseIsRateBased")
    public void setShouldDisableRateIfDoseIsRateBased(boolean disableRateIfDoseIsRateBased) {
        this._disableRateIfDoseIsRateBased = disableRateIfDoseIsRateBased;
    }

    public void setStartDate(Date startDate) {
        this._startDate = startDate;
    }

    public void setStatus(String status) {
        this._status = status;
    }

    public void setStatusImages(List<ImageList> statusImages) {
        this._statusImages = statusImages;
    }

    public void setStatusName(String statusName) {
        this._statusName = statusName;
    }

    public void setSubsequentPackageCount(int subsequentPackageCount) {
        this._subsequentPackageCount = subsequentPackageCount;
    }

    public void setSuppressDoseRateAlerts(boolean suppressDoseRateAlerts) {
        this._suppressDoseRateAlerts = suppressDoseRateAlerts;
    }

    public void setSuppressUnitNum(boolean suppressUnitNum) {
        this._suppressUnitNum = suppressUnitNum;
    }

    public void setSuppressUnitNumber(boolean suppressUnitNumber) {
        this._suppressUnitNumber = suppressUnitNumber;
    }

    public void setTPLActive(String tplActive) {
        this._TPLActive = tplActive;
    }

    public void setTPLID(String tplID) {
        this._TPLID = tplID;
    }

    public void setTPLName(String tplName) {
        this._TPLName = tplName;
    }

    public void setTPLPos(String tplPos) {
        this._TPLPos = tplPos;
    }

    public void setTPLType(String tplType) {
        this._TPLType = tplType;
    }

    public void setTPN(boolean tpn) {
        this._TPN = tpn;
    }

    public void setTabs(String tabs) {
        this._tabs = tabs;
    }

    public void setTimelyAdminThreshold(String timelyAdminThreshold) {
        this._timelyAdminThreshold = timelyAdminThreshold;
    }

    public void setTrgCanAdjust(String trgCanAdjust) {
        this._trgCanAdjust = trgCanAdjust;
    }

    public void setTrgID(String trgID) {
        this._trgID = trgID;
    }

    public void setTrgName(String trgName) {
        this._trgName = trgName;
    }

    public void setTrgRefInst(String trgRefInst) {
        this._trgRefInst = trgRefInst;
    }

    public void setUnitNumber(String unitNumber) {
        this._unitNumber = unitNumber;
    }

    public void setUnitNumberReadOnly(boolean unitNumberReadOnly) {
        this._unitNumberReadOnly = unitNumberReadOnly;
    }

    public void setUpdateAdminTime(boolean updateAdminTime) {
        this._updateAdminTime = updateAdminTime;
    }

    public void setUsesDosingParameters(boolean usesDosingParameters) {
        this._usesDosingParameters = usesDosingParameters;
    }

    public void setViewOnly(boolean viewOnly) {
        this._viewOnly = viewOnly;
    }

    public void setViewOnlyLongText(String viewOnlyLongText) {
        this._viewOnlyLongText = viewOnlyLongText;
    }

    public void setViewOnlyShortText(String viewOnlyShortText) {
        this._viewOnlyShortText = viewOnlyShortText;
    }

    public void setViewOnlyType(ViewOnlyType viewOnlyType) {
        this._viewOnlyType = viewOnlyType;
    }

    public void setVolume(String volume) {
        this._volume = volume;
    }

    public void setVolumeLine(String volumeLine) {
        this._volumeLine = volumeLine;
    }

    public void setVolumeStatus(VolumeDocumentationClassification volumeStatus) {
        this._volumeStatus = volumeStatus;
    }

    public void setVolumeUnit(String volumeUnit) {
        this._volumeUnit = volumeUnit;
    }

    public void setWasModifyDiscontinued(boolean wasModifyDiscontinued) {
        this._wasModifyDiscontinued = wasModifyDiscontinued;
    }

    public void setWebLinks(List<WebLink> webLinks) {
        this._webLinks = webLinks;
    }

    public void setWeightKg(String weightKg) {
        this._weightKg = weightKg;
    }

    public void setWeightSource(String weightSource) {
        this._weightSource = weightSource;
    }

    public void setWeightSuspect(boolean weightSuspect) {
        this._weightSuspect = weightSuspect;
    }

    public void setWeightTime(Date weightTime) {
        this._weightTime = weightTime;
    }

    public void setWeightWarning(String weightWarning) {
        this._weightWarning = weightWarning;
    }

    public void setWtBasedDose(boolean wtBasedDose) {
        this._wtBasedDose = wtBasedDose;
    }

    @TransportProperty(transportName = "ShouldDisableRateIfDoseIsRateBased")
    public boolean shouldDisableRateIfDoseIsRateBased() {
        return _disableRateIfDoseIsRateBased;
    }

    /**
     * Returns true only when the admin amount has both a value and a unit and the normalized unit
     * differs from the normalized order dose unit. A null order dose unit is compared as "".
     */
    public boolean shouldDisplayOrderedAdminAmount() {
        String adminAmountValue = getAdminAmountValue();
        CategoryValue adminAmountUnit = getAdminAmountUnit();
        String orderDoseUnitValue = "";
        String adminAmountUnitValue;
        if (adminAmountUnit == null) {
            adminAmountUnitValue = "";
        } else {
            adminAmountUnitValue = StringUtilsKt.normalize(getAdminAmountUnit().getValue());
        }
        if (getOrderDoseUnit() != null) {
            orderDoseUnitValue = StringUtilsKt.normalize(getOrderDoseUnit().getValue());
        }
        // A blank admin unit or a blank admin value means there is nothing to show, so false is
        // returned without comparing units.
        if (!StringUtilsKt.isBlankText(adminAmountUnitValue, true)
                && !StringUtilsKt.isBlankText(adminAmountValue, true)) {
            return !adminAmountUnitValue.equals(orderDoseUnitValue);
        }
        return false;
    }

    /**
     * A null action never requires a pump scan, unlike willActionProgramPump, which treats null as
     * true.
     */
    public boolean shouldRequirePumpScan(Action action) {
        return action != null && getPumpScanRequiredActions().contains(action.getValue());
    }

    /**
     * For a null action, willActionProgramPump already returns true, so getMapping is not
     * evaluated. Otherwise a NewBag action is sent even when it is not listed among the allowed
     * pump actions.
     */
    public boolean shouldSendToPump(Action action) {
        return willActionProgramPump(action) || action.getMapping() == ActionType.NewBag;
    }

    /**
     * Getter for the flag that setSuppressDoseRateAlerts writes. It uses a should prefix instead
     * of is or get.
     */
    public boolean shouldSuppressDoseRateAlerts() {
        return _suppressDoseRateAlerts;
    }

    /**
     * Any result other than OK counts as different, DifferentUnit included.
     */
    public boolean valueDifferentFromOrderValue(AdminFieldType type, CategoryMeasurable measurable, Admin admin) {
        return compareWithOrderValue(type, measurable, admin) != OrderDoseRateCheckResult.OK;
    }

    /**
     * A null action returns true. Otherwise the action's value must be in _allowedPumpActions,
     * which must be non-null.
     */
    public boolean willActionProgramPump(Action action) {
        if (action == null) {
            return true;
        }
        return getAllowedPumpActions().contains(action.getValue());
    }
}
