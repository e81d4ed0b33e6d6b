/*
 * Opens a break-the-glass check for one patient and delivers the resulting BTGData to the base
 * fragment. Static helpers pack the patient (or only its ID), encounter, open source and action
 * into a Bundle and attach the fragment, and onCreate reads them back. loadResponse picks one of
 * two server commands by server version, and the matching @CommandName handler turns its reply
 * into BTGData. If only an ID was supplied, onResponseReceived first fetches the Patient through a
 * patient-list command and then calls itself again.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.command.CheckPatient;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.command.GetListPatients;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.CheckPatientCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class BtgPatientFragment extends BaseBTGFragment {
    /**
     * Set in onCreate from either the Patient's ID or the ID-only argument, and sent in every
     * server request this fragment builds.
     */
    private String patientId;

    /**
     * Passes a full Patient, so onResponseReceived can hand the data straight to the base class
     * without a patient lookup.
     */
    public static <F extends Fragment & BTGListener> boolean openPatient(F parentFragment, Patient patient,
                                                                         String encounterId, OpenPatientSource openSource,
                                                                         BTGAction action) {
        return addFragmentFromFragment(
                parentFragment,
                createArgs(patient, encounterId, openSource, action),
                BtgPatientFragment.class);
    }

    /**
     * Passes only the ID, so the Patient is null after onCreate and is fetched by fetchPatientList
     * before the base class sees the response.
     */
    @Deprecated
    public static <F extends Fragment & BTGListener> boolean openPatientById(F parentFragment, String patientId,
                                                                             String encounterId, OpenPatientSource openSource,
                                                                             BTGAction action) {
        return addFragmentFromFragment(
                parentFragment,
                createArgsById(patientId, encounterId, openSource, action),
                BtgPatientFragment.class);
    }

    /**
     * Same ID-only path as openPatientById, but attaches the fragment through an activity rather
     * than a parent fragment.
     */
    @Deprecated
    public static <A extends androidx.fragment.app.FragmentActivity & BTGListener> boolean openPatientByIdInActivity(A parentActivity,
                                                                                                       String patientId, String encounterId,
                                                                                                       OpenPatientSource openSource,
                                                                                                       BTGAction action) {
        return addFragmentFromActivity(
                parentActivity,
                createArgsById(patientId, encounterId, openSource, action),
                BtgPatientFragment.class);
    }

    /**
     * The keys used here must match the ones onCreate reads; "PatientKey" is what tells onCreate
     * that a Patient object is present.
     */
    public static Bundle createArgs(Patient patient, String encounterId, OpenPatientSource openSource, BTGAction action) {
        Bundle args = createArguments(action);
        args.putSerializable("PatientKey", patient);
        args.putString("ContactKey", encounterId);
        args.putSerializable("OpenPatientSource", openSource);

        return args;
    }

    @Deprecated
    public static Bundle createArgsById(String patientId, String encounterId, OpenPatientSource openSource,
                                        BTGAction action) {
        Bundle args = createArguments(action);
        args.putSerializable("PatientIDKey", patientId);
        args.putString("ContactKey", encounterId);
        args.putSerializable("OpenPatientSource", openSource);

        return args;
    }

    /**
     * Looks up the Patient for patientId within the current department and keeps the already
     * received BTGData in the callback so it can be delivered once the patient is known.
     */
    private void fetchPatientList(BTGData response) {
        Command<GetListPatients.Request, GetListPatients.Response> getListPatients = new FacadeCommand<GetListPatients.Request, GetListPatients.Response>(
                getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients",
                GetListPatients.Request.class, GetListPatients.Response.class
        );
        getListPatients.getRequest().setDeptID(getEpicSettings().getDepartment().getID());
        getListPatients.getRequest().addPatientID(this.patientId);
        getListPatients.setOptions(CommandOption.SuppressConnectionErrors);
        // The fragment is passed as the target, and the callback receives it again as the target
        // argument of didFinish.
        getListPatients.beginExecute(this, new PatientListCallback(response));
    }

    /**
     * Holds only the BTGData; the fragment reaches it through the target parameter.
     */
    private static class PatientListCallback extends TypedCommandDelegate<GetListPatients.Request, GetListPatients.Response, BtgPatientFragment> {
        private final BTGData btgData;

        private PatientListCallback(BTGData btgData) {
            this.btgData = btgData;
        }

        @Override
        public void didFinish(BtgPatientFragment target, Command<GetListPatients.Request, GetListPatients.Response> command ) {
            if (command.hasError()) {
                target.onError(command.getError());
                return;
            }

            Patient[] patients = command.getResponse().getPatients();
            // Takes the first returned patient as the one requested, since the request named a
            // single ID.
            target.setPatient(patients[0]);

            // With the patient now set, this second call goes to the super branch instead of
            // fetching again.
            target.onResponseReceived(btgData);
        }
    }

    /**
     * Detaches this fragment from the activity; the fragment version below does the same from a
     * parent fragment.
     */
    public static <A extends androidx.appcompat.app.AppCompatActivity & BTGListener> boolean startFromActivity(A parentActivity) {
        return removeFragmentFromActivity(parentActivity, BtgPatientFragment.class);
    }

    public static <F extends Fragment & BTGListener> boolean startFromFragment(F parentFragment ) {
        return removeFragmentFromFragment(parentFragment, BtgPatientFragment.class);
    }

    /**
     * Works as a gate: an ID-only start leaves getPatient() null, so the data waits for the
     * lookup, while a start with a full Patient passes straight through.
     */
    @Override
    protected void onResponseReceived(BTGData response) {
        if (getPatient() == null) {
            fetchPatientList(response);
        } else {
            super.onResponseReceived(response);
        }
    }

    @Override
    public void loadResponse() {
        // Newer servers get the single GetPatientBTG command; older ones fall back to the
        // CheckPatient path, whose reply is converted to the same response type.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4"))
        {
            GetPatientBTG.Request request = new GetPatientBTG.Request(
                    this.patientId,
                    Encounter.getDAT(this.getEncounter())
            );

            Command cmd = new Command<>(getEpicConnection(), "Epic.Mobile.Core.GetPatientBTG", request, GetPatientBTG.Response.class);
            cmd.addOption(CommandOption.SuppressConnectionErrors);
            // beginExecuteWithEvents sends the reply to the method whose @CommandName matches the
            // command name, here processGetPatientBTG.
            cmd.beginExecuteWithEvents(this);
        }
        else {
            this.checkPatient();
        }
    }

    public void checkPatient() {
        // Marks the fragment as breaking the glass before the request goes out, on this legacy
        // path only.
        setBreakingTheGlass(true);

        String dat = Encounter.getDAT(getEncounter());
        // The checks string is derived from the encounter's DAT, so the same encounter always
        // yields the same set of checks.
        String checks = CheckPatientCheck.getChecksString(dat);

        CheckPatient.Request request = new CheckPatient.Request(
                this.getEpicSettings(),
                this.patientId,
                dat,
                checks
        );

        Command cmd = new FacadeCommand<CheckPatient.Request, CheckPatient.Response>(
                getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-03.Services.PatientManager.CheckPatient",
                request, CheckPatient.Response.class);
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        cmd.beginExecuteWithEvents(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either a full Patient or only an ID is expected; the ID is taken from the Patient when
        // present so later requests use one field either way.
        if(getArguments().containsKey("PatientKey")){
            setPatient((Patient)getArguments().getSerializable("PatientKey"));

            this.patientId = getPatient().getID();
        }
        else {
            // Deprecated callers pass only the patient ID.
            this.patientId = getArguments().getString("PatientIDKey");
        }
        setEncounterId(getArguments().getString("ContactKey"));
        setOpenPatientSource((OpenPatientSource)getArguments().getSerializable("OpenPatientSource"));

    }

    @CommandName(name="urn:epicsystems-com:EpicOnHand.2010-03.Services.PatientManager.CheckPatient")
    public void processCheckPatient(Command<CheckPatient.Request, CheckPatient.Response> cmd){
        if (cmd.hasError()) {
            onError(cmd.getError());
            return;
        }

        // Converts the legacy reply into the newer response type so both paths produce BTGData in
        // the same form.
        GetPatientBTG.Response casted = GetPatientBTG.Response.fromLegacyResponse(cmd.getResponse());
        BTGData response = casted.getBTGData();

        if (!getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) {
            // Servers before 8.2 return cached BTG settings; update them.
            response.setBTGSettings(BTGInitSettings.updateCachedBTGSettings(this, response.getBTGSettings()));
        }

        // Goes through the override, so an ID-only start still triggers the patient lookup here.
        onResponseReceived(response);
    }

    /**
     * Reply handler for the newer command sent in loadResponse; errors go to onError and the
     * BTGData is not processed.
     */
    @CommandName(name="Epic.Mobile.Core.GetPatientBTG")
    public void processGetPatientBTG(Command<GetPatientBTG.Request, GetPatientBTG.Response> cmd)
    {
        if (cmd.hasError()) {
            onError(cmd.getError());
            return;
        }

        onResponseReceived(cmd.getResponse().getBTGData());
    }
}
