package com.brivitra.inbasket.ibcommand.himactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.notes.ClinicalServiceSearchFragment;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.chartcompletion.ChartCompNoteAttestationActivity;
import com.brivitra.inbasket.detail.AlertDialogFragment;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;
import com.brivitra.inbasket.detail.MessageDialogListener;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.DeficiencyNoteKt;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.OrderGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class HimActionFragment extends MessageArgumentsFragment implements SelectDeficienciesBaseFragment.SelectDeficienciesListener,
        ReasonDialogFragment.ReasonDialogListener, DeficiencyConfirmDialog.Listener, MessageDialogListener, ClinicalServiceSearchFragment.SearchCallback {
    private boolean hasStarted;

    private SelectionContext parameters;

    private boolean awaitingServiceSelection;

    /**
     * Handle Decline when the user has made some type of attempt to start a decline action.
     */
    private void handleDecline() {
        if (parameters.isReasonRequired() && (parameters.getDeclineReasons() == null || parameters.getDeclineReasons().isEmpty())) {
            getActionHost().onActionFinished(this, new Bundle(), getString(StringIds.noDeclineReasonsMessage));
        }
        else {
            showDeclineDialog();
        }
    }

    private void dismissDeficiencyDialog() {
        DialogFragment dialog = (SecureFragment) getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private String[] getNoteDeficiencyIds() {
        String id = parameters.getNote().getDeficiencyID();
        return new String[] { id };
    }

    private String[] collectOrderDeficiencyIds() {
        List<String> deficiencies = new ArrayList<>();
        for (OrderGroup group : parameters.getOrderModel().getOrderGroups()) {
            for (DeficiencyOrder order : group.getOrders()) {
                if (!order.isCosignNotRequired()) {
                    Collections.addAll(deficiencies, order.getDeficiencyIDs());
                }
            }
        }

        return deficiencies.toArray(new String[deficiencies.size()]);
    }

    private String[] getHomeHealthDeficiencyIds() {
        String id = parameters.getHomeHealth().getDeficiencyID();
        return new String[] { id };
    }

    private String getNoteServiceText() {
        return DeficiencyNoteKt.getServiceValue(parameters.getNote());
    }

    private boolean showAttestationAlert() {
        if (parameters.getNote().getAttestationText().length > 0) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(
                    getString(StringIds.alertTitle),
                    getString(StringIds.attestationAvailableMessage),
                    Alertable.AlertType2.OKOnly,
                    false));
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
            return true;
        }

        return false;
    }

    private boolean showUnsupportedAttestationAlert() {
        if (parameters.getNote().getHasUnsupportedAttestation()) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(
                    getString(StringIds.alertTitle),
                    getString(StringIds.unsupportedAttestationMessage),
                    Alertable.AlertType2.OKOnly,
                    false));
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
            return true;
        }

        return false;
    }

    private boolean checkCosignAllowed() {
        if (!TextUtils.isEmpty(parameters.getNote().getNotAllowedCosignMessage())) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(
                    getString(StringIds.alertTitle),
                    parameters.getNote().getNotAllowedCosignMessage(),
                    Alertable.AlertType2.OKOnly,
                    false));
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());

            return false;
        }

        return true;
    }

    private void startNoteAttestation() {
        if (!TextUtils.isEmpty(parameters.getNote().getNotAllowedAttestMesssage())) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(
                    getString(StringIds.alertTitle),
                    parameters.getNote().getNotAllowedAttestMesssage(),
                    Alertable.AlertType2.OKOnly,
                    false));
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
        }
        else {
            Intent intent = ChartCompNoteAttestationActivity.newIntent(getContext(), getMessageId(), getMembership(), getNoteDeficiencyIds(),
                    getIbCommand(), parameters.getNote(), parameters.getPatientID(),
                    parameters.getEncounterDAT(), parameters.getMembership(), parameters.isAuthenticationRequired());
            startActivityForResult(intent, 200);
        }
    }

    private void showDeclineDialog() {
        Bundle args = ReasonCommentFragment.newInstance(getString(StringIds.declineReasonTitle), parameters.getDeclineReasons());

        DialogFragment fragment = (DialogFragment)FragmentUtils.instantiateFragment(requireActivity(),
                ReasonCommentFragment.class.getName(), args);
        fragment.show(getChildFragmentManager(), ReasonCommentFragment.class.getName());
    }

    private void startDeficiencyOrderSelect() {
        Intent intent = HIMDeficiencyOrderSelectActivity.newIntent(getContext(), getMessageId(), getMembership(), getPatient(), parameters.getOrderModel(),
                parameters.isAuthenticationRequired(), parameters.getSignCommand(), parameters.getDeclineCommand(), getIbCommand());
        startActivityForResult(intent, 100);
    }

    /**
     * Runs a cosign without attestation, first asking for a service when one is required.
     */
    private void startCosignWithoutAttestation() {
        if (needsServiceSelection()) {
            awaitingServiceSelection = true;
            Bundle args = ClinicalServiceSearchFragment.newInstance(Objects.requireNonNull(getContext()).getString(StringIds.serviceSearchTitle));
            ClinicalServiceSearchFragment fragment = new ClinicalServiceSearchFragment();
            fragment.setArguments(args);
            fragment.show(getChildFragmentManager(), ClinicalServiceSearchFragment.class.getName());
        }
        else {
            if (!checkCosignAllowed()) {
                return;
            }

            // Only proceed if we haven't shown an alert for there being an attestation available
            if (!showAttestationAlert()) {
                showSelectDeficiencies(getNoteDeficiencyIds(), null, null, null, parameters.getNoteId(), parameters.getNoteDat(), parameters.isAuthenticationRequired());
            }
        }
    }

    private void removeFragment(@Nullable Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void dispatchCommand() {
        switch (getIbCommand().getEpicCommand()) {
            case HIMDefSelect:
                startDeficiencyOrderSelect();
                break;
            case HIMDefDecline:
                handleDecline();
                break;
            case HIMDefSignMultiSelect:
                if (parameters.getCallback() == DeficiencyType.HIMDeficiencyTypeOrder) {
                    showOrderSelect(collectOrderDeficiencyIds(),
                            null, "", "");
                }
                else if (parameters.getCallback() == DeficiencyType.HIMDeficiencyTypeNote) {
                    handleNoteCosign();
                }
                break;
            default:
                throw new UnsupportedOperationException("No other HIM Command is supported at this time");
        }
    }

    private boolean needsServiceSelection() {
        if (parameters.getCallback() != DeficiencyType.HIMDeficiencyTypeNote) {
            return false;
        }

        NoteSettings settings = DeficiencyNoteKt.toNoteEntity(parameters.getNote()).settings;
        return getNoteServiceText().isEmpty() && settings.IsServiceFieldEnabled && settings.IsServiceFieldRequired;
    }

    private void showBothCosignDialog() {
        dismissDeficiencyDialog();

        Bundle arguments = DeficiencyConfirmDialog.createArgs(getString(StringIds.cosignOptionsTitle),
                getString(StringIds.cosignOptionsMessage));
        DeficiencyConfirmDialog dialog = new DeficiencyConfirmDialog();
        dialog.setArguments(arguments);
        dialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    private void showHomeHealthSelect(String[] signedIds, String[] declinedIds, String declineReason, String declineMessage) {
        Fragment oldFrag = getChildFragmentManager().findFragmentByTag(SelectDeficienciesBaseFragment.class.getName());
        if (oldFrag == null) {
            Fragment fragment = new SelectDeficienciesRequestFragment();
            fragment.setArguments(SelectDeficienciesRequestFragment.createRequestArgs(getMessageId(), getMembership(), signedIds,
                    declinedIds, declineReason, declineMessage, parameters.isAuthenticationRequired(), getIbCommand()));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(fragment, SelectDeficienciesBaseFragment.class.getName());
            transaction.commit();
        }
    }
    private void showSelectDeficiencies(String[] signedIds, String[] declinedIds, String declineReason, String declineMessage, String noteId, String noteDAT, boolean isAuthRequired) {
        Fragment oldFrag = getChildFragmentManager().findFragmentByTag(SelectDeficienciesBaseFragment.class.getName());
        if (oldFrag == null) {
            Fragment fragment = new AttestedDeficienciesFragment();
            fragment.setArguments(AttestedDeficienciesFragment.createArguments(getMessageId(), getMembership(), signedIds,
                    declinedIds, declineReason, declineMessage, isAuthRequired,
                    null, false, getNoteServiceText(), null, null, null, noteId, noteDAT, getIbCommand()));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(fragment, SelectDeficienciesBaseFragment.class.getName());
            transaction.commit();
        }
    }

    private void showOrderSelect(String[] signedIds, String[] declinedIds, String declineReason, String declineMessage) {
        Fragment oldFrag = getChildFragmentManager().findFragmentByTag(SelectDeficienciesBaseFragment.class.getName());
        if (oldFrag == null) {
            Fragment fragment = new DeficienciesFragment();
            fragment.setArguments(DeficienciesFragment.createRequestArgs(getMessageId(), getMembership(), signedIds,
                    declinedIds, declineReason, declineMessage, parameters.isAuthenticationRequired(), getIbCommand()));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(fragment, SelectDeficienciesBaseFragment.class.getName());
            transaction.commit();
        }
    }

    private void handleNoteCosign() {
        if (showUnsupportedAttestationAlert()) {
            return;
        }

        if (parameters.getNote().getIsHidden()) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance();
            dialog.setArguments(AlertDialogFragment.createArguments(
                    getString(StringIds.alertTitle),
                    getString(StringIds.hiddenNoteMessage),
                    Alertable.AlertType2.OKOnly,
                    false));
            dialog.setTargetFragment(this, 0);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
            return;
        }

        if (parameters.getNote().getCosignMethod() == NoteCosignMethod.HIMNoteCosignBothWithAndWithoutAttestation) {
            showBothCosignDialog();
        }
        else if (parameters.getNote().getCosignMethod() == NoteCosignMethod.HIMNoteCosignWithAttestation) {
            startNoteAttestation();
        }
        else if (parameters.getNote().getCosignMethod() == NoteCosignMethod.HIMNoteCosignWithoutAttestation) {
            startCosignWithoutAttestation();
        }
    }

    /* DeficiencyConfirmDialog.Listener */

    @Override
    public void onNeutralClick(DeficiencyConfirmDialog dialog) {
        getActionHost().onActionFinished(this, new Bundle(), "");
    }

    /* ReasonDialogFragment.ReasonDialogListener */

    @Override
    public void onReasonConfirmed(GenericCategory category, String reasonDetail, Bundle extras) {
        if (parameters.getCallback() == DeficiencyType.HIMDeficiencyTypeOrder) {
            showOrderSelect(null, collectOrderDeficiencyIds(),
                    category.getValue(), reasonDetail);
        }
        else if (parameters.getCallback() == DeficiencyType.HIMDeficiencyTypeNote) {
            showSelectDeficiencies(null, getNoteDeficiencyIds(),
                    category.getValue(), reasonDetail, null, null, parameters.isAuthenticationRequired());
        }
        else if (parameters.getCallback() == DeficiencyType.HIMDeficiencyTypeHomeHealth) {
            showHomeHealthSelect(null, getHomeHealthDeficiencyIds(),
                    category.getValue(), reasonDetail);
        }
    }

    /* DeficiencyConfirmDialog.Listener */

    @Override
    public void onPositiveClick(DeficiencyConfirmDialog dialog) {
        startNoteAttestation();
    }

    @Override
    public void onNegativeClick(DeficiencyConfirmDialog dialog) {
        startCosignWithoutAttestation();
    }

    /* Acknowledgement Alert Listener */

    @Override
    public void onAcknowledged(boolean autoRefresh) {
        onSelectionDismissed(null);
    }

    /* ClinicalServiceSearchFragment.SearchCallback */

    @Override
    public void onCategoryChosen(GenericCategory category) {
        if (parameters.getCallback() != DeficiencyType.HIMDeficiencyTypeNote) {
            throw new IllegalStateException("Attempted to select service for a non-note deficiency.");
        }

        parameters.getNote().setService(category);

        if (awaitingServiceSelection) {
            startCosignWithoutAttestation();
            awaitingServiceSelection = false;
        }

    }

    /* ClinicalServiceSearchFragment.SearchCallback */

    @Override
    public void onSearchCancelled() {
        awaitingServiceSelection = false;
        getActionHost().onActionFinished(this, new Bundle(), "");
    }

    /* ReasonDialogFragment.ReasonDialogListener */

    @Override
    public void onReasonDismissed(Bundle extras) {
        getActionHost().onActionFinished(this, new Bundle(), "");
    }

    /* SelectDeficienciesBaseFragment.SelectDeficienciesListener */

    @Override
    public void onDeficienciesSelected(SelectDeficienciesBaseFragment fragment, SelectDeficiencies.Response selected) {
        removeFragment(fragment);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectDeficiencyResponse", selected);
        getActionHost().onActionCancelled(this, bundle);
    }

    @Override
    public void onSelectionDismissed(SelectDeficienciesBaseFragment fragment) {
        removeFragment(fragment);
        getActionHost().onActionFinished(this, new Bundle(), "");
    }


    /*
        Fragment lifecycle
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {

            SelectDeficienciesBaseFragment fragment = (SelectDeficienciesBaseFragment)getChildFragmentManager().
                    findFragmentByTag(SelectDeficienciesBaseFragment.class.getName());

            if (resultCode == Activity.RESULT_OK) {
                Bundle args = BundleUtils.getIntentExtras(getContext(), data);
                SelectDeficiencies.Response selection = (SelectDeficiencies.Response) args.getSerializable("SelectDeficiencyResponse");
                onDeficienciesSelected(fragment, selection);
            } else {
                onSelectionDismissed(fragment);
            }
        }

        if (requestCode == 200) {
            SelectDeficienciesBaseFragment fragment = (SelectDeficienciesBaseFragment)getChildFragmentManager().
                    findFragmentByTag(SelectDeficienciesBaseFragment.class.getName());

            if (resultCode == Activity.RESULT_OK) {
                Bundle args = BundleUtils.getIntentExtras(getContext(), data);
                SelectDeficiencies.Response selection = (SelectDeficiencies.Response) args.getSerializable("SelectDeficiencyResponse");
                onDeficienciesSelected(fragment, selection);
            } else {
                onSelectionDismissed(fragment);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameters = (SelectionContext)getIbCommand().getParameters();

        if (savedInstanceState != null) {
            hasStarted = savedInstanceState.getBoolean("hasStarted");
            awaitingServiceSelection = savedInstanceState.getBoolean("CosignServiceSelection");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", hasStarted);
        outState.putBoolean("CosignServiceSelection", awaitingServiceSelection);
    }

    public void onNoSelected() {}

    public void onYesSelected() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Headless fragment; it only drives the action flow.
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!hasStarted) {
            hasStarted = true;
            dispatchCommand();
        }
    }


}
