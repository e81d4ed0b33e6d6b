package com.brivitra.clinical.orders.dxassoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.command.LoadDxActivity;
import com.brivitra.clinical.orders.dxwizard.FileDxFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.DxQuickListButton;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;

import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for diagnosis association screens. loadState moves NotLoaded, then Loading, then Loaded,
 * then Saving. Accessors that read assocInfo need a completed load, because assocInfo is null
 * before it, while loading, and after onDestroy.
 */
public abstract class DxAssociationBaseFragment extends HaikuFragment
    implements DxAssociationView, WizardHost
{
    /**
     * These are fragment-argument and saved-state keys. They are separate from the intent extra
     * names used in setOrderSession.
     */
    private static final String ORDER_SESSION_KEY = "OrderSessionKey";

    private static final String ORDER_TITLE_HINT    = "OrderTitleHint";

    /**
     * onActivityResult matches only this request code.
     */
    private static final int ADD_DIAGNOSIS_REQUEST_CODE  = 15;

    private static final String START_NODE_KEY      = "StartNode";
    private static final String ALLOWED_NODES_KEY   = "AllowedNodes";
    private static final String LOAD_RESPONSE_KEY   = "LoadResponse";

    private static final String ADD_DX_REQUESTOR_NODE = "AddDxRequestorNode";
    private static final String DX_ACTIVITY_HAS_ERROR = "DxActivityHasError";
    private static final String LOAD_STATE_KEY = "DxActivityLoadState";
    private static final String ASSOC_INFO = "DxAssocInfo";

    private static final String CAN_ADD_DIAGNOSIS = "CanAddDiagnoses";
    private static final String IS_DBC_MODE = "IsDBCMode";

    private DxAssociationNavigator navigator;
    /**
     * The current load state of the fragment.
     */
    private LoadState loadState;

    /**
     * The order session on the activity.
     */
    private String orderSessionKey;
    /**
     * Progress information for the current Dx Assoc.
     */
    private DxAssociationState<AssociationOrder> assocInfo;
    /**
     * The node to link to add diagnosis.
     */
    private String addDxRequestorNode;

    /**
     * Whether or not the user has the ability to add diagnoses.
     */
    private boolean canAddDiagnoses;
    /**
     * The start node of this activity
     */
    private String startNode;

    private String orderTitleHint;
    /**
     * Whether or not the current load attempt encountered an error.
     */
    private boolean dxActivityHasError;

    /**
     * Whether or not we are in DBC mode.
     */
    private boolean dbcMode;

    /**
     * Listeners are kept in a list, so adding the same listener twice notifies it twice.
     */
    private final List<DxAssociationView.Listener> listeners = new ArrayList<>();

    /**
     * An enum of load states.
     */
    public enum LoadState
    {
        NotLoaded,
        Loading,
        Loaded,
        /**
         * @see FileDxFragment
         */
        Saving
    }
    /**
     * An enum of the reasons for discarding Dx.
     */
    public enum DiscardReason
    {
        FromLoad,
        DiscardChangesNoError,
        DiscardChangesFromError
    }

    /**
     * Interface describing how we move around within the flow.
     */
    public interface DxAssociationNavigator
    {
        void showAssociation(@NonNull List<AssociationOrder> items, @NonNull List<EncounterDiagnosis> diagnoses,
                             String startNode, boolean promptDiscard);
        /**
         * Confirm that we want to discard information before it's saved to the server.
         *
         * @param restartAfterDiscard Whether or not we should restart the load after we have discarded.
         * @param fromError  Was this action caused by an error?
         */
        void confirmDiscard(@Nullable String startNode, boolean restartAfterDiscard, boolean fromError);
    }
    /**
     * Creates load arguments from data for use by in this class's creator.
     */
    public static Bundle createArguments(@NonNull String orderSessionKey, @NonNull String orderTitleHint, @NonNull String startNode, @Nullable Set<String> allowedNodes) {
        Bundle dxAssocArguments = new Bundle();

        dxAssocArguments.putString(ORDER_SESSION_KEY, orderSessionKey);
        dxAssocArguments.putString(ORDER_TITLE_HINT, orderTitleHint);
        dxAssocArguments.putString(START_NODE_KEY, startNode);
        // A copy is stored as a HashSet because getAllowedNodes casts it back to HashSet. Null
        // means no node restriction.
        HashSet<String> nodes = allowedNodes != null ? new HashSet<>(allowedNodes) : null;
        dxAssocArguments.putSerializable(ALLOWED_NODES_KEY, nodes);

        return dxAssocArguments;
    }
    /**
     * Creates load arguments from data for use by in this class's creator.
     */
    public static Bundle createArgumentsWithResponse(@NonNull String orderSessionKey, @NonNull String orderTitleHint, @NonNull String startNode, @Nullable Set<String> allowedNodes, @NonNull LoadDxActivity.Response loadResponse) {
        Bundle dxAssocArguments = createArguments(orderSessionKey, orderTitleHint, startNode, allowedNodes);
        dxAssocArguments.putSerializable(LOAD_RESPONSE_KEY, loadResponse);
        return dxAssocArguments;
    }

    /**
     * Creates a set of nodes from an array of orders.
     */
    private static HashSet<String> toNodeSet(@NonNull AssociationOrder[] orders) {
        // Duplicate nodes collapse, so the set can be smaller than the array. For example, nodes
        // A, A, B give {A, B} of size 2 from 3 orders.
        HashSet<String> nodes = new HashSet<String>(orders.length);
        for(AssociationOrder order : orders) {
            String node = order.getInfoNode();
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Adds a listener to the dx association.
     */
    @Override
                    public final void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    /**
     * Remove a listener from the dx association.
     */
    @Override
                    public final void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Associate a DX and send to children.
     */
    @Override
                    public final void setPrimaryDiagnosis(int dxIndex, @Nullable String orderNode) {
        // dxIndex must be valid in the current diagnosis list.
        EncounterDiagnosis encounterDx = getEncounterDiagnoses().get(dxIndex);
        String dxId = encounterDx.getUniqueID();
        // Returns {orderIndex, dxIndex}. If the diagnosis index the state found differs from
        // dxIndex, the state and the list disagree, so it throws.
        int[] assocItem = assocInfo.setPrimaryDiagnosisIndices(dxId);
        if (assocItem[1] != dxIndex)
            throw new IllegalStateException();
        // The diagnosis is added only if it is not already associated, so no duplicate association
        // is created.
        if(orderNode != null && !findAssociableItem(orderNode).isDxAssociated(encounterDx)) {
            findAssociableItem(orderNode).addDxAssociation(encounterDx);
        }
        onDxAssociated(assocItem[0], dxIndex);
    }
    /**
     * Remove a diagnosis
     */
    @Override
                    public void removeDiagnosis(EncounterDiagnosis diagnosis) {
        final int index = getEncounterDiagnoses().indexOf(diagnosis);
        assocInfo.associateDiagnosis(diagnosis);
        notifyDxRemoved(index);
    }

    private void notifyDxRemoved(int index)
    {
        for(DxAssociationView.Listener listener : this.listeners)
        {
            listener.onDiagnosisShown(index);
        }
    }

    @Override
    public void onDiagnosisRemoveRequested(String orderNode, EncounterDiagnosis diagnosis) {
        removeEncounterDiagnosis(diagnosis);
    }

    /**
     * Removes a diagnosis.
     *
     * @param diagnosis the diagnosis to remove from current ones
     */
    protected final void removeEncounterDiagnosis(@NonNull EncounterDiagnosis diagnosis) {
        // The index is read before removal, because afterwards indexOf would return -1. A
        // diagnosis that is not present is reported as -1.
        final int index = getEncounterDiagnoses().indexOf(diagnosis);
        assocInfo.removeDiagnosis(diagnosis);
        onDxRemoved(index);
    }

    /**
     * Save associations and refresh.
     */
    protected final void saveAndRefresh() {

        this.saveDx();
        if (getActivity() != null)
        {
            getActivity().invalidateOptionsMenu();
        }
    }
    /**
     * Saves the Dx by adding the file fragment.
     */
    private void saveDx(){
        // Saving is set before the file fragment is created, so a second call throws instead of
        // adding another one.
        if (this.loadState != LoadState.Loaded) throw new IllegalStateException("Cannot save Dx Activity before it is loaded");
        this.loadState = LoadState.Saving;

        // A null workflow is passed when not in DBC mode.
        FileDx.Workflow workflow = this.dbcMode ? FileDx.Workflow.DBC : null;
        WizardFragment result = DxAssociationFragments.createOrderFragment(this.getEpicSettings(), this.getPatient(), this.getEncounter(), this.getOpenPatientSource(), this.orderSessionKey, workflow, this.assocInfo);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(result, FileDxFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void onWizardFinished(@NonNull WizardFragment wizardFragment, boolean isError) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(wizardFragment);
        transaction.commit();
        if (isError)
        {
            this.restartLoad();
        }
        else
        {
            this.openAssociation(wizardFragment.getResultToken());
        }
    }

    protected final void discard(DiscardReason reason) {
        notifyDiscard(hasUnsavedChanges(), reason);
    }

    protected final void notifyDiscard(boolean restartAfterDiscard, DiscardReason reason) {
        // Only DiscardChangesFromError counts as an error. FromLoad and DiscardChangesNoError both
        // pass false.
        navigator.confirmDiscard(getStartNode(), restartAfterDiscard, reason == DiscardReason.DiscardChangesFromError);
    }
    /**
     * Opens this association with a given start node.
     */
    protected void openAssociation(@Nullable String startNode) {
        navigator.showAssociation(assocInfo.getAssociableItems(), assocInfo.getAllEncounterDiagnoses(), startNode, hasUnsavedChanges());
    }

    protected OpenPatientSource getOpenPatientSource() {
        return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getOriginalOpenPatientSource();
    }

    protected final String getOrderTitleHint() {
        return this.orderTitleHint;
    }

    protected final String getStartNode() {
        return this.startNode;
    }

    /**
     * Called when we start loading the Dx activity.
     * @throws IllegalStateException if the current load state is not to be loaded.
     */
    protected final void loadDxActivity() {
        // Callers must reset to NotLoaded first, as restartLoad and the error path do.
        if (this.getLoadState() != LoadState.NotLoaded)
            throw new IllegalStateException("Cannot load Dx Activity if it is already loaded");
        loadState = LoadState.Loading;
        // The old state is dropped so nothing reads stale associations while the request is in
        // flight.
        assocInfo = null;
        LoadDxActivity.Request request = new LoadDxActivity.Request(this.orderSessionKey, this.requestsDbcWorkflow());
        Command<LoadDxActivity.Request, LoadDxActivity.Response> command = new Command<>(
                this.getEpicConnection(),
                "Epic.Mobile.OrderEntry.LoadDxActivity",
                request,
                LoadDxActivity.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);

        command.beginExecute(this, new TypedCommandDelegate<LoadDxActivity.Request, LoadDxActivity.Response, DxAssociationBaseFragment>()
        {
            @Override
            public void didFinish(DxAssociationBaseFragment fragment, Command<LoadDxActivity.Request, LoadDxActivity.Response> command)
            {
                if(command.getError() != null) {
                    // Resetting to NotLoaded allows a later loadDxActivity call, which would
                    // otherwise throw.
                    fragment.loadState = LoadState.NotLoaded;
                    fragment.onLoadError(command.getError());
                }
                else{
                    fragment.applyLoadResponse(command.getResponse());
                }
            }
        });
    }

    @Override
    public EncounterDxSource getState() {
        return assocInfo;
    }

    public final void applyLoadResponse(LoadDxActivity.Response response){

        if(response.getErrorMessages() != null && response.getErrorMessages().length > 0) {

            // Anything more severe than Warning aborts the load and leaves it NotLoaded. Warnings
            // alone are shown and the load continues.
            if (ErrorMessage.getHighestSeverity(response.getErrorMessages()).isMoreSevereThan(ErrorMessage.Severity.Warning)) {
                loadState = LoadState.NotLoaded;
                showErrors(response.getErrorMessages());
                return;
            }
            showWarnings(response.getErrorMessages());
        }

        HashSet<String> allowedNodes = getAllowedNodes();
        // Both the sets and the lengths are compared, because toNodeSet collapses duplicates.
        // Orders A, A, B against allowed {A, B} pass set equality but fail the length check (3 vs
        // 2).
        if(allowedNodes != null && (!toNodeSet(response.getOrders()).equals(allowedNodes) || response.getOrders().length != allowedNodes.size())) {
            Toast.makeText(this.getActivity(), getString(OrderResourceIds.dxAssocOrdersChanged), Toast.LENGTH_LONG).show();
            reloadDx();
            return;
        }

        // These flags keep the response's values even if the load is abandoned just below.
        dbcMode = response.getDBCMode();
        canAddDiagnoses = response.canAddDiagnoses();

        // A null diagnosis array counts as empty. With nothing to associate and no way to add
        // diagnoses, the load is not used.
        if(!canAddDiagnoses && (response.getEncounterDiagnoses() == null || response.getEncounterDiagnoses().length == 0)){
            loadState = LoadState.NotLoaded;
            reloadDx();
            return;
        }

        // Loaded must be set before onDxLoaded, because canAddDiagnoses throws in any other state.
        loadState = LoadState.Loaded;
        // Missing quick lists become empty lists, so later getters never return null for them.
        assocInfo = new DxAssociationState<>(
                response.getEncounterDiagnoses() != null ? Arrays.asList(response.getEncounterDiagnoses()) : new ArrayList<EncounterDiagnosis>(),
                Arrays.asList(response.getOrders()),
                response.getCommonDxQuickList() != null ? Arrays.asList(response.getCommonDxQuickList()) : new ArrayList<DxQuickListButton>(),
                response.getPreviousDxQuickList() != null ? Arrays.asList(response.getPreviousDxQuickList()) : new ArrayList<DxQuickListButton>(),
                response.getProblemListDxQuickList() != null ? Arrays.asList(response.getProblemListDxQuickList()) : new ArrayList<DxQuickListButton>()
        );
        onDxLoaded();
        if (this.getActivity() != null)
        {
            this.getActivity().invalidateOptionsMenu();
        }
    }

    protected void restartLoad() {
        // NotLoaded must be set first, or loadDxActivity throws. dxActivityHasError stays true,
        // and outside onCreate nothing in this class clears it.
        loadState = LoadState.NotLoaded;
        dxActivityHasError = true;
        if (this.getActivity() != null)
        {
            this.getActivity().invalidateOptionsMenu();
        }
        this.loadDxActivity();
    }

    /**
     * Whether or not we have unsaved changes.
     */
    protected abstract boolean hasUnsavedChanges();
    /**
     * When a diagnosis has been added to the association.
     *
     * @param index the index of the new diagnosis
     */
    protected abstract void onDxAdded(int index);
    /**
     * When a diagnosis has been associated with an order.
     *
     * @param orderIndex the index of the order
     * @param dxIndex the index of the diagnosis
     */
    protected abstract void onDxAssociated(int orderIndex, int dxIndex);
    /**
     * When the dx list has changed.
     * @param index the index of the diagnosis which changed
     */
    protected abstract void onDxListChanged(int index);
    /**
     * When a diagnosis has been removed from the association.
     *
     * @param index the index of the removed diagnosis
     */
    protected abstract void onDxRemoved(int index);
    /**
     * When the Dx activity has been successfully loaded.
     */
    protected abstract void onDxLoaded();
    /**
     * Whether or not the activity using the Dx Association requests the DBC workflow.
     */
    public abstract boolean requestsDbcWorkflow();
    /**
     * When an error occurs while loading the Dx from the server.
     */
    protected abstract void onLoadError(CommandError error);
    /**
     * When warnings occur while loading the Dx from the server.
     */
    protected abstract void showWarnings(ErrorMessage[] warnings);
    /**
     * When the loaded Dx activity can't be used as it is.
     */
    protected abstract void reloadDx();
    /**
     * Shows errors.
     */
    protected abstract void showErrors(ErrorMessage[] errors);

    /**
     * Get the current encounter diagnoses.
     */
    protected final List<EncounterDiagnosis> getEncounterDiagnoses() {
        // Throws NullPointerException while assocInfo is null, that is, before a completed load,
        // during loading, or after onDestroy.
        return assocInfo.getEncounterDiagnoses();
    }
    /**
     * Find an ordering information item from the node.
     */
    @Override
    public final AssociationOrder findAssociableItem(String node) {
        return assocInfo.findAssociableItem(node);
    }
    /**
     * Get all ordering information required to resolve Dx. This
     * should be the same items amongst states.
     */
    protected final List<? extends AssociableDiagnosisItem> getAssociableItems() {
        return assocInfo.getAssociableItems();
    }
    /**
     * Gets the set of Unique IDs for diagnoses in the state of the Dx activity.
     */
    protected final Set<String> getDxUniqueIds() {
        return assocInfo.getDiagnosisIds();
    }
    /**
     * Gets the set of unique IDs that have been associated in the state of the Dx activity.
     */
    protected final Set<String> getAssociatedDxIds() {
        return assocInfo.getUniqueIds();
    }
    @SuppressWarnings("unchecked")
    protected final HashSet<String> getAllowedNodes() {
        // Null means there are no arguments or no node restriction.
        if(getArguments() == null) return null;
        return (HashSet<String>)getArguments().getSerializable(ALLOWED_NODES_KEY);
    }
    /**
     * Returns whether a current encounter diagnosis is associated or not.
     */
    @Override
    public boolean isDiagnosisAssociated(@NonNull EncounterDiagnosis dx) {
        return this.assocInfo.getUniqueIds().contains(dx.getUniqueID());
    }
    /**
     * Removes all associations from diagnoses and DxIDs to orders.
     */
    @Override
    public void clearAssociations() {
        this.assocInfo.clearAssociations();
    }

    @Override
    public final void refreshDiagnoses() {
        onDxListChanged(assocInfo.getDiagnosisCount());
    }

    @Override
    public final boolean canAddDiagnoses() {
        // This also throws while Saving, not only before loading.
        if (this.getLoadState() != LoadState.Loaded)
            throw new IllegalStateException("Cannot check adding diagnosis security if activity is not loaded");
        return this.canAddDiagnoses;
    }

    protected final LoadState getLoadState() {
        return loadState;
    }

    protected final List<Listener> getListeners() {
        return this.listeners;
    }

    protected final boolean hasError() {
        return this.dxActivityHasError;
    }

    protected final boolean isSaving() {
        return this.loadState == LoadState.Saving;
    }

    protected Encounter getEncounter() {
        return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getEncounter();
    }

    protected Patient getPatient() {
        return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getPatient();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == ADD_DIAGNOSIS_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                // addDxRequestorNode must still hold the node set in setOrderSession. The new
                // diagnosis is reported at the last index of the list.
                EncounterDiagnosis diagnosis = DxSelectActivity.getResolvedDiagnosis(data);
                assocInfo.addDiagnosisFromLoad(diagnosis);
                if(diagnosis.getShowDx())
                    findAssociableItem(addDxRequestorNode).addDxAssociation(diagnosis);
                this.onDxAdded(getEncounterDiagnoses().size() - 1);
            }
            // The requester node is cleared for any result with this code, including a cancel.
            this.addDxRequestorNode = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The navigator is available only between onAttach and onDetach. Discard and open calls
        // outside that window have no navigator.
        navigator = FragmentUtils.findCallback(this, DxAssociationNavigator.class);
    }

    @Override
    public void onCreate(Bundle inBundle) {
        super.onCreate(inBundle);
        setHasOptionsMenu(true);

        // Arguments are required and are expected to come from createArguments.
        if(this.getArguments() == null) throw new IllegalArgumentException();

        orderSessionKey = getArguments().getString(ORDER_SESSION_KEY);
        orderTitleHint = getArguments().getString(ORDER_TITLE_HINT);
        startNode = getArguments().getString(START_NODE_KEY);
        if (orderSessionKey == null) throw new IllegalArgumentException("Order session must be defined");
        if (StringUtilsKt.isBlankText(orderTitleHint, true)) throw new IllegalArgumentException("An order title hint must be specified");

        // A fresh start resets all state. A restore takes state from the bundle, while the session
        // key, hint and start node are read from the arguments every time.
        if(inBundle == null){
            loadState = LoadState.NotLoaded;
            addDxRequestorNode = null;
            canAddDiagnoses = false;
            dxActivityHasError = false;
            dbcMode = false;
        }
        else{
            loadState = (LoadState)inBundle.getSerializable(LOAD_STATE_KEY);
            assocInfo = (DxAssociationState)inBundle.getParcelable(ASSOC_INFO);
            addDxRequestorNode = inBundle.getString(ADD_DX_REQUESTOR_NODE);
            canAddDiagnoses = inBundle.getBoolean(CAN_ADD_DIAGNOSIS);
            dxActivityHasError = inBundle.getBoolean(DX_ACTIVITY_HAS_ERROR);
            dbcMode = inBundle.getBoolean(IS_DBC_MODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, accessors that read assocInfo throw until a new load.
        this.assocInfo = null;
        this.addDxRequestorNode = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(this.loadState == LoadState.NotLoaded){
            // A preloaded response is applied instead of a server call. It is never removed from
            // the arguments, so each resume in NotLoaded applies it again.
            LoadDxActivity.Response loadResponse = (LoadDxActivity.Response)getArguments().getSerializable(LOAD_RESPONSE_KEY);

            if(loadResponse != null){
                applyLoadResponse(loadResponse);
            }
            else{
                loadDxActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Each key here is read back under the same name in onCreate.
        outBundle.putSerializable(LOAD_STATE_KEY, loadState);
        outBundle.putParcelable(ASSOC_INFO, assocInfo);
        outBundle.putString(ADD_DX_REQUESTOR_NODE, addDxRequestorNode);
        outBundle.putBoolean(CAN_ADD_DIAGNOSIS, canAddDiagnoses);
        outBundle.putBoolean(DX_ACTIVITY_HAS_ERROR, dxActivityHasError);
        outBundle.putBoolean(IS_DBC_MODE, dbcMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so losing the capability closes the screen with an exception.
        if (!this.getEpicSettings().hasCapability(HaikuCapability.DX_ASSOCIATION)) {
            throw new IllegalStateException("Cannot open Dx Assoc without associated server capability");
        }
    }

    @Override
    public boolean isEditable() {
        // Editing is allowed only in DBC mode, as reported by the last applied load.
        return this.dbcMode;
    }

    @Override
    public void setOrderSession(String requesterNode) {
        Intent dxSelectIntent = new Intent(this.getActivity(), DxSelectActivity.class);


        // Extra names must match those DxSelectActivity reads. Lists are copied into ArrayList and
        // HashSet because that activity casts the quick lists to ArrayList.
        dxSelectIntent.putExtra("Patient", this.getPatient());
        dxSelectIntent.putExtra("EncounterDAT", this.getEncounter());
        dxSelectIntent.putExtra("OpenPatientSource", this.getOpenPatientSource());
        dxSelectIntent.putExtra("EncounterDiagnoses", new ArrayList(this.assocInfo.getAllEncounterDiagnoses()));
        dxSelectIntent.putExtra("OrderSession", this.orderSessionKey);
        dxSelectIntent.putExtra("CommonDxQuickList", new ArrayList(this.assocInfo.getQuickListButtons()));
        dxSelectIntent.putExtra("PreviousDxQuickList", new ArrayList(this.assocInfo.getFavoriteQuickListButtons()));
        dxSelectIntent.putExtra("ProblemListDxQuickList", new ArrayList(this.assocInfo.getRecentQuickListButtons()));
        dxSelectIntent.putExtra("EncounterDxIDSet", new HashSet(this.assocInfo.getDiagnosisIdSet()));

        // Stored before launching so onActivityResult knows which order receives the chosen
        // diagnosis.
        this.addDxRequestorNode = requesterNode;
        this.startActivityForResult(dxSelectIntent, ADD_DIAGNOSIS_REQUEST_CODE);
    }
}
