/*
 * Drives one FileDx round trip after another. Each response is stored, its token kept, and its
 * step and flow set on the wizard before the wizard resumes. executeCurrentStep then either shows
 * a screen or sends the next request at once. Entry is either startWizard, which builds a Start
 * request from the createArguments bundle, or a response handed in by showFileDxWithToken, which
 * skips that first request. The last response and the calculator position survive recreation
 * through the saved instance bundle. Screens launched for a result feed back through
 * onActivityResult into the next request.
 */
package com.brivitra.clinical.orders.dxwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.R;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.dxassoc.DxCalculatorActivity;
import com.brivitra.communication.AbstractCommandHandler;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

import app.wizard.WizardFragment;

/**
 * The diagnosis filing wizard: runs the FileDx command step by step, showing the BPA, interaction
 * and Dx calculator screens the server asks for, and tells its WizardHost when filing ends.
 */
public class FileDxFragment extends BaseInteractionsFragment implements CommandOwner {

    /**
     * Request code that marks calculator results in onActivityResult; any other result is routed
     * by the current flow to the BPA or interactions handling.
     */
    private static final int REQUEST_DX_CALCULATOR = 0x6435;

    private static final String EXTRA_RESPONSE = "FileDxResponse";
    private static final String EXTRA_WORKFLOW = "Workflow";
    private static final String EXTRA_DIAGNOSES = "EncounterDiagnoses";
    private static final String EXTRA_PROBLEMS = "AddedProblems";
    private static final String EXTRA_ORDERS = "AssociationOrders";
    private static final String EXTRA_ONLY_NEW = "OnlyNewDiagnoses";
    private static final String EXTRA_CALCULATOR_INDEX = "CalculatorIndex";

    /**
     * The last response received; nextRequest and the calculator read the current step and the
     * pending diagnoses from it, so it must be set before either runs.
     */
    private FileDx.Response fileResponse;
    /**
     * Position in the response's list of diagnoses needing the calculator; it is saved across
     * recreation and reset to zero once the list is done.
     */
    private int calculatorIndex;

    public static Bundle createArguments(Patient patient, Encounter encounter, OpenPatientSource openPatientSource, String orderSession,
                                         FileDx.Workflow workflow, List<EncounterDiagnosis> diagnoses, List<Problem> addedProblems,
                                         List<AssociationOrder> orders, boolean onlyNewDiagnoses) {
        Bundle args = BaseInteractionsFragment.Companion.createArguments(patient, encounter, openPatientSource, orderSession);
        args.putSerializable(EXTRA_WORKFLOW, workflow);
        // Lists are copied into ArrayLists, which are Serializable, so any List can go into the
        // bundle; null stays null, and startWizard then leaves that field unset on the request.
        args.putSerializable(EXTRA_DIAGNOSES, diagnoses == null ? null : new ArrayList<>(diagnoses));
        args.putSerializable(EXTRA_PROBLEMS, addedProblems == null ? null : new ArrayList<>(addedProblems));
        args.putSerializable(EXTRA_ORDERS, orders == null ? null : new ArrayList<>(orders));
        args.putBoolean(EXTRA_ONLY_NEW, onlyNewDiagnoses);
        return args;
    }

    /**
     * Resumes filing from a FileDx response that another command returned, without an order session.
     */
    public static void showFileDx(Fragment host, Patient patient, Encounter encounter, OpenPatientSource openPatientSource, FileDx.Response response) {
        // An empty order session is passed on.
        showFileDxWithToken(host, patient, encounter, openPatientSource, response, "");
    }

    /**
     * Resumes filing from the response, adding the wizard to the host's child fragments. The host
     * hears the end through WizardHost.
     */
    public static void showFileDxWithToken(Fragment host, Patient patient, Encounter encounter, OpenPatientSource openPatientSource,
                                           FileDx.Response response, String orderSession) {
        Bundle args = BaseInteractionsFragment.Companion.createArguments(patient, encounter, openPatientSource, orderSession);
        args.putSerializable(EXTRA_RESPONSE, response);
        FileDxFragment fragment = new FileDxFragment();
        fragment.setArguments(args);
        // The fragment is added with no container, under its class name as tag.
        host.getChildFragmentManager().beginTransaction()
                .add(fragment, FileDxFragment.class.getName())
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores state; a fresh one starts with no response and index
        // zero.
        if (savedInstanceState != null) {
            fileResponse = (FileDx.Response) savedInstanceState.getSerializable(EXTRA_RESPONSE);
            calculatorIndex = savedInstanceState.getInt(EXTRA_CALCULATOR_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_RESPONSE, fileResponse);
        outState.putInt(EXTRA_CALCULATOR_INDEX, calculatorIndex);
    }

    @Override
    public void startWizard() {
        Bundle args = getArguments();
        // A response handed in through the arguments is processed as if the command had just
        // returned it, so no Start request is sent.
        FileDx.Response response = (FileDx.Response) args.getSerializable(EXTRA_RESPONSE);
        if (response != null) {
            onFileDxFinished(response);
            return;
        }
        // The first request carries the Start step and no file token; the token comes back in a
        // response.
        FileDx.Request request = new FileDx.Request(getPatient().getID(), getEncounter().getDAT(), getOrderSession(),
                WizardFragment.DefaultStep.Start.getStep(), args.getBoolean(EXTRA_ONLY_NEW), null,
                (FileDx.Workflow) args.getSerializable(EXTRA_WORKFLOW));
        List<EncounterDiagnosis> diagnoses = (List<EncounterDiagnosis>) args.getSerializable(EXTRA_DIAGNOSES);
        if (diagnoses != null) {
            request.setEncounterDiagnoses(diagnoses.toArray(new EncounterDiagnosis[0]));
        }
        List<Problem> problems = (List<Problem>) args.getSerializable(EXTRA_PROBLEMS);
        if (problems != null) {
            request.setAddedProblems(problems.toArray(new Problem[0]));
        }
        List<AssociationOrder> orders = (List<AssociationOrder>) args.getSerializable(EXTRA_ORDERS);
        if (orders != null) {
            request.setOrders(orders.toArray(new AssociationOrder[0]));
        }
        fileDx(request);
    }

    /**
     * The wizard has no view of its own to show its state in.
     */
    @Override
    public View getRootView() {
        return getView();
    }

    /**
     * Errors are shown as each response arrives, so a step can always run.
     */
    @Override
    public boolean canExecuteStep() {
        return true;
    }

    @Override
    public void retryStep() {
        // A retry resends the step of the last response with the kept token rather than rebuilding
        // the Start request.
        fileDx(nextRequest());
    }

    private FileDx.Request nextRequest() {
        // Each follow-up echoes the server's current step and the token kept from earlier
        // responses; anything more, such as logging info or resolved diagnoses, is added by the
        // caller.
        FileDx.Request request = new FileDx.Request(getPatient().getID(), getEncounter().getDAT(), getOrderSession(),
                fileResponse.getCurrentStep(), getArguments().getBoolean(EXTRA_ONLY_NEW), getFileToken(),
                (FileDx.Workflow) getArguments().getSerializable(EXTRA_WORKFLOW));
        return request;
    }

    private void fileDx(FileDx.Request request) {
        new FileDxCommandExecutor().beginCommand(getEpicConnection(), request, this);
    }

    void onFileDxFinished(FileDx.Response response) {
        fileResponse = response;
        // A missing or empty token keeps the earlier one, so a response without a token does not
        // drop the filing's token.
        if (response.getFileToken() != null && !response.getFileToken().isEmpty()) {
            setFileToken(response.getFileToken());
        }
        ErrorMessage[] errors = response.getErrorMessages();
        // Only the first error is shown, and processing stops here without changing step or flow.
        if (errors != null && errors.length > 0) {
            showFatalAlert(getString(R.string.orders_error_blocking), errors[0].getText());
            return;
        }
        String currentStep = response.getCurrentStep();
        // A null, empty or Completed step ends filing and reports the file token as the result.
        if (currentStep == null || currentStep.isEmpty() || WizardFragment.DefaultStep.Completed.getStep().equals(currentStep)) {
            setResultToken(getFileToken());
            setStep(WizardFragment.DefaultStep.Completed);
        } else if (WizardFragment.DefaultStep.Canceled.getStep().equals(currentStep)) {
            setStep(WizardFragment.DefaultStep.Canceled);
        } else {
            // A step name that matches no DxWizardStep leaves the step unchanged, but the flow is
            // still updated and the wizard resumed.
            DxWizardStep dxStep = EnumUtil.findByValue(DxWizardStep.class, currentStep);
            if (dxStep != null) {
                setStep(dxStep);
            }
        }
        // The flow comes from the response's step type, whichever step branch ran above.
        setFlow(lookupService(response.getCurrentStepType()));
        resumeWizard();
    }

    @Override
    public void executeCurrentStep() {
        // Flow is checked before step, so the BPA and interactions screens are shown even when the
        // step is also a DxWizardStep.
        if (getFlow() == OrderSection.BPA) {
            showBPAs(fileResponse.getBPAs().getBPAModel(), false);
        } else if (getFlow() == OrderSection.Interactions) {
            showInteractions(fileResponse.getInteractions(), false);
        } else if (getStep() instanceof DxWizardStep) {
            ((DxWizardStep) getStep()).executeStep(this);
            // The calculator step is excluded because showDxCalculator sends its own request once
            // the pending list is done.
            if (getStep() != DxWizardStep.DxCalculatorStep) {
                // Steps without a screen are done on the server; filing goes on from them.
                fileDx(nextRequest());
            }
        } else {
            super.executeCurrentStep();
        }
    }

    /**
     * Resolves each diagnosis that needs the calculator in turn, then files the resolved list.
     */
    public void showDxCalculator() {
        EncounterDiagnosis[] pending = fileResponse.getDiagnosesRequiringCalculator();
        // With no pending list, or once the index passes its end, the resolved list goes back to
        // the server and the index resets; for example, with two pending diagnoses, indexes 0 and
        // 1 open the calculator and index 2 sends the request.
        if (pending == null || calculatorIndex >= pending.length) {
            calculatorIndex = 0;
            FileDx.Request request = nextRequest();
            // This sends the same array whose entries onActivityResult rewrote, and it may be null
            // when nothing was pending.
            request.setEncounterDiagnoses(pending);
            fileDx(request);
            return;
        }
        EncounterDiagnosis diagnosis = pending[calculatorIndex];
        // One calculator screen opens per diagnosis, and its result returns with
        // REQUEST_DX_CALCULATOR.
        startActivityForResult(DxCalculatorActivity.createIntent(requireContext(), diagnosis, diagnosis.getDxCalculatorRequirement(),
                getPatient().getID(), getEncounter().getDAT(), false), REQUEST_DX_CALCULATOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DX_CALCULATOR) {
            AbstractDiagnosis resolved = data == null ? null : DxCalculatorActivity.getResolvedDiagnosis(data);
            // A canceled screen or a result without a diagnosis hands control to the host with
            // notifyHost(true) and stops, leaving the later diagnoses unresolved.
            if (resultCode == Activity.RESULT_CANCELED || resolved == null) {
                notifyHost(true);
                return;
            }
            // The resolved values are written into the response's own array, which
            // showDxCalculator later sends; setting NotRequired marks the entry as resolved.
            EncounterDiagnosis current = fileResponse.getDiagnosesRequiringCalculator()[calculatorIndex];
            current.setName(resolved.getName());
            current.setDiagnosisID(resolved.getDiagnosisID());
            current.setCode(resolved.getCode());
            current.setCodeSet(resolved.getCodeSet());
            current.setDxCalculatorRequirement(Diagnosis.DxCalculatorRequirement.NotRequired);
            // Moving the index on and calling showDxCalculator again either opens the next
            // calculator or sends the list.
            calculatorIndex++;
            showDxCalculator();
        } else if (getBpaRequest() != null && getFlow() == OrderSection.BPA) {
            FileDx.Request request = nextRequest();
            request.setBPALoggingInfo(getBpaRequest());
            fileDx(request);
        } else if (getFlow() == OrderSection.Interactions) {
            // Canceling the interactions screen hands control to the host instead of filing
            // further.
            if (resultCode == Activity.RESULT_CANCELED) {
                notifyHost(true);
                return;
            }
            FileDx.Request request = nextRequest();
            request.setInteractionsLoggingInfo(getSaveRequest());
            fileDx(request);
        }
    }

    /**
     * Sends the FileDx command. A failure comes back as a response holding one error message.
     */
    private static final class FileDxCommandExecutor extends AbstractCommandHandler<FileDx.Request, FileDx.Response, FileDxFragment> {

        @Override
        public void onCommandFinished(FileDx.Response response, FileDxFragment listener) {
            listener.onFileDxFinished(response);
        }

        @Override
        public void onCommandError(CommandError error, FileDxFragment listener) {
            // Turning a command error into a one-error response sends it down the same path, where
            // onFileDxFinished shows it as a blocking alert.
            FileDx.Response response = new FileDx.Response();
            response.setErrorMessages(new ErrorMessage[]{new ErrorMessage(ErrorMessage.Severity.Error, error.getInternalMessage(), "")});
            listener.onFileDxFinished(response);
        }

        @Override
        public String getCommandName() {
            return FileDx.COMMAND_NAME;
        }

        @Override
        public Class<FileDx.Response> getResponseClass() {
            return FileDx.Response.class;
        }
    }
}
