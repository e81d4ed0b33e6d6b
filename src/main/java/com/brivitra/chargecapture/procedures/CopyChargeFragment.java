/*
 * Requests the copyable charges for one patient and lists them in a dialog. onCreate builds the
 * adapter, wired to a ProcedureChargeListener found in the fragment hierarchy, and starts the
 * server command at once. onCreateDialog then inflates the list, progress bar and empty view and
 * attaches that same adapter. When the command finishes, the progress bar is hidden and either the
 * empty view is shown or the adapter receives the charges.
 */
package com.brivitra.chargecapture.procedures;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.command.CopyableCharges;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * Shows a list of copyable charges for a specific patient.
 */
public class CopyChargeFragment extends SecureFragment {
    /**
     * Bundle keys for the patient identifiers, written by newArguments and read back by
     * loadCopyableCharges.
     */
    private static final String PATIENT_ID = "epic.chargecapture.procedures.CopyChargeFragment.PATIENT_ID";
    private static final String PATIENT_DAT = "epic.chargecapture.procedures.CopyChargeFragment.PATIENT_DAT";

    /**
     * Created in onCreate so it already exists when onCreateDialog attaches it to the list.
     */
    private ChargeAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Builds the arguments this fragment needs. loadCopyableCharges reads both values from
     * getArguments(), which is null if these were never set.
     */
    public static Bundle newArguments(
            String patientId,
            String patientDat
    ) {
        Bundle bundle = new Bundle();
        bundle.putString(PATIENT_ID, patientId);
        bundle.putString(PATIENT_DAT, patientDat);

        return bundle;
    }

    private void loadCopyableCharges() {
        CopyableCharges.Request request = new CopyableCharges.Request();
        request.setPatientID(getArguments().getString(PATIENT_ID));
        request.setPatientDAT(getArguments().getString(PATIENT_DAT));

        // The typed delegate hands the fragment back to didFinish, so the callback reaches the
        // views through that argument rather than through the anonymous class's enclosing
        // instance.
        getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.CopyableCharges", request, CopyableCharges.Response.class)
                .beginExecute(this, new TypedCommandDelegate<CopyableCharges.Request, CopyableCharges.Response, CopyChargeFragment>() {
                    @Override
                    public void didFinish(CopyChargeFragment fragment, Command<CopyableCharges.Request, CopyableCharges.Response> command) {
                        fragment.progressBar.setVisibility(View.GONE);

                        Charge[] charges = command.getResponse().getCopyableCharges();

                        // A null array and an empty array both count as no charges, and the
                        // adapter is left untouched in that case.
                        if (charges == null || charges.length == 0) {
                            fragment.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            fragment.adapter.setCharges(command.getResponse().getCopyableCharges());
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ChargeAdapter(
                FragmentUtils.findCallbackInHierarchy(this, ChargeAdapter.ProcedureChargeListener.class, false));

        // The load starts here, before onCreateDialog, so the request can run while the dialog is
        // being built.
        loadCopyableCharges();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") // No dialog layout to attach to.
        View contentView = LayoutInflater.from(getActivity())
                .inflate(ChargeLayouts.copyChargeDialog, null, false);

        progressBar = contentView.findViewById(ChargeCaptureIds.copyChargeProgress);
        emptyView = contentView.findViewById(ChargeCaptureIds.copyChargeEmpty);

        RecyclerView recyclerView = contentView.findViewById(ChargeCaptureIds.copyChargeList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dialog gets a title and the inflated view but no buttons.
        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setTitle(ChargeStrings.copyChargeTitle)
                .create();
    }


}
