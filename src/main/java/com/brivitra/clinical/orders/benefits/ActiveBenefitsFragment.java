/*
 * Shows the patient's prescription benefit plans in a list, lets the user pick one as the primary
 * plan, and saves that choice through a background command loader. onCreateSecure reads the order
 * session, encounter value and a verify response; that response's plan list feeds the adapter and
 * the save request, and its demographics go to the details dialog. submitSelection compares the
 * adapter's selected row with the plan already marked verified: when they differ it moves the
 * verified flag and starts a save, otherwise it hands null coverage to the parent fragment. A
 * successful save passes the returned pending coverage arrays to the parent, which must be a
 * BenefitsVerificationFragment for the casts to succeed.
 */
package com.brivitra.clinical.orders.benefits;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brivitra.android.BasicCommandLoader;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.SaveRxBenefits;
import com.brivitra.clinical.orders.command.VerifyRxBenefits;
import com.brivitra.clinical.orders.model.BenefitDetails;
import com.brivitra.clinical.orders.model.Demographics;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.ListBaseFragment;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.BundleUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActiveBenefitsFragment extends ListBaseFragment implements BenefitSelectListener{

    private ListView benefitsListView;
    private BenefitsAdapter adapter;
    /**
     * Shared by the adapter, the save request and the details lookup; the verified flags on these
     * entries decide which plan is sent as primary.
     */
    public ArrayList<BenefitDetails> benefitDetails;

    private ProgressDialog progressDialog;
    private String orderSession;
    private String encounterDat;

    /**
     * Holds the outcome of the last finished save and is false until one finishes; a null result
     * or a command error leaves it unchanged.
     */
    boolean saveSucceeded;
    private Demographics demographics;

    /**
     * Resets every plan so the next request has no primary plan unless submitSelection marks one
     * afterwards.
     */
    private void clearVerified() {
        for(BenefitDetails detail: benefitDetails) {
            detail.setVerified(false);
        }
    }

    public boolean getSaveSucceeded() {
        return saveSucceeded;
    }

    /**
     * restartLoader with id 1 drops any earlier load for that id, so each call builds a fresh
     * request from the verified flags as they are now.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean saveBenefits() {
        // Create the save rx benefits loader
        getLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<Command<SaveRxBenefits.Request,SaveRxBenefits.Response>>() {
            @Override
            public void onLoadFinished(Loader<Command<SaveRxBenefits.Request, SaveRxBenefits.Response>> loader, Command<SaveRxBenefits.Request, SaveRxBenefits.Response> data) {
                hideProgressDialog();
                // A null result or a transport error only hides the progress dialog; no toast is
                // shown and the parent is not told.
                if (data != null && data.getError() == null) {
                    // A non-empty error message in the response counts as a failed save even
                    // though the command itself completed.
                    if (data.getResponse().getErrorMessage() != null && data.getResponse().getErrorMessage().length() > 0) {
                        Toast.makeText(getActivity(), data.getResponse().getErrorMessage(), Toast.LENGTH_LONG).show();
                        setSaveSucceeded(false);
                    } else {
                        String coverageName = data.getResponse().getPrimaryCoverageName();
                        // The coverage name must be non-null on this path; an empty name only
                        // skips the toast.
                        if (!coverageName.isEmpty()) {
                            Toast.makeText(getActivity(), getString(OrderResourceIds.primaryCoverageMessage) + coverageName, Toast.LENGTH_LONG).show();
                        }
                        setSaveSucceeded(true);
                        BenefitsVerificationFragment parent = (BenefitsVerificationFragment) getParentFragment();
                        parent.updateCoverage(data.getResponse().getPendingMedCovInformationDAW(), data.getResponse().getPendingMedCovInformation());
                    }
                }
            }

            @Override
            public Loader<Command<SaveRxBenefits.Request, SaveRxBenefits.Response>> onCreateLoader(int id, Bundle args) {
                SaveRxBenefits.Request request = new SaveRxBenefits.Request();
                request.setOrderSession(orderSession);
                request.setPatientID(((PatientContext) getActivity()).getPatient().getID());
                request.setPatientDAT(encounterDat);
                ArrayList<String> planIds = new ArrayList<String>();
                // Example: plans A (verified), B and C give primary A and other plans [B, C]. With
                // none verified, as after submitSelection with index -1, no primary is set and all
                // ids go to the other list; if several were verified, the last one becomes
                // primary.
                for (BenefitDetails b: benefitDetails) {
                    if (b.getVerified()) {
                        request.setPrimaryPlanID(b.getPlanID());
                    } else {
                        planIds.add(b.getPlanID());
                    }

                }
                request.setOtherPlanIDs(planIds.toArray(new String[planIds.size()]));
                // The message only takes effect the first time, because showProgressDialog reuses
                // an existing dialog.
                showProgressDialog(getActivity().getString(OrderResourceIds.saveBenefitsProgress), false);
                return new BasicCommandLoader<>(getActivity(), getEpicConnection(), "Epic.Mobile.OrderEntry.SaveRxBenefits", request, SaveRxBenefits.Response.class);
            }

            @Override
            public void onLoaderReset(Loader<Command<SaveRxBenefits.Request, SaveRxBenefits.Response>> loader) {

            }
        });

        // The save completes asynchronously, so this returns the last known result.
        return this.getSaveSucceeded();
    }

    /**
     * Wraps the same benefitDetails list, so flag changes made by submitSelection are seen by the
     * adapter; this fragment is passed as the listener that opens the details dialog.
     */
    public void bindBenefitsAdapter() {
        adapter = new BenefitsAdapter(getActivity(), benefitDetails,this);
        benefitsListView.setAdapter(adapter);
    }

    /**
     * Hiding keeps the dialog for reuse by showProgressDialog; it is only dismissed in onDestroy.
     */
    @Override
    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to a window that is going away.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The item is hidden both here and in onPrepareOptionsMenu, since prepare runs again on
        // every menu refresh.
        MenuItem item = menu.findItem(OrderViewIds.benefitsAction);
        if (item != null) {
            item.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        // Keys below are read without containsKey checks: a missing session or encounter value
        // becomes null, and missing BENEFIT_DETAILS makes the cast yield null and the next
        // dereference throw.
        if (this.getSecureArguments() == null) {
            throw new IllegalArgumentException("No arguments for ActiveBenefitsFragment");
        }

        this.setTitle(OrderResourceIds.activeBenefitsTitle);
        this.orderSession = getSecureArguments().getString("OrderSession");
        this.encounterDat = getSecureArguments().getString("EncounterDAT");
        VerifyRxBenefits.Response response = (com.brivitra.clinical.orders.command.VerifyRxBenefits.Response)
                this.getSecureArguments().getSerializable("BENEFIT_DETAILS");
        // Copying into an ArrayList gives a list that is no longer backed by the response's array.
        this.benefitDetails = new ArrayList<>(Arrays.asList(response.getBenefitDetails()));
        this.demographics = response.getPatientDemographics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.activeBenefits, null, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(OrderViewIds.benefitsAction);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list view is looked up here because the inflated view exists only from this point;
        // the adapter is bound again each time the view is created.
        benefitsListView = (ListView) view.findViewById(OrderViewIds.benefitsList);
        bindBenefitsAdapter();
        AccessibilityUtils.configureListView(benefitsListView);
    }

    /**
     * Creates the dialog once; the message and cancelable flag from that first call stay for every
     * later show.
     */
    @SuppressWarnings("SameParameterValue")
    @Override
    protected void showProgressDialog(final String message, final Boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    /**
     * Finds the first plan whose id matches and opens the details dialog with it and the patient
     * demographics; an unknown id shows nothing.
     */
    @Override
    public void showBenefitDetails(String planId) {
        BenefitDetails details = null;
        for (BenefitDetails detail: benefitDetails) {
            if (detail.getPlanID().equals(planId)) {
                details = detail;

                BenefitDetailsDialog dialogFragment = new BenefitDetailsDialog();
                Bundle arguments = new Bundle();
                arguments.putSerializable("BenefitDetails", details);
                arguments.putSerializable("PatientDemographics", demographics);
                BundleUtils.setFragmentArguments(dialogFragment, arguments);
                dialogFragment.show(getFragmentManager(), BenefitDetailsDialog.class.getName());
                break;
            }
        }

    }

    /**
     * Example: verified row 0 and selected row 2 clear all flags, mark row 2 and save with that
     * plan as primary. Selected -1 with a different verified row saves with no primary. When the
     * selection matches the verified row no save runs and the parent gets null coverage.
     */
    public void submitSelection() {
        int index2 = adapter.getSelectedIndex();
        if (index2 != adapter.findVerifiedIndex()) {
            clearVerified();
            if (index2 == -1) {
                saveBenefits();
            } else {
                benefitDetails.get(index2).setVerified(true);
                saveBenefits();
            }
        } else {
            BenefitsVerificationFragment parent = (BenefitsVerificationFragment) getParentFragment();
            parent.updateCoverage(null, null);
        }
    }

    public void setSaveSucceeded(boolean saveSucceeded) {
        this.saveSucceeded = saveSucceeded;
    }
}
