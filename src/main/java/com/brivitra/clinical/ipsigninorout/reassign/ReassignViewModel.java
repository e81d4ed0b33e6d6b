package com.brivitra.clinical.ipsigninorout.reassign;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignment;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData;
import com.brivitra.clinical.ipsigninorout.communication.Reassign;
import com.brivitra.clinical.ipsigninorout.communication.Reassignment;
import com.brivitra.communication.Command;
import com.brivitra.core.Record;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * State of the reassign screens, kept in the host fragment's store so that ReassignPatientsFragment
 * and the AssignProviderFragment it opens share it: the patients of a failed sign-in or sign-out,
 * the provider chosen for the patients checked, and the reassign request.
 */
public final class ReassignViewModel extends ViewModel implements ReassignRequestViewModel.Listener {
    public enum ReassignType {
        SIGN_IN(0),
        SIGN_OUT(1);

        private final int value;

        ReassignType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ReassignRequestViewModel requests;
    private FailedAssignmentsData data;
    private ReassignType reassignType;
    private final List<ReassignModel> reassignModels = new ArrayList<>();
    private boolean providerDialogShowing;
    private boolean providerDialogShown;
    private final MutableLiveData<Record> selectedProvider = new MutableLiveData<>();
    private final MutableLiveData<Integer> assignedCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> checkedCount = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> reassignLoading = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<SingleUseValue<Unit>> reassignSucceeded = new MutableLiveData<>();
    private final MutableLiveData<SingleUseValue<Unit>> reassignFailed = new MutableLiveData<>();
    private final MutableLiveData<SingleUseValue<Unit>> noAssignments = new MutableLiveData<>();
    private final MutableLiveData<SingleUseValue<Unit>> assignmentsUpdated = new MutableLiveData<>();

    public ReassignViewModel(ReassignRequestViewModel requests) {
        this.requests = requests;
        requests.setListener(this);
    }

    /**
     * Only the first call takes effect, so a recreated fragment keeps the assignments made so far.
     */
    public void initialize(int type, FailedAssignmentsData data) {
        if (this.data != null) {
            return;
        }
        this.data = data;
        this.reassignType = type == ReassignType.SIGN_OUT.getValue() ? ReassignType.SIGN_OUT : ReassignType.SIGN_IN;
        if (data.getReassignments() != null) {
            for (FailedAssignment patient : data.getReassignments()) {
                reassignModels.add(new ReassignModel(patient.getPatientCsn(), patient.getDisplayName(), patient.getMrn(), false));
            }
        }
    }

    public ReassignType getReassignType() {
        return reassignType;
    }

    public List<ReassignModel> getReassignModels() {
        return reassignModels;
    }

    /**
     * The providers chosen so far, which the provider search offers first.
     */
    public Set<Record> getSelectedPatients() {
        Set<Record> providers = new LinkedHashSet<>();
        for (ReassignModel model : reassignModels) {
            if (model.getProvider() != null) {
                providers.add(model.getProvider());
            }
        }
        return providers;
    }

    public LiveData<Record> getSelectedProvider() {
        return selectedProvider;
    }

    /**
     * The number of patients that have a provider.
     */
    public LiveData<Integer> getSelectedCount() {
        return assignedCount;
    }

    /**
     * The number of patients checked for the chosen provider.
     */
    public LiveData<Integer> getSelectedCountLive() {
        return checkedCount;
    }

    public LiveData<Boolean> getReassignLoading() {
        return reassignLoading;
    }

    public LiveData<SingleUseValue<Unit>> getReassignSucceeded() {
        return reassignSucceeded;
    }

    public LiveData<SingleUseValue<Unit>> getReassignFailed() {
        return reassignFailed;
    }

    public LiveData<SingleUseValue<Unit>> getNoAssignmentsLive() {
        return noAssignments;
    }

    public LiveData<SingleUseValue<Unit>> getAssignmentsUpdatedLive() {
        return assignmentsUpdated;
    }

    public boolean isProviderDialogShowing() {
        return providerDialogShowing;
    }

    public void setProviderDialogShowing(boolean showing) {
        providerDialogShowing = showing;
    }

    public boolean hasShownProviderDialog() {
        return providerDialogShown;
    }

    public void setProviderDialogShown(boolean shown) {
        providerDialogShown = shown;
    }

    public void assignProvider(Record provider) {
        selectedProvider.setValue(provider);
    }

    public void setModelSelected(int index, boolean selected) {
        reassignModels.get(index).setSelected(selected);
        checkedCount.setValue(countChecked());
    }

    public boolean allSelected() {
        return countChecked() == reassignModels.size();
    }

    private int countChecked() {
        int count = 0;
        for (ReassignModel model : reassignModels) {
            if (model.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives the chosen provider to the checked patients. Returns false when no patient is checked;
     * with no patients at all there is nothing to assign.
     */
    public boolean submitReassign() {
        if (reassignModels.isEmpty()) {
            noAssignments.setValue(new SingleUseValue<>(Unit.INSTANCE));
            return true;
        }
        if (countChecked() == 0) {
            return false;
        }
        int assigned = 0;
        for (ReassignModel model : reassignModels) {
            if (model.isSelected()) {
                model.setProvider(selectedProvider.getValue());
                model.setSelected(false);
            }
            if (model.getProvider() != null) {
                assigned++;
            }
        }
        assignedCount.setValue(assigned);
        checkedCount.setValue(0);
        selectedProvider.setValue(null);
        assignmentsUpdated.setValue(new SingleUseValue<>(Unit.INSTANCE));
        return true;
    }

    /**
     * Sends the patients that have a provider to the server; a sign-out ends with signing out of the
     * rest. With no provider given to any patient there is nothing to reassign, and it fails.
     */
    public void reassignPatients() {
        ArrayList<Reassignment> reassignments = new ArrayList<>();
        for (ReassignModel model : reassignModels) {
            if (model.getProvider() != null) {
                reassignments.add(new Reassignment(model.getPatientCsn(), model.getProvider()));
            }
        }
        if (reassignments.isEmpty()) {
            reassignFailed.setValue(new SingleUseValue<>(Unit.INSTANCE));
            return;
        }
        reassignLoading.setValue(Boolean.TRUE);
        requests.sendReassignRequest(new Reassign.Request(String.valueOf(data.getProviderId()),
                reassignType == ReassignType.SIGN_OUT, reassignments, data.getRole()));
    }

    @Override
    public void onResponse(Command<Reassign.Request, Reassign.Response> command) {
        reassignLoading.setValue(Boolean.FALSE);
        // The response lists the patients that could not be reassigned.
        if (command.hasError() || (command.getResponse().getValue() != null && !command.getResponse().getValue().isEmpty())) {
            reassignFailed.setValue(new SingleUseValue<>(Unit.INSTANCE));
        } else {
            reassignSucceeded.setValue(new SingleUseValue<>(Unit.INSTANCE));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        requests.flush();
    }
}
