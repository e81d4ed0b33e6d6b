/*
 * Holds one rule behind a companion instance. A report counts as a mass immunization report only
 * when its type is the patient summary and the settings report the mass immunization security
 * point as enabled. Any other report type returns false without reading the settings.
 */
package app.clinical.reviewlist;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.util.Accessibility;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImmunizationReportRules {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final boolean isMassImmunizationReport(ReportType reportType, EpicSettings epicSettings) {
            if (reportType == ReportType.PatientSummary) {
                return epicSettings.getAccessibility(HaikuSecurityPoint.MassImmunization) == Accessibility.Enabled;
            }
            return false;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
