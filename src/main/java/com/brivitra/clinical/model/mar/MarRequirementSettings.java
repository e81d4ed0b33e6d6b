/*
 * Snapshots, at construction, the administration requirement flags taken from a MARSession's
 * patient settings. These are the off-schedule reason, whether the given route needs a site, the
 * rescheduling restriction, the linked-line config and document-for-another, plus a list of admin
 * fields to suppress. All fields are final, so the object does not follow later changes to the
 * session's settings. The two-argument constructor goes through a default-argument bridge that
 * supplies an empty suppression list.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.model.CategoryValue;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MarRequirementSettings {

    public MarRequirementSettings(MARSession session, CategoryValue routeValue, List<? extends AdminFieldType> adminFieldsToSuppress) {
        // A null session or suppression list fails at once through Intrinsics; routeValue alone
        // may be null.
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(adminFieldsToSuppress, "adminFieldsToSuppress");
        // The cast keeps the caller's list object rather than copying it, so changes the caller
        // makes to it later show through getAdminFieldsToSuppress.
        this.adminFieldsToSuppress = (List<AdminFieldType>) adminFieldsToSuppress;

        PatientSettings patientSettings = session.getPatientSettings();
        Intrinsics.checkNotNullExpressionValue(patientSettings, "session.patientSettings");
        this.isRequireOffScheduleReason = patientSettings.getRequireOffScheduleReason();
        boolean requiresSite;
        // A null route gives false without reading settings. Otherwise only presence of the
        // route's value as a key in the routes-requiring-site map counts, not the value it maps
        // to; for example, a route value of X present as a key with any value gives true.
        if (routeValue != null) {
            PatientSettings patientSettings1 = session.getPatientSettings();
            Intrinsics.checkNotNullExpressionValue(patientSettings1, "session.patientSettings");
            requiresSite = patientSettings1.getRoutesRequiringSite().containsKey(routeValue.getValue());
        } else {
            requiresSite = false;
        }
        this.isRouteRequiresSite = requiresSite;
        // getPatientSettings is called and null-checked again for each remaining field, so a null
        // returned by any one of these calls fails construction.
        PatientSettings patientSettings1 = session.getPatientSettings();
        Intrinsics.checkNotNullExpressionValue(patientSettings1, "session.patientSettings");
        this.isRestrictReschedulingFD = patientSettings1.getRestrictReschedulingFD();
        PatientSettings patientSettings2 = session.getPatientSettings();
        Intrinsics.checkNotNullExpressionValue(patientSettings2, "session.patientSettings");
        this.linkedLineConfig = patientSettings2.getLinkedLineConfig();
        PatientSettings patientSettings3 = session.getPatientSettings();
        Intrinsics.checkNotNullExpressionValue(patientSettings3, "session.patientSettings");
        this.enableDocumentForAnother = patientSettings3.getEnableDocumentForAnother();
    }

    // Default-argument bridge: bit 4 of the mask means the suppressed field list was omitted
    public MarRequirementSettings(MARSession session, CategoryValue routeValue, List list, int mask, DefaultConstructorMarker marker) {
        // With mask 4, the only value the two-argument constructor passes, 4 & 4 is nonzero and
        // list is ignored. With mask 0, list is passed through unchanged, and a null list is then
        // rejected by the main constructor.
        this(session, routeValue, (mask & 4) != 0 ? CollectionsKt.emptyList() : list);
    }

    /**
     * The null list passed here is never used. Mask bit 4 makes the bridge constructor substitute
     * CollectionsKt.emptyList().
     */
    public MarRequirementSettings(MARSession session, CategoryValue routeValue) {
        this(session, routeValue, null, 4, null);
    }

    public final List<AdminFieldType> getAdminFieldsToSuppress() {
        return this.adminFieldsToSuppress;
    }

    public final boolean getEnableDocumentForAnother() {
        return this.enableDocumentForAnother;
    }

    public final LinkedLineConfig getLinkedLineConfig() {
        return this.linkedLineConfig;
    }

    public final boolean isRequireOffScheduleReason() {
        return this.isRequireOffScheduleReason;
    }

    public final boolean isRestrictReschedulingFD() {
        return this.isRestrictReschedulingFD;
    }

    public final boolean isRouteRequiresSite() {
        return this.isRouteRequiresSite;
    }

    private final List<AdminFieldType> adminFieldsToSuppress;
    private final boolean enableDocumentForAnother;
    private final LinkedLineConfig linkedLineConfig;
    private final boolean isRequireOffScheduleReason;
    private final boolean isRestrictReschedulingFD;
    private final boolean isRouteRequiresSite;
}
