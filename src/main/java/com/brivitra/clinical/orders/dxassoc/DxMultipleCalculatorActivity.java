/*
 * Walks a queue of encounter diagnoses and sends each one that needs a calculator through a
 * calculator fragment. It then hands all resolved diagnoses to the association wizard and returns
 * their IDs. pendingDiagnoses holds the work still to do, with the current item at its head, and
 * resolvedDiagnoses collects finished items in order; processNextDiagnosis, onDiagnosisSelected
 * and removeCurrentDiagnosis each move the head on and then continue. Both collections are saved
 * and restored across recreation. The result is RESULT_OK with an ID array, RESULT_CANCELED on
 * back, or -2 when nothing was resolved or the wizard was cancelled.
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

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.AttributeIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderStringIds;
import com.brivitra.clinical.orders.model.DiagnosisAssociationInfo;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis.DxCalculatorRequirement;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;

import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

public class DxMultipleCalculatorActivity extends BaseOpenPatientActivity implements DxSelectListener, WizardHost
{
  private String orderSession;
  private ArrayList<AssociationOrder> associationOrders;
  /**
   * The head is the diagnosis whose calculator is showing; it is only peeked at until the user
   * finishes or removes it.
   */
  private ArrayDeque<EncounterDiagnosis> pendingDiagnoses;
  /**
   * Diagnoses ready for association, in the order they left the queue.
   */
  private ArrayList<EncounterDiagnosis> resolvedDiagnoses;

  public static Intent createIntent(Context context,
                                    Patient patient,
                                    Encounter encounter,
                                    OpenPatientSource source,
                                    String orderSessionId,
                                    DiagnosisAssociationInfo assocInfo)
  {
    // The queue keeps the array order from assocInfo.
    ArrayList<EncounterDiagnosis> pendingDiagnoses = new ArrayList<>(Arrays.asList(assocInfo.getEncounterDiagnoses()));
    ArrayDeque<EncounterDiagnosis> processingQueue = new ArrayDeque<>(pendingDiagnoses);
    ArrayList<AssociationOrder> associationOrders = new ArrayList<>(Arrays.asList(assocInfo.getOrders()));
    Bundle args = new Bundle();
    args.putSerializable("EncounterDXList", processingQueue);
    args.putString("OrderSession", orderSessionId);
    args.putSerializable("AssociationItems", associationOrders);
    Intent intent = BaseOpenPatientActivity.createIntent(context, DxMultipleCalculatorActivity.class, patient, encounter, source);
    intent.putExtras(args);
    return intent;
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

  private void finishCancelled()
  {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  private void finishFailed()
  {
    // -2 is a result code separate from both RESULT_OK (-1) and RESULT_CANCELED (0).
    setResult(-2);
    finish();
  }

  private void finishWithResults()
  {
    if (resolvedDiagnoses.isEmpty())
    {
      setResult(-2);
      finish();
      return;
    }

    // Only IDs are returned; three resolved diagnoses give a three-element array in the order they
    // were resolved.
    String[] diagnosisIds = new String[resolvedDiagnoses.size()];
    for (int i = 0; i < resolvedDiagnoses.size(); i++)
    {
      diagnosisIds[i] = resolvedDiagnoses.get(i).getDiagnosisID();
    }

    Intent intent = new Intent();
    intent.putExtra("FinalDxList", diagnosisIds);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void processNextDiagnosis()
  {
    EncounterDiagnosis nextDiagnosis = pendingDiagnoses.peek();
    if (nextDiagnosis == null)
    {
      showAssociationFragment();
      return;
    }
    // Diagnoses that need no calculator move straight to resolved. For example, the queue [A not
    // required, B required, C not required] moves A and then shows the calculator for B. After B
    // is chosen, C moves too, and the empty queue leads to the association wizard with A, B and C.
    while (nextDiagnosis.getDxCalculatorRequirement() == DxCalculatorRequirement.NotRequired)
    {
      resolvedDiagnoses.add(pendingDiagnoses.remove());
      if (pendingDiagnoses.isEmpty())
      {
        showAssociationFragment();
        return;
      }

      nextDiagnosis = pendingDiagnoses.peek();
    }

    // The head stays in the queue while its calculator is shown, so onDiagnosisSelected or
    // removeCurrentDiagnosis can take it off.
    showDxCalculator(nextDiagnosis.getDxCalculatorRequirement(), nextDiagnosis);
  }

  private void showAssociationFragment()
  {
    // If there are no diagnoses to deal with, we just return with -2.
    if (resolvedDiagnoses.isEmpty())
    {
      finishWithResults();
      return;
    }
    WizardFragment assocFragment = DxAssociationFragments.createDiagnosisFragment(getEpicSettings(), getPatient(), getEncounter(),
      getOriginalOpenPatientSource(), orderSession, resolvedDiagnoses, associationOrders);
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    // The wizard is added by tag only, with no container id, and it reports back through
    // onWizardFinished.
    t.add(assocFragment, assocFragment.getClass().getName());
    t.commit();
  }

  public void onDiagnosisSelected(AbstractDiagnosis diagnosis)
  {
    getSupportFragmentManager().popBackStackImmediate();

    // The head is the diagnosis whose calculator was open; it is updated in place with the chosen
    // diagnosis's name, ID, code and code set, then marked NotRequired.
    EncounterDiagnosis currentDiagnosis = pendingDiagnoses.remove();
    currentDiagnosis.setName(diagnosis.getName());
    currentDiagnosis.setDiagnosisID(diagnosis.getDiagnosisID());
    currentDiagnosis.setCode(diagnosis.getCode());
    currentDiagnosis.setCodeSet(diagnosis.getCodeSet());
    currentDiagnosis.setDxCalculatorRequirement(DxCalculatorRequirement.NotRequired);

    resolvedDiagnoses.add(currentDiagnosis);
    // The emptiness check skips processNextDiagnosis, whose peek would only reach the same
    // showAssociationFragment call.
    if (pendingDiagnoses.isEmpty())
    {
      showAssociationFragment();
    }
    else
    {
      processNextDiagnosis();
    }
  }

  // The Diagnosis Association wizard has returned.  Close it out.
  @Override
  public void onWizardFinished(WizardFragment wizardFragment, boolean canceled)
  {
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.remove(wizardFragment);
    t.commit();
    if (canceled)
    {
      // A cancelled wizard ends with -2 rather than RESULT_CANCELED, which onBackPressed reports.
      finishFailed();
    }
    else
    {
      finishWithResults();
    }
  }

  @Override
  public void onCreateHook(Bundle savedInstanceState)
  {
    super.onCreateHook(savedInstanceState);
    Bundle args = getIntent().getExtras();
    orderSession = args.getString("OrderSession");
    associationOrders = (ArrayList<AssociationOrder>)args.getSerializable("AssociationItems");
    // Only a fresh start reads the queue from the intent and begins processing; after recreation,
    // both collections come from saved state and no step is run again.
    if (savedInstanceState == null)
    {
      pendingDiagnoses = (ArrayDeque<EncounterDiagnosis>)args.getSerializable("EncounterDXList");
      resolvedDiagnoses = new ArrayList<>();
      processNextDiagnosis();
      // The count is taken after processNextDiagnosis has moved the leading no-calculator items
      // out, and it skips any NotRequired items still queued, so the plural form of the toast
      // matches the number of calculators left.
      int readyForCalculator = 0;
      for (EncounterDiagnosis diagnosis : pendingDiagnoses)
      {
        if (diagnosis.getDxCalculatorRequirement() != DxCalculatorRequirement.NotRequired)
        {
          readyForCalculator++;
        }
      }
      Toast.makeText(this, getResources().getQuantityString(OrderStringIds.diagnosesNeedingCalculator, readyForCalculator), Toast.LENGTH_SHORT).show();
    }
    else
    {
      pendingDiagnoses = (ArrayDeque<EncounterDiagnosis>)savedInstanceState.getSerializable("EncounterDXList");
      resolvedDiagnoses = (ArrayList<EncounterDiagnosis>)savedInstanceState.getSerializable("FinalDxList");
    }
  }

  public void showDxCalculator(DxCalculatorRequirement dxCalculatorRequirement, AbstractDiagnosis diagnosis)
  {
    // The patient ID and encounter DAT come from the open patient context, not from the intent.
    Bundle args = DxCalculatorFragment.buildArguments(diagnosis, dxCalculatorRequirement, getPatient().getID(), getEncounter().getDAT());
    Fragment dxCalculatorFragment = FragmentUtils.instantiateFragment(this, DxCalculatorFragment.class.getName(), args);

    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    // Replaces any previous calculator in the content frame with the new one.
    t.setCustomAnimations(AttributeIds.enterAnimation, AttributeIds.exitAnimation);
    t.replace(getContentFrameId(), dxCalculatorFragment, DxCalculatorFragment.class.getName());
    t.commit();
  }

  public void onBackPressed()
  {
    // Back cancels the whole walk, however many diagnoses are already resolved.
    finishCancelled();
  }

  @Override
  public boolean onNavigationChangeRequested(NavigationState navState)
  {
    // Deep links are always refused while this activity runs; other triggers go to the base class.
    switch (navState.getScreen().getTrigger())
    {
      case DeepLink:
        navState.notifyReady(this);
        Toast.makeText(this, OrderResourceIds.navigationBlocked, Toast.LENGTH_LONG).show();
        return true;
      default:
        return super.onNavigationChangeRequested(navState);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        // Up drops the current diagnosis instead of resolving it.
        removeCurrentDiagnosis();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The saved state reuses this key for the resolved list, while the result intent uses the same
    // key for an ID array in a different bundle.
    outState.putSerializable("FinalDxList", resolvedDiagnoses);
    outState.putSerializable("EncounterDXList", pendingDiagnoses);
  }

  public void removeCurrentDiagnosis()
  {
    // Does nothing when no diagnosis is pending.
    if (pendingDiagnoses.isEmpty())
    {
      return;
    }
    getSupportFragmentManager().popBackStackImmediate();

    EncounterDiagnosis currentDiagnosis = pendingDiagnoses.remove();

    // The dropped diagnosis is unlinked from every order, so the association wizard no longer sees
    // it.
    for (AssociationOrder assocOrder : associationOrders)
    {
      assocOrder.removeDxAssociation(currentDiagnosis);
    }

    if (pendingDiagnoses.isEmpty())
    {
      showAssociationFragment();
    }
    else
    {
      processNextDiagnosis();
    }
  }
}
