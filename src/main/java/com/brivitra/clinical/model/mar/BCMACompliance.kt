package com.brivitra.clinical.model.mar

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast

import app.platform.Platform2
import com.brivitra.clinical.model.R
import com.brivitra.haiku.android.clinicalreview.PatientScanManager
import com.brivitra.haiku.android.infrastructure.settings.debug.BCMAStackedToastView
import com.brivitra.haiku.android.infrastructure.settings.debug.BcmaToastSettings
import com.brivitra.haiku.android.infrastructure.settings.debug.ToastLevel

/**
 * Order matters: a matched patient counts as Yes even when an override was also recorded.
 */
val PatientScanManager.bcmaCompliance: BCMACompliance
    get() = when {
        lastScanMatchedPatient -> BCMACompliance.Yes
        lastScanWasOverridden -> BCMACompliance.No
        else -> BCMACompliance.NotApplicable
    }

/** Returns the medication scan's BCMA compliance */
fun MARSession.getMedicationScanCompliance(admin: Admin, pendingType: PendingType): BCMACompliance {
    // Throws if the admin's order has no entry in meds.
    val medication = meds[admin.orderID]!!
    val shouldPromptMedsScan = ScanRequirementsKt.shouldPromptOnPreAdminForMedicationScan(this, admin, medication)
    // Action-change prompts apply only to admins that have an original admin.
    val shouldPromptMedsScanOnChange = if (admin.originalAdmin != null) ScanRequirementsKt.shouldPromptOnActionChangeForMedicationScan(this, 
        admin,
        medication,
        admin.action,
        admin.originalAdminSelectedAction
    ) else false

    // This starting value ignores prompting. When no prompt applied, the block below turns No into
    // NotApplicable and may lower Yes to NotApplicable.
    var compliance = when {
        admin.wasFullyScanned || admin.isAllDataFromScan -> BCMACompliance.Yes
        else -> BCMACompliance.No
    }

    // An unprompted scan only counts as compliant if it was done correctly and is allowed to count
    val isNotPrompted = !shouldPromptMedsScan && !shouldPromptMedsScanOnChange

    // With no prompt at all, a missing scan does not count against compliance.
    if (isNotPrompted) {
        val allowUnpromptedScanToCountTowardsCompliance = compliance == BCMACompliance.Yes &&
            shouldAllowUnpromptedMedicationScanToCountTowardsCompliance(admin, medication)
        compliance = if (allowUnpromptedScanToCountTowardsCompliance) BCMACompliance.Yes else BCMACompliance.NotApplicable
    }

    return compliance
}

/** Returns the patient scan's BCMA compliance */
fun MARSession.getPatientScanCompliance(admin: Admin, pendingType: PendingType): BCMACompliance {
    val medication = meds[admin.orderID]!!
    val shouldPromptPatientScan = ScanRequirementsKt.shouldPromptOnPreAdminForPatientScan(this, admin, medication)
    val shouldPromptPatientScanOnReview = ScanRequirementsKt.shouldPromptOnValidateForPatientScan(this, admin)
    val shouldPromptPatientScanOnChange = if (admin.originalAdmin != null) ScanRequirementsKt.shouldPromptOnActionChangeForPatientScan(this, 
        admin,
        admin.action,
        admin.originalAdminSelectedAction
    ) else false

    // Starts from the last patient scan: Yes if it matched, No if it was overridden, otherwise
    // NotApplicable.
    var compliance: BCMACompliance = patientScanManager.bcmaCompliance

    // An unprompted scan only counts as compliant if it was done correctly and is allowed to count
    val isNotPrompted = !shouldPromptPatientScan && !shouldPromptPatientScanOnReview && !shouldPromptPatientScanOnChange
    // A prompt that comes only on review counts as unprompted when the admin was pended on timeout
    // or background.
    val isReviewNotPrompted = shouldPromptPatientScanOnReview && !shouldPromptPatientScan && !shouldPromptPatientScanOnChange && pendingType.isTimeoutOrBackground

    if (isNotPrompted || isReviewNotPrompted) {
        val allowUnpromptedScanToCountTowardsCompliance = compliance == BCMACompliance.Yes &&
            shouldAllowUnpromptedPatientScanToCountTowardsCompliance(admin, medication)
        compliance = if (allowUnpromptedScanToCountTowardsCompliance) BCMACompliance.Yes else BCMACompliance.NotApplicable
    }

    return compliance
}

/**
 * Used only to add the "(Check Server)" tag in the debug toast.
 */
private fun MARSession.isComplianceModifiedOnServer(admin: Admin, compliance: BCMACompliance): Boolean {
    // Blood sessions always report the server as the source of the final compliance
    val isBlood = isBlood
    if (isBlood) {
        return true
    }

    // An unpended admin without applicable compliance, unless it was pended on timeout or background
    if (compliance == BCMACompliance.NotApplicable && admin.isBeingUnpended && !admin.pendingType.isTimeoutOrBackground) {
        return true
    }

    return false
}

/** Returns whether an unprompted medication scan is shown as compliant */
private fun MARSession.shouldAllowUnpromptedMedicationScanToCountTowardsCompliance(
    admin: Admin,
    medication: Medication
): Boolean {
    // 1) The medication itself must require a scan
    if (!medication.requireScan) {
        return false
    }

    val actionRequiresScan = admin.action?.requireScan ?: false
    // The !! relies on actionRequiresScan being true, which needs a non-null action.
    val requireOverride = actionRequiresScan && admin.action!!.requiresOverrideReason(patientSettings.overrideExcludeActions, AlertType.MedicationNotScanned)
    if (actionRequiresScan && requireOverride) {
        // 2) An addendum whose action matches the original admin's action does not count
        val basicAdminsMatch = admin.isAddendum && admin.originalAdmin?.action?.value == admin.action!!.value
        return !basicAdminsMatch
    }

    return false
}

private fun MARSession.shouldAllowUnpromptedPatientScanToCountTowardsCompliance(
    admin: Admin,
    medication: Medication
): Boolean {
    // 1) At least one of the "require patient scan first/last" settings must be on
    if (!patientSettings.requirePatientScanFirst && !patientSettings.requirePatientScanLast) {
        return false
    }

    // 2) The admin needs an action
    if (admin.action == null) {
        return false
    }
    // 3) An addendum whose action matches the original admin's action does not count
    val basicAdminsMatch = admin.isAddendum && admin.originalAdmin?.action?.value == admin.action!!.value
    if (basicAdminsMatch) {
        return false
    }

    val hasCheckFields = ScanRequirementsKt.checkFieldsRequirePatientScanOnPreAdmin(this, admin, medication)
    // The action's own scan requirement counts only when "require patient scan last" is on.
    val actionRequiresScan = patientSettings.requirePatientScanLast && admin.action!!.requireScan

    return (hasCheckFields || actionRequiresScan)
}

fun MARSession.toastBcmaComplianceIfNeeded(context: Context, admins: List<Admin>) {
    val shouldToast = BcmaToastSettings.companion.instance.toastLevel != ToastLevel.OnSaveAdmins && BcmaToastSettings.companion.instance.toastLevel != ToastLevel.OnChange
    // The toast appears only on mobile, and only when the level is OnSaveAdmins or OnChange.
    if (Platform2.getAppInfo().isMobile && !shouldToast) {
        val view = LayoutInflater.from(context).inflate(R.layout.bcma_stacked_toast_view, null) as BCMAStackedToastView
        // The first row holds the column headers.
        view.addColumns("Medication", "Pat Compliance", "Med Compliance")
        for (a in admins) {
            val med = meds[a.orderID]
            // A missing medication shows "(null)" here instead of throwing, as the compliance
            // functions would.
            val medname = med?.name ?: "(null)"
            val fullName = medname + " [" + a.orderID + "]"
            // Blood sessions always carry the "(Check Server)" suffix, whatever the status.
            val patCompliance = a.patientScanBcmaStatus.name + if (isComplianceModifiedOnServer(a, a.patientScanBcmaStatus)) " (Check Server)" else ""
            val medCompliance = a.medicationScanBcmaStatus.name + if (isComplianceModifiedOnServer(a, a.medicationScanBcmaStatus)) " (Check Server)" else ""

            Platform2.logDebug("BCMACompliance", "Patient Scan Compliance for \"" + fullName + "\" = " + patCompliance)
            Platform2.logDebug("BCMACompliance", "Medication Scan Compliance for \"" + fullName + "\" = " + medCompliance)
            view.addColumns(medname, patCompliance, medCompliance)
        }

        val t = Toast(context)
        t.view = view
        t.duration = Toast.LENGTH_LONG
        t.show()
    }
}
