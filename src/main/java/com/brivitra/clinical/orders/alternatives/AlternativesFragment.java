/*
 * Loads medication alternatives for one order from the server and decides what the user sees next:
 * a description screen, the selectable alternatives list, a hand-off of the whole response to the
 * parent listener, or a toast. newArguments packs the order and medication details into a Bundle,
 * and onCreateSecure reads them back. The loaded response is cached in alternativesResponse and
 * kept in instance state, so onResume reruns the routing instead of fetching again. The user's
 * final choice is sent to the server as an option code through saveLogging when the server has the
 * logging capability, and is then routed to the listener.
 */
package com.brivitra.clinical.orders.alternatives;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.alert.OrderingTypeServerReportActivity;
import com.brivitra.clinical.orders.command.LoadMedAlternatives;
import com.brivitra.clinical.orders.command.LoadOrderEdit;
import com.brivitra.clinical.orders.command.SaveAlternativeAction;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.AlternativeLoggingInfo;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.clinical.orders.model.OESelectableMed;
import com.brivitra.clinical.orders.model.SelectableMedBuilder;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import app.command.ExecutionInfo;

import java.io.Serializable;

public class AlternativesFragment extends CommandWrapper implements AlternativesView, BackNavigable {

    /**
     * Order node kept as a string; it is parsed to an int for the load request and passed
     * unchanged into the logging info.
     */
    private String fixedNode;
    private String encounterDat;
    private String orderSession;
    /**
     * Null when newArguments was given an AltMed, and openSelectableMed then only shows a toast.
     */
    private OESelectableMed selectedMed;
    private String displayName;
    private boolean showAlternativeList;

    /**
     * Last loaded response, null until the first load finishes or a saved state restores it.
     */
    private LoadMedAlternatives.Response alternativesResponse;

    private AlternativesListener listener;
    /**
     * Whether the user opened a description link; it is copied into logging info and survives
     * recreation through instance state.
     */
    private boolean webLinkVisited;

    public static Bundle newArguments(String orderSession, String orderNode, String dat, OELoadableMed selectedMed,
                                      LoadOrderEdit.Response oeResponse, boolean showAlternativeList) {
        // The DAW flag picks both the coverage info and the display name, so with DAW on the brand
        // coverage and the DAW-on name are used, and with it off the generic ones.
        boolean isDaw = oeResponse.getDAWDisplayItem().getDAW();

        OESelectableMed activeMed = null;
        if (selectedMed instanceof AltMed) {
            activeMed = null;
        } else if (selectedMed instanceof OESelectableMed) {
            activeMed = (OESelectableMed)selectedMed;
        } else {
            // A med that is neither an AltMed nor already selectable is converted with the
            // coverage info chosen above.
            MedCoverageInformation coverageInformation = isDaw?oeResponse.getBrandCoverageInfo():oeResponse.getGenericCoverageInfo();
            activeMed = SelectableMedBuilder.INSTANCE.transform(selectedMed, null, false, false, coverageInformation);
        }

        final Bundle result = new Bundle();
        result.putString("FixedNode", orderNode);
        result.putString("OrderSession", orderSession);
        result.putString("EncounterDAT", dat);
        result.putSerializable("SelectedMed", (Serializable) activeMed);
        result.putString("DisplayName",isDaw?oeResponse.getDAWToggleOnName():oeResponse.getDAWToggleOffName());
        result.putBoolean("ShowAlternativeSelectionList", showAlternativeList);
        return result;
    }

    private void showAlternativesData(LoadMedAlternatives.Response response) {
        //initialize some values
        alternativesResponse = response;
        if (alternativesResponse.getAlternativeDescriptionHTML() != null
                && alternativesResponse.getAlternativeDescriptionHTML().length() > 0) {
            alternativesResponse.setAlternativeDescription(alternativesResponse.getAlternativeDescriptionHTML());
        }
        if (alternativesResponse.getAlternativeDescriptionHTML() == null &&
                alternativesResponse.getAlternativeDescription() != null) {
            Toast.makeText(getActivity(), "Unable to show alternative description", Toast.LENGTH_SHORT).show();
            alternativesResponse.setAlternativeDescription(alternativesResponse.getAlternativeDescriptionHTML());
        }
        if (alternativesResponse == null) {
            Toast.makeText(getActivity(), getString(OrderResourceIds.noAlternativesResponse), Toast.LENGTH_LONG).show();
        } else {
            // When alternatives should be shown, the description screen opens if there is
            // description text or at least one URL, otherwise the alternatives list opens
            // directly. When they should not be shown, the response goes to the listener if there
            // are no alternative IDs or the original med can still be ordered; otherwise only a
            // toast is shown.
            if (response.shouldShowAlternatives()) {
                if((response.getAlternativeDescription()!= null && response.getAlternativeDescription().length()>0) || (response.getAlternativeDescriptionURLs()!=null && response.getAlternativeDescriptionURLs().length>0))
                    openDescription();
                else
                    openSelectableMed();
            } else if (response.getAlternativeIDs() == null || response.getAlternativeIDs().length == 0 ||
                    response.getCanOrderOriginalMed()) {
                listener.showAlternativesResponse(alternativesResponse);
            } else {
                Toast.makeText(getActivity(), getString(OrderResourceIds.cannotOrderOriginalMed), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadAlternatives() {
        LoadMedAlternatives.Request request = new LoadMedAlternatives.Request();
        request.setOrderSession(orderSession);
        request.setOrderNode(Integer.parseInt(fixedNode));
        // Asks for at most 20 therapeutic alternatives.
        request.setNumberOfTherAltsToLoad(20);
        Command<LoadMedAlternatives.Request, LoadMedAlternatives.Response> cmd = getEpicConnection().createCommand("Epic.Mobile.OrderEntry.LoadMedAlternatives", request, LoadMedAlternatives.Response.class);
        // Only servers that report this capability get these execution settings; other servers run
        // the command with the defaults.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.HKU_ORD_ALT_RTF_CONV))
        {
            ExecutionInfo executionInfo = ExecutionInfo.getExecutionInfo(cmd);
            executionInfo.setServiceUrl(null);
            executionInfo.setLocale("urn:epicsystems-com:EpicOnHand.2013-07.Services.OrderEntry");
            executionInfo.setAppName("LoadMedAlternatives");
            executionInfo.setClientVersion("");
            executionInfo.setToken("8.1");
        }
        // The result comes back to processResponse, which is matched through its CommandName
        // annotation, so the two name strings must stay identical.
        cmd.beginExecuteWithEvents(this);
    }

    @CommandName(name ="Epic.Mobile.OrderEntry.LoadMedAlternatives")
    private void processResponse(Command<LoadMedAlternatives.Request, LoadMedAlternatives.Response> cmd) {
        if (cmd.getError() != null) {
            showError(getString(OrderResourceIds.loadAlternativesError), cmd.getError());
        } else {
            showAlternativesData(cmd.getResponse());
        }
    }

    @CommandName(name ="Epic.Mobile.OrderEntry.SaveAlternativeAction")
    private void processSaveAlternativeActionResponse(Command<SaveAlternativeAction.Request, SaveAlternativeAction.Response> cmd) {
        // Hides the indicator that saveLogging showed when it started this command.
        LoadingIndicator.hide(getActivity());

        // A transport error and a server error code other than zero are reported separately; the
        // second shows the server's own message.
        if (cmd.getError() != null){
            Toast.makeText(getActivity(),  getString(OrderResourceIds.saveAlternativeActionFailed), Toast.LENGTH_LONG).show();
        } else if (cmd.getResponse().getErrorCode() != 0) {
            Toast.makeText(getActivity(), getString(OrderResourceIds.saveAlternativeActionError, cmd.getResponse().getErrorMessage()), Toast.LENGTH_LONG).show();
        } else {
            // Routes by the option sent in the request: option "2" shows the alternatives response
            // and any other option ignores them, as the no-capability branch of saveLogging does.
            if (cmd.getRequest().getAlternativeLoggingInfo().getOption().equals("2")) {
                listener.showAlternativesResponse(alternativesResponse);
            } else {
                listener.ignoreAlternatives();
            }
        }
    }

    @Override
    public void showMed(AltMed selectableMed) {
        // Copies the current link-visited flag onto the chosen med's logging info before handing
        // the med to the listener.
        if(selectableMed.getLoggingInfo()!=null)
        {
            selectableMed.getLoggingInfo().setWebLinkVisited(webLinkVisited);
        }
        listener.showMed(selectableMed);
    }

    @Override
    public void setLinkVisited(boolean webLinkVisited) {
        // Expects a loaded response. It clears the must-visit flag before opening the alternatives
        // list.
        alternativesResponse.setMustVisitLink(false);
        this.webLinkVisited = webLinkVisited;
        openSelectableMed();
    }

    public void reloadAlternatives() {
        loadAlternatives();
    }

    public void saveLogging(String option, GenericCategory reason) {
        // With the capability, the choice is logged first, and the same routing happens in
        // processSaveAlternativeActionResponse after the save succeeds.
        if (!getEpicConnection().hasCapability(HaikuCapability.ORDERS_ALTERNATIVES_LOGGING_2015)) {
            // Without the logging capability, act on the option directly.
            if ("2".equals(option)) {
                listener.showAlternativesResponse(alternativesResponse);
            } else {
                listener.ignoreAlternatives();
            }
            return;
        }

        AlternativeLoggingInfo loggingInfo = new AlternativeLoggingInfo();
        loggingInfo.setWebLinkVisited(webLinkVisited);
        loggingInfo.setOriginalOrderNode(fixedNode);
        loggingInfo.setOption(option);
        loggingInfo.setContinueReason(reason);
        // Alternative IDs are attached only if a response has been loaded.
        if (alternativesResponse != null) {
            loggingInfo.setAlternativeIDs(alternativesResponse.getAlternativeIDs());
        }

        SaveAlternativeAction.Request saveAlternativeActionRequest = new SaveAlternativeAction.Request();
        saveAlternativeActionRequest.setOrderSession(orderSession);
        saveAlternativeActionRequest.setAlternativeLoggingInfo(loggingInfo);
        Command<SaveAlternativeAction.Request, SaveAlternativeAction.Response> alternativeAction = new Command<>(getEpicConnection(), "Epic.Mobile.OrderEntry.SaveAlternativeAction", saveAlternativeActionRequest, SaveAlternativeAction.Response.class);
        alternativeAction.beginExecuteWithEvents(this);
        // Shown after the command starts; hidden again when the response handler runs.
        LoadingIndicator.show(getActivity());
    }

    public void openSelectableMed() {
        // Needs the selectable med from the arguments; see newArguments for when it is null.
        if (selectedMed != null) {
            final Bundle args = TherapeuticAlternativesFragment.createArguments(orderSession, fixedNode, alternativesResponse, selectedMed, displayName, showAlternativeList);
            BundleUtils.setFragmentArguments(new TherapeuticAlternativesFragment(), args);
            showFragment(TherapeuticAlternativesFragment.class, args, TherapeuticAlternativesFragment.class.getName(), false, true);
        } else {
            Toast.makeText(getActivity(), "Object type is not from pref list cannot open alternatives " + getClass().getName(), Toast.LENGTH_SHORT).show();
        }
    }

    public void openDescription() {
        // Passes the description, its URLs and the must-visit flag, so the next screen can require
        // a link visit before the user moves on.
        showFragment(AlternativesFragment2.class, AlternativesFragment2.newArguments(alternativesResponse.getAlternativeDescription()
                ,alternativesResponse.getAlternativeDescriptionURLs(),alternativesResponse.getMustVisitLink()), AlternativesFragment2.class.getName(), false, true);
    }

    @Override
    public void showAlternatives() {
        listener.showAlternativesResponse(alternativesResponse);
    }

    @Override
    public void continueWithOriginal(boolean webLinkVisited) {
        this.webLinkVisited = webLinkVisited;
        // Option "3" with no reason records that the user continued with the original med;
        // saveLogging then routes it to ignoreAlternatives.
        saveLogging("3", null);
    }

    @Override
    public void onResult(String key, String value) {
        // The hosting activity must be a PatientContext. The key is not used, and the value
        // becomes part of the report identifier together with the patient, encounter and
        // department IDs.
        final OrderingTypeReportIdentifier reportInfo = new OrderingTypeReportIdentifier(((PatientContext) getActivity()).getPatient().getID(),encounterDat,
                value,getEpicSettings().getDepartment().getID(),"78521");
        startActivity(OrderingTypeServerReportActivity.createIntent(getActivity(), reportInfo, OrderResourceIds.orderingTypeReportTitle, null));
    }

    @Override
    public void saveLoggingOption(String option, GenericCategory reason) {
        saveLogging(option, reason);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every listener call in this class depends on the parent fragment being the
        // AlternativesListener, so any other parent fails at attach time.
        if (getParentFragment() instanceof AlternativesListener){
            listener = (AlternativesListener) getParentFragment();
        } else {
            throw new ClassCastException("The parent of %s must implement %s.");
        }
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        // Keys must match those written by newArguments.
        fixedNode = getSecureArguments().getString("FixedNode");
        orderSession = getSecureArguments().getString("OrderSession");
        encounterDat = getSecureArguments().getString("EncounterDAT");
        selectedMed = (OESelectableMed) getSecureArguments().getSerializable("SelectedMed");
        displayName = getSecureArguments().getString("DisplayName");
        showAlternativeList = getSecureArguments().getBoolean("ShowAlternativeSelectionList");
        // Restores the link flag and the cached response so that onResume can skip the reload.
        if (savedInstanceState!=null)
        {
            webLinkVisited = savedInstanceState.getBoolean("WebLinkViewed");
            if ((savedInstanceState.getSerializable("AlternativeResponse") != null)) {
                alternativesResponse = (LoadMedAlternatives.Response) savedInstanceState.getSerializable("AlternativeResponse");
            }
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        reloadAlternatives();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a cached response it loads from the server; with one it reruns the routing,
        // which can open the description or list screen again.
        if (alternativesResponse == null) {
            reloadAlternatives();
        } else {
            showAlternativesData(alternativesResponse);
        }
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        // Keys must match those read back in onCreateSecure.
        if (alternativesResponse != null)
        {
            outState.putSerializable("AlternativeResponse", alternativesResponse);
        }
        outState.putBoolean("WebLinkViewed",webLinkVisited);
    }

    @Override
    public void ignoreAlternatives() {
        // Logs option "3" with the current link-visited flag.
        continueWithOriginal(webLinkVisited);
    }
}
