/*
 * Resolves a scanned barcode to a patient encounter, as a child fragment with no view. showFor
 * adds it to a host fragment that must implement ScannedPatientHost. Each onResume sends a lookup,
 * choosing by server capability between a newer command and a legacy facade command that also
 * sends the department ID. Both results flow into handleScannedPatientResponse. An error is shown
 * as a toast, no encounters gives a toast, one encounter opens at once, and several open a picker
 * dialog. Each outcome reports to the host and then removes the fragment. Pausing closes the
 * dialog and removes the fragment without telling the host.
 */
package com.brivitra.patientmanagement.patientlist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.listitem.HeaderItem;
import com.brivitra.patientmanagement.listitem.ListItem;
import com.brivitra.patientmanagement.listitem.ListItemAdapter;
import com.brivitra.patientmanagement.patientlist.command.GetScannedPatient;
import com.brivitra.patientmanagement.patientlist.command.LegacyGetScannedPatient;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyGetScannedPatientResponse;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Collections;

public class ScannedPatientFragment extends HaikuFragment {

    /**
     * Null until a picker is shown. It is kept so that onPause and the result handlers can close
     * the picker.
     */
    private Dialog encounterDialog;
    private String barcode = null;

    public interface ScannedPatientHost {

        void onEncounterSelected(PatientEncounter patientEncounter);

        void onScannedPatientDismissed();

    }

    /**
     * Used both for command errors and for error messages the server puts in its response. In
     * either case the host is told the scan was dismissed.
     */
    private void showErrorAndClose(String errorMessage) {
        dismissDialog();

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        finishWithoutEncounter();
        detachWorkerFragment();
    }

    private void onEncountersLoaded(PatientEncounter[] encounters) {
        dismissDialog();

        handleEncounters(encounters);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Read from the arguments set by newInstance. A fragment the system recreates gets the
        // same arguments back.
        barcode = getArguments().getString("BARCODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view: the fragment only runs the lookup and shows a dialog, so showFor adds
        // it by tag without a container.
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        dismissDialog();
        // Pausing abandons the scan. The picker closes, and its dismiss listener does nothing
        // because the fragment is no longer resumed.
        detachWorkerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lookup is sent on each resume, not in onCreate.
        loadScannedPatient();
    }

    private void loadScannedPatient() {
        // The capability is read from the server info. Only the legacy request also needs the
        // current department from settings.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.ROVER_PATIENTLIST_2)) {
            loadScannedPatientByBarcode(barcode);
        } else {
            loadLegacyScannedPatient(barcode, getEpicSettings().getDepartment().getID());
        }
    }

    private void dismissDialog() {
        if (encounterDialog != null && encounterDialog.isShowing()) {
            encounterDialog.dismiss();
        }
    }

    /**
     * Current encounters come first, then all the others, each group sorted by
     * EncounterDateComparator. A header is added only for a group that is not empty. Example:
     * [other B, current A, other C] gives the current header, A, the other header, then B and C in
     * comparator order.
     */
    private void showEncounterPicker(PatientEncounter[] encounterList) {
        ArrayList<ListItem> items = new ArrayList<>();

        ArrayList<PatientEncounter> currentEncounters = new ArrayList<>();
        ArrayList<PatientEncounter> otherEncounters = new ArrayList<>();

        for (PatientEncounter encounter : encounterList) {
            if (encounter.getEncType() == PatientEncounter.EncounterType.CURRENT) {
                currentEncounters.add(encounter);
            } else {
                otherEncounters.add(encounter);
            }
        }

        PatientEncounter.EncounterDateComparator comparator = new PatientEncounter.EncounterDateComparator();
        Collections.sort(currentEncounters, comparator);
        Collections.sort(otherEncounters, comparator);

        if (currentEncounters.size() > 0) {
            items.add(new HeaderItem(getString(StringIds.currentEncountersHeader)));
        }

        items.addAll(currentEncounters);

        if (otherEncounters.size() > 0) {
            items.add(new HeaderItem(getString(StringIds.otherEncountersHeader)));
        }

        items.addAll(otherEncounters);

        // A new dialog is built each time, and encounterDialog is pointed at the newest one for
        // dismissDialog.
        encounterDialog = new Dialog(getActivity());

        encounterDialog.setContentView(LayoutIds.encounterPickerDialog);
        ListView listView = (ListView) encounterDialog.findViewById(ViewIds.encounterList);
        encounterDialog.setTitle(StringIds.encounterPickerTitle);

        ListItemAdapter adapter = new ListItemAdapter(getHaikuActivity(), LayoutIds.encounterPickerItem, items);
        listView.setAdapter(adapter);

        encounterDialog.show();

        // The clicked position indexes items directly. Header rows are ignored, because only the
        // ENCOUNTER view type opens an encounter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {
                ListItem encounter = items.get(position);

                if (encounter.getViewType() == ListItem.ViewType.ENCOUNTER.ordinal()) {
                    openEncounter((PatientEncounter) encounter);
                }
            }
        });

        encounterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismissDialog in onPause also fires this listener. Checking isResumed stops that
                // dismissal from being reported to the host as the user closing the picker.
                if (!isResumed()) {
                    //fragment is pausing
                    //dialog is being dismissed, don't do anything
                    return;
                }

                finishWithoutEncounter();
            }
        });
    }

    private ScannedPatientHost getScannedPatientHost() {
        // showFor's type bound makes the host fragment a ScannedPatientHost, so this cast holds
        // for fragments added through it. The result is still checked for null before use.
        return (ScannedPatientHost) getParentFragment();
    }

    /**
     * The tag names this worker in the host's child fragment manager, so getParentFragment later
     * returns the host.
     */
    public static <F extends Fragment & ScannedPatientHost> void showFor(F hostFragment, String tag, String barcode) {
        ScannedPatientFragment fragment = newInstance(barcode);

        FragmentTransaction transaction = hostFragment.getChildFragmentManager().beginTransaction();
        transaction.add(fragment, tag);
        transaction.commit();
    }

    private static ScannedPatientFragment newInstance(String barcode) {
        Bundle args = new Bundle();

        args.putString("BARCODE", barcode);

        ScannedPatientFragment fragment = new ScannedPatientFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void onScannedPatientResult(Command<GetScannedPatient.Request, GetScannedPatient.Response> command) {
        if (command.hasError()) {
            showErrorAndClose(command.getError().getLocalizedMessage());
        } else {
            GetScannedPatient.Response response = command.getResponse();
            handleScannedPatientResponse(response);
        }
    }

    /**
     * The legacy response is converted to the newer response type, so both paths share
     * handleScannedPatientResponse.
     */
    private void onLegacyScannedPatientResult(Command<LegacyGetScannedPatient.Request, LegacyGetScannedPatientResponse> command) {
        if (command.hasError()) {
            showErrorAndClose(command.getError().getLocalizedMessage());
        } else {
            LegacyGetScannedPatientResponse response = command.getResponse();
            handleScannedPatientResponse(response.convertToECFVersion());
        }
    }

    private void finishWithoutEncounter() {
        if (getScannedPatientHost() != null) {
            getScannedPatientHost().onScannedPatientDismissed();
        }

        detachWorkerFragment();
    }

    private void openEncounter(PatientEncounter patientEncounter) {
        if (getScannedPatientHost() != null) {
            getScannedPatientHost().onEncounterSelected(patientEncounter);
        }

        detachWorkerFragment();
    }

    /**
     * Zero encounters shows a toast and finishes. Exactly one opens without asking. Two or more
     * open the picker.
     */
    private void handleEncounters(PatientEncounter[] encounters) {
        if (encounters.length == 0) {
            Toast.makeText(getHaikuActivity(), StringIds.noEncounters, Toast.LENGTH_SHORT).show();

            finishWithoutEncounter();
        } else if (encounters.length == 1) {
            //open immediately
            openEncounter(encounters[0]);
        } else {
            showEncounterPicker(encounters);
        }
    }

    private void handleScannedPatientResponse(GetScannedPatient.Response response) {
        // A non-null error message in the response counts as a failure even when the command
        // itself reported no error.
        if (response.getErrorMessage() != null) {
            showErrorAndClose(response.getErrorMessage());
        } else {
            onEncountersLoaded(response.getEncounters());
        }
    }

    private void loadLegacyScannedPatient(String barcode, String departmentId) {
        LegacyGetScannedPatient.Request request = new LegacyGetScannedPatient.Request(barcode, departmentId);

        Command<LegacyGetScannedPatient.Request, LegacyGetScannedPatientResponse> command =
            new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2012-06.Services.PatientManager.GetScannedPatient", request, LegacyGetScannedPatientResponse.class);

        command.setOptions(CommandOption.SuppressConnectionErrors);

        // The result handler runs on the fragment passed in as o.
        command.beginExecute(this, new TypedCommandDelegate<LegacyGetScannedPatient.Request, LegacyGetScannedPatientResponse, ScannedPatientFragment>() {
            @Override
            public void didFinish(ScannedPatientFragment o, Command<LegacyGetScannedPatient.Request, LegacyGetScannedPatientResponse> command) {
                o.onLegacyScannedPatientResult(command);
            }
        });
    }

    private void loadScannedPatientByBarcode(String barcode) {
        GetScannedPatient.Request request = new GetScannedPatient.Request(barcode);

        Command<GetScannedPatient.Request, GetScannedPatient.Response> command =
            new Command<>(getEpicConnection(), "Epic.Mobile.PatientManager.GetScannedPatient", request, GetScannedPatient.Response.class);

        command.addOption(CommandOption.SuppressConnectionErrors);

        command.beginExecute(this, new TypedCommandDelegate<GetScannedPatient.Request, GetScannedPatient.Response, ScannedPatientFragment>() {
            @Override
            public void didFinish(ScannedPatientFragment o, Command<GetScannedPatient.Request, GetScannedPatient.Response> command) {
                o.onScannedPatientResult(command);
            }
        });
    }

    /**
     * Uses the manager that added this fragment, which is the host's child manager when it was
     * added by showFor. The fragment is removed and detached in one transaction.
     */
    private void detachWorkerFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.detach(this);
        transaction.commit();
    }

}
