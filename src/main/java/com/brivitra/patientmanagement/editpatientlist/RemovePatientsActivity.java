/*
 * Hosts EditPatientListFragment for a patient list node. createIntent parks the node in the shared
 * edit context and passes its list ID, and on first creation the activity pushes the fragment with
 * the intent's extras as its arguments.
 */
package com.brivitra.patientmanagement.editpatientlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

public class RemovePatientsActivity extends HaikuActivity{

    public static Intent createIntent(Context context, EpicSettings settings, PLPatientListModel patientListNode) {
        settings.sharedObject(PatientListEditContext.class).setNode(patientListNode);

        Intent intent = new Intent(context, RemovePatientsActivity.class);
        intent.putExtra("PatientListNodeIdentifier", patientListNode.getListId());
        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // Runs only on first creation, so a recreated activity does not push a second copy of the
        // fragment.
        if (savedInstanceState == null) {
            pushFragment(EditPatientListFragment.class, new FragmentNavigationTransaction.Preparer<EditPatientListFragment>() {
                @Override
                public void prepare(FragmentNavigationTransaction<EditPatientListFragment> transaction) {
                    // The fragment gets the node identifier extra, which it needs to look the node
                    // up in PatientListEditContext.
                    transaction.withArguments(BundleUtils.getIntentExtras(getApplication(), getIntent()));
                }
            });
        }
    }

    @Override
    protected boolean usesDrawerLayout() {
        return false;
    }
}
