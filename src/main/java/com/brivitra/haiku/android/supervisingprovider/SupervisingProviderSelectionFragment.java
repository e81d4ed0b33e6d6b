/*
 * Runs the flow of picking and saving a supervising provider without a view of its own. A static
 * show method adds it under its class name tag, and onResume opens a
 * SupervisingProviderSearchDialog as a child. The picked record is sent in a
 * SetSupervisingProvider command, and the response handler stores the returned recent providers,
 * tells the host through Callbacks and removes the fragment. The requestPending flag, kept across
 * saved state, stops the dialog from reopening while a command is in flight. On an error, the
 * IS_CANCELABLE argument decides whether the flow is cancelled or the dialog reopens.
 */
package com.brivitra.haiku.android.supervisingprovider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.SetSupervisingProvider;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class SupervisingProviderSelectionFragment extends HaikuFragment implements ProviderSelectionListener
{
    private static final String BUNDLE_KEY_PENDING_REQUEST = "BUNDLE_KEY_PENDING_REQUEST";
    public static final String BUNDLE_KEY_IS_SETTING_DEPT = "BUNDLE_KEY_IS_SETTING_DEPT";

    /**
     * True from sending the command until its response is handled; onResume and showProviderDialog
     * skip the dialog while it is set.
     */
    private boolean requestPending;
    private Callbacks listener;

    public interface Callbacks
    {
        void onProvidersSaved(boolean isFromDept);
        void onProviderDialogCancelled(boolean isFromDept);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restores the flag so a recreated fragment does not reopen the dialog over a request
            // that was already sent.
            requestPending = savedInstanceState.getBoolean(BUNDLE_KEY_PENDING_REQUEST, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement Callbacks; the static show methods require this through their
        // generic bounds.
        listener = FragmentUtils.findCallback(this, Callbacks.class);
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
        if (getEpicSettings()== null)
        {
            // Without settings there is nothing to select for, so close as if cancelled.
            onSelectionCancelled();
            return;
        }
        // When the application needs a restart, no dialog is shown and the fragment stays added.
        if (((HaikuApplication) Objects.requireNonNull(requireActivity()).getApplication()).needsRestart())
        {
            return;
        }

        // Each resume without a pending command calls showProviderDialog, which reuses an existing
        // dialog rather than adding a second one.
        if (!requestPending)
        {
            showProviderDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_KEY_PENDING_REQUEST, requestPending);
    }

    /**
     * @param discriminators The list of recent supervising providers.
     * @param isSettingDept True if this is setting the supervising provider for a department, false for the root setting.
     * @param canDismiss True if the dialog can be cancelled, false otherwise.
     * @return An argument bundle for this fragment and its search dialog.
     */
    public static Bundle createArguments(ArrayList<Record> discriminators, boolean isSettingDept, boolean canDismiss)
    {
        // The search options are fixed here; only the recent provider list and canDismiss vary.
        // The department flag is added under its own key for the response handler and the cancel
        // path.
        Bundle bundle = SearchFragment.createFullSearchBundle(discriminators, false, true, true, false, null, true, canDismiss);
        bundle.putBoolean(BUNDLE_KEY_IS_SETTING_DEPT, isSettingDept);
        return bundle;
    }

    @Override
    public void onProviderSelected(Record record)
    {
        submitSupervisingProvider(record);
    }

    @Override
    public void onSelectionCancelled()
    {
        // Reports the department flag from the arguments so the host knows which setting was
        // cancelled, then removes this fragment.
        listener.onProviderDialogCancelled(getArguments().getBoolean(BUNDLE_KEY_IS_SETTING_DEPT));
        dismissSelf();
    }

    private void dismissSelf()
    {
        FragmentTransaction ts = getParentFragmentManager().beginTransaction();
        ts.remove(SupervisingProviderSelectionFragment.this);
        ts.commit();
    }

    private void submitSupervisingProvider(Record record)
    {
        SetSupervisingProvider.Request request = new SetSupervisingProvider.Request();
        request.setProvider(record);
        Command<SetSupervisingProvider.Request, SetSupervisingProvider.Response> command = new Command<>(
                getEpicConnection(), "Epic.Mobile.Core.SetSupervisingProvider", request, SetSupervisingProvider.Response.class);
        // Set before execution so a resume during the request does not show the dialog again; the
        // response handler clears it.
        requestPending = true;
        command.setOptions(CommandOption.SuppressConnectionErrors);
        // The indicator is hidden again as the first step of the response handler, on success and
        // on error alike.
        LoadingIndicator.show(this);
        // The response handler below carries this command's name in its CommandName annotation.
        command.beginExecuteWithEvents(this);
    }

    /**
     * @return True if we should show the supervising provider selection, false otherwise.
     */
    public static boolean shouldShowVaccinationProviderSelection(HashMap<String, String> requiredMetadata)
    {
        final String KEY = "showVaccinationProviderSelection";
        // A null map or an absent key returns false; otherwise the value goes to
        // DateSerialUtil.parseBoolean with false as its default.
        if (requiredMetadata!= null && requiredMetadata.containsKey(KEY))
        {
            return DateSerialUtil.parseBoolean(requiredMetadata.get(KEY), false);
        }
        return false;
    }

    private void showProviderDialog()
    {
        if (requestPending)
        {
            return;
        }

        // Looks up an existing dialog by its class name tag in the child manager, so a dialog
        // restored after recreation is reused instead of duplicated.
        SupervisingProviderSearchDialog dialog = (SupervisingProviderSearchDialog)getChildFragmentManager().findFragmentByTag(SupervisingProviderSearchDialog.class.getName());
        if (dialog == null)
        {
            dialog = new SupervisingProviderSearchDialog();
            dialog.setArguments(getArguments());
        }
        // No Dialog object yet means the dialog fragment was never shown, so it is added through
        // show; otherwise an existing dialog that is hidden is simply shown again.
        if (dialog.getDialog() == null)
        {
            dialog.show(getChildFragmentManager(), SupervisingProviderSearchDialog.class.getName());
        }
        else
        {
            if (!dialog.getDialog().isShowing())
            {
                dialog.getDialog().show();
            }
        }
    }

    @CommandName(name = "Epic.Mobile.Core.SetSupervisingProvider")
    private void processSetSupervisingProviderResponse(Command<SetSupervisingProvider.Request, SetSupervisingProvider.Response> command)
    {
        LoadingIndicator.hide(this);
        // Cleared before branching so the error path can reopen the dialog, since
        // showProviderDialog returns early while the flag is set.
        requestPending = false;
        if (command.getError() == null)
        {
            // On success the returned recent providers are stored before the host is told, so they
            // are in place when the host's callback runs.
            saveRecentProviders(command.getResponse().getRecentSupProviders());
            listener.onProvidersSaved(getArguments().getBoolean(BUNDLE_KEY_IS_SETTING_DEPT));
            dismissSelf();
        }
        else
        {
            Toast.makeText(getContext(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            // IS_CANCELABLE decides the error path: true ends the flow as a cancel, and false
            // reopens the search so a provider must still be chosen.
            if (getArguments().getBoolean("IS_CANCELABLE"))
            {
                onSelectionCancelled();
            }
            else
            {
                showProviderDialog();
            }
        }
    }

    private static void addFragment(@NonNull FragmentManager fm, Record[] discriminator, boolean isSettingDept, boolean canDismiss)
    {
        ArrayList<Record> collection = new ArrayList<>();
        if (discriminator != null)
        {
            Collections.addAll(collection, discriminator);
        }

        SupervisingProviderSelectionFragment fragment = (SupervisingProviderSelectionFragment) fm.findFragmentByTag(SupervisingProviderSelectionFragment.class.getName());
        // Adds the fragment only when none with this tag exists; a second call while one is live
        // leaves the existing arguments as they are and ignores the new ones.
        if (fragment == null)
        {
            Bundle bundle = createArguments(collection, isSettingDept, canDismiss);
            fragment = new SupervisingProviderSelectionFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ts = fm.beginTransaction();
            ts.add(fragment, SupervisingProviderSelectionFragment.class.getName());
            ts.commit();
        }
    }

    /**
     * @param activity The calling activity.
     * @param discriminators The list of recent supervising providers.
     * @param isSettingDept True if this is setting the supervising provider for a department, false for the root setting.
     * @param canDismiss True if this dialog IS cancellable, false otherwise.
     * @param <A> The activity type.
     */
    public static <A extends HaikuActivity & Callbacks> void showForActivity(@NonNull A activity, Record[] discriminators, boolean isSettingDept, boolean canDismiss)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SupervisingProviderSelectionFragment.addFragment(fragmentManager, discriminators, isSettingDept, canDismiss);
    }

    /**
     * @param fragment The calling fragment.
     * @param discriminators The list of recent supervising providers.
     * @param isSettingDept True if this is setting the supervising provider for a department, false for the root setting.
     * @param canDismiss True if this dialog IS cancellable, false otherwise.
     * @param <F> The fragment type.
     */
    public static <F extends HaikuFragment & Callbacks> void showForFragment(@NonNull F fragment, Record[] discriminators, boolean isSettingDept, boolean canDismiss)
    {
        // The caller's child manager nests the selection fragment under the calling fragment.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        SupervisingProviderSelectionFragment.addFragment(fragmentManager, discriminators, isSettingDept, canDismiss);
    }

    /**
     * @param recentSupervisingProviders The list of recent supervising providers.
     */
    private void saveRecentProviders(Record[] recentSupervisingProviders)
    {
        boolean isSettingDept = getArguments().getBoolean(BUNDLE_KEY_IS_SETTING_DEPT);
        // A flag of false stores the list in the department-bound
        // DepartmentSupervisingProviderInfo. A flag of true stores it in the root-bound
        // TempSupervisingProvidersInfoHolder, from which copySupervisingProviderInfoFromRoot can
        // later copy it.
        if (!isSettingDept)
        {
            getEpicConnection().getEpicSettings().sharedObject(DepartmentSupervisingProviderInfo.class).setRecentSupervisingProviders(recentSupervisingProviders);
        }
        else
        {
            TempSupervisingProvidersInfoHolder settings = getEpicConnection().getEpicSettings().sharedObject(TempSupervisingProvidersInfoHolder.class);
            settings.setRecentSupervisingProviders(recentSupervisingProviders);
        }
    }
}
