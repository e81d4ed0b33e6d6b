/*
 * Static predicates that decide whether the MAR flow should prompt for a medication or patient
 * scan at three points: before an admin, on validate, and when an admin's action changes. Each
 * method runs a chain of early returns in which the first matching exemption returns false, and it
 * returns true only when no exemption applies. checkFieldsRequirePatientScanOnPreAdmin forms the
 * final check of shouldPromptOnPreAdminForPatientScan. The methods share no state and can be
 * called in any order.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.blood.BloodDataController;

import app.isbt.model.ScanDetails;

import kotlin.jvm.internal.Intrinsics;

public final class ScanRequirementsKt {
    public static final boolean shouldPromptOnPreAdminForMedicationScan(MARSession session,
                                                                        Admin admin, Medication medication) {
        if (admin.isResolvedInterruption()) {
            return false;
        }

        if (session.isBlood()) {
            return false;
        }
        if ( admin.isAddendum() ) {
            return false;
        }
        if (admin.getSuppressAlerts()) {
            return false;
        }
        PatientSettings patientSettings = session.getPatientSettings();
        if (admin.skipMedicationNotScannedOnPreAdmin(patientSettings.getSuppressPendTimeoutScans())) {
            return false;
        }
        if (!medication.getRequireScan()) {
            return false;
        }
        Admin originalAdmin = admin.getOriginalAdmin();
        // A null original admin gives a null pending type, which never equals Dispensed, so such
        // admins go on to the action check.
        PendingType originalPendingType = originalAdmin != null ? originalAdmin.getPendingType() : null;
        if (originalPendingType == PendingType.Dispensed) {
            return false;
        }
        // An admin with no action falls through to true. With an action, the prompt is shown only
        // when that action requires an override reason for a MedicationNotScanned alert, given the
        // excluded actions.
        if ( admin.getAction() != null ) {
            Action action = admin.getAction();
            patientSettings = session.getPatientSettings();
            if ( !action.requiresOverrideReason(patientSettings.getOverrideExcludeActions(), AlertType.MedicationNotScanned) ) {
                return false;
            }
        }
        return true;
    }

    public static final boolean shouldPromptOnPreAdminForPatientScan(MARSession session,
                                                                     Admin admin, Medication medication) {
        PatientSettings patientSettings = session.getPatientSettings();
        if (!patientSettings.getRequirePatientScanFirst()) {
            return false;
        }
        if (admin.isAddendum()) {
            return false;
        }
        patientSettings = session.getPatientSettings();
        if (admin.skipPatientNotScannedOnPreAdmin(patientSettings.getSuppressPendTimeoutScans())) {
            return false;
        }
        // The last condition is delegated, so any blood or action rule added there also changes
        // this prompt.
        if (!checkFieldsRequirePatientScanOnPreAdmin(session, admin, medication)) {
            return false;
        }
        return true;
    }

    public static final boolean checkFieldsRequirePatientScanOnPreAdmin(MARSession session,
                                                                        Admin admin, Medication medication) {
        // In a blood session the action is never consulted, and the prompt is needed only when no
        // blood field is required. Example: blood init enabled, a required field and an
        // unsuppressed unit number make bloodFieldsRequired true, so the method returns false.
        if (session.isBlood()) {
            ScanDetails bloodInit = admin.getBloodInit();
            boolean bloodFieldsRequired;
            if (bloodInit.isEnabled() && BloodDataController.areAnyBloodFieldsRequired(admin.getBloodInit()) && !medication.getSuppressUnitNum()) {
                bloodFieldsRequired = true;
            } else {
                bloodFieldsRequired = false;
            }
            if ( !bloodFieldsRequired ) {
                return true;
            }

            return false;
        }
        // Outside blood sessions, an admin without an action needs the prompt. An admin with an
        // action needs it only when that action requires an override reason for a
        // PatientNotScanned alert.
        if (admin.getAction() != null) {
            Action action = admin.getAction();
            PatientSettings patientSettings = session.getPatientSettings();
            if (!action.requiresOverrideReason(patientSettings.getOverrideExcludeActions(), AlertType.PatientNotScanned)) {
                return false;
            }
        }
        return true;
    }

    public static final boolean shouldPromptOnValidateForPatientScan(MARSession session, Admin admin) {
        PatientSettings patientSettings = session.getPatientSettings();
        if (!patientSettings.getRequirePatientScanLast()) {
            return false;
        }
        // Unlike the pre-admin checks, an admin with no action gets no prompt here. True needs
        // both the patient-scan-last setting and an action whose own requireScan flag is set.
        if ( admin.getAction() != null ) {
            Action action = admin.getAction();
            if ( action.getRequireScan() ) {
                return true;
            }
        }
        return false;
    }

    public static final boolean shouldPromptOnActionChangeForMedicationScan(MARSession session,
                                                                            Admin admin, Medication medication, Action currentAction,
                                                                            Action newAction) {
        if (session.isBlood()) {
            return false;
        }
        // A null current action returns false before any other check runs.
        if (currentAction == null) {
            return false;
        }
        // Picking the same action value again does not count as a change. A null newAction passes
        // this check, so clearing the action can still prompt.
        if (newAction != null && Intrinsics.areEqual(newAction.getValue(), currentAction.getValue())) {
            return false;
        }
        if (!medication.getRequireScan()) {
            return false;
        }
        if (!currentAction.getRequireScan()) {
            return false;
        }
        Admin originalAdmin = admin.getOriginalAdmin();
        PendingType originalPendingType = originalAdmin != null ? originalAdmin.getPendingType() : null;
        ActionType mapping;
        // Example: an admin whose original was pended as Dispensed returns false when moving to an
        // action mapped to Pending. Moving to any other mapping goes on to the AutomaticallyHeld
        // check.
        if (originalPendingType == PendingType.Dispensed && newAction != null) {
            mapping = newAction.getMapping();
            if (mapping == ActionType.Pending) {
                return false;
            }
        }

        mapping = currentAction.getMapping();
        // Skips the prompt when the current action maps to AutomaticallyHeld.
        return mapping != ActionType.AutomaticallyHeld;
    }

    public static final boolean shouldPromptOnActionChangeForPatientScan(MARSession session,
                                                                         Admin admin, Action currentAction,
                                                                         Action newAction) {
        // Follows the medication version but drops its blood, medication-scan and Dispensed
        // exemptions, and adds the patient-scan-first setting.
        if (currentAction == null) {
            return false;
        }
        PatientSettings patientSettings = session.getPatientSettings();
        if (!patientSettings.getRequirePatientScanFirst()) {
            return false;
        }
        if (newAction != null && Intrinsics.areEqual(newAction.getValue(), currentAction.getValue())) {
            return false;
        }
        if (!currentAction.getRequireScan()) {
            return false;
        }
        ActionType mapping = currentAction.getMapping();
        return mapping != ActionType.AutomaticallyHeld;
    }
}
