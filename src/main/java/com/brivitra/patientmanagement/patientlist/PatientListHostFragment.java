/*
 * Hosts the patient-list screens by swapping a folder fragment and a list fragment inside its
 * child fragment manager. Each child is tagged with "<class name>:<list id>", and that tag, kept
 * in currentNodeKey, is how the shown child is found again. When the E4C_PATIENTLIST_CAPABILITY
 * capability is present, settings are built locally on resume and lists are opened by id. Without
 * it, settings are fetched from the server with a GetSettings command, and onSettingsLoaded then
 * shows the default list or the root folder. A barcode-scan controller is attached in onCreate,
 * stopped on pause or list change, and started through refreshContent.
 */
package com.brivitra.patientmanagement.patientlist;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.settings.UpdateUserSettings;
import com.brivitra.haiku.android.settings.UserSettingsClient;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.PatientBarcodeScanFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.patientlist.legacy.command.GetListSettings;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLListSettings;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;
import com.brivitra.patientmanagement.patientlist.fragments.PatientListViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class PatientListHostFragment extends CommandWrapper
    implements PatientListFragment.PatientListParentCallbacks,
        PatientListFolderFragment.OnListSelectedListener,
        PatientListActions,
        PatientBarcodeScanFragment.ScanHost {

    /**
     * Setting keys sent in every GetSettings request built by requestSettings.
     */
    private static final String[] settingKeys = {
            "DefaultList",
            "HideSystemList",
            "StatusIcons"
    };

    /**
     * In-flight GetSettings command. It is non-null only while a request is pending and is cleared
     * in onSettingsLoaded and onPause, so it doubles as the pending flag.
     */
    private Command<?, ?> settingsCall;

    /**
     * Built lazily by showRootFolder and kept across instance-state saves. While it is null,
     * showPatientList replaces the back stack instead of stacking onto it.
     */
    private PLList rootFolderNode;
    private PLListSettings settings;
    private String currentNodeKey;
    /**
     * List-view class and quick task taken from the last ready list fragment by saveCurrentState,
     * so they carry over to the next list opened through showListWithView.
     */
    private Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> fragmentClass;
    private QuickTask quickTask;

    /**
     * Attached in onCreate and set to null in onDestroy, so clearSearch and refreshContent only
     * work between those two calls.
     */
    private PatientBarcodeScanFragment controller;

    /**
     * The request object is built on every call, but nothing is sent while another call is
     * pending. The result comes back to onSettingsLoaded, which carries the same URN in its
     * CommandName annotation.
     */
    private void requestSettings() {
        GetListSettings.Request request = new GetListSettings.Request(getEpicContext(), Arrays.asList(settingKeys));
        if (isSettingsCallPending() == false) {
            settingsCall = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.GetSettings", request, GetListSettings.Response.class);
            settingsCall.beginExecuteWithEvents(this);
        }
    }

    private void clearBackStack() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name this queues a pop of every
        // back-stack entry, which runs later unless pending transactions are executed.
        getChildFragmentManager().popBackStack(null, 1);
    }

    /**
     * A null or empty default list id shows the root folder; any other id clears the stack and
     * opens that list as a login node. Executing pending transactions at the end makes both the
     * queued pop and the new child take effect before this method returns.
     */
    private void showSavedOrDefault() {
        if (settings.getDefaultListId() == null || settings.getDefaultListId().length() == 0) {
            showRootFolder();
        } else {

            clearBackStack();
            createLoginList(settings.getDefaultListId(), settings.getDefaultListAccessLevel());
        }
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Returns null when no committed child carries currentNodeKey as its tag, for example before
     * the first list is shown.
     */
    private Fragment findCurrentFragment() {
        return getChildFragmentManager().findFragmentByTag(currentNodeKey);
    }

    /**
     * The lab list fragment is used only when the OrderInquiry security point is enabled and the
     * phlebotomy capability is present. showListWithView loads the class by name and falls back to
     * PatientListFragment if it is absent.
     */
    private String getListFragmentClassName() {
        if (HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.OrderInquiry)
               && getEpicSettings().hasCapability(HaikuCapability.LAB_ANDROID_PHLEBOTOMY)) {
            return "com.brivitra.clinical.lab.patientlist.LabPatientListFragment";
        } else {
            return PatientListFragment.class.getName();
        }
    }

    /**
     * A brain view loads its fragment class by name. Every other view type, and a brain view whose
     * class cannot be found, gets the saved fragmentClass field, which may be null.
     */
    private Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> resolveFragmentClass(PatientListViewType viewType) {
        try {
            Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> fragmentClass;
            if (viewType == PatientListViewType.PLViewBrain)
                fragmentClass = (Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment>) Class.forName("com.brivitra.clinical.brain.BrainPatientListViewFragment");
            else
                fragmentClass = this.fragmentClass;
            return fragmentClass;
        } catch (ClassNotFoundException e) {
            return this.fragmentClass;
        }
    }

    private boolean isSettingsCallPending() {
        return settingsCall != null;
    }

    /**
     * Nodes without patients are shown as folders; all other nodes are shown as patient lists.
     */
    private void showList(PLList node) {
        if (node.containsPatient() == false) {
            showFolderList(node);
        } else {
            showPatientList(node);
        }
    }

    private void showFolderList(PLList node) {
        // Opening the root folder empties the back stack first, so the root becomes the only entry
        // and is shown as a replacement rather than pushed.
        boolean replace = node.getNodeType() == PLNodeType.PLNodeRootFolder;
        if (replace)
            getChildFragmentManager().popBackStackImmediate(null, 1);

        // This check runs after any pop, so a root node without an id has already cleared the
        // stack when the exception is thrown.
        if (node.getListID() == null) {
            throw new IllegalStateException("Node must have an identifier");
        }

        currentNodeKey = PatientListFolderFragment.class.getName() + ":" + node.getListID();

        // Legacy args carry the hide-system-list setting, so settings must already be loaded here.
        Bundle args = PatientListFolderFragment.createLegacyArgs(node, settings.shouldHideSystemList());
        showChildFragment(PatientListFolderFragment.class, args, currentNodeKey, replace);
    }

    private void showPatientList(PLList node) {
        currentNodeKey = PatientListFragment.class.getName() + ":" + node.getListID();
        Bundle args = PatientListFragment.createLegacyArguments(node, settings);

        // Example: when the default list opens straight after settings load, no root folder exists
        // beneath it, so replace is true and back leaves this host instead of returning to a
        // folder.
        boolean replace = rootFolderNode == null;
        showChildFragment(PatientListFragment.class, args, currentNodeKey, replace);
    }

    /**
     * The empty id "" stands for the top-level folder: it empties the back stack and is shown as a
     * replacement. Any other id pushes a new folder onto the stack.
     */
    private void showFolderById(String id) {

        if (id == null)
            throw new IllegalStateException("Node must have an identifier");

        boolean replace = id.equals("");
        if (replace)
            getChildFragmentManager().popBackStackImmediate(null, 1);

        currentNodeKey = PatientListFolderFragment.class.getName() + ":" + id;

        Bundle args = PatientListFolderFragment.createArgs(id);
        showChildFragment(PatientListFolderFragment.class, args, currentNodeKey, replace);
    }

    /**
     * Shows a list by id with the view class resolved for viewType and the quick task saved from
     * the previous list. It then asks saveLoginList to persist the choice.
     */
    private void showListWithView(String id, boolean replace, PatientListViewType viewType) {

        String newNodeKey = PatientListFragment.class.getName() + ":" + id;

        Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> listViewFragmentClass = resolveFragmentClass(viewType);
        Bundle args = PatientListFragment.createListArguments(id, listViewFragmentClass, quickTask);
        // The new key is stored before the fragment is shown, so the current fragment can be found
        // by this tag once the transaction is committed.
        currentNodeKey = newNodeKey;

        String className = getListFragmentClassName();
        try {
            // The class name comes from getListFragmentClassName. If that class cannot be loaded,
            // the same arguments and tag are shown with the base PatientListFragment.
            showChildFragment(Class.forName(className), args, newNodeKey, replace);
        } catch (ClassNotFoundException e) {
            showChildFragment(PatientListFragment.class, args, newNodeKey, replace);
        }

        saveLoginList(id, viewType);
    }

    /**
     * Only acts when the current tag belongs to a list fragment, not a folder. A fragment whose
     * list view is not ready clears both saved values, so the next list starts without them. If no
     * fragment carries the tag, the previous values are kept.
     */
    private void saveCurrentState() {
        if (currentNodeKey != null && currentNodeKey.contains(PatientListFragment.class.getName())) {
            PatientListFragment currentFragment = (PatientListFragment) getChildFragmentManager().findFragmentByTag(currentNodeKey);
            if (currentFragment != null) {
                if (currentFragment.isListViewReady()) {
                    quickTask = currentFragment.getQuickTask();
                    fragmentClass = currentFragment.getListViewClass();
                } else {
                    quickTask = null;
                    fragmentClass = null;
                }
            }
        }
    }

    /**
     * A brain list with an empty id shows a toast instead of opening. Other patient lists are
     * pushed without replacing, using the brain view only for brain lists. Folders open by id
     * through showFolderById.
     */
    private void showSelectedList(PLList node) {
        if (node.containsPatient()) {
            boolean isBrainList = node.getNodeType() == PLNodeType.PLNodeBrainList;
            if (TextUtils.isEmpty(node.getListID()) && isBrainList) {
                showListMessage(node);
            } else {
                PatientListViewType viewType = (isBrainList) ? PatientListViewType.PLViewBrain : PatientListViewType.PLViewNone;
                showListWithView(node.getListID(), false, viewType);
            }
        } else {
            showFolderById(node.getListID());
        }
    }

    /**
     * Legacy path: opens the node from its full PLList data rather than by id.
     */
    private void showListNode(PLList node) {
        if (node.containsPatient()) {
            showPatientList(node);
        } else {
            showFolderList(node);
        }
    }

    /**
     * settings stays unchanged when no EpicSettings is available.
     */
    private void initSettings() {
        EpicSettings epicSettings = getEpicSettings();
        if (epicSettings != null) {
            settings = new PLListSettings(epicSettings);
        }
    }

    /**
     * Writes LoginList and LoginView to the server only if the server is not read-only,
     * RoverCheck.isRover() is true, and the view is brain or the id matches the default list under
     * a none or default view. Example: default id "X" opened with PLViewNone stores LoginList "X"
     * and the value of PLViewDefault.
     */
    private void saveLoginList(String id, PatientListViewType viewType) {
        boolean isLoginList = ((viewType == PatientListViewType.PLViewNone || viewType == PatientListViewType.PLViewDefault) &&
                settings.getDefaultListId() != null && settings.getDefaultListId().equals(id));
        if (!getEpicSettings().getServerInfo().isReadOnly() &&
                (RoverCheck.isRover()
                        && (viewType == PatientListViewType.PLViewBrain || isLoginList == true))) {
            viewType = viewType == PatientListViewType.PLViewNone ? PatientListViewType.PLViewDefault : viewType;
            ArrayList<UpdateUserSettings.UserSetting> userSettings = new ArrayList<>();
            userSettings.add(new UpdateUserSettings.UserSetting("PATIENT_LISTS", "LoginList", id));
            userSettings.add(new UpdateUserSettings.UserSetting("PATIENT_LISTS", "LoginView", Integer.toString(viewType.getValue())));
            new UserSettingsClient(getEpicConnection()).updateUserSettings(userSettings, this, null);
        }
    }

    /**
     * True for a Rover device with a non-empty saved login list. A saved brain view also needs API
     * level 21 (Lollipop) or higher. Example: brain view on API 19 gives false, and onResume opens
     * the default list with the default view instead.
     */
    private boolean canShowBrainView() {
        return (RoverCheck.isRover() && !settings.getLoginList().isEmpty() && (settings.getLoginView() != PatientListViewType.PLViewBrain ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP));
    }

    private void showListMessage(PLList node) {
        // The message text is formatted with the node's list name.
        String messageText = requireContext().getString(StringIds.EMPTY_BRAIN_LIST_MESSAGE, node.getListName());
        Toast.makeText(getContext(), messageText, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a synthetic node for the default list under parent "ERS" with an empty name. It is a
     * user list if the default list is owned, otherwise a shared list. securityLevel must parse as
     * an integer.
     */
    private void createLoginList(String sourceId, String securityLevel) {
        PLList loginNode = new PLList();
        loginNode.setListID(sourceId);
        loginNode.setParentID("ERS");
        loginNode.setListName("");

        PLNodeType nodeType = settings.isDefaultListOwner() ? PLNodeType.PLNodeUserList : PLNodeType.PLNodeSharedList;
        loginNode.setLegacyListType(nodeType);

        // security levels above 2 allow editing the list
        if (Integer.parseInt(securityLevel) > 2) {
            loginNode.setLegacyIsReadOnly(false);
        } else {
            loginNode.setLegacyIsReadOnly(true);
        }
        // showList picks folder or patient-list display from containsPatient.
        showList(loginNode);
    }

    private void showRootFolder() {
        // Does nothing unless the fragment is resumed.
        if (isResumed() == false) return;

        // The root node is created once and then reused, including after a restore from saved
        // state.
        if (rootFolderNode == null) {
            PLList root = new PLList();
            root.setListID("256");
            root.setLegacyIsReadOnly(true);
            root.setListName(getString(StringIds.CATEGORIES));
            root.setLegacyListType(PLNodeType.PLNodeRootFolder);
            root.setParentID("");
            rootFolderNode = root;
        }

        showList(rootFolderNode);
    }

    @Override
    public void openPatientFlowsheet(PLPatient patient, MenuEntry entry, DeepLinks.ParamsSource paramsSource, OpenPatientSource openPatientSource) {
        DeepLinks.launchActivity(getContext(), entry, patient.getID(), patient.getDAT(), openPatientSource, paramsSource);
    }

    @Override
    public void openPatientInContext(PLPatient patient, OpenPatientSource ips) {
        DeepLinks.launchPatient(getActivity(), patient.getID(), patient.getDAT(), ips);
    }

    /**
     * Scanning is disabled while a settings request is in flight.
     */
    @Override
    public boolean isScanEnabled() {
        return isSettingsCallPending() == false;
    }

    @Override
    public Fragment getScanTargetFragment() {
        // Prefers the fragment tagged with currentNodeKey. Otherwise it keeps the last folder or
        // list fragment in getFragments order, and requireNonNull throws with the message below if
        // none exists.
        Fragment target = findCurrentFragment();
        if (target == null) {
            // fall back to the last list fragment in the stack
            FragmentManager fm = getChildFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof PatientListFolderFragment || fragment instanceof PatientListFragment) {
                    target = fragment;
                }
            }
        }
        return Objects.requireNonNull(target, "Could not find patient list fragment to add camera scanning button to.");
    }

    @Override
    public void onAddPatientRequested() {
        // With the capability, state is saved and the top-level folder replaces the stack;
        // otherwise the legacy root folder is shown.
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            saveCurrentState();
            showFolderById("");
        } else {

            showRootFolder();
        }
    }

    @Override
    public void onListSelected(PLList node) {
        // Saved before switching, so the quick task and view class of the list being left carry
        // over to the next list.
        saveCurrentState();
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            showSelectedList(node);
        } else {
            showListNode(node);
        }
    }

    @Override
    public void clearSearch() {
        // Here, clearing search means stopping barcode scanning on the controller.
        controller.stopBarcodeScanning();
    }

    @Override
    public void updateListState() {
        // The shown list changed; scanning restarts on the new target through refreshContent.
        clearSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written by onSaveInstanceState under the same keys. A restored
        // settings object means onResume will not load settings again.
        if (savedInstanceState != null) {
            rootFolderNode = (PLList) savedInstanceState.getSerializable("PatientListRootFolderNode");
            settings = (PLListSettings) savedInstanceState.getSerializable("PatientListSettings");
            currentNodeKey = (String) savedInstanceState.getSerializable("PatientListCurrentNode");
        }
        setTitle(StringIds.PATIENT_LISTS_TITLE);

        // A scan controller is attached on every create.
        controller = PatientBarcodeScanFragment.attachTo(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops, and any pending settings request is cancelled and forgotten, so the next
        // resume or refresh can start a new one.
        clearSearch();

        Command.cancel(settingsCall);
        settingsCall = null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Goes through requestSettings, which skips sending while a request is already pending.
        requestSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Capability path: settings are built and the first screen shown only while settings is
        // null. The top-level folder is shown when there is no default list. Otherwise the saved
        // login list opens with its saved view if canShowBrainView allows it, or the default list
        // opens with the default view; both replace the back stack.
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {

            if (settings == null) {
                initSettings();
                if (settings.getDefaultListId() == null || settings.getDefaultListId().isEmpty()) {
                    showFolderById("");
                } else {
                    if (canShowBrainView()) {
                        showListWithView(settings.getLoginList(), true, settings.getLoginView());
                    } else {
                        showListWithView(settings.getDefaultListId(), true, PatientListViewType.PLViewDefault);
                    }
                }
            }
        } else {
            // Legacy path: settings are fetched if missing; if they are loaded but no child
            // exists, the saved or default list is shown immediately.
            if (settings == null) {
                requestSettings();
            } else if (getChildFragmentManager().getFragments().isEmpty()) {
                // settings are loaded but no list is shown yet; show one now
                showSavedOrDefault();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the reads in onCreate; the values are stored as Serializable.
        outState.putSerializable("PatientListRootFolderNode", rootFolderNode);
        outState.putSerializable("PatientListSettings", settings);
        outState.putSerializable("PatientListCurrentNode", currentNodeKey);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.GetSettings")
    public void onSettingsLoaded(FacadeCommand<GetListSettings.Request, GetListSettings.Response> command) {
        // The pending flag is cleared before the error check, so scanning and later requests are
        // allowed again even after a failure. On error, settings keeps its previous value.
        settingsCall = null;
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            GetListSettings.Response response = command.getResponse();
            // Settings built from the server response replace any earlier ones before the default
            // list or root folder is shown.
            settings = new PLListSettings(response);

            showSavedOrDefault();
        }
    }

    @Override
    public void refreshContent() {
        // Here, refreshing content means starting barcode scanning on the controller.
        controller.startBarcodeScanning();
    }

    @Override
    public MenuEntry getMenuEntry() {
        // Only a list fragment supplies a menu entry; a folder, or no current fragment, gives
        // null.
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof PatientListFragment) {
            return ((PatientListFragment) fragment).getListMenuEntry();
        } else {
            return null;
        }
    }
}
