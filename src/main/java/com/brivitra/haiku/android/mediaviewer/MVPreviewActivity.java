/*
 * Patient-bound activity that shows the document pager for a list of document names. createIntent
 * packs the viewer arguments built by DocumentPagerFragment into the intent, together with the
 * patient and the open source. After the base setup, onCreateHook installs the toolbar with an up
 * button and shows DocumentPagerFragment, using the intent extras as its arguments and tagging it
 * with its class name. Tapping up runs handleBackFragments instead of the default up navigation.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.ArrayList;
import java.util.HashSet;

public class MVPreviewActivity extends BaseOpenPatientActivity {

    /**
     * The fragment arguments are merged into the extras together with the "Patient" and
     * "OpenPatientSource" keys. onCreateHook hands all of the extras to DocumentPagerFragment, so
     * the fragment sees these keys as well.
     */
    public static Intent createIntent(Context context, Patient patient, OpenPatientSource source, ArrayList<String> currentDocumentNames, int imageIndex, boolean shouldFilterDocs, boolean isGroupedByEncounter, boolean canViewDetails, HashSet<String> bundledEncounterCSNs, HashSet<String> bundledBTGCSNs) {
        Intent intent = new Intent(context, MVPreviewActivity.class);
        Bundle fragmentArgs = DocumentPagerFragment.createViewerArguments(currentDocumentNames, imageIndex, shouldFilterDocs, isGroupedByEncounter, canViewDetails, bundledEncounterCSNs, bundledBTGCSNs);
        intent.putExtras(fragmentArgs);
        intent.putExtra("Patient", patient);
        intent.putExtra("OpenPatientSource", source);
        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // The layout from getLayoutId must contain the view with ViewIds.toolbar for this lookup
        // to find it.
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        showFragment(DocumentPagerFragment.class, new FragmentNavigationTransaction.Preparer<DocumentPagerFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<DocumentPagerFragment> transaction) {
                // The fragment receives every extra, including the patient and source entries put
                // by createIntent.
                transaction.withArguments(getIntent().getExtras());
                transaction.withTag(DocumentPagerFragment.class.getName());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up item is consumed here so fragment back handling runs first; any other item goes
        // to the base class.
        if (item.getItemId() == android.R.id.home) {
            handleBackFragments();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.activityMvPreview;
    }

}
