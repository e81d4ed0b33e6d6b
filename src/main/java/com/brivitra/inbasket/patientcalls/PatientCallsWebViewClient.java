/*
 * Report web-view client that intercepts note links and opens them as note reports for the patient
 * it was built with, passing every other URL to the parent report client.
 */
package com.brivitra.inbasket.patientcalls;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.messageview.ReportWebViewClient;

public class PatientCallsWebViewClient extends ReportWebViewClient {

    private Patient patient;
    private EpicSettings settings;

    public PatientCallsWebViewClient(Context context, boolean useHtmlBackground, Patient patient, EpicSettings settings) {
        super(context, useHtmlBackground);
        this.patient = patient;
        this.settings = settings;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Note links open the note as a server report
        if (StringUtilsKt.startsWithIgnoreCase(url, "epic://Note")) {
            // The id and dat query parameters identify the note; either is null when absent from
            // the link, and both are passed on as they are.
            Uri uri = Uri.parse(url);
            String noteId = uri.getQueryParameter("id");
            String dat = uri.getQueryParameter("dat");
            // The request combines the stored patient's ID and DAT with the note's dat and id, so
            // a note link needs a non-null patient.
            GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.forReportTypeRequest(patient.getID(), patient.getDAT(), dat, noteId, settings, ReportType.NoteReport);
            CharSequence titleText = new PatientFormatter(getContext()).formatPatient(patient, true, false);
            getContext().startActivity(HaikuServerReportActivity.newIntent(getContext(), identifier, StringIds.note_report_title, titleText));
            // Returning true tells the WebView the link was handled, so it does not load the URL
            // itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
