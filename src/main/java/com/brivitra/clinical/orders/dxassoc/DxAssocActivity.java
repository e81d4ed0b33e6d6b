/*
 * Hosts the diagnosis association screen for an open patient and encounter and turns its outcome
 * into an activity result. createIntent stores the sign-workflow flag and the fragment arguments.
 * onCreateHook checks the patient and encounter and shows one of two fragment classes, chosen by
 * that flag. Back and Up only reload the fragment; the activity finishes only from the navigator
 * callbacks showAssociation and confirmDiscard. cancelAfterSave is the state shared between a back
 * press and showAssociation, and it survives recreation through saved state.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.SigningDxAssociationFragment;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;

import java.util.ArrayList;
import java.util.List;

public class DxAssocActivity extends BaseOpenPatientActivity implements EncounterProvider, DxAssociationBaseFragment.DxAssociationNavigator
{
    /**
     * A copy of the SignWorkflow extra, read in onCreateHook; onBackPressed uses it to set
     * cancelAfterSave.
     */
    private boolean signWorkflow;
    /**
     * When true, showAssociation reports RESULT_CANCELED even though it still returns the
     * association data.
     */
    private boolean cancelAfterSave;

    public static Intent createIntent(Context context, Patient patient, Encounter encounter, OpenPatientSource source, boolean signWorkflow, Bundle dxAssocParams)
    {
        Intent intent = BaseOpenPatientActivity.createIntent(context, DxAssocActivity.class, patient, encounter, source);
        intent.putExtra("SignWorkflow", signWorkflow);
        intent.putExtra("DxAssocParams", dxAssocParams);
        return intent;
    }

    private DiagnosisAssociationFragment findSelectionFragment()
    {
        // The tag is the class name of the current variant, so only a fragment of the class chosen
        // by the SignWorkflow extra is found.
        return (DiagnosisAssociationFragment)getSupportFragmentManager().findFragmentByTag(getFragmentClass().getName());
    }

    private Class<? extends DiagnosisAssociationFragment> getFragmentClass()
    {
        // A missing extra counts as false and selects the plain association fragment.
        if (getIntent().getBooleanExtra("SignWorkflow", false))
        {
            return SigningDxAssociationFragment.class;
        }
        else
        {
            return DiagnosisAssociationFragment.class;
        }
    }

    private void closeSelectionFragment()
    {
        DiagnosisAssociationFragment selectionFragment = findSelectionFragment();
        if (selectionFragment == null)
        {
            return;
        }

        // This does not finish the activity, and it does nothing when no fragment is attached.
        selectionFragment.reload();
    }

    private void showFragment()
    {
        DiagnosisAssociationFragment selectionFragment = findSelectionFragment();
        // After recreation the fragment manager may already hold the fragment, so a new one is
        // created only when none is found by tag; otherwise the existing one is shown.
        if (selectionFragment == null)
        {
            Bundle dxAssocParams = getIntent().getBundleExtra("DxAssocParams");
            Fragment fragment = FragmentUtils.instantiateFragment(this, getFragmentClass().getName(), dxAssocParams);
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(getContentFrameId(), fragment, getFragmentClass().getName());
            t.commit();
        }
        else
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.show(selectionFragment);
            t.commit();
        }
    }

    @Override
    public void showAssociation(List<AssociationOrder> gridRows, List<EncounterDiagnosis> editDxList, String fixedTopPath, boolean finishTask)
    {
        Intent resultData = new Intent();
        // The lists are copied into ArrayList so they can be stored as Serializable extras.
        resultData.putExtra("AssociationOrders", new ArrayList<>(gridRows));
        resultData.putExtra("EncounterDiagnoses", new ArrayList<>(editDxList));
        resultData.putExtra("FileToken", fixedTopPath);

        if (cancelAfterSave)
        {
            setResult(Activity.RESULT_CANCELED, resultData);
        }
        else
        {
            setResult(Activity.RESULT_OK, resultData);
        }

        // When finishTask is set, finishAffinity closes this activity and the ones below it in the
        // task that share its affinity, not only this one.
        if (finishTask)
        {
            androidx.core.app.ActivityCompat.finishAffinity(this);
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);
        // Both a patient and an existing encounter are required; without them, creation fails with
        // an exception.
        if (getPatient() == null || !Encounter.exists(getEncounter()))
        {
            throw new IllegalStateException("Patient and encounter are required for Dx Association");
        }

        signWorkflow = getIntent().getBooleanExtra("SignWorkflow", false);

        // Restores the back-press flag so that a recreated activity still reports a later save as
        // cancelled.
        if (savedInstanceState != null)
        {
            cancelAfterSave = savedInstanceState.getBoolean("CancelAfterSave");
        }

        if (getSupportActionBar() != null)
        {
            // The Up arrow is enabled only outside the sign workflow.
            if (!getIntent().getBooleanExtra("SignWorkflow", false))
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        showFragment();
    }

    @Override
    public void confirmDiscard(String requestorNode, boolean finishTask, boolean fromError)
    {
        Intent resultData = new Intent();
        resultData.putExtra("RequestorNode", requestorNode);
        resultData.putExtra("DxAssocFromError", fromError);
        // Discarding always reports RESULT_CANCELED, together with the requestor node and whether
        // the discard came from an error.
        setResult(Activity.RESULT_CANCELED, resultData);

        if (finishTask)
        {
            androidx.core.app.ActivityCompat.finishAffinity(this);
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // In the sign workflow a back press marks the later save as cancelled; outside it, the
        // flag is reset to false. The fragment is then reloaded.
        cancelAfterSave = signWorkflow;
        closeSelectionFragment();
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navState)
    {
        // Deep-link navigation is always refused here: the request is marked ready, a toast
        // explains it, and true is returned without calling the base class.
        if (navState.getScreen().getTrigger() == MenuEntry.NavigationTrigger.DeepLink)
        {
            navState.notifyReady(this);
            Toast.makeText(this, OrderResourceIds.navigationBlocked, Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onNavigationChangeRequested(navState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // Up reloads the fragment the way back does, but leaves cancelAfterSave unchanged.
            closeSelectionFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CancelAfterSave", cancelAfterSave);
    }
}
