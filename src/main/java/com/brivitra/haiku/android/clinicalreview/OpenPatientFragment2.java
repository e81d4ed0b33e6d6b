/*
 * A headless fragment that runs the multi-step open-patient workflow for a host activity. show
 * adds it under its class-name tag. onStart either hands back a patient the host already holds or
 * calls submitPrompt, which shows OpenPatientFragment to load the patient and encounter.
 * onOpenPatientLoaded stores the result together with the file token and current step, then
 * branches to a server prompt, a future-encounter warning or the patient checks. Prompt answers
 * loop back through submitPrompt with that token and step. onPromptAction either continues this
 * loop or logs the open, and onDataLoaded sets additional encounters on the host state and reports
 * the patient.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.ContextType;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HasAdditionalEncounters;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientEncounter2;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.FeatureSettingEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.EncounterDetailsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity.LegacyPromptType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.model.SurgeryCase;
import com.brivitra.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class OpenPatientFragment2 extends HaikuFragment implements OpenPatientFragment.OpenPatientListener, PatientCheckFragment.PatientCheckView, LogOpenPtSrcFragment.LogOpenPtSrcListener {
    /**
     * A state with no patient and no-op setters. resolveHost substitutes it when the host returns
     * null.
     */
    public static final PatientContext2 EMPTY_HOST = new PatientContext2() {
        @Override
        public Encounter getEncounter() {
            return null;
        }

        @Override
        public OpenPatientSource getOriginalOpenPatientSource() {
            return null;
        }

        @Override
        public Patient getPatient() {
            return null;
        }

        @Override
        public void setAdditionalEncounters(HasAdditionalEncounters op) {

        }

        @Override
        public void setAdditionalEncounters(Map<String, Encounter> encounters) {

        }
    };
    /**
     * Read from the arguments. It names the requested encounter and builds a bare Encounter when
     * the server returns no details; clearEncounter nulls it so later submits request no specific
     * encounter.
     */
    private String encounterDat;
    /**
     * Together with the next flag, this keeps onStart from submitting again while a load is
     * running or after it has finished; both flags survive recreation through saved state.
     */
    private boolean loadingPatientAndEncounter;
    private boolean patientAndEncounterLoaded;
    private String orCaseId;
    private OpenPatientSource openPatientSource;
    private boolean acquireLock;
    private String patientId;
    private Patient patient;
    private Encounter encounter;
    /**
     * This and currentStep are null on the first submit, are then set from each server response,
     * and are sent back with every prompt answer.
     */
    private String fileToken;
    private String currentStep;
    /**
     * Set once the user proceeds past the future-encounter warning or has dismissed it before;
     * kept in saved state.
     */
    private boolean futureEncounterWarningShown;
    /**
     * Keyed by encounter type; it stays null until a response carries encounter details.
     */
    private Map<String, Encounter> additionalEncounters;
    /**
     * Set in onAttach and cleared in onDetach, so the callbacks that use it assume the fragment is
     * attached.
     */
    private OpenPatientHost host;

    private static void addFragment(Context context, FragmentManager fm, Bundle args) {
        // At most one instance per FragmentManager, found by its class-name tag; a second add
        // throws.
        if (findFragment(fm) != null) {
            throw new IllegalStateException("Cannot add the OPWF twice.");
        }

        OpenPatientFragment2 fragment = (OpenPatientFragment2) FragmentUtils.instantiateFragment(context, OpenPatientFragment2.class.getName(), args);

        FragmentTransaction ft = fm.beginTransaction();
        // Added without a container, so it has no view. The tag is what findFragment, remove and
        // hasFragment look up.
        ft.add(fragment, /* tag = */ OpenPatientFragment2.class.getName());
        ft.commit();
    }

    public static void show(FragmentActivity host, Bundle args) {
        addFragment(host, host.getSupportFragmentManager(), args);
    }

    private void clearEncounter() {
        encounter = null;
        encounterDat = null;
        // The key is removed from the arguments as well, because onCreate re-reads encounterDat
        // from them after recreation and would otherwise restore the cleared encounter.
        getArguments().remove("EncounterDAT_Key");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast when the activity cannot receive the workflow callbacks.
        if (!(activity instanceof OpenPatientHost)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + OpenPatientHost.class.getSimpleName());
        }

        host = (OpenPatientHost) activity;
    }

    /**
     * Deprecated; use {@link #createArgsWithCase} instead.
     */
    @Deprecated
    public static Bundle createArgsForAppointment(PatientEncounter2 appt, boolean acquireLock, OpenPatientSource sourceActivity) {
        Bundle args = new Bundle();
        // Only a SurgeryCase supplies an OR case ID. The empty string used otherwise is dropped by
        // createArgsWithCase. The appointment itself is stored so onDataLoaded can pass it on.
        args.putAll(createArgsWithCase(appt.getPatientID(), appt.getEncounterDAT(),
                appt instanceof SurgeryCase ? ((SurgeryCase) appt).getORCaseID() : "", acquireLock, sourceActivity));
        args.putSerializable("Appointment", appt);
        return args;
    }

    /**
     * Deprecated; use {@link #createArgs} with the patient ID and encounter DAT instead.
     */
    @Deprecated
    public static Bundle createArgsFromPatient(Patient patient, Encounter encounter, boolean acquireLock, OpenPatientSource sourceActivity) {
        return createArgs(patient.getID(), Encounter.getDAT(encounter), acquireLock, sourceActivity);
    }

    public static Bundle createArgsWithCase(String patientId, String encounterDat, String orCaseId, boolean acquireLock, OpenPatientSource sourceActivity) {
        Bundle args = createArgs(patientId, encounterDat, acquireLock, sourceActivity);
        // An empty case ID is omitted, so onCreate reads orCaseId as null.
        if (!TextUtils.isEmpty(orCaseId)) {
            args.putString("ORCaseID", orCaseId);
        }
        return args;
    }

    public static Bundle createArgs(String patientId, String encounterDat, boolean acquireLock, OpenPatientSource sourceActivity) {
        Bundle args = new Bundle();
        args.putString("PatientID_Key", patientId);
        // An empty DAT is likewise omitted. AcquireLock is always written, so the default of true
        // in onCreate applies only to bundles built elsewhere.
        if (!TextUtils.isEmpty(encounterDat)) {
            args.putString("EncounterDAT_Key", encounterDat);
        }
        args.putBoolean("AcquireLock", acquireLock);
        args.putSerializable("OpenPatientSource", sourceActivity);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved state reuses the argument key names for Patient and Encounter objects; they
            // live in a separate bundle from the string arguments, so the keys do not clash.
            patient = (Patient) savedInstanceState.getSerializable("PatientID_Key");
            encounter = (Encounter) savedInstanceState.getSerializable("EncounterDAT_Key");

            loadingPatientAndEncounter = savedInstanceState.getBoolean("LoadingPatientAndEncounter");
            patientAndEncounterLoaded = savedInstanceState.getBoolean("PatientAndEncounterLoaded");
            futureEncounterWarningShown = savedInstanceState.getBoolean("FutureEncounterWarning", false);

            fileToken = savedInstanceState.getString("FileToken");
            currentStep = savedInstanceState.getString("CurrentStep");
        } else {
            loadingPatientAndEncounter = false;
            patientAndEncounterLoaded = false;
        }

        // The request parameters always come from the arguments, on first creation and after
        // recreation alike; only progress and results come from saved state.
        patientId = getArguments().getString("PatientID_Key");
        encounterDat = getArguments().getString("EncounterDAT_Key");
        orCaseId = getArguments().getString("ORCaseID");
        acquireLock = getArguments().getBoolean("AcquireLock", true);
        openPatientSource = (OpenPatientSource) getArguments().getSerializable("OpenPatientSource");

        if (openPatientSource == null) {
            throw new IllegalArgumentException("Must specify source activity when opening a patient.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("PatientID_Key", patient);
        outState.putSerializable("EncounterDAT_Key", encounter);

        outState.putString("FileToken", fileToken);
        outState.putString("CurrentStep", currentStep);

        outState.putBoolean("LoadingPatientAndEncounter", loadingPatientAndEncounter);
        outState.putBoolean("PatientAndEncounterLoaded", patientAndEncounterLoaded);
        outState.putBoolean("FutureEncounterWarning", futureEncounterWarningShown);
    }

    @Override
    public void onStart() {
        super.onStart();

        final PatientContext2 state = resolveHost();
        // Prefer a patient the host already has. Otherwise submit only when no load is in flight
        // or finished, so recreation during a load does not send a second request.
        if (state.getPatient() != null) {
            host.onPatientLoaded(state.getPatient(), state.getEncounter(), openPatientSource);
        } else if (!loadingPatientAndEncounter && !patientAndEncounterLoaded) {
            submitPrompt(fileToken, currentStep, null);
        }
    }

    @Override
    public void onPromptAction(PromptEntity promptEntity, PromptActionEntity promptActionEntity) {
        // When a token and step are held and the step is not "Completed", the choice is sent back
        // as a PromptSelection. Otherwise the workflow is done and the open is logged.
        if (fileToken != null && currentStep != null) {
            if (currentStep.equals("Completed")) {
                logOpenPatient();
            } else {
                submitPrompt(fileToken, currentStep, new PromptSelection(promptEntity.Type, promptActionEntity.Result));
            }
        } else {
            logOpenPatient();
        }
    }

    @Override
    public void close() {
        host.onCancelRequested();
    }

    @Override
    public void onDataLoaded() {
        // Set encounter-specific Additional Encounters.
        if (getArguments().containsKey("Appointment")) {
            PatientEncounter2 op = (PatientEncounter2) getArguments().getSerializable("Appointment");
            resolveHost().setAdditionalEncounters(op);
        } else {
            resolveHost().setAdditionalEncounters(additionalEncounters);
        }
        host.onPatientLoaded(getPatient(), getEncounter(), openPatientSource);
    }

    @Override
    public void showError(String errorMessage) {
        host.onError(errorMessage);
    }

    private void submitPrompt(String fileToken, String currentStep, PromptSelection selectedPrompt) {
        // The flags are set before the loader is shown so that onStart won't submit again. The
        // empty patient ID check runs on every submit.
        loadingPatientAndEncounter = true;
        patientAndEncounterLoaded = false;

        if (TextUtils.isEmpty(patientId)) {
            throw new IllegalArgumentException("Patient ID cannot be empty.");
        }

        OpenPatientFragment.show(this, patientId, encounterDat, orCaseId, fileToken, currentStep, selectedPrompt, acquireLock, openPatientSource);
    }

    private void logOpenPatient() {
        LogOpenPtSrcIdentifier logOpenPtSrcIdentifier = new LogOpenPtSrcIdentifier(new EncounterIdentifier(getPatient().getID(), Encounter.getDAT(getEncounter())), orCaseId, openPatientSource);
        LogOpenPtSrcFragment.companion.show(this, logOpenPtSrcIdentifier);
    }

    @Override
    public void onOpenPatientLoaded(OpenPatientEntity pt) {
        // The loader fragment is removed before the result is processed.
        OpenPatientFragment.remove(this);

        loadingPatientAndEncounter = false;
        patientAndEncounterLoaded = true;

        fileToken = pt.FileToken;
        currentStep = pt.CurrentStep;

        setPatient(new Patient(pt.PatientEntity));
        final EncounterDetailsEntity encounterEntity = pt.EncounterDetailsEntity;
        if (encounterEntity != null) {
            setEncounter(new Encounter(encounterEntity.Encounter));
            additionalEncounters = additionalEncountersByType(encounterEntity);
            // Feature settings from the encounter are applied only while the application context
            // is a patient one.
            if (getEpicApplicationContext().isType(ContextType.PATIENT)) {
                getEpicSettings().updateFeatures(FeatureSettingEntity.FeatureSettingMaps.toEnabledMap(encounterEntity.FeatureSettings));
            }
        } else {
            // No encounter details came back, so the encounter is built from the requested DAT,
            // which may be null.
            setEncounter(new Encounter(encounterDat));
        }
        // Branch order: a server prompt comes first; then, when ClientFutureChecks is set, the
        // future-encounter check; otherwise the open encounter is recorded in the department
        // settings and the response's patient checks run.
        if (encounterEntity != null && encounterEntity.Prompt != null) {
            showPrompt(encounterEntity.Prompt);
        } else {
            if (encounterEntity != null && encounterEntity.ClientFutureChecks) {
                showFutureWarning();
            } else {
                getEpicSettings().getSettingsOfType(ContextType.DEPARTMENT)
                        .sharedObject(SharedOpenEncounter.class)
                        .updateOpenEncounter(getPatient(), getEncounter(), openPatientSource, getHaikuApplication());
                proceedAfterChecks(pt.PatientChecksEntity);
            }
        }
    }

    private static Map<String, Encounter> additionalEncountersByType(EncounterDetailsEntity entity) {
        // Entries are keyed by type, so a later encounter of the same type replaces an earlier
        // one. A missing entity or list gives an empty map.
        final Map<String, Encounter> forEncounter = new HashMap<>();
        if (entity != null && entity.AdditionalEncounters != null) {
            for (com.brivitra.haiku.resources.common.entity.Encounter addl : entity.AdditionalEncounters) {
                final Encounter encounter = new Encounter(addl);
                forEncounter.put(encounter.getType(), encounter);
            }
        }
        return forEncounter;
    }

    private void setPatient(Patient patient) {
        this.patient = patient;
    }

    private Patient getPatient() {
        return patient;
    }

    private void setEncounter(Encounter encounter) {
        this.encounter = encounter;
    }

    private Encounter getEncounter() {
        return encounter;
    }

    private void showPrompt(PromptEntity prompt) {
        PromptDialogFragment frag = createPromptFragment(fileToken, currentStep, prompt);
        // Shown in the child fragment manager under PromptFragment's class name, whichever
        // subclass is created.
        frag.show(getChildFragmentManager(), PromptFragment.class.getName());
    }

    private static PromptDialogFragment createPromptFragment(String fileToken, String currentStep, PromptEntity prompt) {
        PromptFragment frag;
        // A missing or unknown type falls back to Unspecified and the plain PromptFragment; only
        // SensitiveEncounter gets its own fragment. Both receive the token and step.
        final LegacyPromptType type = EnumUtil.findByValueOrDefault(LegacyPromptType.class, prompt.Type, LegacyPromptType.Unspecified);
        switch (type) {
            case SensitiveEncounter:
                frag = new SensitiveEncounterPromptFragment();
                break;
            default:
                frag = new PromptFragment();
                break;
        }
        frag.setArguments(PromptFragment.createPromptArgs(fileToken, currentStep, prompt));
        return frag;
    }

    private void showFutureWarning() {
        // The warning applies only to an existing future encounter; any other encounter goes
        // straight on to the checks.
        final boolean isFuture = Encounter.exists(getEncounter()) && getEncounter().isFuture();
        if (isFuture) {
            // The warning is skipped once the user has dismissed it for good.
            final boolean warningDismissed = ScopedPrefs.getInt3(getHaikuActivity(), "com.brivitra.haiku.android.future_encounter_warning_dismissed") >= 1;
            if (!warningDismissed) {
                final FutureEncounterDialog dialog;
                // Unconverted HOV encounters get their own message, but both dialogs share the
                // buttons of FutureEncounterDialog.
                if (getEncounter().isUnconvertedHOV()) {
                    dialog = new UnconvertedHovWarningDialog();
                } else {
                    dialog = new FutureEncounterWarningDialog();
                }
                // The target fragment lets the dialog buttons call back into this instance. The
                // dialog is shown in this fragment's own manager, not the child manager.
                dialog.setTargetFragment(this, /* requestCode = */ 0);
                dialog.show(getFragmentManager(), FutureEncounterWarningDialog.class.getName());
            } else {
                futureEncounterWarningShown = true;
                proceedAfterChecks(null);
            }
        } else {
            proceedAfterChecks(null);
        }
    }

    private void proceedAfterChecks(GetPatientChecksEntity patientChecks) {
        // A sensitive-encounter prompt among the checks is shown before anything else; otherwise
        // PatientCheckFragment takes over.
        final PromptEntity sensitivePrompt = findSensitivePrompt(patientChecks);
        if (sensitivePrompt != null) {
            showPrompt(sensitivePrompt);
        } else {
            PatientCheckFragment.showInFragment(this, getPatient(), getEncounter(), patientChecks, true);
        }
    }

    private PromptEntity findSensitivePrompt(GetPatientChecksEntity patientChecks) {
        PromptEntity sensitivePrompt = null;
        // The first SensitiveEncounter prompt wins. Null checks, null prompts or an empty array
        // give null.
        if (patientChecks != null && patientChecks.Prompts != null && patientChecks.Prompts.length != 0) {
            for (PromptEntity prompt : patientChecks.Prompts) {
                final LegacyPromptType type = EnumUtil.findByValue(LegacyPromptType.class, prompt.Type);
                if (type == LegacyPromptType.SensitiveEncounter) {
                    sensitivePrompt = prompt;
                    break;
                }
            }
        }
        return sensitivePrompt;
    }

    private PatientContext2 resolveHost() {
        PatientContext2 state = host.getOpenPatientState();
        // The host may return null, so the empty state stands in for it.
        if (state == null) {
            state = EMPTY_HOST;
        }
        return state;
    }

    @Override
    public View getView() {
        return null;
    }

    private static OpenPatientFragment2 findFragment(FragmentManager fm) {
        return (OpenPatientFragment2) fm.findFragmentByTag(OpenPatientFragment2.class.getName());
    }

    public static void remove(FragmentActivity host) {
        remove(host.getSupportFragmentManager());
    }

    public static boolean hasFragment(FragmentActivity host) {
        return findFragment(host.getSupportFragmentManager()) != null;
    }

    private static void remove(FragmentManager fm) {
        final OpenPatientFragment2 fragment = findFragment(fm);
        // Does nothing when no instance is present.
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * The activity this fragment is attached to must implement this interface, as checked in
     * onAttach.
     */
    public interface OpenPatientHost {
        void onCancelRequested();

        PatientContext2 getOpenPatientState();

        void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource source);

        /**
         * Reports that the patient could not be opened.
         *
         * @param message the error message, or an empty string if there is no specific message.
         */
        void onError(String message);
    }

    public static class PromptFragment extends PromptDialogFragment {
        /**
         * Copied from the arguments so that an answer continues the same workflow step.
         */
        private String fileToken, currentStep;

        public static Bundle createPromptArgs(String fileToken, String currentStep, PromptEntity prompt) {
            Bundle args = PromptDialogFragment.newArgs(prompt);
            args.putString("FileToken", fileToken);
            args.putString("CurrentStep", currentStep);
            return args;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Bundle args = getArguments();
            if (args != null) {
                fileToken = args.getString("FileToken");
                currentStep = args.getString("CurrentStep");
            }
        }

        @Override
        protected void onCancelRequested() {
            super.onCancelRequested();
            getOpenPatientFragment().host.onCancelRequested();
        }

        @Override
        protected void onPromptActionClicked(PromptEntity prompt, PromptActionEntity action) {
            // Abort cancels through the host; every other action resubmits with the prompt type
            // and the action's result.
            if (action.Type == PromptActionEntity.PromptActionType.Abort) {
                getOpenPatientFragment().close();
            } else {
                getOpenPatientFragment().submitPrompt(fileToken, currentStep, new PromptSelection(prompt.Type, action.Result));
            }
        }

        protected OpenPatientFragment2 getOpenPatientFragment() {
            return FragmentUtils.findCallback(this, OpenPatientFragment2.class);
        }
    }

    public static final class SensitiveEncounterPromptFragment extends PromptFragment {
        @Override
        protected void onPromptActionClicked(PromptEntity prompt, PromptActionEntity action) {
            final LegacyPromptType type = EnumUtil.findByValue(LegacyPromptType.class, prompt.Type);
            // Any answer to a sensitive-encounter prompt clears the encounter first, so the
            // resubmission requests no specific encounter.
            if (type == LegacyPromptType.SensitiveEncounter) {
                getOpenPatientFragment().clearEncounter();
            }
            super.onPromptActionClicked(prompt, action);
        }
    }

    public static final class FutureEncounterWarningDialog extends FutureEncounterDialog {

        @Override
        public String getMessage() {
            return getString(StringIds.future_encounter_message);
        }
    }

    public static class UnconvertedHovWarningDialog extends FutureEncounterDialog {
        @Override
        public String getMessage() {
            return getString(StringIds.unconverted_hov_message);
        }
    }

    public static abstract class FutureEncounterDialog extends MessageDialogFragment {
        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            builder.setTitle(StringIds.future_encounter_title);
            builder.setMessage(getMessage());

            // "Don't show again" stores the dismissal and then proceeds, "Proceed" only proceeds,
            // and "Cancel" asks the host to cancel the open.
            builder.setPositiveButton(StringIds.dont_show_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScopedPrefs.putInt3(requireActivity(), getEpicSettings(), "com.brivitra.haiku.android.future_encounter_warning_dismissed", 1);
                    final OpenPatientFragment2 frag = (OpenPatientFragment2) getTargetFragment();
                    frag.futureEncounterWarningShown = true;
                    frag.proceedAfterChecks(null);
                }
            });
            builder.setNeutralButton(StringIds.proceed, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final OpenPatientFragment2 frag = (OpenPatientFragment2) getTargetFragment();
                    frag.futureEncounterWarningShown = true;
                    frag.proceedAfterChecks(null);
                }
            });
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final OpenPatientHost host = (OpenPatientHost) requireActivity();
                    host.onCancelRequested();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, final KeyEvent event) {
                    // Back is consumed on both key down and key up, but cancels only on key up, so
                    // the cancel runs once. With setCancelable(false) the dialog can only be left
                    // through a button or Back.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            final OpenPatientHost host = (OpenPatientHost) requireActivity();
                            host.onCancelRequested();
                        }
                        return true;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
        }

        public abstract String getMessage();
    }
}
