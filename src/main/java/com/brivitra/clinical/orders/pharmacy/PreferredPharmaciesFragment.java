package com.brivitra.clinical.orders.pharmacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.GetPreferredPharmacies;
import com.brivitra.clinical.orders.command.LoadPharmacies;
import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.command.SavePharmacy;
import com.brivitra.clinical.orders.model.OrderSettings;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.session.LoginOrderSettingsHolder;
import com.brivitra.model.orderentry.AssociationOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows the user a list of Pharmacies that are associated with the current order,
 * and allows them to select a particular pharmacy.
 */
public class PreferredPharmaciesFragment extends HaikuFragment implements PharmacySelectionListener {

    /**
     * Static, so it holds no implicit reference to a fragment; the fragment arrives as a didFinish
     * argument. The legacy response's error message is passed through unchanged.
     */
    private static class SavePharmacyCallback extends TypedCommandDelegate<SavePharmacy.Request, SavePharmacy.Response, PreferredPharmaciesFragment> {
        private final Pharmacy pharmacy;
        SavePharmacyCallback(Pharmacy pharmacy) {
            this.pharmacy = pharmacy;
        }
        @Override
        public void didFinish(PreferredPharmaciesFragment pf, Command<SavePharmacy.Request, SavePharmacy.Response> command) {
            if (command.hasError()) {
                pf.showSaveError(command.getError());
            } else {
                final SavePharmacy.Response response = command.getResponse();
                pf.onSaveResult(pharmacy, response.getNodesWithERXErrors(), response.getErrorMessage());
            }
        }
    }

    /**
     * Used for the 8.3+ save path and carries whether the user is signing.
     */
    private static class SavePharmaciesCallback extends TypedCommandDelegate<SavePharmacies.Request, SavePharmacies.Response, PreferredPharmaciesFragment> {

        private final Pharmacy pharmacy;
        private final boolean useCallInList;
        SavePharmaciesCallback(Pharmacy selectedPharmacy, boolean useCallInList) {
            this.pharmacy = selectedPharmacy;
            this.useCallInList = useCallInList;
        }

        @Override
        public void didFinish(PreferredPharmaciesFragment pf, Command<SavePharmacies.Request, SavePharmacies.Response> command) {
            if (command.hasError()) {
                pf.showSaveError(command.getError());
            } else {
                final SavePharmacies.Response response = command.getResponse();
                // While signing, the host receives the call-in list instead of the error message.
                String message = useCallInList ? response.getCallInList() : response.getErrorMessage();
                pf.onSaveResult(pharmacy, response.getNodesWithERXErrors(), message);
            }
        }
    }

    /**
     * Save the pharmacy associations.
     *
     * @param pharmacy Pharmacy containing the association to be saved.
     */
    private void savePharmacies(final Pharmacy pharmacy) {
        // The request carries pharmacyInfo's orders, so onPharmacySelected must set their
        // associations before this runs.
        final SavePharmacies.Request request = buildSaveRequest(pharmacy);
        final Command<SavePharmacies.Request, SavePharmacies.Response> command =
                new Command<>(
                        this.getEpicConnection(),
                        "Epic.Mobile.OrderEntry.SavePharmacies",
                        request,
                        SavePharmacies.Response.class);

        command.setOptions(CommandOption.SuppressConnectionErrors);
        // isSigning decides which response text the callback forwards.
        command.beginExecute(this, new SavePharmaciesCallback(pharmacy, isSigning));
    }

    private String patientId;
    private String orderSession;
    private boolean isSigning;
    private boolean hasExtendedSettings;
    private LoadPharmacies.LoadPharmaciesResponse pharmacyInfo;
    private boolean typeSearchEnabled;
    private RecyclerView pharmacyList;
    private LinearLayout emptyView;
    private Button retryButton;
    private boolean externalSave;
    private boolean pharmacyListLoaded;
    private PharmacySearchHost host;

    /**
     * Builds the arguments to this instance, including a pre-loaded pharmacy response.
     *
     * @param patientID string identifying the patient.
     * @param orderSession string identifying the order session.
     * @param typeSearchEnabled whether the current configuration of the order allows the user to conduct pharmacy searches by type.
     * @param response object representing the results of invoking LoadPharmacies.
     * @return a Bundle that represents the arguments to an instance of PreferredPharmacies with which it is initialized.
     */
    public static Bundle newArgumentsWithInfo(String patientID, String orderSession, boolean typeSearchEnabled, LoadPharmacies.Response response) {
        // Always marks the fragment as signing and saving externally. The stored response lets
        // onCreate skip the initial load.
        final Bundle arguments = buildArguments(patientID, orderSession, true, typeSearchEnabled, true);
        arguments.putSerializable("PharmacyInfo", response);
        return arguments;
    }


    /**
     * Builds the arguments to this instance.
     *
     * @param patientID string identifying the patient.
     * @param orderSession string identifying the order session.
     * @param isSigning whether the current user is attempting to sign the order.
     * @param typeSearchEnabled whether the current configuration of the order allows the user to conduct pharmacy searches by type.
     * @return a Bundle that represents the arguments to an instance of PreferredPharmacies with which it is initialized.
     */
    public static Bundle newArguments(String patientID, String orderSession, boolean isSigning, boolean typeSearchEnabled) {
        // Never saves externally and carries no preloaded response, so onResume loads from the
        // server.
        return buildArguments(patientID, orderSession, isSigning, typeSearchEnabled, false);
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    private static Bundle buildArguments(String patientID, String orderSession, boolean isSigning, boolean typeSearchEnabled, boolean externalSave) {
        final Bundle arguments = new Bundle();
        arguments.putString("PatientID", patientID);
        arguments.putString("OrderSession", orderSession);
        arguments.putBoolean("IsSigning", isSigning);
        arguments.putBoolean("TypeSearchEnabled", typeSearchEnabled);
        arguments.putBoolean("ExternalSave", externalSave);
        return arguments;
    }

    private SavePharmacies.Request buildSaveRequest (Pharmacy pharmacy ) {
        // Requires pharmacyInfo to be set. It passes the same order objects whose associations
        // onPharmacySelected just changed.
        return new SavePharmacies.Request (this.orderSession, pharmacy.getPhrID(), false, this.pharmacyInfo.getOrders());
    }

    /**
     * Stores the response, then shows either the list or the empty state. The empty state is
     * chosen only when shouldAdjustUI is true and there are no orders; otherwise the list is shown
     * even with zero orders.
     */
    private void applyResponse(LoadPharmacies.LoadPharmaciesResponse response, boolean shouldAdjustUI) {
        this.pharmacyInfo = response;
        // Without the settings capability, typeSearchEnabled keeps the value from the arguments.
        if (this.getEpicConnection().getServerInfo().hasCapability(HaikuCapability.ORDERS_PHARMACY_SETTINGS)) {
            this.typeSearchEnabled = response.isTypeFilteringEnabled();
        }

        // If the response contains no orders, show the empty state instead of the pharmacy list.
        if (shouldAdjustUI && pharmacyInfo.getOrders().length == 0)
            this.showEmptyState();
        else
            this.showPharmacies(response.getPharmacies(), response.getDefaultPharmacy());

        // Materially changes the enabled state of the pharmacy filter toolbar button.
        final Activity activity = this.getActivity();
        // There is no activity while detached, so there is no menu to rebuild. Rebuilding reruns
        // onPrepareOptionsMenu, which reads pharmacyListLoaded.
        if (activity != null)
            activity.invalidateOptionsMenu();
        this.showContent();
    }

    private void requestRefresh() {
        // Stays a no-op until a list has been shown. The empty state never sets
        // pharmacyListLoaded.
        if (!pharmacyListLoaded)
            return;
        host.refreshPharmacies();
    }

    private void showSaveError(CommandError commandError) {
        this.hideProgressDialog();
        // Falls back to the generic error text when the command has no internal message.
        String message = commandError.getInternalMessage() != null ? commandError.getInternalMessage() : getString(OrderResourceIds.genericError);
        Toast.makeText(this.getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void onSaveResult (Pharmacy pharmacy, String[] pharmacyOrderIds, String message){
        this.hideProgressDialog();
        // Called for every completed save, including ones with no error ids; the host decides what
        // to show. isFaxOrder is always false from here.
        this.host.showSaveErrors(pharmacy, pharmacyOrderIds, message, false);
    }

    private void showFilters () {
        if (!pharmacyListLoaded)
            return;

        // The response supplies the defaults. Servers without the settings capability override
        // them below.
        boolean typeSearchEnabled = this.pharmacyInfo.isTypeFilteringEnabled();
        ArrayList<PharmacyType> pharmacyTypes = this.pharmacyInfo.getPharmacyFilterTypes();
        int defaultPharmacyType = this.pharmacyInfo.getDefaultFilterType();

        // Older servers take their filters from the login order settings and always start at type
        // index 0.
        if (!this.getEpicConnection().getServerInfo().hasCapability(HaikuCapability.ORDERS_PHARMACY_SETTINGS))
        {
            final OrderSettings settings = new OrderSettings(this.getEpicSettings().sharedObject(LoginOrderSettingsHolder.class).getOrderSettings());
            typeSearchEnabled = settings.getTypeSearchEnabled();
            pharmacyTypes = new ArrayList<PharmacyType>(settings.getSearchPharmacyTypes());
            defaultPharmacyType = 0;
        }

        host.showPharmacyFilters(this.pharmacyInfo.getOrders(), typeSearchEnabled, pharmacyTypes, defaultPharmacyType);
    }

    /**
     * Asks the server for a list of Pharmacies associated with the current order session.
     */
    private void loadPharmacies() {
        // The progress bar shows before either command is sent.
        this.showProgressBar();

        // Each command name must match the @CommandName on the method that handles its reply:
        // processResponse or processLegacyResponse.
        if (supportsLoadPharmacies(this.getEpicSettings())) {
            final LoadPharmacies.Request request = new LoadPharmacies.Request();
            request.setPatientID(this.patientId);
            request.setOrderSession(this.orderSession);

            final Command<LoadPharmacies.Request, LoadPharmacies.Response> command =
                    new Command<>(
                        this.getEpicConnection(),
                        "Epic.Mobile.OrderEntry.LoadPharmacies",
                        request,
                        LoadPharmacies.Response.class);

            command.setOptions(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        } else {
            final GetPreferredPharmacies.Request request = new GetPreferredPharmacies.Request();
            request.setPatientID(this.patientId);
            request.setOrderSession(this.orderSession);

            final Command<GetPreferredPharmacies.Request, GetPreferredPharmacies.Response> command =
                    this.getEpicConnection().createCommand("Epic.Mobile.OrderEntry.GetPreferredPharmacies",
                        request,
                        GetPreferredPharmacies.Response.class);

            command.setOptions(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
    }

    /**
     * Shown when an 8.3+ response has no orders. pharmacyListLoaded stays false, so filter and
     * refresh stay disabled.
     */
    private void showEmptyState() {
        // Hide the ListView and replace it with the full screen error message
        this.pharmacyList.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment manager is null once the fragment is detached, so the tap is
                // ignored then.
                if (PreferredPharmaciesFragment.this.getFragmentManager() != null)
                    PreferredPharmaciesFragment.this.getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Presents a list of Pharmacy instances to the user.
     *
     * @param pharmacies the pharmacies that match the current filter criteria.
     * @param defaultPharmacy the default pharmacy that the server identified.
     */
    private void showPharmacies(List<Pharmacy> pharmacies, Pharmacy defaultPharmacy) {
        // Set before the adapter so the menu rebuild in applyResponse enables the filter button.
        pharmacyListLoaded = true;
        this.pharmacyList.setAdapter (PharmacySelectionAdapter.create(defaultPharmacy, pharmacies, this.typeSearchEnabled, this.hasExtendedSettings, this));
    }

    //region Supports triggers for new-style 'load' of preferred pharmacies.

    /**
     * Indicates whether the server version supports the LoadPharmacies command.
     * @return true if the connected server version is 8.3 or above; false otherwise.
     */
    private static boolean supportsLoadPharmacies(EpicSettings settings) {
        return settings.getServerInfo().versionIsAtLeast("8.3");
    }

    /**
     * Handle replies from the server querying for preferred pharmacies.
     *
     * @param legacyResponse the response issued by the server.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.GetPreferredPharmacies")
    private void processLegacyResponse(Command<GetPreferredPharmacies.Request, GetPreferredPharmacies.Response> legacyResponse) {
        if (legacyResponse.hasError()) {
            this.showError(legacyResponse.getError());
        } else {
            final GetPreferredPharmacies.Response response = legacyResponse.getResponse();
            applyResponse(response, false); // No concept of an 'empty' response here.
        }
    }

    /**
     * Processes results from an attempt to load pharmacies.
     *
     * @param loadedResponse the response issued by the server.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.LoadPharmacies")
    private void processResponse(Command<LoadPharmacies.Request, LoadPharmacies.Response> loadedResponse) {
        if (loadedResponse.hasError())
        {
            this.showError(loadedResponse.getError());
        }
        else
        {
            final LoadPharmacies.Response response = loadedResponse.getResponse();
            applyResponse(response, true);
        }
    }
    //endregion

    /**
     * Legacy servers support single-shot pharmacy save.  The new method uses SavePharmacies,
     * and is used exclusively (with an extra check for 'supportsLoadPharmacies') for server version 8.3 or above.
     */
    private void savePharmacy(final Pharmacy pharmacy){
        // The legacy save sends only the order session and pharmacy id, not the order list.
        final SavePharmacy.Request pharmacyRequest = new SavePharmacy.Request();
        pharmacyRequest.setOrderSession(this.orderSession);
        pharmacyRequest.setPharmacyID(pharmacy.getPhrID());
        pharmacyRequest.setReturnFullAlertText(false);

        final Command<SavePharmacy.Request, SavePharmacy.Response> command =
                new Command<>(
                        this.getEpicConnection(),
                        "Epic.Mobile.OrderEntry.SavePharmacy",
                        pharmacyRequest,
                        SavePharmacy.Response.class);

        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new SavePharmacyCallback(pharmacy));
    }

    @Override
    public void onPharmacySelected(final Pharmacy pharmacy) {
        // Without an order session nothing is saved and no progress dialog appears.
        if (this.orderSession == null)
            return;

        // Every order's associations are replaced by exactly the selected pharmacy. Requires
        // pharmacyInfo, which is set only by an applied or restored response.
        final AssociationOrder[] orders = this.pharmacyInfo.getOrders();
        for (AssociationOrder order : orders) {
            order.setAssociations(new String[]{pharmacy.getPhrID()});
        }

        // showSaveError and onSaveResult hide this dialog when a save command finishes.
        this.showProgressDialog(getString(OrderResourceIds.savingPharmacy), Boolean.FALSE);

        // An external save takes precedence, then the 8.3+ multi-order save, then the legacy
        // single save.
        if (externalSave)
            host.saveExternally (this.buildSaveRequest(pharmacy), pharmacy);
        else if (supportsLoadPharmacies(this.getEpicSettings()))
            savePharmacies (pharmacy);
        else
            savePharmacy (pharmacy);
    }

    @Override
    public void onAttach(Activity activity) {
        // host is valid only between onAttach and onDetach.
        super.onAttach(activity);
        // Find the host that handles the pharmacy search callbacks.
        host = FragmentUtils.findCallback(this, PharmacySearchHost.class);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(OrderResourceIds.preferredPharmaciesTitle);
        // Load the arguments passed into this fragment, if they exist.
        // If not, we have no context with which to do any work, so we bail.
        final Bundle arguments = this.getArguments();
        // Arguments are required. Without them there is no patient or order session to work with.
        if (arguments == null)
            throw new IllegalArgumentException("Arguments to PreferredPharmaciesFragment must not be null");

        this.patientId = arguments.getString("PatientID");
        this.orderSession = arguments.getString("OrderSession");
        this.isSigning = arguments.getBoolean("IsSigning");
        this.typeSearchEnabled = arguments.getBoolean("TypeSearchEnabled");
        this.externalSave = arguments.getBoolean("ExternalSave");
        this.pharmacyInfo = (LoadPharmacies.Response) arguments.getSerializable("PharmacyInfo");
        // A preloaded response can enable type search but never disable it: false from arguments
        // and true from the response gives true.
        if (this.pharmacyInfo != null)
            this.typeSearchEnabled = this.pharmacyInfo.isTypeFilteringEnabled() || this.typeSearchEnabled;

        if (savedInstanceState != null) {
            // Saved state replaces the argument response, so a recreated fragment keeps the latest
            // reply rather than the original one.
            this.pharmacyInfo = (LoadPharmacies.LoadPharmaciesResponse) savedInstanceState.getSerializable("PharmacyInfo");
        }
        // Reset so filter and refresh stay disabled until a list is shown again.
        pharmacyListLoaded = false;

        // Servers 8.4 and above choose the "on" variant of the non-eRx icon.
        this.hasExtendedSettings = this.getEpicConnection().getServerInfo().versionIsAtLeast("8.4");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuIds.pharmacyMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(LayoutIds2.preferredPharmaciesLayout, container, false);
        setContentView(v);
        setHasOptionsMenu(true);
        // Throws if the fragment has no context at this point.
        final Context parent = Objects.requireNonNull(this.getContext());
        pharmacyList = (RecyclerView) v.findViewById(OrderViewIds.pharmacyList);
        pharmacyList. setLayoutManager(new LinearLayoutManager (parent, LinearLayoutManager.VERTICAL, false));
        pharmacyList.addItemDecoration(new DividerItemDecoration(parent, DividerItemDecoration.VERTICAL));

        emptyView = (LinearLayout) v.findViewById(OrderViewIds.emptyState);
        retryButton = (Button) v.findViewById(OrderViewIds.emptyStateButton);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == OrderViewIds.filterPharmacies) {
            this.showFilters ();
            return true;
        }
        if (itemId == OrderViewIds.refreshPharmacies) {
            this.requestRefresh();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause(){
        super.onPause();
        androidx.loader.app.LoaderManager.getInstance(this).destroyLoader(1);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem saveNotif = menu.findItem(OrderViewIds.saveNotification);
        if (saveNotif != null) {
            saveNotif.setVisible(false);
        }

        MenuItem refresh = menu.findItem(OrderViewIds.refreshPharmacies);
        // Refresh is offered only while signing.
        if (!this.isSigning) {
            refresh.setVisible(false);
        }

        MenuItem filter = menu.findItem(OrderViewIds.filterPharmacies);
        if (filter != null) {
            if (pharmacyListLoaded) {
                filter.setEnabled(true);
                // Full opacity (255) when enabled, about half (0x80 = 128) when disabled, so the
                // icon looks greyed out.
                filter.getIcon().setAlpha(255);
            } else {
                filter.setEnabled(false);
                filter.getIcon().setAlpha(0x80);
            }
        }
    }

    @Override
    protected void onRefresh(){
        super.onRefresh();
        // Always reloads from the server, even when pharmacyInfo is already cached.
        loadPharmacies();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses cached or preloaded info when present. The empty state applies only on 8.3+
        // servers, since legacy responses have no empty case.
        if (this.pharmacyInfo == null)
            this.loadPharmacies();
        else
            this.applyResponse(this.pharmacyInfo, supportsLoadPharmacies(this.getEpicSettings()));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same key as the argument, and onCreate reads it back on recreation.
        super.onSaveInstanceState(savedInstanceState);
        // Save the current state of this fragment's model
        savedInstanceState.putSerializable("PharmacyInfo", this.pharmacyInfo);
    }
}
