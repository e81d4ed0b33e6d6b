/*
 * A full-screen host for a single diagnosis calculator that returns the resolved diagnosis to its
 * caller. createIntent stores the diagnosis, the requirement, the patient and encounter
 * identifiers and a deep-link flag. onCreateHook builds a container view in code and places the
 * calculator fragment in it. When a choice arrives through DxSelectListener, onDiagnosisSelected
 * stores it in the result intent, and callers read it back with getResolvedDiagnosis.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis.DxCalculatorRequirement;

public class DxCalculatorActivity extends HaikuActivity implements DxSelectListener
{
    /**
     * Reads the extra written by onDiagnosisSelected; the key must match exactly, including the
     * space.
     */
    public static AbstractDiagnosis getResolvedDiagnosis(Intent intent)
    {
        return (AbstractDiagnosis) intent.getSerializableExtra("Resolved Diagnosis");
    }

    public static Intent createIntent(Context context,
                                      AbstractDiagnosis dx,
                                      DxCalculatorRequirement requiredType,
                                      String patientId,
                                      String encounterDat,
                                      boolean canDeepLink)
    {
        Intent intent = new Intent(context, DxCalculatorActivity.class);
        intent.putExtra("PatientID", patientId);
        intent.putExtra("EncounterDAT", encounterDat);
        intent.putExtra("Requirement", requiredType);
        intent.putExtra("Diagnosis", dx);
        // When true, deep-link navigation may leave this screen; onNavigationChangeRequested reads
        // it.
        intent.putExtra("DeepLink", canDeepLink);
        return intent;
    }

    private void showCalculatorFragment()
    {
        // The lookup by class-name tag lets a fragment restored after recreation be reused instead
        // of duplicated.
        Fragment calculatorFragment = getSupportFragmentManager().findFragmentByTag(DxCalculatorFragment.class.getName());
        if (calculatorFragment == null)
        {
            AbstractDiagnosis diagnosis = (AbstractDiagnosis) getIntent().getSerializableExtra("Diagnosis");
            DxCalculatorRequirement requirement = (DxCalculatorRequirement) getIntent().getSerializableExtra("Requirement");
            String patientId = getIntent().getStringExtra("PatientID");
            String encounterDat = getIntent().getStringExtra("EncounterDAT");

            // The intent extras are passed unchanged into the fragment's own argument bundle.
            calculatorFragment = Fragment.instantiate(this,
              DxCalculatorFragment.class.getName(),
              DxCalculatorFragment.buildArguments(diagnosis, requirement, patientId, encounterDat));

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(OrderViewIds.calculatorContainer, calculatorFragment, DxCalculatorFragment.class.getName());
            t.commit();
        }
        else
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.show(calculatorFragment);
            t.commit();
        }
    }

    @Override
    public TitleValue getMissingTitle()
    {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.BLANK;
    }

    @Override
    public void onDiagnosisSelected(AbstractDiagnosis diagnosis)
    {
        Intent data = new Intent();
        data.putExtra("Resolved Diagnosis", diagnosis);
        // The result code is 25653, not RESULT_OK, so a caller has to compare against this exact
        // value.
        setResult(25653, data);
        super.finish();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // The container gets the calculatorContainer id so the transaction in
        // showCalculatorFragment can place the fragment in it, which is why this runs before that
        // call.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(OrderViewIds.calculatorContainer);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);

        showCalculatorFragment();
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navState)
    {
        // Deep links are blocked only when the DeepLink extra is false; a missing extra defaults
        // to true and lets navigation through.
        if (navState.getScreen().getTrigger().equals(MenuEntry.NavigationTrigger.DeepLink) && !getIntent().getBooleanExtra("DeepLink", true))
        {
            navState.notifyReady(this);
            Toast.makeText(this, OrderResourceIds.navigationBlocked, Toast.LENGTH_LONG).show();
            return true;
        }
        else
        {
            return super.onNavigationChangeRequested(navState);
        }
    }
}
