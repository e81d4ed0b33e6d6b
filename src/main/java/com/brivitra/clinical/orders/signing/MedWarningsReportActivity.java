/*
 * Shows a med warnings report. createIntent packs the HTML pieces as fragment arguments next to
 * the patient, encounter and source extras, and onCreateHook passes the whole extras bundle to
 * MedWarningsReportFragment. The activity acts as PatientContext by reading those extras back, and
 * the fragment uses the patient to set its subtitle. The fragment joins the pieces into one
 * document and loads it into a WebView. That WebView is rebuilt on each view creation and
 * destroyed when the fragment is destroyed.
 */
package com.brivitra.clinical.orders.signing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * An activity for displaying the med warnings report.
 */
public class MedWarningsReportActivity extends HaikuActivity implements PatientContext {

    /**
     * These keys are shared by createIntent and the three getters, and each getter casts whatever
     * getSerializableExtra returns under its key.
     */
    private static String PATIENT_EXTRA_KEY = "Patient";
    private static String ENCOUNTER_EXTRA_KEY = "Encounter";
    private static String SOURCE_EXTRA_KEY = "OpenPatientSource";

    /**
     * The title is resolved through getString on every getValue call rather than once at
     * construction.
     */
    private final TitleValue labelSource = new TitleValue() {
        @Override
        public CharSequence getValue() {
            return MedWarningsReportActivity.this.getString(OrderResourceIds.medWarningsReportTitle);
        }
    };

    /**
     * Create an instance {@link Intent} for viewing a {@link MedWarningsReportActivity} instance with {@link MedWarningsReportFragment}
     *
     * @param context   The application context.
     * @param htmlPieces The HTML text parts to display.
     * @param patient   The patient.
     * @param encounter The encounter.
     * @param source    The source for context
     * @return Returns an intent to pass to startActivity. The resulting intent contains the specified fragment.
     */
    public static Intent createIntent(Context context, String[] htmlPieces, Patient patient, Encounter encounter, OpenPatientSource source) {

        Intent intent = new Intent(context, MedWarningsReportActivity.class);
        // The fragment arguments share the intent extras with the patient data, so the fragment
        // also receives patient, encounter and source, and its HTML key must differ from these
        // three.
        Bundle args = MedWarningsReportFragment.createArguments(htmlPieces);
        intent.putExtras(args);

        intent.putExtra(PATIENT_EXTRA_KEY, patient);
        intent.putExtra(ENCOUNTER_EXTRA_KEY, encounter);
        intent.putExtra(SOURCE_EXTRA_KEY, source);

        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // An action bar may be absent, so the up button is enabled only when there is one.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The full extras bundle becomes the fragment's arguments, which carries the HTML array
        // under the fragment's key.
        setContentFragmentWithArguments(MedWarningsReportFragment.class, getIntent().getExtras());
    }

    @Override
    public Encounter getEncounter() {
        // Returns null when the extra was never put.
        return (Encounter)getIntent().getSerializableExtra(ENCOUNTER_EXTRA_KEY);
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return (OpenPatientSource)getIntent().getSerializableExtra(SOURCE_EXTRA_KEY);
    }

    @Override
    public Patient getPatient() {
        return (Patient)getIntent().getSerializableExtra(PATIENT_EXTRA_KEY);
    }

    @Override
    public TitleValue getMissingSubtitle() {
        // With no subtitle value, a blank is shown, while the title falls back to the report
        // title.
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return labelSource;
    }

    /**
     * A {@link HaikuFragment} for displaying HTML
     */
    public static class MedWarningsReportFragment extends HaikuFragment {

        private static String HTML_KEY = "Html_key";

        private WebView webView;
        private String[] htmlContent;

        /**
         * Create arguments for {@link MedWarningsReportFragment}
         *
         * @param text The array containing the pieces of html text
         * @return A bundle containing the arguments.
         */
        public static Bundle createArguments(String[] text) {
            Bundle args = new Bundle();
            args.putStringArray(HTML_KEY, text);
            return args;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Arguments can be null when the fragment is created without createArguments, and
            // htmlContent then stays null.
            Bundle extras = getArguments();
            if (extras != null) {
                htmlContent = extras.getStringArray(HTML_KEY);
            }

            PatientFormatter formatter = new PatientFormatter(getContext());
            // Casts the host activity, so this fragment needs an activity that implements
            // PatientContext.
            Patient patient = ((PatientContext) getActivity()).getPatient();
            setSubtitle(formatter.formatPatient(patient, true, false));
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // Destroys any WebView left from an earlier view creation before building a new one.
            if (webView != null)
                webView.destroy();
            webView = new WebView(getActivity());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);

            webView.getSettings().setJavaScriptEnabled(true);

            // The asset base URL lets relative references in the HTML resolve against app assets,
            // and the pieces are joined with an empty separator.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    StringUtilsKt.joinPieces("", htmlContent),
                    "text/html",
                    "utf-8",
                    "about:haiku_base_report_placeholder"
            );

            //Enable zooming
            webView.getSettings().setBuiltInZoomControls(true);
            // Both calls are needed: setSupportZoom allows zooming and setBuiltInZoomControls
            // enables the built-in zoom controls.
            webView.getSettings().setSupportZoom(true);
            return webView;
        }

        @Override
        public void onDestroy() {
            // The WebView is destroyed here rather than in onDestroyView, so it stays alive across
            // view teardown until the fragment ends or a new view replaces it.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putStringArray(HTML_KEY, htmlContent);
        }
    }
}
