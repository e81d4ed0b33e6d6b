/*
 * Base for the interactions screens. It reads the order session, the dismissable flag and the
 * interactions response from secure arguments, and picks the options menu from that response. Sign
 * calls onSignRequested and then refreshes the menu, while Cancel and back navigation each pass a
 * SigningAction to the subclass's handleResolution. Results go up the fragment/activity hierarchy
 * to the nearest InteractionsResultListener through sendResolution or sendResolutionWithRequest.
 * The response is also written into saved state, and a recreated fragment restores it from there
 * instead of from the arguments.
 */
package com.brivitra.clinical.orders.signing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.GetInteractions;
import com.brivitra.clinical.orders.command.SaveInteractions;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.FragmentUtils;

/**
 * The base fragment for the Interactions flow; {@link InteractionsFragmentBase#onSignRequested()} is called
 * when the Sign option is selected.
 */
public abstract class InteractionsFragmentBase extends HaikuFragment implements BackNavigable {

    private String orderSession;
    private GetInteractions.Response interactionsResponse;
    private boolean dismissableAlerts;

    /**
     * The keys written here must match the ones read in onCreateSecure, and the response goes in
     * through putSerializable.
     */
    public static Bundle createArguments(final String orderSession, final GetInteractions.Response interactionsResponse, final boolean dismissableAlerts) {
        final Bundle arguments = new Bundle();
        arguments.putString("orderSession", orderSession);
        arguments.putSerializable("getInteractionsResponse", interactionsResponse);
        arguments.putBoolean("dismissableAlerts", dismissableAlerts);
        return arguments;
    }

    /**
     * The lookup runs on every call instead of being cached, so it uses whatever host the fragment
     * is attached to at that moment.
     */
    protected InteractionsResultListener getResultListener() {
        return FragmentUtils.findCallbackInHierarchy(this, InteractionsResultListener.class, false);
    }

    protected final GetInteractions.Response getResponse() {
        return this.interactionsResponse;
    }

    @MenuRes
    protected int getMenuResource() {
        // The no-override case wins over dismissability: if cannotOverallOverride is true, the
        // result is interactionsNoOverride even when the alerts are dismissable.
        if (interactionsResponse.getCannotOverallOverride())
            return MenuIds.interactionsNoOverride;
        else
            return isDismissable() ? MenuIds.interactionsDismissable : MenuIds.interactions;
    }

    protected final String getOrderSession() {
        return orderSession;
    }

    /**
     * A null alert array and an empty one both count as having no alerts.
     */
    protected boolean hasAlerts() {
        return interactionsResponse.getAlerts() != null && interactionsResponse.getAlerts().length > 0;
    }

    protected final boolean isDismissable() { return dismissableAlerts; }

    /**
     * When overall override is impossible, this never reports sign as blocked; otherwise the
     * response's preventsSign flag decides.
     */
    protected boolean isSignBlocked() {
        return interactionsResponse.getCannotOverallOverride() ? false : interactionsResponse.getPreventsSign();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(getMenuResource(), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateSecure(final @Nullable Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // A fragment built without createArguments fails here at creation instead of later with
        // missing fields.
        if (getSecureArguments() == null) {
            throw new IllegalArgumentException("No arguments for " + InteractionsFragmentBase.class.getSimpleName());
        } else {
            this.orderSession = getSecureArguments().getString("orderSession");
            // If the flag is absent it defaults to false, which selects the non-dismissable menu.
            this.dismissableAlerts = getSecureArguments().getBoolean("dismissableAlerts",false);
            // Saved state takes precedence, so after recreation the response comes from
            // onSaveInstanceStateSecure's key rather than from the original argument.
            if (savedInstanceState != null) {
                this.interactionsResponse = (GetInteractions.Response) savedInstanceState.getSerializable("interactionResponse");
            } else {
                this.interactionsResponse = (GetInteractions.Response) getSecureArguments().getSerializable("getInteractionsResponse");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == OrderViewIds.signAction) {
            onSignRequested();
            // Forces onCreateOptionsMenu to run again, so getMenuResource reflects anything
            // onSignRequested changed.
            getActivity().supportInvalidateOptionsMenu();
            return true;
        } else if (id == OrderViewIds.cancelAction) {
            // Cancel always reports the item as handled, whatever handleResolution returns.
            handleResolution(SigningAction.CancelAlerts);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceStateSecure(final @Nullable Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // The key here differs from the argument key, and onCreateSecure reads each one in its own
        // branch.
        outState.putSerializable("interactionResponse", this.interactionsResponse);
    }

    /**
     * Handles the given resolution.
     *
     * @param resolution the {@link SigningAction}
     * @return the value reported when back navigation is requested
     */
    protected abstract boolean handleResolution(SigningAction resolution);

    @Override
    public boolean canGoBack() {
        // Back navigation maps to QuitAlerts, and the subclass's return value decides whether back
        // proceeds.
        return handleResolution(SigningAction.QuitAlerts);
    }

    /**
     * Send the resolution in a result callback via the {@link android.app.Activity}/{@link Fragment} hierarchy.
     *
     * @param resolution the {@link SigningAction}
     */
    protected void sendResolution(SigningAction resolution) {
        getResultListener().onResolved(resolution);
    }

    /**
     * Send the save request and resolution in a result callback via the {@link android.app.Activity}/{@link Fragment} hierarchy.
     *
     * @param resolution the {@link SigningAction}
     */
    protected void sendResolutionWithRequest(SigningAction resolution, SaveInteractions.Request request) {
        getResultListener().onSaved(resolution, request);
    }

    /**
     * Called when the Sign option is selected.
     */
    protected abstract void onSignRequested();
}
