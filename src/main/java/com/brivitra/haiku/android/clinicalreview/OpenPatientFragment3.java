/*
 * Drives opening a patient encounter from a sync source through a fragment added without a
 * container. show adds it under an encounter-based tag, and onCreate reads the source, encounter
 * and sync flag from its arguments. Each onResume shows a progress dialog and starts
 * OpenPatientFragment. When the patient loads, a hard-stop prompt shows a toast and ends the flow;
 * otherwise PatientCheckFragment runs. Once data is loaded, a source or encounter sync starts and
 * the fragment removes itself, while errors, prompt actions and closing arrive through the
 * listener callbacks.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ProgressDialogFragment;
import com.brivitra.haiku.android.infrastructure.sync.SyncController;
import com.brivitra.haiku.android.infrastructure.sync.UploadSyncer;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.EncounterDetailsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.Objects;

/**
 * Opens the patient and encounter of an encounter identifier. On a hard-stop prompt or an error,
 * a message is shown and the fragment dismisses itself.
 *
 * SyncSourceWhenChecksPass makes this Fragment start a schedule or department sync for the source
 * once the data is loaded.
 */

public class OpenPatientFragment3 extends HaikuFragment implements OpenPatientFragment.OpenPatientListener,
        PatientCheckFragment.PatientCheckView, ProgressDialogFragment.ProgressDialogListener,
        LogOpenPtSrcFragment.LogOpenPtSrcListener {
    /**
     * These three fields come from the arguments in onCreate and stay fixed for the fragment's
     * life.
     */
    private Identifier sourceIdentifier;
    private EncounterIdentifier encounterIdentifier;
    private boolean syncSourceWhenChecksPass;
    /**
     * Non-null only between onResume and onPause, so each resume creates a fresh dialog and no old
     * one is left showing.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * These keys must match the ones read in onCreate. Both identifiers go into the Bundle as
     * Serializable values.
     */
    private static Bundle createArguments(Identifier sourceIdentifier, EncounterIdentifier encounterIdentifier,
                                          boolean syncSourceWhenChecksPass) {
        Bundle args = new Bundle();
        args.putSerializable("SourceIdentifier", sourceIdentifier);
        args.putSerializable("EncounterIdentifier", encounterIdentifier);
        args.putBoolean("SyncSourceWhenChecksPass", syncSourceWhenChecksPass);
        return args;
    }

    /**
     * Produces "OpenPatientFragment3-" followed by the identifier's URI, giving one tag per
     * identifier.
     */
    private static String buildTag(Identifier sourceIdentifier) {
        return String.format("%s-%s", OpenPatientFragment3.class.getSimpleName(),
                sourceIdentifier.getURI());
    }

    /**
     * Removes this fragment through its own FragmentManager. It is the single exit used by data
     * loaded, hard stops, errors and close.
     */
    private void dismissSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.detach(this);
        fragmentTransaction.commit();
    }

    /**
     * @param host the activity whose fragment manager hosts this fragment
     * @param sourceIdentifier the source of the sync, e.g. a schedule identifier
     * @param encounterToOpen the encounter to open
     * @param syncSourceWhenChecksPass determines if this Fragment should sync the source only when
     * the checks for resuming or opening the patient is successful or not.
     * @param <A> the type of the host activity
     */
    public static <A extends FragmentActivity> void show(A host, Identifier sourceIdentifier,
                                                       EncounterIdentifier encounterToOpen,
                                                       boolean syncSourceWhenChecksPass) {
        showIn(host.getSupportFragmentManager(), sourceIdentifier, encounterToOpen, syncSourceWhenChecksPass);
    }

    private static void showIn(FragmentManager fragmentManager, Identifier sourceIdentifier,
                                 EncounterIdentifier encounterToOpen, boolean syncSourceWhenChecksPass) {
        // The tag comes from the encounter being opened. If a fragment for that encounter is
        // already added, the call does nothing and the existing arguments stay.
        String tag = buildTag(encounterToOpen);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new OpenPatientFragment3();
            fragment.setArguments(createArguments(sourceIdentifier, encounterToOpen, syncSourceWhenChecksPass));
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.add(fragment, tag);
            trans.commit();
        }
    }

    /**
     * Returns true only when a schedule sync started. For an upload-sync source the department
     * sync starts but false is still returned, and with the flag off nothing starts and the result
     * is false.
     */
    private boolean trySync() {
        if (syncSourceWhenChecksPass) {
            SyncController syncController = getHaikuApplication().getSyncController();
            if (sourceIdentifier instanceof ScheduleIdentifier) {
                syncController.startScheduleSyncAll((ScheduleIdentifier) sourceIdentifier, getEpicConnection(),
                        getEpicSettings(), false, getContext());
                return true;
            } else if (sourceIdentifier instanceof UploadSyncer.Companion.UploadSyncIdentifier) {
                // The department sync uses only the department-context part of the settings.
                EpicSettings epicSettings = getEpicSettings().getSettingsOfType(
                        ContextType.DEPARTMENT);
                syncController.startDepartmentSync(getEpicConnection(), epicSettings, getContext());
            }
        }
        return false;
    }

    @Override
    public void onAction() {
        dismissSelf();
    }

    @Override
    public void close() {
        onAction();
    }

    @Override
    public void onPromptAction(PromptEntity prompt, PromptActionEntity promptAction) {
        // Hands off to LogOpenPtSrcFragment with ResolveSyncError as the open source for this
        // encounter. This fragment is not dismissed here.
        LogOpenPtSrcIdentifier logOpenPtSrcIdentifier = new LogOpenPtSrcIdentifier(encounterIdentifier,
                "", OpenPatientSource.ResolveSyncError);
        LogOpenPtSrcFragment.companion.show(this, logOpenPtSrcIdentifier);
    }

    @Override
    public void onDataLoaded() {
        // Example: a schedule source with the flag on starts only the schedule sync. An
        // upload-sync source starts the department sync and then the encounter sync as well,
        // because trySync returned false.
        boolean syncStarted = trySync();
        if (!syncStarted) {
            SyncController syncController = getHaikuApplication().getSyncController();
            syncController.startEncounterSyncForSchedule(sourceIdentifier, encounterIdentifier, getEpicConnection(), getEpicSettings(),
                    getContext());
        }
        dismissSelf();
    }

    @Override
    public void onOpenPatientLoaded(OpenPatientEntity openPatientEntity) {
        // The loader child is removed first, so it is gone whichever branch follows.
        OpenPatientFragment.remove(this);

        // A hard-stop prompt ends the flow with its message. Without encounter details, no prompt
        // is checked.
        if (openPatientEntity.EncounterDetailsEntity != null
                && PromptEntity.isHardStopPrompt(openPatientEntity.EncounterDetailsEntity.Prompt)) {
            Toast.makeText(getContext(),
                    openPatientEntity.EncounterDetailsEntity.Prompt.Message,
                    Toast.LENGTH_LONG)
                            .show();
            dismissSelf();
        } else {
            Patient currentPatient = new Patient(openPatientEntity.PatientEntity);

            Encounter encounter;
            // Without encounter details, the Encounter is built from the DAT in the identifier
            // being opened.
            if (openPatientEntity.EncounterDetailsEntity != null) {
                encounter = new Encounter(openPatientEntity.EncounterDetailsEntity.Encounter);
            } else {
                encounter = new Encounter(encounterIdentifier.EncounterDAT);
            }
            PatientCheckFragment.showInFragment(this, currentPatient, encounter, null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be the Bundle from createArguments, which showIn sets on each
        // fragment it creates.
        sourceIdentifier = (Identifier) getArguments().getSerializable("SourceIdentifier");
        encounterIdentifier = (EncounterIdentifier) getArguments().getSerializable("EncounterIdentifier");
        syncSourceWhenChecksPass = getArguments().getBoolean("SyncSourceWhenChecksPass");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown in the child fragment manager and dismissed again in onPause.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setArguments(ProgressDialogFragment.createArgs(getString(StringIds.open_patient_progress)));
        progressDialog.show(getChildFragmentManager(), ProgressDialogFragment.class.getName());

        // Uses the patient ID and DAT from the encounter identifier, with ResolveSyncError as the
        // open source. This call runs on every resume.
        OpenPatientFragment.show(this, encounterIdentifier.PatientIdentifier.PatientID, encounterIdentifier.EncounterDAT, null,
                null, null, null, false, OpenPatientSource.ResolveSyncError);
    }

    @Override
    public void showError(String message) {
        // An error shows a long toast, then ends the flow the same way a hard stop does.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        dismissSelf();
    }
}
