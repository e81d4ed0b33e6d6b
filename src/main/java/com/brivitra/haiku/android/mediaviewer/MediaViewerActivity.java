/*
 * Patient-bound activity that hosts MediaViewerListFragment. createIntent stores the arguments
 * from AbstractMediaViewerFragment.createArgs as extras. After the base setup, onCreateHook passes
 * all of them to the fragment, tagged with its class name.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.HashSet;

public class MediaViewerActivity extends BaseOpenPatientActivity {

    public static Intent createIntent(Context context, Patient patient, OpenPatientSource source, boolean shouldShowFilters, HashSet<String> bundledBTGCSNs) {
        Intent intent = new Intent(context, MediaViewerActivity.class);
        // Here the patient and source are given to createArgs rather than put as separate extras,
        // as MVPreviewActivity does.
        Bundle fragmentArgs = AbstractMediaViewerFragment.createArgs(patient, source, shouldShowFilters, bundledBTGCSNs);
        intent.putExtras(fragmentArgs);
        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        showFragment(MediaViewerListFragment.class, new FragmentNavigationTransaction.Preparer<MediaViewerListFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<MediaViewerListFragment> transaction) {
                // The whole extras bundle becomes the fragment arguments, so keys from createArgs
                // reach the fragment unchanged.
                transaction.withArguments(getIntent().getExtras());
                transaction.withTag(MediaViewerListFragment.class.getName());
            }
        });
    }

}
