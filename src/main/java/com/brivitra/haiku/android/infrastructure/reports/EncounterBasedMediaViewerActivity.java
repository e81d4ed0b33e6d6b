/*
 * After the base activity has loaded the patient and encounter, pushes the encounter media list
 * fragment, using this activity's launch intent extras unchanged as its arguments and a fixed tag.
 * The media viewer's filter callback is implemented empty, so filter changes have no effect here.
 */
package com.brivitra.haiku.android.infrastructure.reports;

import android.content.Intent;

import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.mediaviewer.MediaViewerCallback;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public final class EncounterBasedMediaViewerActivity extends BaseOpenPatientActivity implements MediaViewerCallback {

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource source) {
        super.onPatientLoaded(patient, encounter, source);

        // The push happens only after super.onPatientLoaded returns, so the base class finishes
        // handling the loaded patient before the fragment is added.
        pushFragment(EncounterMediaFragment.class, new FragmentNavigationTransaction.Preparer<EncounterMediaFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<EncounterMediaFragment> fragmentNavigationTransaction) {
                Intent intent = EncounterBasedMediaViewerActivity.this.getIntent();
                fragmentNavigationTransaction.withArguments(intent.getExtras());
                fragmentNavigationTransaction.withTag("EncounterBasedMediaViewerListFragment");
            }
        });
    }

    @Override
    public void applyFilters(boolean zoneOnList, boolean unundoBtn, boolean annots) {}
}
