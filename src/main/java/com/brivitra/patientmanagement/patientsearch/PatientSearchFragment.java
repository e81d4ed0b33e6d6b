/*
 * Shows the patient search page: a read-only search field and button that open
 * PatientLookupActivity for a result when touched, with the lookup list embedded below as a child
 * PatientLookupFragment that uses the OpenChart source. A barcode scan helper is attached in
 * onCreate, and scanning runs only between onResume and onPause. Pausing marks the embedded lookup
 * to search again when it resumes. A matched patient, reported through PatientMatchListener, is
 * opened through a deep link tagged as coming from patient search.
 */
package com.brivitra.patientmanagement.patientsearch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.PatientBarcodeScanFragment;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.PatientMatchListener;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlookup.PatientLookupActivity;
import com.brivitra.patientmanagement.patientlookup.PatientLookupFragment;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;

/**
 * Patient search page: a search field that opens the patient lookup, above the lookup content.
 */
public class PatientSearchFragment extends HaikuFragment implements PatientMatchListener, PatientBarcodeScanFragment.ScanHost {
    private ImageButton searchButton;
    private EditText searchField;
    private PatientBarcodeScanFragment presenter;

    /**
     * Show the lookup content.
     */
    private void showLookupContent() {
        // Reuses the child the child fragment manager already holds under this tag, for instance
        // one restored after recreation, instead of always building a new one.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("patient_lookup_content");
        if(fragment == null)
            fragment = new PatientLookupFragment();

        // Arguments are set on every call, so the embedded lookup always reports OpenChart as its
        // source.
        fragment.setArguments(PatientLookupFragment.createArguments(PatientLookupSource.OpenChart));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever sits in the patientLookupContent container first, so only one
        // lookup content is shown there.
        transaction.replace(ViewIds.patientLookupContent, fragment, "patient_lookup_content");
        transaction.commit();
    }

    @Override
    public void onPatientMatched(PatientInfo patient) {
        DeepLinks.launchPatient(getHostActivity(), patient.getID(), null, OpenPatientSource.PatientSearch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan helper must exist before onResume and onPause use it, and it is kept until
        // onDestroy.
        presenter = PatientBarcodeScanFragment.attachTo(this);
        setTitle(StringIds.patientSearchTitle);
        setSubtitle(TitleValue.BLANK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.patientSearch, container,  false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only here, after onPause has run, so the pause and resume calls never see null.
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These views go away with the view hierarchy, and onViewCreated looks them up again.
        searchField = null;
        searchButton = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopBarcodeScanning();

        // Have the lookup content search again when it resumes.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("patient_lookup_content");
        // Set only when the child exists. The cast relies on showLookupContent being the only code
        // that puts a fragment under this tag.
        if(fragment != null) ((PatientLookupFragment)fragment).setNeedsSearchOnResume(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.startBarcodeScanning();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View.OnTouchListener onSearch = new View.OnTouchListener() {
            // Read once, when the listener is built. If the always-finish-activities setting is
            // on, the shared-element transition is skipped.
            final boolean alwaysFinishActivities = Settings.System.getInt(getHostActivity().getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts the lookup; moves and releases are still consumed by the
                // return below.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Bundle options = null;

                    // The scene transition is used only on API 23 or later, and only while the
                    // fragment still has its view, since the search field is the shared element.
                    if(!alwaysFinishActivities && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            getView() != null) {
                        View sharedView = getView().findViewById(ViewIds.patientSearchField);
                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getHostActivity(), sharedView, "PatientSearchFrame");
                        options = activityOptions.toBundle();
                    }

                    Intent intent = new Intent(getContext(), PatientLookupActivity.class);
                    // Started from the fragment so that the result for request code 1234 comes
                    // back to it; options stays null when no transition applies.
                    PatientSearchFragment.this.startActivityForResult(intent, 1234, options);
                }
                // Returns true for every event, so neither view handles the touch on its own.
                return true;
            }
        };

        searchField = view.findViewById(ViewIds.patientSearchField);
        // With focus and clicks turned off, the field cannot take text input and acts only as a
        // trigger for the lookup screen.
        searchField.setFocusable(false);
        searchField.setClickable(false);
        searchField.setOnTouchListener(onSearch);
        searchButton = view.findViewById(ViewIds.patientSearchButton);
        searchButton.setOnTouchListener(onSearch);

        // Runs each time the view is created, so the lookup content is put back whenever the view
        // is rebuilt.
        showLookupContent();
    }

    @Override
    public boolean isScanEnabled() {
        // Scanning is enabled on this page without conditions.
        return true;
    }

    @Override
    public MenuEntry getMenuEntry() {
        return null;
    }

    @Override
    public Fragment getScanTargetFragment() {
        // Scans run on behalf of this fragment itself.
        return this;
    }
}
