/*
 * Supplies a report fragment with a ReportHTMLEntity resource client built from the
 * GetReportHTMLIdentifier in its arguments. The static methods put that identifier next to either
 * a display-name index or an override title from the base class. The identifier field is set only
 * in createResourceClient, so getEncounterDAT and getPatientID depend on that having run first.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;

import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class ReportHtmlFragment extends BaseReportFragment {

	/**
	 * Uses index 0 for the display name.
	 */
	public static Bundle createArguments(GetReportHTMLIdentifier identifier) {
		return createArgumentsWithIndex(identifier, 0);
	}

    public static Bundle createArgumentsWithIndex(GetReportHTMLIdentifier identifier, int index) {
        Bundle args = createDisplayNameArgs(index);
        args.putSerializable("GetReportIdentifier", identifier);
        return args;
    }

    public static Bundle createArgumentsWithTitle(GetReportHTMLIdentifier identifier, String overrideTitle) {
        Bundle args = createRuntimeNameArgs(overrideTitle);
        args.putSerializable("GetReportIdentifier", identifier);
        return args;
    }

    private GetReportHTMLIdentifier identifier;

    @Override
    public final String getEncounterDAT() {
        // For encounter reports the identifier's own ItemKeyDAT is the encounter value; other
        // report types take it from the nested encounter identifier.
        if(ReportType.Encounter.getValue() == identifier.ReportType) {
            return StringUtilsKt.emptyIfBlank(identifier.ItemKeyDAT);
        } else {
            return StringUtilsKt.emptyIfBlank(identifier.EncounterIdentifier.EncounterDAT);
        }
    }

    @Override
    public String getPatientID() {
        // Reads through the nested encounter and patient identifiers, so both must be present.
        return StringUtilsKt.emptyIfBlank(identifier.EncounterIdentifier.PatientIdentifier.PatientID);
    }

    @Override
    protected ResourceClient<ReportHTMLEntity> createResourceClient() {
        identifier = (GetReportHTMLIdentifier)getArguments().getSerializable("GetReportIdentifier");
        return getHaikuApplication().getResourceClient(identifier);
    }

    /**
     * Delegates to the base class's onRefresh.
     */
    public void refresh() {
        onRefresh();
    }
}
