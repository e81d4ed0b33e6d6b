/*
 * Builds the ScanDetails configuration that drives blood-unit scanning for one order, and converts
 * between CategoryValue and UnitKey values. makeBloodInitConfig is the entry point: it stores the
 * session and order ID on the instance, then fills a new ScanDetails from the server response, the
 * session's settings and the order's Medication. getBloodScanRequirement reads those stored
 * fields, so it is only called after makeBloodInitConfig has set them. The static helpers use no
 * instance state.
 */
package com.brivitra.clinical.model.blood;

import android.text.TextUtils;

import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodRegistrationNumberMap;
import com.brivitra.clinical.model.mar.Admin;
import com.brivitra.clinical.model.mar.MARSession;
import com.brivitra.clinical.model.mar.Medication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.model.CategoryValue;

import app.isbt.model.BarcodingMode;
import app.isbt.model.DataRequirement2;
import app.isbt.model.ExtraData;
import app.isbt.model.LockState;
import app.isbt.model.Requirement;
import app.isbt.model.ScanDetails;
import app.isbt.model.UnitKey;

import java.util.ArrayList;
import java.util.List;

public class BloodDataController {
	
    /**
     * Order ID of the blood order being configured, set by makeBloodInitConfig and used by
     * getBloodScanRequirement to find the Medication in _session.
     */
    private String _orderID;

    /**
     * Taken from the session the first time makeBloodInitConfig runs and then kept across later
     * calls on this instance.
     */
    private Patient _patient;

    private MARSession _session;

    /**
     * Maps isbtCode to title, donationId to abbreviation and value to value; returns null for a
     * null key, an empty code or the literal text "null", so callers must handle a null result.
     */
    public static CategoryValue copyBloodCatToCat(UnitKey unitKey) {
        if (unitKey == null || TextUtils.isEmpty(unitKey.getIsbtCode()) || unitKey.getIsbtCode().equals("null"))
            return null;

        return new CategoryValue(unitKey.getIsbtCode(), unitKey.getDonationId(), unitKey.getValue());
    }

    /**
     * Reverse of copyBloodCatToCat: title becomes the ISBT code, abbreviation the donation ID; a
     * null, empty or "null" title gives null.
     */
    public static UnitKey copyCatToBloodCat(CategoryValue categoryValue) {
        if (categoryValue == null || TextUtils.isEmpty(categoryValue.getTitle()) || categoryValue.getTitle().equals("null"))
            return null;

        return new UnitKey(categoryValue.getTitle(), categoryValue.getAbbreviation(), categoryValue.getValue());
    }

    /**
     * Keeps one entry per input, so the result has the same size and order; a CategoryValue
     * rejected by copyCatToBloodCat becomes a null element rather than being dropped. The input
     * list itself must not be null, since the for-each loop dereferences it.
     */
    public static ArrayList<UnitKey> copyCatsToBloodCats(List<CategoryValue> categoryValues) {
        ArrayList<UnitKey> unitKeys = new ArrayList<UnitKey>();

        for (CategoryValue categoryValue : categoryValues)
            unitKeys.add(copyCatToBloodCat(categoryValue));

        return unitKeys;
    }

    /**
     * A null map still yields a fresh ExtraData, so callers always get an object back.
     */
    private static ExtraData getAdiBloodRegistrationNumberMap(BloodRegistrationNumberMap bloodRegistrationNumberMap) {
        ExtraData extraData = new ExtraData();

        if (bloodRegistrationNumberMap == null)
            return extraData;

        extraData.setAttributes(bloodRegistrationNumberMap.getSevenKeys());
        extraData.setSettings(bloodRegistrationNumberMap.getTwoKeys());

        return extraData;
    }

    /**
     * Only the Required value counts; for example, all four fields set to anything other than
     * Required returns false, while just the product code being Required returns true.
     */
    public static boolean areAnyBloodFieldsRequired(ScanDetails scanDetails) {
        if (scanDetails.getExpirationRequirement() == DataRequirement2.Required) {
            return true;
        }
        if (scanDetails.getBloodTypeRequirement() == DataRequirement2.Required) {
            return true;
        }
        if (scanDetails.getRegistrationRequirement() == DataRequirement2.Required) {
            return true;
        }
        if (scanDetails.getProductCodeRequirement() == DataRequirement2.Required) {
            return true;
        }
        return false;
    }

    /**
     * UseProfileSetting is resolved against the order's Medication: getRequireScan() true gives
     * Required, false gives NotRequired. Any other value passes through unchanged.
     */
    private Requirement getBloodScanRequirement(Requirement requirement) {

        if (requirement == Requirement.UseProfileSetting) {
            Medication med = _session.getMeds().get(_orderID);
            requirement = med.getRequireScan() ? Requirement.Required : Requirement.NotRequired;
        }

        return requirement;
    }


    /**
     * Throws IllegalArgumentException before any field is touched, so a failed call leaves
     * _session and _orderID as they were.
     */
    public ScanDetails makeBloodInitConfig(MARSession session, String orderID, GetInitialBloodState.Response response) {
        // Session must have SystemSettings loaded
        if (session.getSystemSettings() == null)
            throw new IllegalArgumentException(
                "Programmer error. Can't initialize object before " +
                    "session has been fully loaded.");

        _session = session;
        _orderID = orderID;

        Medication med = session.getMeds().get(_orderID);

        // An admin not yet in the cart takes priority; only if there is none is the cart's admin
        // for this order used.
        Admin admin = _session.getUnvalidatedAdminNotInCart();
        if (admin == null) {
            admin = _session.getCart().getAdmins().get(_orderID);
        }

        // The admin is only checked for presence here; without one, configuration stops with
        // IllegalStateException.
        if (admin == null) {
            throw new IllegalStateException("Can't initialize blood configuration for null admin");
        }

        ScanDetails scanDetails = new ScanDetails();

        scanDetails.setRegistrationRequirement(DataRequirement2.get(response.getBloodTypeRequirement().getValue()));
        scanDetails.setProductCodeRequirement(DataRequirement2.get(response.getExpirationDateRequirement().getValue()));
        scanDetails.setBloodTypeRequirement(DataRequirement2.get(response.getProductCodeRequirement().getValue()));
        scanDetails.setExpirationRequirement(DataRequirement2.get(response.getUnitRequirement().getValue()));

        scanDetails.setBarcodingMode(BarcodingMode.get(response.getMatching().getValue()));

        // Each scan requirement goes through getBloodScanRequirement, which needs _session and
        // _orderID, so these lines must stay after those fields are assigned above.
        scanDetails.setPatientScanRequirement(getBloodScanRequirement(Requirement.get(response.getBloodTypeScanRequirement().getValue())));
        scanDetails.setUnitRequirement(getBloodScanRequirement(Requirement.get(response.getExpirationDateScanRequirement().getValue())));
        scanDetails.setPatientRequirement(getBloodScanRequirement(Requirement.get(response.getProductCodeScanRequirement().getValue())));
        scanDetails.setRequiredProfile(getBloodScanRequirement(Requirement.get(response.getUnitScanRequirement().getValue())));
        scanDetails.setOverridable(response.isRequireCheckCharacter());
        scanDetails.setSynced(response.getSuppressNonMatchingErrors());
        scanDetails.setRetired(response.isAcceptIsbtUnitAndCodabarProductCode());

        scanDetails.setLockState(LockState.get(response.getBloodFieldsLocked().getValue()));

        scanDetails.setUnitNumber(response.getCurrentUnitNumber());
        scanDetails.setExpirationDate(response.getCurrentExpirationDate());
        scanDetails.setProductCode(response.getCurrentProductCode());
        scanDetails.setRegistrationNumber(response.getCurrentRegistrationNumber());
        scanDetails.setBloodType(response.getCurrentBloodType());
        scanDetails.setTag(response.getCurrentUnitNumberExternal());

        scanDetails.setCaption(response.getResBloodType());
        scanDetails.setCreatedDate(response.getResExpDt());
        scanDetails.setResId(response.getResId());
        scanDetails.setStatusText(response.getResProductCode());
        scanDetails.setKeyword(response.getResRegistrationNumber());
        scanDetails.setAlias(response.getResUnitNumber());

        // Extra data is left unset when the response carries no registration number map.
        if (response.getRegistrationNumberMap() != null) {
            scanDetails.setExtraData(getAdiBloodRegistrationNumberMap(response.getRegistrationNumberMap()));
        }
        scanDetails.setMessage(response.getBloodServerVersion());

        if (_patient == null)
            _patient = _session.getPatient();

        scanDetails.setNote(med.getOrderID());
        // isDataSufficient is read from the details as filled in above, so this call must stay
        // after the current unit values are set; moving it earlier would test a partly filled
        // object.
        scanDetails.setEnabled(isPatientScanRequired(_session.getPatientSettings().getRequirePatientScanFirst(),
                scanDetails.isDataSufficient(), response.getSuppressUnitAssignScan()));

        scanDetails.setDescription(_session.getMarState().getEptID());
        scanDetails.setCode(_session.getMarState().getEptDAT());
        scanDetails.setTitle(_session.getPatient().getName());
        scanDetails.setComment("");
        scanDetails.setCancelable(_session.getPatientSettings().getRequirePatientID());
        scanDetails.setLabel(med.getBloodType());

        // The three reason lists are converted element by element; invalid entries show up as
        // nulls in the ScanDetails lists.
        scanDetails.setMatchingUnits(copyCatsToBloodCats(_session.getSystemSettings().getMedNotScannedReasons().getList()));
        scanDetails.setRequiredUnits(copyCatsToBloodCats(_session.getSystemSettings().getPatientNotScannedReasons().getList()));
        scanDetails.setUnmatchedUnits(copyCatsToBloodCats(response.getBloodExpiredReasons().getList()));

        scanDetails.setAutoMatch(response.getIsExpiredHardStop());
        scanDetails.setVerified(response.getShowMatchingOffWarning());
        scanDetails.setLocked(response.getWarnOnPartialMatching());
        return scanDetails;
    }

    /**
     * Returns true only when a patient scan is required first, the data is not sufficient and the
     * server does not suppress the scan. For example (true, false, false) gives true, while (true,
     * true, false), (true, false, true) and (false, false, false) all give false.
     */
    public static boolean isPatientScanRequired(boolean requirePatientScanFirst, boolean isDataSufficient, boolean isSuppressUnitScanServerSetting) {

        if (!requirePatientScanFirst)
            return false;

        // The inner if is the whole body of this if, since neither has braces, so both conditions
        // must hold to return true.
        if (!isDataSufficient)

            if (!isSuppressUnitScanServerSetting)
                return true;

        return false;
    }

}
