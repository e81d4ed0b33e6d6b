/*
 * Replaces the alert list with the server's warning title and message when the interaction
 * response carries an error message, and lets the user sign anyway. onCreateSecure refuses a
 * response without such a message. The layout's sign button and onSignRequested both send
 * AcceptAlerts straight to the container, with no reason or scroll checks. handleResolution
 * forwards any other resolution unchanged.
 */
package com.brivitra.clinical.orders.signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;

/**
 * Shows the server's interaction warning message in place of the interaction alerts and lets the user sign.
 */
public class InteractionWarningFragment extends InteractionsFragmentBase {
    @Override
    protected void onSignRequested() {
        sendResolution(SigningAction.AcceptAlerts);
    }

    @Override
    protected boolean handleResolution(SigningAction resolution) {
        sendResolution(resolution);
        // Returns true to report the resolution as handled.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Only responses with an error message are valid here; any other response throws before
        // the title is set.
        if (!getResponse().hasErrorMessage()) {
            throw new IllegalArgumentException("Interaction Details error message cannot be null.");
        }
        setTitle(OrderResourceIds.interactionsTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.interactionWarningFragment, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The accept item is hidden because signing here goes through the sign button in the
        // layout.
        MenuItem redundantOption = menu.findItem(OrderViewIds.menuAccept);
        redundantOption.setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(OrderViewIds.warningTitle);
        title.setText(getResponse().getAPIWarningMessageTitle());
        TextView warningMessage = (TextView) view.findViewById(OrderViewIds.warningMessage);
        warningMessage.setText(getResponse().getAPIWarningMessage());

        Button signDNCSSOrder = (Button) view.findViewById(OrderViewIds.signButton);
        signDNCSSOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignRequested();
            }
        });
    }
}
