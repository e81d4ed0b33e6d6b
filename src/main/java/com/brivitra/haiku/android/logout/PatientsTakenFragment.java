package com.brivitra.haiku.android.logout;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.command.FacadeCommand;

import com.brivitra.communication.LogoutSettings;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

/**
 * A headless fragment used during the logout process to query whether patients are taken and potentially
 * display a dialog
 */
public class PatientsTakenFragment extends HaikuFragment
{
    /**
     * The containing host must implement this interface in order to be notified of result
     */
    public interface PatientsTakenHost
    {
        void onDismiss();
        void onSkip();
    }

    /**
     * Removes this {@link Fragment} from the {@link FragmentManager} of the container fragment
     * @param container A container fragment that implements {@link PatientsTakenHost}
     * @param <F> A {@link Fragment} that implements {@link PatientsTakenHost}
     */
    public static <F extends Fragment & PatientsTakenHost> void remove(final F container)
    {
        remove(container.getChildFragmentManager());
    }

    /**
     * Adds this {@link Fragment} to the {@link FragmentManager} of the container fragment
     * @param container A container fragment that implements {@link PatientsTakenHost}
     * @param <F> A {@link Fragment} that implements {@link PatientsTakenHost}
     */
    public static <F extends Fragment & PatientsTakenHost> void attach(final F container)
    {
        addIfAbsent(container.getChildFragmentManager());
    }

    /**
     * Headless: no view is created. The fragment only runs the query and shows dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The activity is checked before the parent fragment, so an implementing activity wins
        // even when the parent also implements the interface. With neither, attaching throws.
        if (activity instanceof PatientsTakenHost)
        {
            host = (PatientsTakenHost)activity;
        }
        else if (getParentFragment() instanceof PatientsTakenHost)
        {
            host = (PatientsTakenHost)getParentFragment();
        }
        else
        {
            throw new IllegalStateException("The host of " + PatientsTakenFragment.class.getName() +
                    " must implement " + PatientsTakenHost.class.getName());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its host.
        host = null;
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state)
    {
        // Deep links are cancelled with a toast while this fragment is active. Every other
        // navigation type falls through to the default handling.
        switch (state.getScreen().getType())
        {
            case DeepLink:
                state.cancel(getHostActivity());
                Toast.makeText(getHostActivity().getBaseContext(), StringIds.logout_deep_link_blocked, Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onNavigationChangeRequested(state);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Paired with onResume: each resume starts a new query, and each pause takes this fragment
        // out of its manager.
        detachWorkerFragment();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        fetchPatientsTaken();
    }

    // Removes this fragment from the given fragment manager if it was added
    private static void remove(final FragmentManager fragmentManager)
    {
        // Looked up by the class-name tag that addIfAbsent uses. Does nothing when no fragment is
        // found.
        final PatientsTakenFragment addedFragment =
                (PatientsTakenFragment)fragmentManager.findFragmentByTag(PatientsTakenFragment.class.getName());
        if (addedFragment != null)
        {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(addedFragment);
            fragmentTransaction.commit();
        }
    }

    private static void addIfAbsent(final FragmentManager fragmentManager)
    {
        final PatientsTakenFragment addedFragment =
                (PatientsTakenFragment)fragmentManager.findFragmentByTag(PatientsTakenFragment.class.getName());
        // The tag lookup keeps a second instance from being added when attach is called again.
        if (addedFragment == null)
        {
            final PatientsTakenFragment launchService = PatientsTakenFragment.newInstance();

            // Fragment isn't loaded yet.  Add the fragment.
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(launchService, PatientsTakenFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    private static PatientsTakenFragment newInstance() {
        final Bundle args = new Bundle();

        final PatientsTakenFragment fragment = new PatientsTakenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PatientsTakenHost host;
    private void fetchPatientsTaken()
    {
        // Show a progress indicator
        showProgressDialog(getHostActivity().getString(StringIds.patients_taken_progress), false);

        // The request carries only the current user's ID.
        final PatientsTaken.Request request = new PatientsTaken.Request(getEpicSettings().getUserID());
        // Connection errors are suppressed below, so a failure reaches handleResult as hasError
        // and goes to host.onDismiss without a prompt.
        final Command<PatientsTaken.Request, PatientsTaken.Response> command = new FacadeCommand<>(
                getEpicConnection(), // The connection state of the app.
                "urn:epicsystems-com:EpicOnHand.2014.Services.Lab.PatientsTaken", // SOAP action to call on server
                request, // Request object being passed to the server.
                PatientsTaken.Response.class); // Type of results that will be returned.

        // Suppress displaying a modal connection error
        command.setOptions(CommandOption.SuppressConnectionErrors);

        // Execute the command asynchronously.
        command.beginExecute(this, new TypedCommandDelegate<PatientsTaken.Request, PatientsTaken.Response, PatientsTakenFragment>()
        {
            @Override
            public void didFinish(final PatientsTakenFragment fragment,
                                  final Command<PatientsTaken.Request, PatientsTaken.Response> command)
            {
                // The callback works on the fragment it is handed, not the enclosing instance.
                fragment.handleResult(command);
            }
        });
    }

    /**
     * When the response is received
     */
    private void handleResult(final Command<PatientsTaken.Request, PatientsTaken.Response> command)
    {
        hideProgressDialog();
        // A failed query or any result other than the exact string "true" ("false", "True", null)
        // ends in host.onDismiss. Only "true" shows the confirm dialog, and TextUtils.equals
        // accepts null.
        if (command.hasError()) {
            host.onDismiss();
        } else {
            String patientsTakenResult = command.getResponse().getPatientsTakenResult();
            if (TextUtils.equals(patientsTakenResult, "true")) {
                showConfirmDialog();
            } else {
                host.onDismiss();
            }
        }
    }

    /**
     * Shows the dialog and passes the result to the host.
     */
    private void showConfirmDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity());
        // Not cancelable, so the user must pick one of the three buttons and the host always hears
        // onDismiss or onSkip.
        dialog.setCancelable(false);
        dialog.setMessage(StringIds.patients_taken_message);

        dialog.setPositiveButton(StringIds.put_back_patients, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "PutBack" is stored before host.onDismiss, so it is already set when the host
                // reacts.
                LogoutSettings setting = getEpicSettings().sharedObject(LogoutSettings.class);
                setting.addSetting("PutBack", "true");
                host.onDismiss();
            }
        });
        dialog.setNegativeButton(StringIds.dont_put_back_patients, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining dismisses without writing the setting.
                host.onDismiss();
            }
        });
        dialog.setNeutralButton(StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports onSkip instead of onDismiss.
                host.onSkip();
            }
        });
        dialog.create().show();
    }

    private void detachWorkerFragment()
    {
        // Called from onPause with getFragmentManager(), the manager this fragment was added to.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.detach(this);
        ft.commit();
    }
}
