package com.brivitra.clinical.orders.signing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.command.GetMedWarningDetailsReport;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * A Headless fragment responsible for requesting details of med interaction warning.
 */
public class MedWarningDetailsFragment extends HaikuFragment {

    private DetailsListener listener;
    /**
     * Saved across recreation so the details request is sent only once per fragment, not again
     * after a rotation.
     */
    private boolean hasStarted;

    /**
     * {@inheritDoc}
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Headless: this fragment has no view and exists only to run the request.
        return null;
    }

    /**
     * Create the arguments for {@link MedWarningDetailsFragment}.
     *
     * @param alertKey The key used to request details.
     * @return the bundle of arguments
     */
    public static Bundle createArguments(final String alertKey) {
        final Bundle arguments = new Bundle();
        arguments.putString("alertKey", alertKey);
        return arguments;
    }

    /**
     * Remove instance of {@link MedWarningDetailsFragment} held by this {@link Fragment}
     */
    public static void remove(Fragment parent) {
        // Uses the same class-name string that show adds the fragment with.
        final androidx.fragment.app.FragmentManager fragmentManager = parent.getChildFragmentManager();
        final MedWarningDetailsFragment fragment = (MedWarningDetailsFragment) fragmentManager.findFragmentByTag(MedWarningDetailsFragment.class.getName());

        if (fragment != null) {
            final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Create and add the fragment to the given fragment manager.
     *
     * @param fragmentManager {@link androidx.fragment.app.FragmentManager}
     */
    public static void show(androidx.fragment.app.FragmentManager fragmentManager, Bundle arguments) {
        final MedWarningDetailsFragment fragment = (MedWarningDetailsFragment) fragmentManager.findFragmentByTag(MedWarningDetailsFragment.class.getName());

        // A new instance is created only when the lookup returns null; otherwise the given
        // arguments are ignored.
        if (fragment == null) {
            final MedWarningDetailsFragment newFragment = new MedWarningDetailsFragment();
            newFragment.setArguments(arguments);

            final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(newFragment, MedWarningDetailsFragment.class.getName());
            transaction.commit();
        }
    }

    private void requestDetails() {
        GetMedWarningDetailsReport.Request request = new GetMedWarningDetailsReport.Request();
        // The arguments must contain the key written by createArguments.
        request.setAlertKey(getArguments().getString("alertKey"));
        getEpicConnection()
                .createCommand("Epic.Mobile.OrderEntry.GetMedWarningDetailsReport", request, GetMedWarningDetailsReport.Response.class)
                .beginExecuteWithEvents(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is looked up on attach and cleared on detach, so it only refers to the
        // current host.
        this.listener = FragmentUtils.findCallback(this, DetailsListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.hasStarted = savedInstanceState.getBoolean("hasStarted");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // The request is started on the first resume only; the flag is set first so a later resume
        // does not send it again.
        if (!hasStarted) {
            hasStarted = true;
            requestDetails();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasStarted", hasStarted);
    }

    /**
     * The annotation name must match the command name used in requestDetails for the response to
     * reach this method.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.GetMedWarningDetailsReport")
    public void processClassSearchResponse(Command<GetMedWarningDetailsReport.Request, GetMedWarningDetailsReport.Response> command) {
        if (command.hasError()) {
            listener.onError(command.getError());
        } else {
            GetMedWarningDetailsReport.Response response = command.getResponse();
            listener.onSuccess(response.getDetailsReport());
        }
    }

    /**
     * Receives the result of the med warning details request.
     */
    public interface DetailsListener {

        /**
         * Notifies that an error occurred while requesting data from the web service.
         *
         * @param error The error returned from web service.
         */
        void onError(CommandError error);

        /**
         * Notifies that the details report was received.
         *
         * @param response The details report received when the request succeeds.
         */
        void onSuccess(String[] response);
    }
}
