package com.brivitra.chargecapture.chargeeditor;

import android.content.Context;
import android.content.Intent;

import com.brivitra.chargecapture.search.SearchFragment;
import com.brivitra.haiku.android.formeditor.fieldfragments.ListFieldFragment;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.Date;

/**
 * Diagnosis search screen of the charge editor's diagnosis field. It hosts DiagnosisEditFragment
 * as the search listener, and leaving it returns the selected diagnoses to the field.
 */
public class DiagnosisEditActivity extends SearchFragment {

    public static Intent createIntent(Context context, ArrayList<EncounterDiagnosis> diagnoses, String patientId, String patientDat,
                                      Date serviceDate) {
        Intent intent = new Intent(context, DiagnosisEditActivity.class);
        intent.putExtras(DiagnosisEditFragment.createArguments(diagnoses, patientId, patientDat, serviceDate));
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.showFragment(DiagnosisEditFragment.class, new FragmentNavigationTransaction.Preparer<DiagnosisEditFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<DiagnosisEditFragment> transaction) {
                transaction.withArguments(DiagnosisEditActivity.this.getIntent().getExtras());
                transaction.withTag("searchFragment");
            }
        });
    }

    @Override
    public void finish() {
        DiagnosisEditFragment editor = (DiagnosisEditFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        if (editor != null) {
            Intent result = new Intent();
            result.putExtra(ListFieldFragment.RESULT_NEW_DATA_EXTRA, editor.getSelectedDiagnoses());
            setResult(ListFieldFragment.RESULT_NEW_DATA, result);
        }
        super.finish();
    }
}
