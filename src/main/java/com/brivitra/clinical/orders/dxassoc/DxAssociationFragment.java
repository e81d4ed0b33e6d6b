/*
 * Runs the decision-support checks that follow diagnosis association: advisories first, then
 * interactions. It reports the outcome to its parent fragment through Host. onResume starts the
 * advisory request when no step has been recorded yet. Each command response either opens an alert
 * activity for result or moves straight on, and onActivityResult only sets flags that the next
 * onResume acts on. The step field records which request is in flight, so onRefresh can repeat it
 * and it survives recreation through the saved instance state. The parent fragment must implement
 * Host, which onAttach enforces.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel;
import com.brivitra.clinical.bpa.services.WorkflowActivity;
import com.brivitra.clinical.orders.alert.BPAActivity;
import com.brivitra.clinical.orders.command.GetBPAs;
import com.brivitra.clinical.orders.command.GetInteractions;
import com.brivitra.clinical.orders.signing.InteractionsActivity;
import com.brivitra.clinical.orders.signing.SigningAction;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import app.bpa.AlertGroupData;
import app.bpa.BpaAlertFactory;
import app.bpa.BpaBlobStore;

import java.lang.ref.WeakReference;

/**
 * Fragment used during dx association.
 */
public class DxAssociationFragment extends CommandWrapper {

    /**
     * Callbacks to the hosting fragment once the BPA and interaction steps after diagnosis association are done.
     */
    public interface Host {
        /**
         * Called when the interaction alerts were quit.
         */
        void onBpaRefreshRequested();

        /**
         * Called when there are no interactions or the interaction alerts were accepted or cancelled.
         */
        void onNoBpaOrInteractions();
    }

    /**
     * Which request is in flight. It stays null until the first request, and that null is how
     * onResume knows to start the whole flow.
     */
    private enum Step { BPAs, Interactions }

    /**
     * Request codes that let onActivityResult tell the advisory activity's result apart from the
     * interaction activity's result.
     */
    private static final int REQUEST_CODE_BPA = 6327;
    private static final int REQUEST_CODE_INTERACTIONS = 4919;

    /**
     * Both values come from newArguments, are read in onCreate and are sent with both requests.
     */
    private String[] diagnosisIds;
    private String orderSession;
    /**
     * Key of the alert data stored for the advisory activity. It is kept so onActivityResult can
     * remove that stored data, and it is saved in the instance state so it survives recreation.
     */
    private String bpaBlobKey;
    /**
     * Bound to the looper of the thread that creates the fragment, so Host notifications posted
     * here run only after the current onResume has returned.
     */
    @Deprecated
    private final Handler handler = new Handler();
    private Step step;
    /**
     * These flags are set by onActivityResult, then consumed and cleared by the next onResume, so
     * follow-up work starts only once the fragment is resumed again.
     */
    private boolean bpaActivityResultPending;
    private boolean alertsAccepted;
    private boolean alertsQuit;

    /**
     * Creates a bundle of arguments to be used with a fragment of this class.
     * @param orderSession the order session identifier
     * @param diagnosisIds The epic diagnosis keys
     * @return A non-null bundle
     */
    public static Bundle newArguments(String orderSession, String[] diagnosisIds) {
        // These keys must match the ones onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putString("DxOrderSession", orderSession);
        bundle.putStringArray("DiagnosisIDs", diagnosisIds);
        return bundle;
    }

    /**
     * Records the step before starting, so a refresh after an error repeats the advisory request.
     * The command name is the same as the annotation on processGetBPAsResponse.
     */
    private void requestBpas() {
        step = Step.BPAs;
        showProgressBar();
        GetBPAs.Request request = new GetBPAs.Request(orderSession, WorkflowActivity.EnterDx, diagnosisIds);
        startCommand("Epic.Mobile.OrderEntry.GetBPAs", request, GetBPAs.Response.class, false);
    }

    /**
     * Same pattern for interactions: the order session and diagnoses are sent, and associated
     * orders are asked to appear at the bottom. The command name matches the annotation on
     * processGetInteractionsResponse.
     */
    private void requestInteractions() {
        step = Step.Interactions;
        showProgressBar();
        GetInteractions.Request request = new GetInteractions.Request();
        request.setOrderSession(orderSession);
        request.setDiagnosisIDs(diagnosisIds);
        request.setDisplayAssociatedOrdersOnBottom(true);
        startCommand("Epic.Mobile.OrderEntry.GetSignInteractions", request, GetInteractions.Response.class, false);
    }

    /**
     * Notifies the Host from a handler post. It holds the fragment only weakly, so a pending post
     * does not keep the fragment alive, and it does nothing if the fragment has been collected.
     * When isBpaRefresh is true it calls onBpaRefreshRequested; otherwise it calls
     * onNoBpaOrInteractions.
     */
    private class BpaRefreshRunnable implements Runnable {
        private final WeakReference<Fragment> fragmentRef;
        private final boolean isBpaRefresh;
        BpaRefreshRunnable(Fragment fragment, boolean isBpaRefresh) {
            fragmentRef = new WeakReference<>(fragment);
            this.isBpaRefresh = isBpaRefresh;
        }
        @Override
        public void run() {
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The Host is looked up when the runnable runs, not when it was posted.
            Host host = FragmentUtils.findCallbackInHierarchy(fragment, Host.class, false);
            if (isBpaRefresh) {
                host.onBpaRefreshRequested();
            } else {
                host.onNoBpaOrInteractions();
            }
        }
    }

    /**
     * Quitting the interaction alerts asks the host to refresh advisories.
     */
    @Deprecated
    private void refreshBpasAfterQuit() {
        handler.post(new BpaRefreshRunnable(this, true));
    }

    /**
     * Accepting or cancelling the interaction alerts ends the flow with onNoBpaOrInteractions.
     */
    @Deprecated
    private void refreshBpasAfterAccept() {
        handler.post(new BpaRefreshRunnable(this, false));
    }

    /**
     * Builds the alert data from the model plus the patient and encounter of the PatientContext in
     * the hierarchy. It remembers the blob key for cleanup and opens the advisory activity for
     * result.
     */
    private void showBpaActivity(BestPracticeAdvisoryModel model) {
        AlertGroupData alertGroupData = BpaAlertFactory.instance.buildAlertGroupData(
                model,
                getPatient().getID(),
                getEncounter().getDAT(),
                "",
                getHaikuApplication());
        bpaBlobKey = alertGroupData.getBlobKey();
        Intent intent = BPAActivity.newIntent(
                getContext(),
                getPatient(),
                getEncounter(),
                getOriginalOpenPatientSource(),
                alertGroupData,
                orderSession);
        startActivityForResult(intent, REQUEST_CODE_BPA);
    }

    /**
     * Each of these accessors looks up PatientContext in the fragment hierarchy on every call
     * rather than caching it.
     */
    private Encounter getEncounter() {
        PatientContext patientContext = FragmentUtils.findCallbackInHierarchy(
                this,
                PatientContext.class,
                false);
        return patientContext.getEncounter();
    }

    private OpenPatientSource getOriginalOpenPatientSource() {
        PatientContext patientContext = FragmentUtils.findCallbackInHierarchy(
                this,
                PatientContext.class,
                false);
        return patientContext.getOriginalOpenPatientSource();
    }

    private Patient getPatient() {
        PatientContext patientContext = FragmentUtils.findCallbackInHierarchy(
                this,
                PatientContext.class,
                false);
        return patientContext.getPatient();
    }

    /**
     * Activity results arrive before onResume. This method only cleans up and sets flags, leaving
     * new requests and Host calls to onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BPA) {
            // The stored alert data is released as soon as the advisory activity returns, whatever
            // its result code.
            BpaBlobStore.instance.removeBpas(getHaikuApplication().getSessionState(), bpaBlobKey);
            bpaBlobKey = null;
            // interactions are requested once the fragment resumes
            bpaActivityResultPending = true;
        }
        if (requestCode == REQUEST_CODE_INTERACTIONS) {
            // Cancel and Accept both end the flow, and Quit asks for an advisory refresh. Any
            // other resolution sets no flag, so nothing follows it.
            switch ((SigningAction) data.getSerializableExtra("result_key_resolution")) {
                case QuitAlerts:
                    alertsQuit = true;
                    break;
                case CancelAlerts:
                case AcceptAlerts:
                    alertsAccepted = true;
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The direct parent fragment must implement Host, even though later lookups search the
        // whole hierarchy.
        if (!(getParentFragment() instanceof Host)) {
            throw new IllegalStateException(
                    getParentFragment().getClass().getSimpleName()
                            + " must implement " + Host.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newArguments, and missing ones fail fast.
        if (getArguments() == null) {
            throw new IllegalStateException("Arguments to " + getClass().getName() + " must not be null");
        }
        this.diagnosisIds = getArguments().getStringArray("DiagnosisIDs");
        this.orderSession = getArguments().getString("DxOrderSession");
        // After recreation the restored step is non-null, so onResume does not restart the
        // advisory request, while onRefresh can still repeat the restored step.
        if (savedInstanceState != null) {
            this.step = (Step) savedInstanceState.getSerializable("DxAlertStep");
            this.bpaBlobKey = savedInstanceState.getString("BPABlobKey");
        }
    }

    @Override
    protected void onRefresh() {
        // Repeats whichever request step names, and does nothing while step is still null.
        if (this.step == Step.BPAs) {
            requestBpas();
        } else if (this.step == Step.Interactions) {
            requestInteractions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This starts the flow only on a fresh fragment. Each flag below is cleared after it acts,
        // so a later resume does not repeat the work. For example, when the advisory activity
        // returns, the pending flag sends the interaction request and step becomes Interactions.
        if (this.step == null) {
            requestBpas();
        }
        if (bpaActivityResultPending) {
            requestInteractions();
            bpaActivityResultPending = false;
        }
        if (alertsAccepted) {
            refreshBpasAfterAccept();
            alertsAccepted = false;
        }
        if (alertsQuit) {
            refreshBpasAfterQuit();
            alertsQuit = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Step may still be null here. If so, it is restored as null and onResume starts the flow
        // over.
        outState.putSerializable("DxAlertStep", this.step);
        outState.putString("BPABlobKey", bpaBlobKey);
    }

    @CommandName(name = "Epic.Mobile.OrderEntry.GetBPAs")
    public void processGetBPAsResponse(Command<GetBPAs.Request, GetBPAs.Response> command) {
        // On error the step stays BPAs, so onRefresh retries the same request.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        showContent();
        GetBPAs.Response response = command.getResponse();
        final BestPracticeAdvisoryModel model = response.getBPAModel();
        // With advisories, the flow waits for the advisory activity. Without them, it moves
        // directly to the interaction check.
        if (model.getHasBPAs()) {
            // BPA activity shown; result handled in onActivityResult
            showBpaActivity(model);
        } else {
            // no BPAs; get interactions
            requestInteractions();
        }
    }

    @CommandName(name = "Epic.Mobile.OrderEntry.GetSignInteractions")
    public void processGetInteractionsResponse(Command<GetInteractions.Request, GetInteractions.Response> command) {
        // On error the step stays Interactions, so onRefresh retries only the interaction request.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        showContent();
        GetInteractions.Response response = command.getResponse();
        // The interaction activity gets the response, patient, encounter and original open-patient
        // source, and its resolution returns through onActivityResult.
        if (InteractionsActivity.hasInteractions(response)) {
            // Interactions activity shown; result handled in onActivityResult
            Intent intent = InteractionsActivity.createIntent(
                    getHostActivity(),
                    orderSession,
                    response,
                    getPatient(),
                    getEncounter(),
                    getOriginalOpenPatientSource(),
                    true);
            startActivityForResult(intent, REQUEST_CODE_INTERACTIONS);
        } else {
            // no interactions; notify the host
            Host host = FragmentUtils.findCallbackInHierarchy(this, Host.class, false);
            host.onNoBpaOrInteractions();
        }
    }
}
