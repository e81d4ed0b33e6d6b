/*
 * Identifies each kind of alert by a fixed integer code and converts blood match results into
 * blood alert types. The codes are neither contiguous nor in declared order; for example,
 * DeviceNotScanned is 34977 while the constant after it is 34581. Unknown uses 0.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

import app.isbt.model.MatchResult;

import java.io.Serializable;

public enum AlertType implements ValueHolder<Integer>, Serializable {
    Unknown(0),
    DeviceNotScanned(34977),
    SubsequentInfusionScan(34581),
    PatientNotScanned(34562),
    MedicationNotScanned(34563),
    WrongDose(34564),
    OffSchedule(34565),
    ManualEdits(34566),
    MissingComponents(34567),
    SimultaneousAdmin(34568),
    NoOrders_DEACTIVATED(34569),
    NoPatientOrderForNDC(34570),
    OrderIDForWrongPatient(34571),
    OrderFromIDNotActive(34572),
    OrderFromNDCNotActive(34573),
    OrderIDFromDifferentContact(34574),
    UnexpectedBarcodeError(34575),
    MedBarcodeNotRecognized(34576),
    CumulativeDose(34577),
    AdminOnCompleted(34578),
    ScanMatchDifferentDoseBulkOrder(34583),
    AdminOnDiscontinued(34980),
    ScannedConcentrationDifferent(34580),
    OffScheduleNoDueConsumed(34582),
    SpecimenNotScanned(34700),
    WrongPatientSpecimenScanned(34701),
    RejectedCNRWarning(34984),
    WrongPatientScanned(34978),
    AdminPartialPackage(34982),
    MultipleScansRequired(34983),
    BloodNonMatchingNearMiss(34664),
    BloodProductExpired(34665),
    BloodNoMatch(34650),
    BloodProductNotScanned(34663),
    BloodPatientNotScanned(10),
    PhlebotomyPatientNotScanned(51000),
    PhlebotomySpecimenNotScanned(51001);

    private final int _value;

    private AlertType(int value) {
        _value = value;
    }

    /**
     * Maps NonMatchingNearMiss, ProductExpired, NoMatch, ProductNotScanned and PatientNotScanned
     * to the Blood constant with the same suffix. Any other result yields null, and a null
     * argument throws a NullPointerException from the switch.
     */
    public static AlertType fromBloodAlertType(MatchResult bloodAlertType) {
        switch (bloodAlertType) {
            case NonMatchingNearMiss:
                return BloodNonMatchingNearMiss;
            case ProductExpired:
                return BloodProductExpired;
            case NoMatch:
                return BloodNoMatch;
            case ProductNotScanned:
                return BloodProductNotScanned;
            case PatientNotScanned:
                return BloodPatientNotScanned;
            default:
                return null;
        }
    }

    @Override
    public Integer getValue() {
        return _value;
    }

}
