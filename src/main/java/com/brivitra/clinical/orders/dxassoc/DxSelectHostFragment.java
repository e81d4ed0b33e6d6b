/*
 * Coordinates the diagnosis association workflow: it shows DxSearchFragment when the activity is
 * created, opens DxCalculatorFragment on request, and turns a selected diagnosis into a
 * GetEncounterDxInfo command. The reply is checked in onDiagnosisResolved, and a valid encounter
 * diagnosis is handed to the host activity, which must implement both DxSelectHost and
 * DxAddListener.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.clinical.orders.R;
import com.brivitra.clinical.orders.command.GetEncounterDxInfo;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

/**
 * A host fragment for the Dx association workflow which shows the
 * {@link DxSearchFragment} and {@link DxCalculatorFragment}, and fetches the
 * encounter dx info for a selected diagnosis.
 */
public class DxSelectHostFragment
    extends CommandWrapper
    implements DxSearchFragment.DxCalculatorListener {

    @Override
    public void onDiagnosisSelected(AbstractDiagnosis selectedDiagnosis) {
        DxSelectHost host = (DxSelectHost) getHostActivity();
        LoadingIndicator.showLoading(this);

        GetEncounterDxInfo.Request request = new GetEncounterDxInfo.Request(
            host.getEncounterId(), host.getSelectedDiagnoses(), (Diagnosis)selectedDiagnosis
        );

        Command<GetEncounterDxInfo.Request, GetEncounterDxInfo.Response> call = new Command<>(
            getEpicConnection(), "Epic.Mobile.OrderEntry.GetEncounterDxInfo", request,
            GetEncounterDxInfo.Response.class
        );
        call.setOptions(CommandOption.SuppressConnectionErrors);
        call.beginExecuteWithEvents(this);
    }

    @Override
    public void showDxCalculator(Diagnosis.DxCalculatorRequirement requirement,
                                 AbstractDiagnosis dx) {
        // Builds the calculator for the given diagnosis and requirement, looked up or added under
        // its class name as tag.
        getOrAddFragment(
            DxCalculatorFragment.class,
            DxCalculatorFragment.newInstance(dx, requirement, (PatientContext) getHostActivity()),
            DxCalculatorFragment.class.getName()
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search screen is shown with no arguments, under its class name as tag.
        showFragment(
            DxSearchFragment.class, null,
            DxSearchFragment.class.getName(), true
        );
    }

    /**
     * Each failure path below shows a toast and hides the loading indicator before returning.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.GetEncounterDxInfo")
    public void onDiagnosisResolved(
        Command<GetEncounterDxInfo.Request, GetEncounterDxInfo.Response> call
    ) {

        if (call.getError() != null) {
            Toast.makeText(
                getHostActivity(), getString(R.string.dx_info_error), Toast.LENGTH_LONG
            ).show();
            LoadingIndicator.hideLoading(this);
            return;
        }

        // A missing encounter diagnosis gets its own not-found message instead of the generic
        // error.
        if (call.getResponse().getEncounterDiagnosis() == null) {
            Toast.makeText(
                getHostActivity(), getString(R.string.dx_info_not_found), Toast.LENGTH_LONG
            ).show();
            LoadingIndicator.hideLoading(this);
            return;
        }

        // A diagnosis flagged as not shown only triggers a warning; it is still added.
        if (!call.getResponse().getEncounterDiagnosis().getShowDx()) {
            Toast.makeText(
                getHostActivity(), getString(R.string.dx_not_shown), Toast.LENGTH_LONG
            ).show();
        }

        AbstractDiagnosis requiredDx = call.getRequest().getAddedDiagnosis();
        EncounterDiagnosis responseDx = call.getResponse().getEncounterDiagnosis();

        // The resolved diagnosis must match the one that was requested
        if (!requiredDx.getDiagnosisID().equals(responseDx.getDiagnosisID())) {
            Toast.makeText(
                getHostActivity(), getString(R.string.dx_info_error), Toast.LENGTH_LONG
            ).show();
            LoadingIndicator.hideLoading(this);
            return;
        }

        // When the server's code set is empty, the code set of the requested diagnosis is used
        // instead.
        if (StringUtilsKt.isEmptyString(responseDx.getCodeSet()))
            responseDx.setCodeSet(requiredDx.getCodeSet());

        ((DxAddListener) getHostActivity()).onDiagnosisAdded(responseDx);
    }
}
