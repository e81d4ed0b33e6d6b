/*
 * A headless fragment, since onCreateView returns null, that drives department selection each time
 * it resumes. It first tries a department saved for offline use, then one that can be picked
 * automatically, and otherwise shows DepartmentSelectionFragment as a child dialog. A chosen
 * department is sent to the server with a SetDepartment command: on success the listener is told
 * and the fragment removes itself, while an error shows a toast and reopens the list.
 * pendingRequest marks an outstanding command, survives recreation through the saved state, and
 * blocks both the resume logic and the list while set.
 */
package com.brivitra.haiku.android.department;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;
import com.brivitra.haiku.android.infrastructure.sync.SyncSettingsFiles;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.session.LegacyDepartmentRecord;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.io.FileSerializer;

import java.util.ArrayList;

/**
 * Hosts the department-selection process. It shows the user what it needs to.
 */
public class DepartmentHostFragment extends HaikuFragment implements DepartmentSelectionListener
{
    private static final String BUNDLE_KEY_PENDING_REQUEST = "BUNDLE_KEY_PENDING_REQUEST";
    /**
     * Argument keys; onCreate reads both flags only when ARG_KEY_CAN_SKIP is present, so arguments
     * without it leave both flags false.
     */
    private static final String ARG_KEY_CAN_SKIP = "ARG_KEY_CAN_SKIP";
    private static final String BUNDLE_KEY_USE_OFFLINE_DEPT = "BUNDLE_KEY_USE_OFFLINE_DEPT";

    /**
     * Receives the final outcome; cleared in onDetach.
     */
    private DepartmentSelectionListener listener;

    /**
     * True from submitDepartment until SetDepartmentCallback finishes.
     */
    private boolean pendingRequest;
    private boolean canSkip;
    private boolean useOfflineDepartment;

    /**
     * Add this fragment from an Activity, if it's not already added.
     *
     * @param <H> Activity type. Must extend {@link HaikuActivity}
     */
    public static <H extends HaikuActivity & DepartmentSelectionListener> void showFromActivity(H haikuActivity,
                                                                                                boolean canSkip,
                                                                                                boolean useOfflineDepartment,
                                                                                                String domain)
    {
        FragmentManager fragmentManager = haikuActivity.getSupportFragmentManager();
        EpicSettings settings = haikuActivity.getEpicSettings();
        Connection connection = haikuActivity.getEpicConnection();

        // The bound on H makes the activity a DepartmentSelectionListener, which onAttach
        // requires.
        showDialogIfAbsent(fragmentManager, settings, connection, canSkip, useOfflineDepartment, domain);
    }

    public static <H extends HaikuFragment & DepartmentSelectionListener> void showFromFragment(H fragment,
                                                                                               boolean canSkip,
                                                                                               boolean useOfflineDepartment,
                                                                                               String domain)
    {
        // The child fragment manager makes the caller the parent fragment; onAttach still prefers
        // the activity if it also implements the listener.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        EpicSettings settings = fragment.getEpicSettings();
        Connection connection = fragment.getEpicConnection();

        showDialogIfAbsent(fragmentManager, settings, connection, canSkip, useOfflineDepartment, domain);
    }

    private static void showDialogIfAbsent(FragmentManager fragmentManager,
                                           EpicSettings settings,
                                           Connection connection,
                                           boolean canSkip,
                                           boolean useOfflineDepartment,
                                           String domain)
    {
        // The class name is the tag, so each fragment manager holds at most one host, and a call
        // while one is present does nothing.
        String TAG = DepartmentHostFragment.class.getName();

        DepartmentHostFragment fragment = (DepartmentHostFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment != null)
            return;

        Bundle args = createArguments(settings.getAvailableDepartments(), connection.getServerInfo(), canSkip, useOfflineDepartment, domain);
        fragment = new DepartmentHostFragment();
        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, TAG);
        transaction.commit();
    }

    public static Bundle createArguments(ArrayList<DepartmentRecord> availableDepartments, ServerInfo serverInfo, boolean canSkip, boolean useOfflineDepartment, String domain)
    {
        // Departments become generic Records tagged with the domain so the search UI can list
        // them. These arguments are later passed unchanged to DepartmentSelectionFragment,
        // carrying the search setup along with the two flags.
        ArrayList<Record> records = DepartmentRecord.recordArrayListFromDepartmentArrayList(availableDepartments, domain);

        Bundle args = SearchFragment.createSearchBundle(records, !hasEnhancedSelection(serverInfo), true, true);
        args.putBoolean(ARG_KEY_CAN_SKIP, canSkip);
        args.putBoolean(BUNDLE_KEY_USE_OFFLINE_DEPT, useOfflineDepartment);

        return args;
    }

    /**
     * Returns a department to submit without asking, or null to show the list. Nothing is
     * auto-selected unless canSkip is set. Then the legacy info's primary department wins when
     * that info allows skipping; otherwise, without enhanced selection, a list of exactly one
     * department yields that department. Two departments, or enhanced selection, give null.
     */
    private DepartmentRecord getAutoSelectedDepartment()
    {
        if (!canSkip)
            return null;

        EpicSettings settings = getEpicSettings();

        boolean singleDept = !hasEnhancedSelection(settings.getServerInfo())
                && settings.getAvailableDepartments() != null
                && settings.getAvailableDepartments().size() == 1;

        if( settings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class).canSkipDepartmentScreen())
            return settings.sharedObject(LegacyDepartmentRecord.LegacyDepartmentInfo.class).getPrimaryDepartment();

        DepartmentRecord selectedDepartment = null;
        if (singleDept)
            selectedDepartment = settings.getAvailableDepartments().get(0);

        return selectedDepartment;
    }

    /**
     * Loads the root and department settings for the Offline purpose and returns the department of
     * an EpicSettings built from both; returns null when either cannot be loaded.
     */
    private DepartmentRecord getOfflineDepartment()
    {
        FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
        FilePathResolver filePathResolver = DependencyScope.getSingleton(FilePathResolver.class);

        SyncSettingsFiles.SettingsPurpose purpose = SyncSettingsFiles.SettingsPurpose.Offline;
        EpicSettings rootSettings = SyncSettingsFiles.loadEpicSettings(purpose, filePathResolver, ContextType.ROOT, serializer);
        EpicSettings departmentSettings = SyncSettingsFiles.loadEpicSettings(purpose, filePathResolver, ContextType.DEPARTMENT, serializer);

        if(rootSettings == null || departmentSettings == null)
            return null;
        
        EpicSettings deptSettings = new EpicSettings(departmentSettings, rootSettings);
        return deptSettings.getDepartment();
    }

    /**
     * Both ServerInfo and EpicSettings are passed here, so either can answer the capability check.
     */
    private static boolean hasEnhancedSelection(CapabilityProvider capabilityProvider)
    {
        return capabilityProvider.hasCapability(HaikuCapability.ENHANCED_DEPT_SELECTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    /**
     * Skipped when no fragment manager is attached, so a detached host removes nothing.
     */
    private void dismissSelf()
    {
        if (getFragmentManager() != null)
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     * pendingRequest is set before the command starts, so a resume during the request neither
     * resubmits nor shows the list. The callback receives this fragment as the client argument of
     * didFinish.
     */
    private void submitDepartment(DepartmentRecord department)
    {
        Command command = SetDepartment.createCommand(getEpicConnection(), department.getID());

        pendingRequest = true;
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new SetDepartmentCallback(department));
    }

    private void onDepartmentSet(DepartmentRecord department, SetDepartment.Response response)
    {
        pendingRequest = false;

        // The listener gets the server's response here, unlike the empty one that
        // DepartmentSelectionFragment passes up.
        listener.onDepartmentSelected(department,response);

        dismissSelf();
    }

    /**
     * Reuses a child dialog found by tag, for example after recreation; a new one takes this
     * fragment's arguments. It is shown if its dialog was never created, or its existing dialog is
     * shown again if hidden.
     */
    private void showDepartmentList()
    {
        if (pendingRequest)
            return;

        DepartmentSelectionFragment fragment = (DepartmentSelectionFragment) getChildFragmentManager().findFragmentByTag(DepartmentSelectionFragment.class.getName());
        if (fragment == null)
        {
            fragment = new DepartmentSelectionFragment();
            fragment.setArguments(getArguments());
        }

        if (fragment.getDialog() == null)
            fragment.show(getChildFragmentManager(), DepartmentSelectionFragment.class.getName());
        else if (!fragment.getDialog().isShowing())
            fragment.getDialog().show();
    }

    /**
     * The child list calls this with a placeholder response, which is ignored; the department is
     * submitted, and the real response reaches the listener later through onDepartmentSet.
     */
    @Override
    public void onDepartmentSelected(DepartmentRecord department, SetDepartment.Response response)
    {
        submitDepartment(department);
    }

    /**
     * Also reached from onResume when there are no settings; after forwarding, the host removes
     * itself.
     */
    @Override
    public void onSelectionCancelled()
    {
        listener.onSelectionCancelled();

        dismissSelf();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // An activity that implements the interface takes precedence over the parent fragment, and
        // onAttach throws when neither implements it.
        if(activity != null && activity instanceof DepartmentSelectionListener)
        {
            listener = (DepartmentSelectionListener) activity;
            return;
        }

        if (getParentFragment() == null || !(getParentFragment() instanceof DepartmentSelectionListener))
            throw new IllegalStateException(DepartmentSelectionFragment.class.getName() + " must be placed in an activity that implements " + DepartmentSelectionListener.class.getName());

        listener = (DepartmentSelectionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_KEY_CAN_SKIP))
        {
            canSkip = args.getBoolean(ARG_KEY_CAN_SKIP);
            useOfflineDepartment = args.getBoolean(BUNDLE_KEY_USE_OFFLINE_DEPT);
        }

        // Restoring pendingRequest keeps a recreated host waiting instead of resubmitting or
        // showing the list.
        if (savedInstanceState != null)
            pendingRequest = savedInstanceState.getBoolean(BUNDLE_KEY_PENDING_REQUEST, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // Without settings there is nothing to select from, so the flow is treated as cancelled.
        if(getEpicSettings() == null)
        {
            this.onSelectionCancelled();
            return;
        }

        // When the application needs a restart, the host does nothing on this resume.
        if (((HaikuApplication)requireActivity().getApplication()).needsRestart())
            return;

        DepartmentRecord selectedDepartment;

        // Order of choice: offline department, then auto-selected department, then the list. For
        // example, with useOfflineDepartment set but no offline files, getOfflineDepartment
        // returns null and auto-selection runs; with canSkip false that also gives null, so the
        // list opens.
        if (!pendingRequest)
        {
            if (useOfflineDepartment)
            {
                selectedDepartment = getOfflineDepartment();

                if (selectedDepartment != null)
                {
                    submitDepartment(selectedDepartment);
                    return;
                }
            }

            selectedDepartment = getAutoSelectedDepartment();

            if (selectedDepartment == null)
                showDepartmentList();
            else
                submitDepartment(selectedDepartment);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only pendingRequest is saved; canSkip and useOfflineDepartment come back from the
        // arguments in onCreate.
        outState.putBoolean(BUNDLE_KEY_PENDING_REQUEST, pendingRequest);
    }

    /**
     * Static delegate that carries the submitted record and receives the host as client when the
     * command finishes.
     */
    private static class SetDepartmentCallback extends TypedCommandDelegate<SetDepartment.Request,SetDepartment.Response,DepartmentHostFragment>
    {
        final DepartmentRecord record;
        SetDepartmentCallback(DepartmentRecord record)
        {
            this.record = record;
        }
        @Override
        public void didFinish(DepartmentHostFragment client, Command<SetDepartment.Request, SetDepartment.Response> command)
        {
            client.pendingRequest = false;

            // On error the toast is shown and the list reopens so another department can be
            // picked; pendingRequest is already cleared, so showDepartmentList goes ahead.
            if (command.hasError())
            {
                Toast.makeText(client.requireActivity(), client.requireContext().getString(StringIds.set_department_failed), Toast.LENGTH_LONG).show();
                client.showDepartmentList();
                return;
            }

            client.onDepartmentSet(record, command.getResponse());
        }
    }
}
