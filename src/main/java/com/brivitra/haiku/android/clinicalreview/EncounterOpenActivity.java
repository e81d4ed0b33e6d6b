/*
 * Drives an activity from a loaded patient to a usable encounter, then hands that encounter, or
 * null, to the subclass through handleEncounter. The flow starts in onPatientLoaded, or in onStart
 * when a patient is already present. An existing encounter either goes straight to the subclass or
 * is opened through EncounterOpener. A missing one goes to EncounterCreator when the server
 * supports encounter creation. Selection results update the shared encounter and patient objects
 * before continuing, while cancel and error callbacks end the activity. Two flags, saved in the
 * instance state, keep the flow from being started twice.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.SharedObjectUpdater;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;

/**
 * Base class for activities that need to open a patient encounter. When no encounter is open it starts an automatic
 * encounter creation if the server supports it.
 */
public abstract class EncounterOpenActivity extends BaseOpenPatientActivity implements EncounterProvider, PatientEncounterHost,
        com.brivitra.android.EpicContextual, OpenPatientFragment2.OpenPatientHost, EncounterCreator.EncounterCreatorListener,
        EncounterOpener.EncounterOpenerListener
{
    /**
     * Set once handleEncounter has been reached. It is saved and restored so that onStart on a
     * recreated activity does not start the encounter flow again.
     */
    private boolean calledOnEncounterInitialized;
    /**
     * Set as soon as the automatic-encounter decision is made, whether creation was started or
     * skipped. This keeps onStart from repeating the decision.
     */
    private boolean checkedAutomaticEncounter;
    protected abstract void handleEncounter(Encounter encounter);

    /**
     * Single route into handleEncounter. The flag is set before the subclass runs so that a later
     * onStart sees the flow as done.
     */
    private void proceedWithEncounter(Encounter encounter)
    {
        calledOnEncounterInitialized = true;
        handleEncounter(encounter);
    }

    private void checkAutomaticEncounter()
    {
        checkedAutomaticEncounter = true;

        // Only a server that reports the encounter creation capability gets an automatic
        // encounter. Otherwise the subclass continues with a null encounter.
        if (getEpicSettings().getServerInfo().hasCapability(HaikuCapability.ENCOUNTER_CREATION_CAPABILITY))
        {
            EncounterCreator.create(this);
        }
        else
        {
            proceedWithEncounter(null);
        }
    }

    @Override
    public void onEncounterSelected(Encounter encounter, OpenPatientSource sourceActivity)
    {
        // Without settings the shared objects are not updated, but the encounter is still made
        // current and passed on.
        if (getEpicSettings() != null)
        {
            // Collect the encounter in the shared object.
            getEpicSettings().sharedObject(SharedOpenEncounter.class).updateOpenEncounter(getPatient(), encounter, sourceActivity, (HaikuApplication) getApplication());

            // Then notify the SharedPatientHolder objects of the same patient
            getEpicSettings().updateSharedObjectsOfType(SharedPatientHolder.class,
                    new PatientLoadCallback(getPatient(), encounter, sourceActivity));
        }

        setCurrentEncounter(encounter);
        proceedWithEncounter(encounter);
    }

    @Override
    public void onCancel()
    {
        finish();
    }

    @Override
    public final void onFinishRequested()
    {
        finish();
    }

    @Override
    public void onFailure(String reasonDisplayString)
    {
        finish();
    }

    private void showErrorAndFinish(CommandError commandError)
    {
        Toast.makeText(this, commandError.getInternalMessage(), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public final void onErrorMessage(String errorText)
    {
        Toast.makeText(this, errorText, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public final void onError(CommandError commandError)
    {
        showErrorAndFinish(commandError);
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);
        // The flags are restored only on recreation; on a fresh create both stay false.
        if (savedInstanceState != null)
        {
            calledOnEncounterInitialized = savedInstanceState.getBoolean("CalledOnEncounterInitialized");
            checkedAutomaticEncounter = savedInstanceState.getBoolean("CheckedAutomaticEncounter");
        }
    }

    @Override
    public void onPromptAction(PromptEntity promptEntity, PromptActionEntity promptActionEntity)
    {
        // Whatever prompt action was chosen, the flow continues with the current encounter.
        proceedWithEncounter(getEncounter());
    }

    @Override
    public PatientLoadedListener getPatientHolder()
    {
        if (getEpicSettings() == null)
        {
            return null;
        }
        return getEpicSettings().sharedObject(SharedPatientHolder.class);
    }

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource openPatientSource)
    {
        super.onPatientLoaded(patient, encounter, openPatientSource);
        // A missing encounter triggers the automatic check. An existing one skips EncounterOpener
        // and goes straight to the subclass.
        if (!Encounter.exists(encounter))
        {
            checkAutomaticEncounter();
        }
        else
        {
            proceedWithEncounter(encounter);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CalledOnEncounterInitialized", calledOnEncounterInitialized);
        outState.putBoolean("CheckedAutomaticEncounter", checkedAutomaticEncounter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);

        // Both overloads write the same two keys, so the flags survive whichever save path the
        // framework uses.
        outState.putBoolean("CalledOnEncounterInitialized", calledOnEncounterInitialized);
        outState.putBoolean("CheckedAutomaticEncounter", checkedAutomaticEncounter);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs only if neither flag is set and a patient is already known. For example, after a
        // rotation with CheckedAutomaticEncounter restored as true, the condition fails and
        // nothing restarts.
        if (!calledOnEncounterInitialized && !checkedAutomaticEncounter && getPatient() != null)
        {
            if (!Encounter.exists(getEncounter()))
            {
                checkAutomaticEncounter();
            }
            else
            {
                // This activity is passed as the EncounterOpenerListener, so the opener's results
                // arrive through its listener methods such as onEncounterSelected.
                EncounterOpener.open(this, getPatient(), getEncounter(), null, false);
            }
        }
    }

    /**
     * Applied to each shared patient holder; it passes the patient, encounter and source only to
     * holders whose patient ID matches.
     */
    private static class PatientLoadCallback implements SharedObjectUpdater<SharedPatientHolder>
    {

        private final Patient patient;
        private final Encounter encounter;
        private final OpenPatientSource sourceActivity;

        private PatientLoadCallback(Patient patient, Encounter encounter, OpenPatientSource sourceActivity)
        {
            this.patient = patient;
            this.encounter = encounter;
            this.sourceActivity = sourceActivity;
        }

        @Override
        public void apply(SharedPatientHolder sharedPatientHolder)
        {
            if (sharedPatientHolder.getPatient().getID().equals(patient.getID()))
            {
                sharedPatientHolder.onPatientLoaded(patient, encounter, sourceActivity);
            }
        }
    }
}
