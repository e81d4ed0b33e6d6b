/*
 * A headless fragment that finds or creates an encounter for the patient passed in its arguments,
 * then opens that patient's chart. On its first start it reads the default department setting. If
 * one is set, it runs the automatic-select command right away; if not, it shows a department
 * picker whose selection runs the same command. The command response either reports an error or
 * opens the patient through BtgPatientFragment. The break-the-glass callbacks then remove this
 * fragment and tell the EncounterCreatorListener the outcome. The run flag and the chosen
 * encounter are saved in instance state, so recreating the fragment does not repeat the flow.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.core.DepartmentRecord;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.department.DepartmentSelectionFragment;
import com.brivitra.haiku.android.department.DepartmentSelectionListener;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment.BTGListener;
import com.brivitra.haiku.android.infrastructure.command.AutomaticallySelectEncounter;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.command.SearchRecordsWithPatientInfo;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Headless fragment that selects or creates an encounter for the patient, asking for a department
 * when no default encounter department is configured.
 */
public class AutoEncounterFragment extends HaikuFragment implements PatientEncounterHost, DepartmentSelectionListener, BTGListener {

    /**
     * Callbacks from this fragment to its host.
     */
    public interface EncounterCreatorListener extends PatientEncounterHost {
        /**
         * Called only from onAccepted, after the optional patient-loaded listener has been
         * notified.
         */
        void onEncounterReady(Encounter encounter, OpenPatientSource originalOpenPatientSource);
        void showError(String message);
        void showCommandError(CommandError commandError);
        /**
         * May return null; onAccepted checks it before using it.
         */
        @Nullable PatientLoadedListener getPatientLoadListener();
        void dismissLoading();
    }

    /**
     * Read from the arguments in onCreate and not saved in instance state, because fragment
     * arguments are already restored on recreation.
     */
    private Patient patient;
    /**
     * Set in onAttach; every outcome path calls it, so the fragment must be attached before any
     * callback or command response arrives.
     */
    private EncounterCreatorListener listener;
    /**
     * Set before either branch of startEncounterCreation and saved in instance state, so later
     * onStart calls, such as after rotation, do not start a second creation.
     */
    private boolean encounterCreationAlreadyRun;

    /**
     * Taken from the command response even when its status is Failed; it is saved so that
     * onAccepted still has it after recreation.
     */
    private Encounter encounter;

    private OpenPatientSource originalOpenPatientSource;

    /**
     * These keys must match the ones onCreate reads back.
     */
    private static Bundle createArguments(Patient patient, OpenPatientSource patientOpenPatientSource) {
        Bundle args = new Bundle();
        args.putSerializable("Patient", patient);
        args.putSerializable("OpenPatientSource", patientOpenPatientSource);
        return args;
    }

    /**
     * If this fragment is currently shown, remove it and return true.
     * @return True if this fragment was removed, false otherwise.
     */
    private static boolean removeAutoEncounterFragment(FragmentManager fm) {
        // The lookup uses the same class-name tag that showFragment adds the fragment under.
        AutoEncounterFragment fragment = (AutoEncounterFragment)fm.findFragmentByTag(AutoEncounterFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the fragment from the activity's support fragment manager, where show adds it, and
     * ignores the boolean result.
     */
    private void dismissFromChildManager() {
        removeAutoEncounterFragment(getHostActivity().getSupportFragmentManager());
    }

    private void autoSelectEncounter(String department) {
        // Provider and type come from settings on every call, while the department comes from the
        // caller: either the configured default or the picker's choice.
        String defaultProvider = getEpicContext().getSetting("EncounterCreationDefaultProvider");
        String encounterType = getEpicContext().getSetting("EncounterCreationDefaultType");
        // Shown before the command is dispatched; the response handler hides it first, whatever
        // the outcome.
        LoadingIndicator.show(AutoEncounterFragment.this);
        AutomaticallySelectEncounter.Request request = new AutomaticallySelectEncounter.Request(patient.getID(), defaultProvider, department, encounterType);

        // The same name is in the @CommandName annotation on onEncounterWithParametersCreated,
        // which receives this command's result, so the two strings must stay identical.
        Command<AutomaticallySelectEncounter.Request, AutomaticallySelectEncounter.Response> command = new Command<>(getEpicConnection(), "Epic.Mobile.Clinical.AutomaticallySelectEncounter", request, AutomaticallySelectEncounter.Response.class);
        command.beginExecuteWithEvents(AutoEncounterFragment.this);
    }

    /**
     * Adds this fragment to the activity unless it is already attached.
     *
     * @param activity
     *            Activity implementing {@link PatientEncounterHost}.
     *
     * @return Whether the {@link AutoEncounterFragment} was added.
     */
    public static <A extends FragmentActivity & PatientEncounterHost> boolean show(A activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Assigned to the interface type so that getPatient and getOriginalOpenPatientSource are
        // read from the host.
        PatientEncounterHost context = activity;
        return showFragment(fm, context.getPatient(), context.getOriginalOpenPatientSource());
    }

    /**
     * If a fragment with this tag already exists, nothing changes and the method returns false, so
     * repeated show calls do not stack instances.
     */
    private static boolean showFragment(FragmentManager fm, Patient patient, OpenPatientSource originalOpenPatientSource) {
        AutoEncounterFragment fragment = (AutoEncounterFragment)fm.findFragmentByTag(AutoEncounterFragment.class.getName());
        if (fragment == null) {
            fragment = new AutoEncounterFragment();
            fragment.setArguments(AutoEncounterFragment.createArguments(patient, originalOpenPatientSource));

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, AutoEncounterFragment.class.getName());
            ft.commit();
            return true;
        } else {
            return false;
        }
    }

    private void startEncounterCreation() {
        // Set before branching, so the picker path also counts as already run.
        encounterCreationAlreadyRun = true;
        String defaultDepartment = getEpicContext().getSetting("EncounterCreationDefaultDepartment");
        // TextUtils.isEmpty treats both null and "" as not configured.
        if (!TextUtils.isEmpty(defaultDepartment)) {
            autoSelectEncounter(defaultDepartment);
        } else {
            // Shown in the child fragment manager; its selection arrives in onDepartmentSelected,
            // and a cancel arrives in onSelectionCancelled.
            EncounterCreationDepartmentFragment departmentFragment = new EncounterCreationDepartmentFragment();
            departmentFragment.show(getChildFragmentManager(), EncounterCreationDepartmentFragment.class.getName());
        }
    }

    @Override
    public void onDepartmentSelected(DepartmentRecord department, SetDepartment.Response response) {
        // Only the department ID is used; the SetDepartment response is ignored.
        autoSelectEncounter(department.getID());
    }

    @Override
    public void onError(CommandError error) {
        // Like every ending path, this removes the fragment before notifying the listener.
        dismissFromChildManager();
        listener.showCommandError(error);
    }

    @Override
    public void onSelectionCancelled() {
        // This fragment is removed with the loading state, so a later show() starts a new
        // encounter creation.
        dismissFromChildManager();
        listener.dismissLoading();
    }

    /**
     * Reached after BtgPatientFragment.openPatient reports that access was accepted; the encounter
     * used is the one stored from the command response.
     */
    @Override
    public void onAccepted() {
        dismissFromChildManager();
        if (listener.getPatientLoadListener() != null) {
            listener.getPatientLoadListener().onPatientLoaded(getPatient(), encounter, getOriginalOpenPatientSource());
        }
        listener.onEncounterReady(encounter, getOriginalOpenPatientSource());
    }

    @Override
    public void onCanceled() {
        dismissFromChildManager();
        listener.dismissLoading();
    }

    @Override
    public void onDenied() {
        dismissFromChildManager();
        listener.showError(getString(R.string.bg_break_glass_denied));
    }

    @Override
    public Encounter getEncounter() {
        return encounter;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return originalOpenPatientSource;
    }

    @Override
    public Patient getPatient() { return patient; }

    /**
     * The fragment is headless, so no view is created.
     */
    @Override
        public android.view.View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The callback found here serves as both the result listener and the source of host data
        // for the whole flow.
        this.listener = FragmentUtils.findCallback(this, EncounterCreatorListener.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments are assumed present, since showFragment always sets them before adding the
        // fragment.
        patient = (Patient)args.getSerializable("Patient");
        originalOpenPatientSource = (OpenPatientSource) args.getSerializable("OpenPatientSource");

        // Restored only on recreation; the encounter can still be null if the command had not
        // answered before the state was saved.
        if (savedInstanceState != null) {
            encounterCreationAlreadyRun = savedInstanceState.getBoolean("EncounterCreationAlreadyRun");
            encounter = (Encounter) savedInstanceState.getSerializable("Encounter");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Handles the response of the automatic encounter selection command.
     */
    @CommandName(name = "Epic.Mobile.Clinical.AutomaticallySelectEncounter")
    public void onEncounterWithParametersCreated(Command<AutomaticallySelectEncounter.Request, AutomaticallySelectEncounter.Response> command) {
        // Hidden before branching, so the indicator is cleared on error, failure and success
        // alike.
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            dismissFromChildManager();
            listener.showError(command.getError().getDefaultMessage());
        } else {
            AutomaticallySelectEncounter.Response response = command.getResponse();
            encounter = response.getEncounter();
            // SucceededWithWarning has no break: it shows the warning as a long toast and then
            // falls into the Succeeded branch.
            switch (response.getStatus()) {
                case Failed:
                    dismissFromChildManager();
                    listener.showError(response.getMessage());
                    break;

                case SucceededWithWarning:
                    Toast.makeText(getHostActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                case Succeeded:
                    String encounterLabel = encounter.getDescriptionLabel();
                    // A null or empty label only skips the summary toast; the patient is still
                    // opened.
                    if (encounterLabel != null && encounterLabel.length() > 0) {
                        // For example, isNewEncounter() true picks the "has been created" preface,
                        // and false picks "has been found"; the label and location lines follow on
                        // separate lines.
                        int preface = response.isNewEncounter() ? R.string.chc_encounter_has_been_created : R.string.chc_encounter_has_been_found;
                        String toastMessage = getString(preface) + "\n"
                                + getString(R.string.chc_encounter_has_been_created_label, encounter.getDescriptionLabel()) + "\n"
                                + getString(R.string.chc_encounter_has_been_created_location, encounter.getLocationLabel());

                        Toast.makeText(getHostActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                    }

                    // The break-the-glass result comes back through onAccepted, onCanceled or
                    // onDenied on this fragment.
                    BtgPatientFragment.openPatient(this, patient, Encounter.getDAT(encounter), originalOpenPatientSource, BTGAction.ModifyChart);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable("Encounter", encounter);
        savedInstanceState.putBoolean("EncounterCreationAlreadyRun", encounterCreationAlreadyRun);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each start, and the flag limits creation to one run per fragment
        // instance and its restored state.
        if (!encounterCreationAlreadyRun) {
            startEncounterCreation();
        }
    }

    /**
     * Department picker shown when no default encounter creation department is configured.
     */
    public static class EncounterCreationDepartmentFragment extends DepartmentSelectionFragment {
        /**
         * The public no-argument constructor lets the framework re-create this dialog fragment.
         */
        public EncounterCreationDepartmentFragment() {
        }

        @Override
        protected String getSubtitle() {
            return getString(R.string.bg_department_selection_title);
        }

        @Override
        protected SearchCommandType getCommandType() {
            return SearchCommandType.EncounterCreationDepartmentSelection;
        }

        @Override
        protected SearchRecords.Request createRequest(String query, long queryCharacteristics) {
            // The callback lookup here can be satisfied by AutoEncounterFragment, which implements
            // PatientEncounterHost and hosts this picker in its child manager.
            PatientEncounterHost callback = FragmentUtils.findCallback(this, PatientEncounterHost.class);
            return new SearchRecordsWithPatientInfo.Request(callback.getPatient().getID(), null, query, getCommandType(), queryCharacteristics);
        }

        @Override
        public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }
    }
}
