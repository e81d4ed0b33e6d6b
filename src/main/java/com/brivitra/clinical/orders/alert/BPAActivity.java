/*
 * Hosts the advisory screen for an open patient and encounter, and returns the user's decision to
 * the caller as an activity result. The launching intent carries the fragment arguments and an
 * external-save flag. The flag picks which BaseBpaFragment subclass is shown, and that class's
 * name is also the tag used to find the fragment again. Callbacks from the advisory fragment, the
 * diagnosis wizard and web links come back through this activity, which either forwards them to
 * the fragment or finishes with a result. Creation stops with an exception when the patient or the
 * encounter is absent.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.bpa.AlertGroupData;
import app.bpa.BpaDialogListener;
import app.bpa.BpaFragment.BpaAction;
import app.bpa.BpaFragment.BpaListener;
import app.bpa.NegativeActionType;
import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.dxwizard.FileDxFragment;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.LinkWebViewFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;

import java.util.List;

/**
 * Activity to show a Best Practice Advisory
 */
public class BPAActivity extends BaseOpenPatientActivity
        implements EncounterProvider, BpaDialogListener, BpaListener, WizardHost
{
    /**
     * Returns an intent to show the BPA with the given data
     */
    public static Intent newIntent(Context context, Patient patient, Encounter encounter, OpenPatientSource originalOpenPatientSource,
                                   AlertGroupData bpaAlertData, String orderSession)
    {
        // Passes false for external save, so this entry point always requests BpaAlertFragment.
        return createIntent(context, patient, encounter,
                originalOpenPatientSource, bpaAlertData, orderSession, false);
    }

    /**
     * Returns an intent to show the BPA with the given data
     */
    public static Intent createIntent(Context context, Patient patient, Encounter encounter,
                                      OpenPatientSource originalOpenPatientSource,
                                      AlertGroupData bpaAlertData, String orderSession,
                                      boolean useExternalSave)
    {
        // Get patient info passed in
        Intent intent = BaseOpenPatientActivity.createIntent(context, BPAActivity.class,
                patient, encounter, originalOpenPatientSource);
        // Build the fragment arguments
        intent.putExtra("BPAFragmentArguments", BaseBpaFragment.createArguments(bpaAlertData, orderSession));
        // Read back by isExternalSave; an intent without this extra behaves as false.
        intent.putExtra(BPAActivity.EXTERNAL_SAVE_KEY, useExternalSave);
        return intent;
    }

    private static final String EXTERNAL_SAVE_KEY = "BPAExternalSave";

    /**
     * Returns null unless a fragment was added with the current fragment class's name as its tag;
     * the wizard and action callbacks dereference the result directly, so they rely on
     * showBpaFragment having added it.
     */
    private BaseBpaFragment getBpaFragment()
    {
        return (BaseBpaFragment) getSupportFragmentManager().findFragmentByTag(getFragmentClass().getName());
    }

    private Class<? extends BaseBpaFragment> getFragmentClass()
    {
        // A true external-save flag maps to InternalSaveBpaFragment, which hands its advisories to
        // BpaBlobStore and builds no log command; false maps to BpaAlertFragment.
        return isExternalSave() ? InternalSaveBpaFragment.class : BpaAlertFragment.class;
    }

    @Override
    public void openUrl(String url, String title)
    {
        Bundle args = LinkWebViewFragment.newArgs(url, true, title);
        // Opens the link in a LinkWebViewFragment pushed through navigation and tagged with its
        // own class name.
        pushFragmentWithBuilder(LinkWebViewFragment.class, new FragmentNavigationTransaction.Preparer<LinkWebViewFragment>()
        {
            @Override
            public void prepare(FragmentNavigationTransaction<LinkWebViewFragment> builder)
            {
                builder.withArguments(args);
                builder.withTag(LinkWebViewFragment.class.getName());
            }
        });
    }

    private boolean isExternalSave()
    {
        return getIntent().getBooleanExtra(EXTERNAL_SAVE_KEY, false);
    }

    private void showBpaFragment()
    {
        BaseBpaFragment fragment = getBpaFragment();
        // Only when no fragment is found is a new one built from the intent's argument bundle;
        // otherwise the instance the fragment manager already holds is made visible.
        if (fragment == null)
        {
            showFragment(getFragmentClass(), getIntent().getBundleExtra("BPAFragmentArguments"));
        }
        else
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onWizardFinished(WizardFragment wizard, boolean accepted)
    {
        // The wizard fragment is removed before the advisory fragment is told the outcome, whether
        // or not it was accepted.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(wizard);
        transaction.commit();

        // Accepting the wizard continues the accept flow on the advisory fragment, while
        // cancelling reports that adding a diagnosis was cancelled.
        if (accepted)
        {
            getBpaFragment().onAcceptClicked();
        }
        else
        {
            getBpaFragment().onDiagnosisAddCancelled();
        }
    }

    @Override
    public void onBpaAction(BpaAction action)
    {
        Intent result = new Intent();
        // The forced-scroll extra carries whatever isAcceptAllowed reports for this action, and
        // both extras are set before the action is checked.
        boolean forcedScroll = getBpaFragment().isAcceptAllowed(action);
        boolean accepted = action == BpaAction.AcceptManualActions;
        result.putExtra("BPAsAccepted", accepted);
        result.putExtra("BPAsForcedScroll", forcedScroll);
        switch (action)
        {
            case AcceptManualActions:
                setResult(RESULT_OK, result);
                break;
            case IgnoreManualActions:
                // Ignoring still returns RESULT_OK unless the fragment's negative action state is
                // Cancel, so the result code alone separates a cancel from other ignore choices.
                int resultCode = getBpaFragment().getActionState() == NegativeActionType.Cancel
                        ? RESULT_CANCELED
                        : RESULT_OK;
                setResult(resultCode, result);
                break;
            default:
                // Any action other than accept or ignore throws here, before finish is reached.
                throw new IllegalArgumentException();
        }

        // We are done.
        finish();
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);
        // Requires a patient and an encounter that Encounter.exists accepts; otherwise creation
        // stops here and no fragment is shown.
        if (getPatient() == null || !Encounter.exists(getEncounter()))
        {
            throw new IllegalStateException("Patient and encounter are required for showing BPAs");
        }

        showBpaFragment();
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState)
    {
        switch (navigationState.getScreen().getType())
        {
            // Deep links are not followed from this screen: the navigation state is marked ready
            // for this activity, a toast is shown, and returning true reports the request as
            // handled.
            case DeepLink:
                navigationState.notifyReady(this);
                Toast.makeText(this, OrderResourceIds.deepLinkToastMessage, Toast.LENGTH_LONG).show();
                return true;
            default:
                return super.onNavigationChangeRequested(navigationState);
        }
    }

    @Override
    public void onDiagnosesLoaded(List<EncounterDiagnosis> encounterDiagnoses, List<Problem> problems)
    {
        // Passes this activity's patient, encounter and open-patient source, together with the
        // loaded diagnoses and problems, under the BPA workflow.
        Bundle fileDxArguments = FileDxFragment.createArguments(getPatient(), getEncounter(),
                getOriginalOpenPatientSource(), "", FileDx.Workflow.BPAs,
                encounterDiagnoses, problems, null, true);

        Fragment fileDxFragment = new FileDxFragment();
        fileDxFragment.setArguments(fileDxArguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added with only a tag and no container id, so the fragment is not placed in any layout
        // container of this activity.
        transaction.add(fileDxFragment, FileDxFragment.class.getName());
        transaction.commit();
    }
}
