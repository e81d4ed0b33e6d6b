/*
 * Shows an ordering-type report. newInstance packs a display-name resource and the report
 * identifier into arguments, and createResourceClient reads the identifier back to get the
 * report's resource client. getPatientID then reads the patient ID from that identifier.
 */
package com.brivitra.clinical.orders;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.BaseReportFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.switchboard.resources.ResourceClient;

/**
 * A Fragment that displays a {@link ReportHTMLEntity}. This fragment uses
 * OrderingTypeReportIdentifier.
 */
public class OrderingTypeReportFragment extends BaseReportFragment {
    /**
     * Returns only the argument Bundle; the caller attaches it to a fragment.
     */
    public static Bundle newInstance(OrderingTypeReportIdentifier reportIdentifier,
            int displayNameIdentifier) {

        Bundle args = BaseReportFragment.createDisplayNameArgs(displayNameIdentifier);
        args.putSerializable("OrderingTypeReportIdentifier", reportIdentifier);
        return args;
    }

    private OrderingTypeReportIdentifier reportIdentifier;

    @Override
    protected ResourceClient<ReportHTMLEntity> createResourceClient() {
        // The identifier is stored only here, so getPatientID works only after
        // createResourceClient has run.
        reportIdentifier = (OrderingTypeReportIdentifier) getArguments().getSerializable("OrderingTypeReportIdentifier");
        return getHaikuApplication().getResourceClient(reportIdentifier);
    }

    @Override
    public String getEncounterDAT() {
        // Always an empty encounter DAT.
        return "";
    }

    @Override
    public String getPatientID() {
        return reportIdentifier.EncounterIdentifier.PatientIdentifier.PatientID;
    }

}
