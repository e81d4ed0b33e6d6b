package com.brivitra.haiku.android.clinicalreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGActivity;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BTGData;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Headless fragment that runs the patient checks (break the glass and prompts) and reports the outcome to its host.
 * Only one instance is added per fragment manager, tagged with the class name.
 */
public class PatientCheckFragment extends HaikuFragment implements PatientChecksFragment.PatientChecksListener {

    public interface PatientCheckView {

        /**
         * Closes the current chart/patient.
         */
        void close();

        /**
         * Called when a prompt action has to be handled by the host, or when there are no more prompts to show.
         *
         * @param prompt The selected prompt.
         * @param action The action related to the prompt.
         */
        void onPromptAction(PromptEntity prompt, PromptActionEntity action);

        /**
         * Called when the checks end with a message for the user.
         *
         * @param message The message to display, or null to simply close the current flow.
         */
        void showError(@Nullable String message);
    }

    /**
     * Removes this fragment before forwarding each callback to the host.
     */
    private class PatientCheckViewDelegate implements PatientCheckView {

        /**
         * The host callback. Every call goes through this wrapper so this fragment is removed
         * first.
         */
        private final PatientCheckView delegate;

        PatientCheckViewDelegate(PatientCheckView delegate) {
            this.delegate = delegate;
        }

        @Override
        public void close() {
            // The fragment is removed before the host reacts, so the host never sees a stale check
            // fragment when it opens or closes screens.
            removeFragment();
            delegate.close();
        }

        @Override
        public void onPromptAction(PromptEntity prompt, PromptActionEntity action) {
            removeFragment();
            delegate.onPromptAction(prompt, action);
        }

        @Override
        public void showError(@Nullable String message) {
            removeFragment();
            delegate.showError(message);
        }
    }

    /**
     * Posts the preloaded checks to the fragment on the given handler.
     */
    private static class AutoRunChecks implements Runnable {

        /**
         * Weak reference so a queued post does not keep a destroyed fragment alive. If it has been
         * collected, run does nothing.
         */
        private final WeakReference<PatientCheckFragment> fragmentRef;
        private final GetPatientChecksEntity entity;
        private Handler handler;
        private boolean done;

        AutoRunChecks(PatientCheckFragment parent, GetPatientChecksEntity entity) {
            this.fragmentRef = new WeakReference<>(parent);
            this.entity = entity;
        }

        void start(Handler handler) {
            // start may be called only once per run. run and cancel clear the handler so it can be
            // started again later. Once the checks have been handled, start does nothing.
            if (done) {
                return;
            }
            if (this.handler != null) {
                throw new IllegalStateException("Already executing auto-run checks.");
            }

            // The post always runs asynchronously, so assigning the handler after posting still
            // happens before run executes.
            handler.post(this);
            this.handler = handler;
        }

        void cancel() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            handler = null;
        }

        @Override
        public void run() {
            PatientCheckFragment manager = fragmentRef.get();
            if (manager != null) {
                done = true;
                // Same entry point as a registry callback, so preloaded checks and
                // registry-delivered checks are handled identically.
                manager.onPatientChecksLoaded(entity);
            }
            handler = null;
        }
    }

    private Patient patient;
    private Encounter encounter;

    private boolean legacyPromptsEnabled;
    private ArrayDeque<PromptEntity> promptQueue;
    private AutoRunChecks autoRunner;
    private PatientCheckView view;

    /**
     * Result returned by BTGActivity, processed in onResume.
     */
    private BTGActivity.BTGResult pendingResult;

    public static <F extends Fragment & PatientCheckView> void showInFragment(F host, Patient patient, Encounter encounter, GetPatientChecksEntity checks, boolean showLegacyPrompts) {
        showFragment(host.getChildFragmentManager(), patient, encounter, checks, showLegacyPrompts);
    }

    public static <A extends FragmentActivity & PatientCheckView> void showInActivity(A host, Patient patient, Encounter encounter, GetPatientChecksEntity checks, boolean showLegacyPrompts) {
        showFragment(host.getSupportFragmentManager(), patient, encounter, checks, showLegacyPrompts);
    }

    public static void showFragment(FragmentManager manager, Patient patient, Encounter encounter, GetPatientChecksEntity checks, boolean showLegacyPrompts) {
        // Only one check fragment per manager. A second call while one exists is ignored, along
        // with its arguments.
        PatientCheckFragment checkFragment = (PatientCheckFragment) manager.findFragmentByTag(PatientCheckFragment.class.getName());
        if (checkFragment == null) {
            checkFragment = new PatientCheckFragment();
            checkFragment.setArguments(createArguments(patient, encounter, checks, showLegacyPrompts));

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(checkFragment, PatientCheckFragment.class.getName());
            transaction.commit();
        }
    }

    private void removeFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removed and detached in one transaction, so onDetach clears the view callback.
        transaction.remove(this);
        transaction.detach(this);
        transaction.commit();
    }

    public static Bundle createArguments(Patient patient, Encounter encounter, GetPatientChecksEntity checks, boolean showLegacyPrompts) {
        Bundle args = new Bundle();
        args.putSerializable("Patient", patient);
        args.putSerializable("Encounter", encounter);
        args.putSerializable("Btg", checks);
        args.putBoolean("ShowLegacyPrompts", showLegacyPrompts);
        return args;
    }

    private void handleChecks(GetPatientChecksEntity checks) {
        if (legacyPromptsEnabled) {
            // Prompts are queued only when legacy prompts are enabled. Legacy workflows build them
            // locally, others use the server-provided list.
            PromptEntity[] prompts = !checks.IsLegacyWorkflow
                    ? checks.Prompts
                    : PromptBuilder.buildPrompts(getContext(), patient, encounter, checks);
            promptQueue.addAll(Arrays.asList(prompts));
        }
        handleBtgData(new BTGData(checks.BTGData));
    }

    private void handleAppropriate() {
        PromptEntity promptEntity = new PromptEntity();
        // Synthetic prompt with RequiresCallback false. If the queue is empty it goes straight to
        // the host, otherwise the first queued prompt is shown.
        promptEntity.Type = 0;

        PromptActionEntity actionEntity = new PromptActionEntity();
        actionEntity.RequiresCallback = false;

        showPrompt(promptEntity, actionEntity);
    }

    private void launchBreakTheGlass(BTGData data) {
        Intent intent = new Intent(getHostActivity(), BTGActivity.class);
        String dat = Encounter.getDAT(encounter);
        // An empty DAT passes null instead of an array holding one empty ID.
        String[] encounterIDs = TextUtils.isEmpty(dat) ? null : new String[] { dat };

        Bundle extras = BTGActivity.newArguments(patient, encounterIDs, BTGAction.OpenChart, data);
        intent.putExtras(extras);

        // The request code must match the value checked in onActivityResult.
        startActivityForResult(intent, 51793, ActivityOptionsCompat.makeSceneTransitionAnimation(getHostActivity()).toBundle());
    }

    /**
     * Asks the host to show a message saying that this action was inappropriate.
     *
     * @param btgData The data to use when building the message.  The InappropriateWarningMessage, CheckResult and messages are used.
     */
    private void showInappropriateWarning(BTGData btgData) {
        String message;
        // Falls back to the generic error string when no warning message is configured.
        if (TextUtils.isEmpty(btgData.getBTGSettings().InappropriateWarningMessage)) {
            message = getString(R.string.epic_string_something_went_wrong);
        } else {
            message = btgData.getBTGSettings().InappropriateWarningMessage;
        }
        // The check messages are appended one per line, after the warning.
        if (btgData.getCheckResult() == BTGCheckResult.Inappropriate) {
            message += "\n" + StringUtilsKt.joinPieces("\n", btgData.getMessages());
        }

        this.view.showError(message);
    }

    /**
     * This should be received from the PromptDialogFragment when the user makes a selection.
     * If selection requires a callback, that is forwarded to the view.
     * Otherwise, the method removes the prompt from the top of the queue and shows the next prompt, or if there
     * are no more prompts in the queue, forwards the selection to the view.
     *
     * @param prompt    The selected prompt.
     * @param action    The action related to the prompt.
     */
    private void handlePromptAction(PromptEntity prompt, PromptActionEntity action) {
        if (action.RequiresCallback) {
            this.view.onPromptAction(prompt, action);
        } else {
            // Guarded because pop on an empty ArrayDeque throws NoSuchElementException.
            if (!promptQueue.isEmpty()) {
                // Drops the prompt that was just answered. showPrompt only peeks, so this is the
                // only place the queue shrinks.
                promptQueue.pop();
            }
            // When the queue is now empty, the last selection is forwarded to the host. Otherwise
            // the next prompt is shown.
            showPrompt(prompt, action);
        }
    }

    /**
     * Dismisses the check flow by passing control to the fragment's host.
     * This should be received from the PromptDialogFragment when the user cancels selection.
     */
    private void dismissCheckFlow() {
        this.view.close();
    }

    /**
     * Displays the next queued prompt.  If the queue is empty, pass promptEntity and actionEntity
     * directly to the host.
     *
     * @param promptEntity the prompt to pass along when the queue is empty.
     * @param actionEntity the actionEntity to pass along.
     */
    private void showPrompt(PromptEntity promptEntity, PromptActionEntity actionEntity) {
        if (promptQueue.isEmpty()) {
            this.view.onPromptAction(promptEntity, actionEntity);
        } else {
            PromptDialogFragment dialogFragment = new PromptDialogFragment();
            // peek leaves the prompt at the head until the user answers it in handlePromptAction.
            Bundle arguments = com.brivitra.haiku.android.clinicalreview.PromptDialogFragment.newArgs(promptQueue.peek());
            dialogFragment.setArguments(arguments);

            dialogFragment.show(getChildFragmentManager(), PromptDialogFragment.class.getName());
        }
    }

    public void handleBtgData(BTGData btgData) {
        if (btgData == null) {
            throw new IllegalStateException("BTGData cannot be null.");
        }

        // A missing check result closes the flow with no message. Result values not listed below
        // do nothing.
        if (btgData.getCheckResult() == null) {
            this.view.showError(null);
            return;
        }

        switch (btgData.getCheckResult()) {
            case Appropriate:
                handleAppropriate();
                break;
            case Inappropriate:
                showInappropriateWarning(btgData);
                break;
            case BreakTheGlass:
                launchBreakTheGlass(btgData);
                break;
        }
    }

    //***************
    //* Callbacks
    //***************

    @Override
    public void onPatientChecksLoaded(GetPatientChecksEntity checks) {
        // Unregistered before handling so the registry does not deliver the same checks again.
        PatientChecksFragment.remove(this);
        handleChecks(checks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 51793) {
            // Only stored here. It is handled once the fragment has resumed, via pendingRunnable.
            pendingResult = (BTGActivity.BTGResult)data.getSerializableExtra("BTGResult");
        }
    }

    //***************
    //* Lifecycle Methods
    //***************

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PatientCheckView callback = FragmentUtils.findCallback(this, PatientCheckView.class);
        this.view = new PatientCheckViewDelegate(callback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The queue is restored so prompts still outstanding survive recreation. Otherwise it
            // starts empty.
            this.promptQueue = (ArrayDeque<PromptEntity>) savedInstanceState.getSerializable("PatientCheckPrompts");
        } else {
            this.promptQueue = new ArrayDeque<>();
        }

        Bundle arguments = getArguments();
        this.patient = (Patient)arguments.getSerializable("Patient");
        this.encounter = (Encounter)arguments.getSerializable("Encounter");
        // Legacy prompts default to off when the flag is absent.
        this.legacyPromptsEnabled = arguments.getBoolean("ShowLegacyPrompts", false);

        GetPatientChecksEntity testChecks = (GetPatientChecksEntity)arguments.getSerializable("Btg");
        // Preloaded checks run through AutoRunChecks. Without them, onResume registers with
        // PatientChecksRegistry instead.
        if (testChecks != null)
            this.autoRunner = new AutoRunChecks(this, testChecks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.autoRunner = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // view is only valid between onAttach and onDetach.
        this.view = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (autoRunner != null) {
            // Drops a queued auto-run so checks are not handled while paused. onResume posts it
            // again.
            autoRunner.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Process the result before doing anything else.
        if (pendingResult != null) {
            // Returns early, so neither the registry nor the auto-runner starts while a Btg result
            // is pending.
            new Handler().post(pendingRunnable);
            return;
        }

        if (this.autoRunner == null) {
            PatientChecksFragment.show(this, new EncounterIdentifier(this.patient.getID(), Encounter.getDAT(this.encounter)));
        } else {
            this.autoRunner.start(new Handler());
        }
    }

    private final Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-checked because onResume may post this more than once before it runs. Clearing
            // after handling makes later posts do nothing.
            if (pendingResult != null) {
                handleResult(pendingResult);
                pendingResult = null;
            }
        }

        private void handleResult(BTGActivity.BTGResult result) {
            switch (result) {
                case Accepted:
                    PromptEntity prompt = new PromptEntity();
                    prompt.Type = 0;

                    PromptActionEntity action = new PromptActionEntity();
                    // RequiresCallback true: if no prompts are queued, the host handles the
                    // accepted action. Otherwise queued prompts are shown first.
                    action.RequiresCallback = true;

                    showPrompt(prompt, action);
                    break;

                case Denied:
                    view.showError(getString(R.string.bg_break_glass_declined));
                    break;

                case Canceled:
                    view.close();
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the pending prompts.
        outState.putSerializable("PatientCheckPrompts", promptQueue);
    }

    @Nullable
    @Override
        public android.view.View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return null;
    }

    public static final class PromptDialogFragment extends com.brivitra.haiku.android.clinicalreview.PromptDialogFragment {

        private PatientCheckFragment getPatientCheckFragment(){
            return FragmentUtils.findCallback(this, PatientCheckFragment.class);
        }

        @Override
        protected void onCancelRequested() {
            super.onCancelRequested();
            getPatientCheckFragment().dismissCheckFlow();
        }

        @Override
        protected void onPromptActionClicked(PromptEntity entity, PromptActionEntity action) {
            // Abort actions end the flow the same way as cancelling the dialog. All other actions
            // go through the prompt queue.
            if (action.Type == PromptActionEntity.PromptActionType.Abort) {
                getPatientCheckFragment().dismissCheckFlow();
            } else {
                getPatientCheckFragment().handlePromptAction(entity, action);
            }
        }
    }
}
