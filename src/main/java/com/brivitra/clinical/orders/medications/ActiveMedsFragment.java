/*
 * Shows a patient's active medications and hands a chosen one to the parent fragment. Each resume
 * asks the parent container to make allergies visible and sends the GetActiveMeds command.
 * onMedsLoaded picks a banner and passes the list to showMeds, which chooses between the list and
 * the empty view and builds rows read-only unless a signing is pending on a loaded session. Taps
 * go through medClickHandler, which may first ask the user to confirm a discontinued medication
 * before forwarding it to the parent's MedicationSelectionListener. The parent fragment must be a
 * MedicationsContainerFragment that also implements MedicationSelectionListener, and the activity
 * must implement PatientContext.
 */
package com.brivitra.clinical.orders.medications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.OrderNodeHost;
import com.brivitra.clinical.orders.command.GetActiveMeds;
import com.brivitra.clinical.orders.model.OEEntryMed;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.reports.ReportBanner;
import com.brivitra.haiku.android.infrastructure.reports.ReportBannerView;
import com.brivitra.haiku.android.infrastructure.reports.ReportViewListener;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveMedsFragment extends HaikuFragment implements ReportViewListener
{
    
    /**
     * Bundle key shared by newArguments and onCreateSecure, so the patient ID written by one is
     * found by the other.
     */
    private static final String PATIENT_ID = "PatientID";
    
    /**
     * Read once in onCreateSecure from the secure arguments and sent with every GetActiveMeds
     * request.
     */
    private String patientId;
    private View emptyView;
    
    private RecyclerView medList;
    private ReportBannerView bannerView;
    private MedicationSelectionListener selectionListener;
    /**
     * Set from each successful response. While false, discontinued medications are forwarded
     * without a confirmation dialog.
     */
    private boolean warnIfDiscontinued;
    /**
     * Latest command, kept so onPause can cancel it when the fragment leaves the foreground.
     */
    private Command<GetActiveMeds.Request, GetActiveMeds.Response> pendingRequest;
    
    /**
     * Filters taps before they reach the parent. A non-orderable medication never reaches
     * selectionListener; it shows its display-only reason as a toast when there is one, and
     * otherwise nothing happens.
     */
    private final MedicationSelectionListener medClickHandler = new MedicationSelectionListener()
    {
        @Override
        public <M extends OELoadableMed & Serializable> void onMedicationSelected(
                final M loadable)
        {
            // Items come from the OEEntryMed list that showMeds gives to MedicationListAdapter,
            // and this cast relies on that.
            final OEEntryMed med = (OEEntryMed) loadable;
            
            if (med.isOrderable())
            {
                // A discontinued medication needs confirmation only when the server asked for the
                // warning. The selection is then forwarded from the dialog's positive button
                // instead of directly.
                if (warnIfDiscontinued && med.isDiscontinued())
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(OrderResourceIds.discontinuedMedTitle);
                    
                    // Puts the server's discontinue reason into the message when it is non-empty,
                    // and otherwise falls back to the generic message.
                    if (!TextUtils.isEmpty(med.getDiscontinueReason()))
                    {
                        dialogBuilder.setMessage(
                                getString(OrderResourceIds.discontinuedMedReasonMessage, med.getDiscontinueReason()));
                    }
                    else
                    {
                        dialogBuilder.setMessage(getString(OrderResourceIds.discontinuedMedMessage));
                    }
                    
                    dialogBuilder.setPositiveButton(OrderResourceIds.confirmButton,
                            new AlertDialog.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    selectionListener.onMedicationSelected(loadable);
                                }
                            });
                    // Cancel does nothing, so the dialog closes and no medication is selected.
                    dialogBuilder.setNegativeButton(OrderResourceIds.cancelButton,
                            new AlertDialog.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });
                    dialogBuilder.create().show();
                }
                else
                {
                    selectionListener.onMedicationSelected(med);
                }
            }
            else if (med.getDisplayOnlyReason() != null)
            {
                // This is a prescription we can't add, so we show a toast message instead
                Toast.makeText(getActivity(), med.getDisplayOnlyReason(), Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * Refreshes the banner, the list and the empty view from one response, then calls showContent
     * to end the progress state that loadActiveMeds started. The views must already have been
     * found in onViewCreated.
     */
    private void showMeds(List<OEEntryMed> meds, final ReportBanner bannerConfig)
    {
        // isReadOnly is false only when the order host has finished loading its session and has a
        // pending signing; in every other case rows are built read-only.
        boolean isReadOnly = false;
        final OrderNodeHost orderHost = ((MedicationsContainerFragment) getParentFragment()).getOrderHost();
        if (orderHost.isLoadingSession() || !orderHost.hasPendingSigning())
        {
            isReadOnly = true;
        }
        
        if (bannerConfig != null)
        {
            bannerView.setVisibility(View.VISIBLE);
            final int defaultId;
            // A server reporting at least version 8.4 gets the newer default banner icon, and an
            // older one gets the legacy icon.
            if (getEpicConnection().getServerInfo().versionIsAtLeast("8.4"))
            {
                defaultId = DrawableIds.reportBannerIcon;
            }
            else
            {
                defaultId = DrawableIds.reportBannerIconLegacy;
            }
            bannerView.bind(bannerConfig, defaultId);
        }
        else
        {
            bannerView.setVisibility(View.GONE);
        }
        
        // An empty list hides the RecyclerView and shows the empty view. No adapter is set here,
        // so an earlier adapter stays attached but hidden.
        if (meds.isEmpty())
        {
            medList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            medList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            
            // A new adapter is built for every response rather than the old one being updated.
            final MedicationListAdapter medAdapter = MedicationListAdapter.create(getContext(), meds, isReadOnly, medClickHandler);
            
            medList.setAdapter(medAdapter);
        }
        
        showContent();
    }
    
    /**
     * Builds a bundle holding the patient ID under PATIENT_ID, the key onCreateSecure reads back.
     */
    public static Bundle newArguments(String patientID)
    {
        final Bundle arguments = new Bundle();
        arguments.putString(PATIENT_ID, patientID);
        return arguments;
    }
    
    /**
     * Loads the active meds for the patient.
     */
    public void loadActiveMeds()
    {
        // The progress state lasts until onMedsLoaded shows an error, the medications or plain
        // content.
        showProgressBar();
        
        final OrderNodeHost orderHost = ((MedicationsContainerFragment) getParentFragment()).getOrderHost();
        // The request carries the patient, a fixed true flag and the current order session ID, so
        // the parent's order session must exist before any load.
        final GetActiveMeds.Request req = new GetActiveMeds.Request(patientId, true, orderHost.getOrderSession()
                .getSessionID());
        
        // This command name is the same string as the @CommandName on onMedsLoaded; keep the two
        // identical.
        pendingRequest = getEpicConnection().createCommand(
                "Epic.Mobile.OrderEntry.GetActiveMeds", req,
                GetActiveMeds.Response.class);
        pendingRequest.beginExecuteWithEvents(this);
    }
    
    @Override
    public void onViewReport(ReportType reportRequestType)
    {
        // Builds a report request for the current patient and encounter with the report type
        // chosen in the banner. It then opens that request in a report activity titled with the
        // formatted patient name.
        final Patient currentPatient = ((PatientContext) getActivity()).getPatient();
        GetReportHTMLIdentifier arguments = GetReportHTMLIdentifier
                .forReportTypeRequest(currentPatient.getID(),
                        Encounter.getDAT(((PatientContext) getActivity())
                                .getEncounter()),
                        "", "", getEpicSettings(), reportRequestType);
        
        final PatientFormatter formatter = new PatientFormatter(getContext());
        final String displayPatient = formatter.formatPatientInFormat(
                PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, currentPatient, true, false).toString();
        
        Intent i = HaikuServerReportActivity.newIntent(getActivity(), arguments,
                OrderResourceIds.medsReportTitle, displayPatient);
        startActivity(i);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time, so the later unchecked casts of the activity to PatientContext in
        // onViewReport are covered.
        if (!(activity instanceof PatientContext))
        {
            throw new ClassCastException("Parent activity of "
                    + ActiveMedsFragment.class.getName() + " must implement "
                    + PatientContext.class.getName());
        }
        // The parent fragment is also the selection target. Other methods cast it to
        // MedicationsContainerFragment, which this check does not test.
        Fragment parent = getParentFragment();
        if (!(parent instanceof MedicationSelectionListener))
        {
            throw new ClassCastException("Parent fragment of "
                    + getClass().getName() + " must implement "
                    + MedicationSelectionListener.class.getName());
        }
        selectionListener = (MedicationSelectionListener) parent;
    }
    
    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        setTitle(OrderResourceIds.activeMedsTitle);
        
        // Missing arguments are rejected here because every load needs patientId.
        if (getSecureArguments() == null)
        {
            throw new IllegalArgumentException(
                    "No arguments for " + getClass().getName());
        }
        this.patientId = getSecureArguments().getString(PATIENT_ID);
        
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The framework gets the base class's view; the inflated layout becomes its content
        // through setContentView.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        setContentView(inflater.inflate(LayoutIds2.activeMedsLayout, container, false));
        return contentView;
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to its former parent.
        this.selectionListener = null;
    }
    
    @CommandName(name = "Epic.Mobile.OrderEntry.GetActiveMeds")
    public void onMedsLoaded(
            Command<GetActiveMeds.Request, GetActiveMeds.Response> result)
    {
        // There are three outcomes. An error is shown; a response with a meds array is rendered;
        // anything else leaves the progress state through showContent without touching the list.
        if (result.getError() != null)
        {
            showError(result.getError());
        }
        else if(result.getResponse() != null && result.getResponse().getMeds() != null)
        {
            final ArrayList<OEEntryMed> meds = new ArrayList<>(
                    Arrays.asList(result.getResponse().getMeds()));
            
            warnIfDiscontinued = result.getResponse().getWarnIfOrderingDC();
            
            // Banner choice, in order: the server's own banner; else, when the response reports
            // external meds, a local banner whose button opens the MedicationsAndAllergies report;
            // else no banner, which makes showMeds hide bannerView.
            final ReportBanner banner;
            if (result.getResponse().getReportBanner() != null)
            {
                banner = result.getResponse().getReportBanner();
            }
            else if (result.getResponse().getHasExternalMeds())
            {
                banner = new ReportBanner(
                        0,
                        getString(OrderResourceIds.externalMedsBannerTitle),
                        getString(OrderResourceIds.externalMedsBannerMessage),
                        ReportType.MedicationsAndAllergies);
            }
            else
            {
                banner = null;
            }
            
            showMeds(meds, banner);
        }
        else
        {
            showContent();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Cancels any outstanding load so its result does not arrive while the fragment is paused.
        // onResume starts a fresh one.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }
    }
    
    @Override
    protected void onRefresh()
    {
        // A refresh always reloads the whole list from the server.
        super.onRefresh();
        loadActiveMeds();
    }
    
    @Override
    public void onResume()
    {
        // Every resume reloads the list through onRefresh, including a return from the report
        // activity.
        super.onResume();
        
        ((MedicationsContainerFragment) getParentFragment()).setAllergyVisible(true);
        onRefresh();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // These lookups assume that the layout set in onCreateView contains all three views. The
        // fragment then registers itself so that the banner's report action calls onViewReport.
        bannerView = (ReportBannerView) view
                .findViewById(OrderViewIds.medsReportBanner);
        emptyView = view.findViewById(OrderViewIds.emptyMedsView);
        medList = (RecyclerView) view
                .findViewById(OrderViewIds.activeMedsList);
        bannerView.setOnViewReportListener(this);
        
        // Gives a vertical list with dividers between medication rows.
        medList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        medList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
}
