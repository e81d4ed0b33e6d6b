/*
 * Keeps one patient's medication administration session: the patient and encounter taken from the
 * login settings' shared holder, the state, settings, medications and view filled in by
 * parseLoadMARResponse, and a cart of administrations being documented. Many queries read
 * _patientSettings and _systemSettings directly, so a load response carrying them must be parsed
 * before calling methods such as isMARReadOnly, setupActionsList or the sign-off checks.
 * Medications are looked up by order ID and their admins by administration instant, and cart
 * admins are checked against them to pick form modes, sign-off needs, close prompts and which
 * orders to save together. Protected hooks let a subclass change the service context, the session
 * type and the user messages.
 */
package com.brivitra.clinical.model.mar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.clinical.model.IRoverSession;
import com.brivitra.clinical.model.R;
import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.clinical.model.ScanResult;
import com.brivitra.clinical.model.Security;
import com.brivitra.clinical.model.Settings;
import com.brivitra.clinical.model.interactions.RxAlertsService;
import com.brivitra.clinical.model.mar.devices.MarConfiguration;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ContextType;
import com.brivitra.haiku.android.clinicalreview.PatientScanManager;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.model.CategoryList;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so each field's type must also be serializable for the session to be written out;
 * the cart and patient holder are fixed for the session's life, while the other state is swapped
 * in by setters and parseLoadMARResponse.
 */
public class MARSession implements IRoverSession, Serializable {

    private Settings _flowsheetSettings;
    private Security _flowsheetSecurity;

    private EpicSettings _epicSettings;

    /**
     * Read once in the constructor; _patient and _encounter are copied from it at that time and
     * are not re-read by any method here.
     */
    private final SharedPatientHolder _patientHolder;
    private Patient _patient;
    private Encounter _encounter;
    /**
     * Built from the login settings in the constructor and replaced whole when a load response
     * carries a state.
     */
    private State _marState;
    /**
     * Only set through setRunningLoadMAR by callers; nothing in this class reads it to block a
     * second load.
     */
    private boolean _runningLoadMAR;
    private boolean _isMARAlreadyLoaded;
    private SystemSettings _systemSettings;
    private PatientSettings _patientSettings;
    private MARView _marView;
    /**
     * Keyed by order ID and starts as an empty map, but setMeds can replace it with whatever the
     * load response holds, which is why getAdmin and parseLoadMARResponse check it for null.
     */
    private Map<String, Medication> _meds = new HashMap<>();
    private MedList _timelineList;
    /**
     * Cart admins are looked up by order ID, so the cart holds at most one admin per order at a
     * time.
     */
    private final Cart _cart;
    private boolean _saveCartInitiated;
    /**
     * Holds one admin that is being checked outside the cart; it is only stored and returned here.
     */
    private Admin _unvalidatedAdminNotInCart;
    private RxAlertsService _rxAlertsService;
    /**
     * Replaced on every parsed load response, including with null when the response has none.
     */
    private List<PendingSession> _pendingSessions;
    /**
     * A one-slot holder: a later setPendingScanResult overwrites an earlier unconsumed result.
     */
    private ScanResult _pendingScanResult;
    private String _dualSignUserExternalID;
    private MarConfiguration _configuration;


    /**
     * Fails fast with IllegalArgumentException for any context type other than PATIENT, before
     * anything is read from the shared holder.
     */
    public MARSession(EpicSettings epicSettings) {
        if (epicSettings.getType() != ContextType.PATIENT) {
            throw new IllegalArgumentException("Login Settings must be of type PATIENT to intialize MARSession");
        }

        // The patient and encounter must be in place before setupInitialMARState runs, since it
        // reads IDs from both.
        _patientHolder = epicSettings.sharedObject(SharedPatientHolder.class);
        _patient = _patientHolder.getPatient();
        _encounter = _patientHolder.getEncounter();

        _epicSettings = epicSettings;
        // This protected method runs from the constructor, so an override, and the
        // getServiceContext it calls, executes before any subclass fields are initialized.
        setupInitialMARState(epicSettings);

        // The cart is created last and empty; nothing here fills it from the load response.
        _cart = new Cart();
    }

    protected void setupInitialMARState(EpicSettings epicSettings) {
        // Setup the initial mar state
        _marState = new State();
        _marState.setEmpIDExt(epicSettings.getUserID());
        _marState.setEptIDExt(_patient.getID());
        _marState.setEptDAT(Encounter.getDAT(_encounter));
        // Uses the encounter's inpatient ID when it is non-null and non-empty, otherwise falls
        // back to the patient's ID of that kind.
        _marState.setInpID(!TextUtils.isEmpty(_encounter.getInpID()) ? _encounter.getInpID() : _patient.getINPId());
        _marState.setLoginDeptID(epicSettings.getDepartment().getID());
        // The context comes from the overridable getServiceContext, which is MAR here; isBlood
        // later compares the state's context against Blood.
        _marState.setContext(getServiceContext());
    }

    @Override
    public void close() {

    }

    ///Get the admins and meds, use references to the same objects when assigning to the mars meds list
    public void addAdminsToMeds(List<Admin> admins) {
        // Each admin attaches itself to the current meds map, so the meds must already be set, as
        // parseLoadMARResponse does before calling this.
        for (Admin a : admins) {
            a.addToMed(getMeds());
        }
    }

    /**
     * Merges without replacing existing entries: with A and B held and B2 and C passed in, where
     * B2 shares B's order ID, the result holds A, B and C, so the medication already held wins.
     */
    public void addMeds(ArrayList<Medication> meds) {
        HashMap<String, Medication> newMedList = new HashMap<>();
        // Copies the current meds into a fresh map first, so the merge builds a new map instead of
        // changing the old one in place.
        for (Medication m :
                getMeds().values()) {
            newMedList.put(m.getOrderID(), m);
        }
        for (Medication m :
                meds) {
            // A missing key and a key mapped to null both count as absent, so either is filled by
            // the incoming medication.
            if (newMedList.get(m.getOrderID()) == null) {
                newMedList.put(m.getOrderID(), m);
            }
        }
        // Swaps in the new map reference; anyone still holding the previous map from getMeds keeps
        // seeing the old contents.
        setMeds(newMedList);
    }

    //********************************************************************
    //************************* Cart Methods *****************************
    //********************************************************************
    public Admin getAdmin(String orderID, String line) {
        // Returns null for an absent meds map, an unknown order ID or no admin on that line.
        if (getMeds() == null) {
            return null;
        }

        Medication med = getMeds().get(orderID);
        if (med == null) {
            return null;
        }

        // Scans the medication's admins linearly and returns the first whose line equals the given
        // one; each admin's line must be non-null for equals to be called on it.
        for (Admin admin : med.getAdmins().values()) {
            if (admin.getLine().equals(line)) {
                return admin;
            }
        }

        return null;
    }

    /**
     * Checks run in priority order: a read-only med or MAR gives ReadOnly; a cart admin for this
     * order at the same instant gives AdminMode; an existing admin at this instant gives ReadOnly
     * if it is linked by override and not due, ReferenceMode if due, and EditMode otherwise; with
     * no admin at all, ReferenceMode. For example, a due admin with no cart entry yields
     * ReferenceMode.
     */
    public AdminFormMode getAdminFormMode(String orderID, Date instantAdministered) {
        Admin currOfflineAdmin;
        // The order ID must be in the meds map, because the result is dereferenced on the next
        // line without a null check.
        Medication med = getMeds().get(orderID);
        currOfflineAdmin = med.getAdmins().get(instantAdministered);

        // Only one cart admin exists per order, so a cart admin for this order at a different
        // instant does not select AdminMode.
        Admin cartAdmin = getCart().getAdmins().get(orderID);

        //check if the med is in read only mode, set it to readonly
        if (isMedReadOnly(med)) {
            return AdminFormMode.ReadOnly;
        } else if (cartAdmin != null && cartAdmin.getInstantAdministered().equals(instantAdministered)) {
            return AdminFormMode.AdminMode;
        } else if (currOfflineAdmin != null) {
            //There is an admin object at this instant, check it's due status
            if (!TextUtils.isEmpty(currOfflineAdmin.getLinkedOrderID()) && OverrideLinkStatus.Linked.equals(currOfflineAdmin.getOverrideLinkStatus()) && !currOfflineAdmin.isDue()) {
                // Requires all three: a non-empty linked order ID, a Linked override status and a
                // not-due admin.
                return AdminFormMode.ReadOnly;
            } else if (currOfflineAdmin.isDue()) {
                return AdminFormMode.ReferenceMode;
            } else {
                return AdminFormMode.EditMode;
            }
        }
        return AdminFormMode.ReferenceMode;
    }

    public Map<String, Medication> getMeds() {
        return _meds;
    }

    public void setMeds(Map<String, Medication> meds) {
        _meds = meds;
    }

    public MedList getTimelineList() {
        return _timelineList;
    }

    public void setTimelineList(MedList timelineList) {
        _timelineList = timelineList;
    }

    public Cart getCart() {
        return _cart;
    }

    /**
     * A read-only MAR never shows pending admins, whatever pending sessions were loaded.
     */
    public boolean shouldShowPendingAdmins() {
        if (isMARReadOnly()) {
            return false;
        }

        // A null or empty list gives false; otherwise it returns true at the first pending admin
        // whose order is not yet a key in the cart.
        if (getPendingSessions() != null && !getPendingSessions().isEmpty()) {
            for (PendingSession pendingSession : getPendingSessions()) {
                for (PendingAdmin pendingAdmin : pendingSession.getAdmins()) {
                    //only return true if there is a pending order that is not
                    //already selected in the cart
                    if (!getCart().getAdmins().containsKey(pendingAdmin.getOrderId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the prompt unchanged unless at least one of the given orders has a cart admin with
     * flowsheets data, in which case a blank line and a warning follow.
     */
    public String getDeletionPromptForRemovingOrders(String prompt, Collection<String> orderIds, boolean messageIncludesAllMeds, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(prompt);
        List<Admin> adminsWithFlowsheetsData = getAdministrationsWithFlowsheetsData(orderIds);
        if (!adminsWithFlowsheetsData.isEmpty()) {
            sb.append("\n\n");
            // The size test counts the order IDs passed in, not the matching admins, so two IDs
            // with only one flowsheet admin still get the plural message; handleClose passes
            // messageIncludesAllMeds as true, so it always gets the plural form with the med
            // names.
            if (orderIds.size() > 1 || messageIncludesAllMeds) {
                sb.append(context.getString(R.string.remove_multiple_unsaved_admin_with_fs_data));
                for (Admin adminWithFlowsheetsData : adminsWithFlowsheetsData) {
                    sb.append("\n\n");
                    sb.append(adminWithFlowsheetsData.getMedication().getName());
                }
            } else {
                sb.append(context.getString(R.string.remove_single_unsaved_admin_with_fs_data));
            }
        }
        return sb.toString();
    }

    //special case for blood
    public boolean isBlood() {
        // True only when the state's context is Blood, whether set from getServiceContext at
        // construction or by a loaded state.
        return getMarState().getContext() == ServiceContext.Blood;
    }

    public String getDualSignUserExternalID() {
        return _dualSignUserExternalID;
    }

    public void setDualSignUserExternalID(String _dualSignUserExternalID) {
        this._dualSignUserExternalID = _dualSignUserExternalID;
    }

    /**********************************************************************************************************
     * 2 sign methods
     * ********************************************************************************************************
     */
    public ArrayList<String> getAdminsRequiringSingleSign() {
        // Clears each cart admin's single sign-off flag before testing it, so calling this changes
        // the admins, and the result lists the order IDs that need a single sign before saving.
        ArrayList<String> result = new ArrayList<>();
        for (Admin admin : getCart().getAdmins().values()) {
            // ensure we get a fresh calculation
            admin.setSingleSignOffCompleted(false);
            if (requiresSingleSign(admin, UserAuthenticationWorkflow.PreSaveChecks)) {
                result.add(admin.getOrderID());
            }
        }

        return result;
    }

    public ArrayList<String> getAdminsRequiringDualSign() {
        ArrayList<String> result = new ArrayList<>();
        for (Admin admin : getCart().getAdmins().values()) {
            // ensure we get a fresh calculation
            admin.setDualSignOffCompleted(false);
            if (requiresDualSign(admin, UserAuthenticationWorkflow.PreSaveChecks)) {
                result.add(admin.getOrderID());
            }
        }

        return result;
    }

    public boolean requiresSingleSign(Admin admin, UserAuthenticationWorkflow workflow) {
        // The server capability decides whether the patient settings' pump timing is honoured;
        // without it, pump timing falls back to before sending to the pump.
        return requiresSingleSign(admin, workflow, getEpicSettings().getServerInfo().hasCapability(HaikuCapability.ROVER_PUMP_AUTHENTICATION_TIMING));
    }

    /**
     * Pump admins, as judged by shouldAllowIvPumpAssociation, go through
     * infusionRequiresAuthentication with the chosen timing; other admins need a single sign only
     * in the pre-save workflow and never in the pump workflow.
     */
    public boolean requiresSingleSign(Admin admin, UserAuthenticationWorkflow workflow, boolean pumpCapabilityPermitted) {
        boolean isPump = admin.shouldAllowIvPumpAssociation(getEpicSettings().getServerInfo());
        UserAuthenticationPumpTiming pumpTiming;
        // Patient settings must be loaded whenever the capability is permitted, since they are
        // read without a null check.
        if (pumpCapabilityPermitted) {
            pumpTiming = getPatientSettings().getUserAuthenticationPumpTiming();
        } else {
            pumpTiming = UserAuthenticationPumpTiming.BeforeSendingToPump;
        }

        if (isPump) {
            return infusionRequiresAuthentication(admin, workflow, pumpTiming, false);
        } else if (workflow == UserAuthenticationWorkflow.PreSaveChecks) {
            // Non-pump admins are judged by adminRequiresSingleSign, which looks at the order's
            // medication and the patient settings.
            return adminRequiresSingleSign(admin);
        } else {
            return false;
        }
    }

    /**
     * Same capability lookup as the single-sign overload, but the decision ends in the dual-sign
     * checks.
     */
    public boolean requiresDualSign(Admin admin, UserAuthenticationWorkflow workflow) {
        return requiresDualSign(admin, workflow, getEpicSettings().getServerInfo().hasCapability(HaikuCapability.ROVER_PUMP_AUTHENTICATION_TIMING));
    }

    /**
     * Mirrors the single-sign version step for step, passing dualSign as true for pumps and using
     * adminRequiresDualSign for other admins.
     */
    public boolean requiresDualSign(Admin admin, UserAuthenticationWorkflow workflow, boolean pumpCapabilityPermitted) {
        boolean isPump = admin.shouldAllowIvPumpAssociation(getEpicSettings().getServerInfo());
        UserAuthenticationPumpTiming pumpTiming;
        if (pumpCapabilityPermitted) {
            pumpTiming = getPatientSettings().getUserAuthenticationPumpTiming();
        } else {
            pumpTiming = UserAuthenticationPumpTiming.BeforeSendingToPump;
        }

        if (isPump) {
            return infusionRequiresAuthentication(admin, workflow, pumpTiming, true);
        } else if (workflow == UserAuthenticationWorkflow.PreSaveChecks) {
            return adminRequiresDualSign(admin);
        } else {
            return false;
        }
    }

    /**
     * A given timing turns on at most one of the two workflows: BeforeSendingToPump checks only in
     * PreSaveChecks, and AfterStartingPump only in Pumps; every other pairing returns false.
     */
    public boolean infusionRequiresAuthentication(Admin a, UserAuthenticationWorkflow workflow, UserAuthenticationPumpTiming pumpTiming, boolean dualSign) {
        switch (workflow) {
            // With the capability off, the timing is forced to BeforeSendingToPump, so pump
            // authentication then always lands here, in the pre-save checks.
            case PreSaveChecks:
                return pumpTiming == UserAuthenticationPumpTiming.BeforeSendingToPump ? adminRequiresAuthentication(a, dualSign) : false;
            // Reached from the pump workflow; with AfterStartingPump timing the admin is checked
            // after its pump starts instead of before saving.
            case Pumps:
                return pumpTiming == UserAuthenticationPumpTiming.AfterStartingPump ? adminRequiresAuthentication(a, dualSign) : false;
            default:
                return false;
        }
    }

    /**
     * Clears each cart admin's dual sign-off flag, then keeps the order IDs that need dual sign in
     * the Pumps workflow; non-pump admins always return false there.
     */
    public ArrayList<String> infusionsRequiringDualSignAfterPumpStart() {
        ArrayList<String> result = new ArrayList<>();
        for (Admin admin : getCart().getAdmins().values()) {
            // ensure we get a fresh calculation
            admin.setDualSignOffCompleted(false);
            if (requiresDualSign(admin, UserAuthenticationWorkflow.Pumps)) {
                result.add(admin.getOrderID());
            }
        }

        return result;
    }

    /**
     * Uses the same Pumps-workflow check as infusionsRequiringDualSignAfterPumpStart, but stops at
     * the first match and leaves the admins' sign-off flags as they are.
     */
    public boolean hasNonInfusionThatRequiresDualSign() {
        for (Admin admin : getCart().getAdmins().values()) {
            if (requiresDualSign(admin, UserAuthenticationWorkflow.Pumps)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes to the dual or single rule; this is the check infusionRequiresAuthentication applies
     * once the timing and workflow match.
     */
    public boolean adminRequiresAuthentication(Admin admin, boolean dualSign) {
        return dualSign ? adminRequiresDualSign(admin) : adminRequiresSingleSign(admin);
    }

    /**
     * An admin whose order is not in the meds map never needs dual sign here.
     */
    public boolean adminRequiresDualSign(Admin a) {
        Medication med = getMeds().get(a.getOrderID());

        // False when the order is unknown; otherwise the medication's own dual-sign rule applies
        // unless the admin is marked to skip the dual sign-off check on accept.
        if (med == null) {
            return false;
        } else {
            return med.requiresDualSign(a) && !a.skipDualSignoffCheckOnAccept();
        }
    }


    /**
     * An admin whose order is not in the meds map never needs a single sign here.
     */
    public boolean adminRequiresSingleSign(Admin a) {
        Medication med = getMeds().get(a.getOrderID());
        if (med == null) {
            return false;
        } else {
            boolean requiresOneSign;
            boolean requiresFirstSign;

            // The admin's action must be non-null; a single sign is needed when the action does
            // not skip dual sign-off and the patient settings require one.
            requiresOneSign = !a.getAction().getSkipDualSignOff() && getPatientSettings().getSingleSignRequired();
            // A first sign is needed when the medication requires dual sign for this admin and the
            // settings ask for the first of the two signatures.
            requiresFirstSign = med.requiresDualSign(a) && getPatientSettings().getIsFirstSignRequired();

            // For example, a dual-sign med with first sign required yields true even if single
            // sign is off, unless the admin skips the single sign-off check on accept.
            return (requiresOneSign || requiresFirstSign) && !a.skipSingleSignoffCheckOnAccept();
        }
    }

    //********************************************************************
    //*********************** Med List methods *****************************
    //********************************************************************
    public void setMedMARHoldNames(Collection<Medication> meds) {
        // Called by parseLoadMARResponse after the meds are set, so system settings must already
        // be loaded.
        for (Medication med : meds) {
            // A medication without its own hold action ID uses a fixed fallback ID.
            String marHoldAdminType = med.getMARHoldActionID() != null ? med.getMARHoldActionID() : "10";
            // The category lookup is used directly, so every ID, including the fallback, must
            // resolve to an admin type in the system settings.
            med.setMARHoldActionName(getSystemSettings().getAdminTypes().getCategory(marHoldAdminType).getTitle());
        }
    }


    //********************************************************************
    //************************* Admin Methods *****************************
    //********************************************************************

    ///@return the cart admins for the given order IDs that have flowsheets data
    public List<Admin> getAdministrationsWithFlowsheetsData(Collection<String> allAdminOrderIDs) {
        // Order IDs with no cart admin are ignored, and the result follows the iteration order of
        // the collection passed in.
        List<Admin> adminsWithFlowsheetsData = new ArrayList<>();
        for (String orderID : allAdminOrderIDs) {
            //Check if this admin is in the cart and it has flowsheets data
            Admin admin = getCart().getAdmins().get(orderID);
            // Only cart admins are checked, never the admins stored under the medications.
            if (admin != null) {
                if (admin.hasFlowsheetsData()) {
                    adminsWithFlowsheetsData.add(admin);
                }
            }
        }
        return adminsWithFlowsheetsData;
    }

    /*******************************************************************************
     *                              Utility things
     *******************************************************************************
     */

    public void parseLoadMARResponse(LoadMAR.Response response) {
        // State and the four settings objects are only replaced when the response carries them, so
        // a partial response keeps the earlier values.
        if (response.getState() != null) {
            setMarState(response.getState());
        }

        if (response.getSystemSettings() != null) {
            setSystemSettings(response.getSystemSettings());
        }

        if (response.getPatientSettings() != null) {
            setPatientSettings(response.getPatientSettings());
        }

        if (response.getFlowsheetSettings() != null) {
            setFlowsheetSettings(response.getFlowsheetSettings());
        }

        if (response.getFlowsheetSecurity() != null) {
            setFlowsheetSecurity(response.getFlowsheetSecurity());
        }

        // Meds are replaced even when the response has none, and this must happen before the
        // admins are attached to them below.
        setMeds(response.getMeds());

        List<Admin> admins = response.getAdmins();

        //Set the admin objects in the meds
        if (admins != null) {
            // Attaches each returned admin to the meds just set.
            addAdminsToMeds(admins);
        }

        // Set the marholds in the meds
        if (getMeds() != null && getMeds().size() > 0) {
            // Hold names read system settings, which come from this response or an earlier one.
            setMedMARHoldNames(getMeds().values());
        }

        // The view, alerts service and pending sessions are replaced unconditionally, so a
        // response without them clears them.
        setMarView(response.getView());

        setRxAlertsService(response.getAlertsService());

        // Reset the timeline list
        setTimelineList(null);

        // The loaded flag is not set here; callers track it through setMARAlreadyLoaded.
        setPendingSessions(response.getPendingSessions());
    }

    public void setRxAlertsService(RxAlertsService rxAlertsService) {
        _rxAlertsService = rxAlertsService;

    }

    public RxAlertsService getRxAlertsService() {
        return _rxAlertsService;
    }

    /**
     * False for an empty cart; otherwise true as soon as one cart admin is pump-programmable.
     */
    public boolean hasInfusionPumpProgrammableAdmins() {
        if (_cart != null && _cart.getAdmins() != null && !_cart.getAdmins().isEmpty()) {
            for (Admin admin : _cart.getAdmins().values()) {
                if (admin.getIsInfusionPumpProgrammable()) {
                    //just need one
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only decides, and loads nothing: true when loaded patient settings allow IV pumps, or when
     * the connection is authenticated and the server reports at least a fixed minimum version.
     */
    public boolean loadMarConfiguration(Connection connection) {
        return (getPatientSettings() != null && getPatientSettings().getAllowIVPumps()) ||
                (Connection.isAuthenticated(connection) && connection.getServerInfo().versionIsAtLeast("8.2"));
    }

    public EpicSettings getEpicSettings() {
        return _epicSettings;
    }

    public Patient getPatient() {
        return _patient;
    }

    public Encounter getEncounter() {
        return _encounter;
    }

    public SharedPatientHolder getPatientHolder() {
        return _patientHolder;
    }

    public PatientScanManager getPatientScanManager() {
        // Fetched from the companion's getInstance for these login settings on every call rather
        // than kept in a field.
        return PatientScanManager.Companion.getInstance(getEpicSettings());
    }

    public State getMarState() {
        return _marState;
    }

    public void setMarState(State marState) {
        _marState = marState;
    }

    ///@return flag indicating if MAR is in the process of loading.
    public boolean isRunningLoadMAR() {
        return _runningLoadMAR;
    }

    ///@param runningLoadMAR flag to indicate if load mar is in progress
    public void setRunningLoadMAR(boolean runningLoadMAR) {
        _runningLoadMAR = runningLoadMAR;
    }

    ///@return flag indicating if MAR has already been successfully loaded or not
    public boolean isMARAlreadyLoaded() {
        return _isMARAlreadyLoaded;
    }

    ///@param marAlreadyLoaded flag indicating if MAR has already been loaded or not
    public void setMARAlreadyLoaded(boolean marAlreadyLoaded) {
        _isMARAlreadyLoaded = marAlreadyLoaded;
    }

    public SystemSettings getSystemSettings() {
        return _systemSettings;
    }

    public void setSystemSettings(SystemSettings systemSettings) {
        _systemSettings = systemSettings;
    }

    public PatientSettings getPatientSettings() {
        return _patientSettings;
    }

    public void setPatientSettings(PatientSettings patientSettings) {
        _patientSettings = patientSettings;
    }

    public MARView getMarView() {
        return _marView;
    }

    public void setMarView(MARView marView) {
        _marView = marView;
    }

    public Security getFlowsheetSecurity() {
        return _flowsheetSecurity;
    }

    public void setFlowsheetSecurity(Security flowsheetSecurity) {
        _flowsheetSecurity = flowsheetSecurity;
    }

    public Settings getFlowsheetSettings() {
        return _flowsheetSettings;
    }

    public void setFlowsheetSettings(Settings flowsheetSettings) {
        _flowsheetSettings = flowsheetSettings;
    }

    ///Get an array of the admin objects in the meds hashmap
    public List<Admin> getAllAdminObjects(Map<String, Medication> tempmarmeds) {
        // Flattens the admins of the map passed in, which need not be the session's own meds.
        List<Admin> admins = new ArrayList<>();
        for (Medication med : tempmarmeds.values()) {
            admins.addAll(med.getAdmins().values());
        }
        return admins;
    }

    /**
     * For each administered admin that has an original admin and a linked order ID, finds the
     * linked order's admin at the original admin's instant; admins with no match there are
     * skipped.
     */
    public ArrayList<Admin> getLinkedAdmins(List<Admin> adminAdministered) {
        ArrayList<Admin> linkedAdmins = new ArrayList<>();

        for (Admin a : adminAdministered) {
            if (a.getOriginalAdmin() != null && !TextUtils.isEmpty(a.getLinkedOrderID())) {
                // The linked order ID must be in the meds map, because its medication is
                // dereferenced directly.
                Admin linkedOfflineAdmin = getMeds().get(a.getLinkedOrderID()).getAdmins().get(a.getOriginalAdmin().getInstantAdministered());
                if (linkedOfflineAdmin != null) {
                    linkedAdmins.add(linkedOfflineAdmin);
                }
            }
        }
        return linkedAdmins;
    }

    ///@return the meds of the given admins, plus their linked orders and the meds linked from their admins
    public HashMap<String, Medication> getMedsForSaving(List<Admin> admins) {
        // Collects the medications to send together, keyed by order ID so one reached by several
        // routes is stored once.
        HashMap<String, Medication> medsForSaving = new HashMap<>();
        for (Admin a : admins) {
            // Each admin's order ID must be in the meds map, since the medication is used
            // directly.
            Medication med = getMeds().get(a.getOrderID());
            medsForSaving.put(med.getOrderID(), med);
            // First pass: every admin's medication plus the orders that medication lists as
            // linked.
            if (med.getLinkedOrders() != null) {
                for (String linkedOrderID : med.getLinkedOrders()) {
                    // A linked order ID that is not in getMeds() is skipped.
                    Medication linkedMed = getMeds().get(linkedOrderID);
                    if (linkedMed != null) {
                        medsForSaving.put(linkedOrderID, linkedMed);
                    }
                }
            }
        }
        // Second pass walks a copy of the collected values because it adds to the map while
        // looping, which would otherwise break the iteration; medications added here are not
        // scanned again, so only one level of admin links is followed. For example, A whose admin
        // links to B gives A and B, but a link from B's admins to C is not followed.
        for (Medication med : new ArrayList<>(medsForSaving.values())) {
            for (Admin a : med.getAdmins().values()) {
                if (!TextUtils.isEmpty(a.getLinkedOrderID())) {
                    Medication linkedMed = getMeds().get(a.getLinkedOrderID());
                    medsForSaving.put(linkedMed.getOrderID(), linkedMed);
                }
            }
        }
        return medsForSaving;
    }

    public Admin getUnvalidatedAdminNotInCart() {
        return _unvalidatedAdminNotInCart;
    }

    public void setUnvalidatedAdminNotInCart(Admin a) {
        _unvalidatedAdminNotInCart = a;
    }

    /*******************************************************************************
     *                              PENDING ADMINS
     *******************************************************************************
     */

    public List<PendingSession> getPendingSessions() {
        return _pendingSessions;
    }

    public void setPendingSessions(List<PendingSession> pendingAdmins) {
        _pendingSessions = pendingAdmins;
    }

    public boolean areAllOrdersForPendingAdminsAlreadySelected(ArrayList<PendingAdmin> pendingAdmins) {
        boolean allExistInCart = true;
        for (PendingAdmin pendingAdm : pendingAdmins) {
            // Needs both a key for the order and a non-null cart admin; an empty list returns
            // true.
            allExistInCart &= getCart().getAdmins().containsKey(pendingAdm.getOrderId()) && getCart().getAdmins().get(pendingAdm.getOrderId()) != null;
            if (!allExistInCart) {
                break;
            }
        }

        return allExistInCart;
    }

    public boolean shouldPendAdmins() {
        // The cart is checked first, so an empty cart returns false without reading patient
        // settings.
        return !getCart().getAdmins().isEmpty() && getPatientSettings().getPendingTimeoutEnabled();
    }

    /*******************************************************************************
     *                           TIMEOUT DELETES (UNSAVED)
     *******************************************************************************
     */

    ///@return HandleCloseResult indicating whether this session may close or not, and also an optional prompt for the user if not
    @Override
    public HandleCloseResult handleClose(Context context) {
        // Title and button texts stay null when closing is allowed, and are filled only when the
        // cart holds admins.
        String title = null;
        String message = null;
        String positive = null;
        String negative = null;
        // Any unsaved cart admin blocks a silent close.
        boolean okToClose = getCart().getAdmins().isEmpty();
        if (!okToClose) {
            title = context.getString(R.string.cart_unsaved_admins_title);
            // Passes every cart order ID with messageIncludesAllMeds true, so the prompt names
            // each medication whose cart admin has flowsheets data.
            message = getDeletionPromptForRemovingOrders(context.getString(getUnsavedAdminsStringResId()), getCart().getAdmins().keySet(), true, context);
            positive = context.getString(R.string.discard_button_title);
            negative = context.getString(R.string.stay_button_title);
        }
        return new HandleCloseResult(okToClose, title, message, positive, negative);
    }

    /**
     * Overridable so a subclass can show its own unsaved-admins message.
     */
    protected int getUnsavedAdminsStringResId() {
        return R.string.cart_unsaved_admins_msg;
    }

    public boolean saveCartInitiated() {
        return _saveCartInitiated;
    }

    public void setSaveCartInitiated(boolean saveCartInitiated) {
        _saveCartInitiated = saveCartInitiated;
    }

    /*******************************************************************************
     *                             Setup Actions List
     *******************************************************************************
     */

    public List<CategoryValue> setupActionsList(Admin presumedAdmin, List<CategoryValue> routesList, boolean scanHasInProgress, boolean isBlankBarcodeLabel) {
        // Uses the Unknown alert type for the override-reason test.
        return setupActionsList(presumedAdmin, routesList, scanHasInProgress, isBlankBarcodeLabel, AlertType.Unknown);
    }

    /**
     * Walks the admin's allowed action IDs in order and keeps an action only if it exists in the
     * patient settings, the admin allows it given the scan state, it passes the override-reason
     * test, and it preserves volume status; a null actions map gives an empty list.
     */
    public List<CategoryValue> setupActionsList(Admin presumedAdmin, List<CategoryValue> routesList, boolean scanHasInProgress, boolean isBlankBarcodeLabel, AlertType overrideAlertType) {
        ArrayList<CategoryValue> viewableActions = new ArrayList<>();

        // Patient settings must already be loaded, since _patientSettings is read directly.
        List<String> allowedActions = presumedAdmin.getAllowedActions(this, _epicSettings.getServerInfo());

        if (_patientSettings.getActions() != null) {
            for (String sortOrder : allowedActions) {
                Action action = _patientSettings.getActions().get(sortOrder);

                //Now check some special cases
                if (action != null &&
                        presumedAdmin.isActionAllowed(action, scanHasInProgress) &&
                        (isBlankBarcodeLabel ||
                        (routesList != null && !routesList.isEmpty()) ||
                                !action.requiresOverrideReason(_patientSettings.getOverrideExcludeActions(), overrideAlertType))
                        && action.preservesVolumeStatus(presumedAdmin, _patientSettings)) {
                    // The override-reason test is passed by a blank barcode label, by a non-empty
                    // routes list, or by an action that needs no override reason for this alert
                    // type.
                    viewableActions.add(action);
                }
            }
        }
        return viewableActions;
    }

    public void setConfiguration(MarConfiguration configuration) {
        _configuration = configuration;
    }

    public MarConfiguration getConfiguration() {
        return _configuration;
    }

    /*******************************************************************************
     *                             List Choices for Admin Field Type
     *******************************************************************************
     */

    public List<? extends CategoryValue> getListChoicesForAdminFieldType(AdminFieldType fieldType, Admin admin) {
        // Starts empty, so a field type with no branch, or a PCA field without a matching
        // parameter, returns an empty list.
        List<CategoryValue> listChoices = new ArrayList<>();

        switch (fieldType) {
            // Passing null alert types makes actionsListForAdmin skip its override-reason filter.
            case Action:
                //We do not set the disable reason here, we will do this when dealing with each action
                return actionsListForAdmin(admin, null, true);
            case BolusDose:
            case DoseLimitInHours:
            case BasalRate:
            case Lockout:
            case LoadingDose:
                // Dosing-parameter fields give a choice only for patient-controlled analgesia
                // medications.
                if (admin.getMedication().getIsPatientControlledAnalgesia()) {
                    // Uses the first ordered parameter whose type matches the field; none found
                    // leaves the list empty.
                    DosingParameter pkaDosingParam = Admin.getDosingParameterFromList(DosingParameterType.getDosingParameterType(fieldType), admin.getFirstOrderedDosingParameters());

                    if (pkaDosingParam == null) {
                        break;
                    }

                    // Both Simplified and SimplifiedWithError use the simplified unit and its
                    // display name.
                    if (pkaDosingParam.getIsSimplified() == DosingParameterSimplificationStatus.Simplified ||
                            pkaDosingParam.getIsSimplified() == DosingParameterSimplificationStatus.SimplifiedWithError) {
                        listChoices.add(new CategoryValue(pkaDosingParam.getSimplifiedUnitDisplayName(),
                                pkaDosingParam.getSimplifiedUnitDisplayName(),
                                pkaDosingParam.getSimplifiedUnit()));
                    } else {
                        // Other statuses show the unit's own display name with the raw unit value,
                        // still passing the simplified display name as the second argument.
                        listChoices.add(new CategoryValue(pkaDosingParam.getUnitDisplayName(),
                                pkaDosingParam.getSimplifiedUnitDisplayName(),
                                pkaDosingParam.getUnit()));
                    }
                }
                break;
            case Dose:
                // Dose units are narrowed to the admin's allowed units when that set is non-null
                // and non-empty, otherwise the full list is offered.
                if (admin.getAllowedDoseUnits() != null && !admin.getAllowedDoseUnits().isEmpty()) {
                    listChoices = getSystemSettings().getDoseUnits().getListFromSubset(admin.getAllowedDoseUnits());
                }
                else {
                    listChoices = getSystemSettings().getDoseUnits().getList();
                }
                break;
            case Duration:
                listChoices = getSystemSettings().getDurationUnits().getList();
                break;
            case OffScheduleReason:
                listChoices = getSystemSettings().getOffScheduleReasons().getList();
                break;
            case Rate:
                // Rate choices come from the same dose-units category, narrowed by the admin's
                // allowed rate units when it has any.
                if (admin.getAllowedRateUnits() != null && !admin.getAllowedRateUnits().isEmpty()) {
                    listChoices = getSystemSettings().getDoseUnits().getListFromSubset(admin.getAllowedRateUnits());
                }
                else {
                    listChoices = getSystemSettings().getDoseUnits().getList();
                }
                break;
            case Reason:
                listChoices = getSystemSettings().getActionReasons().getList();
                break;
            case Route:
                //only the route from the med or an order entry
                if (!TextUtils.isEmpty(admin.getMedication().getRouteID())) {
                    // A medication with a route ID offers just that one route; the category lookup
                    // is added as returned.
                    listChoices.add(getSystemSettings().getRoutes().getCategory(admin.getMedication().getRouteID()));
                } else {
                    listChoices = getSystemSettings().getRoutes().getList();
                }
                break;
            case Site:
                // Route-specific sites are used only when the admin has a route with a non-empty
                // value and the system settings hold a non-empty site list for it.
                if (admin.getRoute() != null && !TextUtils.isEmpty(admin.getRoute().getValue())) {
                    CategoryList sites = null;
                    if (getSystemSettings().getAvailableSites() != null) {
                        sites = getSystemSettings().getAvailableSites().get(admin.getRoute().getValue());
                    }
                    if (sites != null && !sites.getList().isEmpty()) {
                        listChoices = sites.getList();
                        // Leaves the switch early so the general site list below does not replace
                        // the route-specific one.
                        break;
                    }
                }
                // Fallback for no route, no site map or an empty route entry.
                listChoices = getSystemSettings().getSites().getList();
                break;
            default:
                break;
        }
        return listChoices;
    }

    /**
     * Each allowed action ID must map to an action in the patient settings, since the action is
     * used without a null check.
     */
    private List<Action> actionsListForAdmin(Admin presumedAdmin, ArrayList<String> alertTypes, boolean scanHasInProgress) {
        List<Action> finalVisibleActionList = new ArrayList<>();

        for (String sortOrder : presumedAdmin.getAllowedActions(this, _epicSettings.getServerInfo())) {
            Action action = getPatientSettings().getActions().get(sortOrder);
            // With null alert types the middle test always passes; with a list, an action needing
            // an override reason stays only if there is at least one alert type.
            if (presumedAdmin.isActionAllowed(action, scanHasInProgress) && (alertTypes == null || !actionRequiresOverrideReason(sortOrder) || !alertTypes.isEmpty()) && action.preservesVolumeStatus(presumedAdmin, _patientSettings)) {
                finalVisibleActionList.add(action);

            }
        }

        return finalVisibleActionList;
    }

    /**
     * The action ID must exist in the patient settings' actions, since the result is dereferenced.
     */
    private boolean actionRequiresOverrideReason(String actionId) {
        Action a = getPatientSettings().getActions().get(actionId);
        //passing an unknown alert type: this only checks whether the action
        //requires an override reason when there are alerts.
        return a.requiresOverrideReason(getPatientSettings().getOverrideExcludeActions(), AlertType.Unknown);
    }

    /**
     * The lower and upper limits come from patient settings, in seconds, and the admin does the
     * comparison.
     */
    public AdminOutsideTimeLimit isAdminOutsideTimeLimits(Admin admin) {
        return admin.isOutsideTimeLimits(getPatientSettings().getLowerTimeLimitSeconds(), getPatientSettings().getUpperTimeLimitSeconds());
    }

    /**
     * Any one source makes the MAR read-only: a read-only server, a view-only profile, or a
     * read-only encounter; both settings objects must be loaded.
     */
    public boolean isMARReadOnly() {
        return _systemSettings.getReadOnlyServer() || _patientSettings.getProfileIsViewOnly() || Encounter.isEncounterReadOnly(_encounter);
    }

    /**
     * A medication can be view-only on its own even when the MAR is editable.
     */
    public boolean isMedReadOnly(Medication med) {
        return med.isViewOnly() || isMARReadOnly();
    }

    /**
     * True only when the patient requires the patient scan last and some cart admin is not yet
     * validated, and that admin needs a single sign, a scan-required action, or dual sign.
     */
    public boolean isNextStepMedRoomValidate(Collection<Admin> cartAdmins) {

        //If this patient imposes a pt scan check at the end, and we have admins
        if (cartAdmins == null || !_patientSettings.getRequirePatientScanLast()) {
            // A null collection or no scan-last rule gives false without looking at the admins.
            return false;
        } else {
            // Stops at the first admin that meets the rule; validated admins are skipped.
            for (Admin a : cartAdmins) {
                //if this admin hasn't been validated
                if (!a.getMedRoomValidationCompleted()) {
                    //Check if single sign is required
                    if (_patientSettings.getSingleSignRequired()) {
                        return true;
                    } else { //double check for dual sign or scan action reqs
                        //Check if the action requires a scan
                        if (a.getAction() != null && a.getAction().getRequireScan()) {
                            return true;
                        } else { //Check of this admin requires dual sign
                            if (a.getMedication().requiresDualSign(a)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The order ID must be in the meds map, which is read twice without a null check.
     */
    public boolean allowRxMessage(String orderID) {
        return !isMedReadOnly(getMeds().get(orderID)) && getMeds().get(orderID).isAllowRxMessage();
    }

    /**
     * Only site choices differ from getListChoicesForAdminFieldType, and only for immunization
     * sessions.
     */
    public List<? extends CategoryValue> getQuickDocChoicesForAdminFieldType(AdminFieldType fieldType, Admin admin) {
        Medication med = admin.getMedication();
        switch (fieldType) {
            case Site:
                List<? extends CategoryValue> sitesList = getListChoicesForAdminFieldType(fieldType, admin);

                // Uses the overridable getSessionType, so a subclass returning Immunizations gets
                // the filtered list.
                if (getSessionType() == RoverSessionType.Immunizations) {
                    List<CategoryValue> filteredSites = new ArrayList<>();
                    //intersect the two lists, they should be mostly unique
                    for (CategoryValue cv : med.getImmDefaults().getAllSites()) {
                        for (CategoryValue fcv : sitesList) {
                            // Keeps each immunization default site that shares a value with an
                            // available site, in the defaults' order, and skips one already added.
                            if (cv.hasSameValue(fcv) && !filteredSites.contains(cv)) {
                                filteredSites.add(cv);
                                // Stops at the first match for this default site, so each default
                                // site is compared until found once.
                                break;
                            }
                        }
                    }
                    return filteredSites;
                } else {
                    return sitesList;
                }
            default:
                return getListChoicesForAdminFieldType(fieldType, admin);
        }
    }

    public boolean alwaysHideCartIcon() {
        // Before system settings are loaded the icon is not hidden, and isMARReadOnly is not
        // called.
        if (_systemSettings == null) {
            return false;
        }
        return isMARReadOnly();
    }

    public boolean routeRequiresSite(CategoryValue adminRoute) {
        // The map value is checked for null before unboxing, so a route is treated as requiring a
        // site only when its entry is present and true.
        return adminRoute != null
                && getPatientSettings() != null
                && getPatientSettings().getRoutesRequiringSite() != null
                && getPatientSettings().getRoutesRequiringSite().get(adminRoute.getValue()) != null
                && getPatientSettings().getRoutesRequiringSite().get(adminRoute.getValue());
    }

    public boolean canStartActivity(Context context) {
        // A non-empty cart blocks starting an activity and shows a long toast with the overridable
        // prevention message.
        if (_cart.getAdmins().size() > 0) {
            Toast.makeText(context, getStartActivityPreventionMessage(context), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Overridable so a subclass can show its own message when an activity is blocked.
     */
    protected String getStartActivityPreventionMessage(Context context) {
        return context.getString(R.string.activity_cart_unsaved_admins_msg);
    }

    /**
     * Subclasses override this to change behaviour such as the immunization site filter.
     */
    public RoverSessionType getSessionType() {
        return RoverSessionType.MAR;
    }

    /**
     * Read once during construction to set the state's context.
     */
    protected ServiceContext getServiceContext() {
        return ServiceContext.MAR;
    }

    public void setPendingScanResult(ScanResult sr) {
        _pendingScanResult = sr;
    }

    /**
     * Checks without consuming, unlike popPendingScanResult.
     */
    public boolean hasPendingScanResult() {
        return _pendingScanResult != null;
    }

    /**
     * Returns the held result, or null when none is held, and empties the slot so each result is
     * consumed once.
     */
    public ScanResult popPendingScanResult() {
        ScanResult sr = _pendingScanResult;
        _pendingScanResult = null;
        return sr;
    }

}
