/*
 * Shows the orders that need a pharmacy call-in for the current patient. Arguments built by
 * newArguments carry a serializable order session and an optional array of call-in orders.
 * onCreate reads the session, and onViewCreated then adds a non-interactive patient photo, sets a
 * legal-name or sex subtitle and fills the list through CallInPharmacyAdapter. Patient and
 * encounter come from a PatientContext found in the fragment hierarchy in onAttach and dropped in
 * onDetach. While the session holds orders, a deep link is handled here with a message instead of
 * by the base class.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OrderSessionFragment2
        extends HaikuFragment
        implements BackNavigable, PatientContext
{
    /**
     * Implemented by the parent fragment, which onAttach casts to this type.
     */
    public interface Listener
    {
        void onEditOrdersRequested();
    }

    private Listener listener;
    private RecyclerView recyclerView;
    private IOrderSession orderSession;
    /**
     * Host that supplies the patient and encounter; while it is null, the PatientContext getters
     * below return null or Unspecified.
     */
    private PatientContext patientContextProvider;

    private IOrderSession getOrderSession()
    {
        return orderSession;
    }

    /**
     * Picks one of three format strings by which flags are set; for example, legal name only gives
     * the legal-name format with that single argument. With neither flag it yields an empty
     * string, a case updatePatientSubtitle avoids by returning early.
     */
    private String formatSubtitle(boolean showLegalName, boolean showSex)
    {
        if (showLegalName && showSex)
        {
            return String.format(
                    getString(OrderResourceIds.legalNameAndSexSubtitleFormat),
                    getPatient().getLegalName(),
                    getPatient().getSexTitle(true));
        }
        else if (showLegalName)
        {
            return String.format(getString(OrderResourceIds.legalNameSubtitleFormat), getPatient().getLegalName());
        }
        else if (showSex)
        {
            return String.format(getString(OrderResourceIds.sexSubtitleFormat), getPatient().getSexTitle(true));
        }

        return "";
    }

    /**
     * The legal name counts only when it is non-empty and differs from the display name; sex
     * counts only when both the sex title and the gender abbreviation are non-empty and differ
     * from each other.
     */
    private void updatePatientSubtitle()
    {
        String patientSexTitle = getPatient().getSexTitle(true);
        String patientSexValue = PatientLabelHelper.getGenderAbbreviation(getContext(), getPatient());
        boolean showLegalName = !TextUtils.isEmpty(getPatient().getLegalName()) &&
                !getPatient().getLegalName().equals(getPatient().getName());
        boolean showSexValue = !TextUtils.isEmpty(patientSexTitle) &&
                !TextUtils.isEmpty(patientSexValue) && !patientSexValue.equals(patientSexTitle);

        if (!showLegalName && !showSexValue)
        {
            return;
        }

        // show the patient's legal name and/or sex in the subtitle
        setSubtitle(new TitleValue()
        {
            @Override
            public CharSequence getValue()
            {
                return formatSubtitle(showLegalName, showSexValue);
            }
        });
    }

    /**
     * Builds the order list from the arguments or, when none come back, from the session's nodes,
     * then installs a vertical layout manager and a new adapter.
     */
    private void loadOrderList()
    {
        CallIn.Order[] orders = BundleUtils.getSerializableArray(getArguments(), "CallInOrders", CallIn.Order[].class);

        List<CallIn.Order> orderList = new ArrayList<>();

        if (orders != null)
        {
            // Orders passed in the arguments take precedence over the session's nodes.
            orderList.addAll(Arrays.asList(orders));
        }
        else
        {
            Pharmacy pharmacy = getOrderSession().getPharmacy();

            // Each node is converted together with the one session-level pharmacy; nodes for which
            // fromIOrderNodeItem returns null are left out.
            for (String nodeItemId : getOrderSession().getNodeIDs())
            {
                CallIn.Order order = CallIn.Order.fromIOrderNodeItem(
                        getContext(), getOrderSession().getNodeItem(nodeItemId), pharmacy);

                if (order != null)
                {
                    orderList.add(order);
                }
            }
        }

        // The server version check decides whether the adapter titles its Other section with the
        // alternate string.
        boolean containsAlertMatches = getEpicConnection().getServerInfo().versionIsAtLeast("8.4");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(CallInPharmacyAdapter.create(getContext(), orderList, containsAlertMatches));
    }

    /**
     * The type bound makes the session both an IOrderSession and Serializable so it can be stored
     * in the Bundle; the keys used here must match those read in onCreate and loadOrderList.
     */
    public static <T extends IOrderSession & Serializable> Bundle newArguments(T orderSession, CallIn.Order[] callInOrderSession)
    {
        Bundle args = new Bundle();

        args.putSerializable("OrderSession", orderSession);
        args.putSerializable("CallInOrders", callInOrderSession);

        return args;
    }

    @Override
    public final Encounter getEncounter()
    {
        return patientContextProvider != null ? patientContextProvider.getEncounter() : null;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource()
    {
        return patientContextProvider != null ? patientContextProvider.getOriginalOpenPatientSource() : OpenPatientSource.Unspecified;
    }

    @Override
    public final Patient getPatient()
    {
        return patientContextProvider != null ? patientContextProvider.getPatient() : null;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The parent fragment must implement Listener for this cast to succeed.
        this.listener = (Listener) getParentFragment();

        this.patientContextProvider = FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the session stored by newArguments, so arguments must be set before the fragment
        // is created.
        this.orderSession = (IOrderSession) getArguments().getSerializable("OrderSession");
        setHasOptionsMenu(true);

        // Set toolbar title.
        setTitle(OrderResourceIds.callInOrdersTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(MenuIds.orderSessionMenu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(LayoutIds2.orderSessionFragment, container, false);
        // Kept for loadOrderList, which runs from onViewCreated after this returns.
        this.recyclerView = view.findViewById(OrderViewIds.callInOrdersList);
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;

        patientContextProvider = null;
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state)
    {
        switch (state.getScreen().getType())
        {
            // With a non-empty session the state is told it is ready, a blocking message is shown
            // and true is returned; with no session or an empty one the base class decides.
            case DeepLink:
                if (getOrderSession() != null && !getOrderSession().isEmpty())
                {
                    state.notifyReady(getHostActivity());
                    Toast.makeText(getHostActivity(), OrderResourceIds.deepLinkBlockedMessage, Toast.LENGTH_LONG).show();

                    return true;
                }

                break;
        }

        return super.onNavigationChangeRequested(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Edit requests go to the parent, and the base class still receives the item afterward.
        if (item.getItemId() == OrderViewIds.actionEditOrders)
        {
            listener.onEditOrdersRequested();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A new photo fragment is added only when the container has none, so a view recreated with
        // restored child fragments does not get a second one.
        PatientPhotoFragment2 photoFragment = (PatientPhotoFragment2) getChildFragmentManager().findFragmentById(
                OrderViewIds.patientPhotoContainer);

        if (photoFragment == null)
        {
            photoFragment = new PatientPhotoFragment2();
            photoFragment.setInteractionDisabled(true);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(OrderViewIds.patientPhotoContainer, photoFragment);
            transaction.commit();
        }

        // Subtitle and list both rely on the patient context from onAttach and the session from
        // onCreate.
        updatePatientSubtitle();
        loadOrderList();
    }

    @Override
    public boolean canGoBack()
    {
        // Every back request shows a short message and returns true.
        Toast.makeText(getHostActivity(), getString(OrderResourceIds.backNavigationMessage), Toast.LENGTH_SHORT).show();
        return true;
    }
}
