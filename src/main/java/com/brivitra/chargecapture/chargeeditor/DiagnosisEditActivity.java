/*
 * Shows DiagnosisEditFragment with the launching intent's extras. As the fragment's select
 * listener, it sends each picked diagnosis to DxCalculatorActivity instead of adding it directly.
 * A resolved diagnosis returned from the calculator is added to the fragment, and closing puts the
 * fragment's selected diagnoses into the result for ListFieldFragment.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.chargecapture.search.SearchFragment;
import com.brivitra.clinical.orders.dxassoc.DxCalculatorActivity;
import com.brivitra.haiku.android.formeditor.fieldfragments.ListFieldFragment;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.Date;

/**
 * Diagnosis search screen of the charge editor's diagnosis field. It hosts DiagnosisEditFragment
 * as the search listener, and leaving it returns the selected diagnoses to the field. A diagnosis
 * that needs the calculator is resolved there first, then chosen.
 */
public class DiagnosisEditActivity extends SearchFragment implements DiagnosisEditFragment.DiagnosisSelectListener {

    /**
     * Request code that onActivityResult matches to recognise the calculator's reply.
     */
    private static final int REQUEST_DX_CALCULATOR = 1;

    public static Intent createIntent(Context context, ArrayList<EncounterDiagnosis> diagnoses, String patientId, String patientDat,
                                      Date serviceDate) {
        Intent intent = new Intent(context, DiagnosisEditActivity.class);
        // The fragment's arguments become the intent extras, so onCreateHook can hand getExtras to
        // the fragment unchanged.
        intent.putExtras(DiagnosisEditFragment.createArguments(diagnoses, patientId, patientDat, serviceDate));
        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // After recreation the fragment manager restores the tagged fragment, so it is not shown
        // twice.
        if (savedInstanceState != null) {
            return;
        }
        this.showFragment(DiagnosisEditFragment.class, new FragmentNavigationTransaction.Preparer<DiagnosisEditFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<DiagnosisEditFragment> transaction) {
                transaction.withArguments(DiagnosisEditActivity.this.getIntent().getExtras());
                // onActivityResult and finish look the fragment up by this tag.
                transaction.withTag("searchFragment");
            }
        });
    }

    @Override
    public void select(EncounterDiagnosis diagnosis) {
        // Nothing is added here, and the diagnosis reaches the fragment only if the calculator
        // returns a resolved one.
        startActivityForResult(DxCalculatorActivity.createIntent(this, diagnosis, diagnosis.getDxCalculatorRequirement(),
                getIntent().getStringExtra("diagnosisEditor.PATIENT_ID"), getIntent().getStringExtra("diagnosisEditor.PATIENT_DAT"), false),
                REQUEST_DX_CALCULATOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DiagnosisEditFragment editor = (DiagnosisEditFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        // A cancelled calculator with no data, a null resolved diagnosis or a missing fragment
        // adds nothing.
        if (requestCode == REQUEST_DX_CALCULATOR && data != null && DxCalculatorActivity.getResolvedDiagnosis(data) != null && editor != null) {
            editor.addDiagnosis(DxCalculatorActivity.getResolvedDiagnosis(data));
        }
    }

    @Override
    public void finish() {
        DiagnosisEditFragment editor = (DiagnosisEditFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        // Without the fragment no result is set, so the caller gets the activity's default result
        // and no diagnoses.
        if (editor != null) {
            Intent result = new Intent();
            result.putExtra(ListFieldFragment.RESULT_NEW_DATA_EXTRA, editor.getSelectedDiagnoses());
            setResult(ListFieldFragment.RESULT_NEW_DATA, result);
        }
        super.finish();
    }
}
