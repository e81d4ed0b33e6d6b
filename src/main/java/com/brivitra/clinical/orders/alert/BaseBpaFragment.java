/*
 * Extends the shared advisory fragment with an order session argument and with menu handling for
 * the accept and ignore actions. Arguments are expected to come from createArguments, which adds
 * the session to the base arguments. onCreate reads the session back and throws if there are no
 * arguments.
 */
package com.brivitra.clinical.orders.alert;

import android.os.Bundle;
import android.view.MenuItem;

import app.bpa.AlertGroupData;
import app.bpa.BpaFragment;

import com.brivitra.clinical.orders.OrderViewIds;

/**
 * {@link BpaFragment} base fragment implementation
 */
abstract class BaseBpaFragment extends BpaFragment
{
    public static Bundle createArguments(AlertGroupData alertData, String orderSession)
    {
        Bundle args = BpaFragment.createArguments(alertData);
        args.putString("OrderSession", orderSession);
        return args;
    }

    private String orderSession;

    protected final String getOrderSession()
    {
        return orderSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
        {
            throw new IllegalStateException("Arguments to " + getClass().getName() + " must not be null");
        }

        orderSession = getArguments().getString("OrderSession");
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing the saving flag on pause lets the accept and ignore items work again when the
        // fragment returns.
        isSaving = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == OrderViewIds.acceptActionsItem)
        {
            // While a save is in progress the tap is consumed but ignored, so repeated taps do not
            // request the action twice.
            if (isSaving)
                return true;
            requestManualAction(BpaAction.AcceptManualActions);
            return true;
        }
        else if (itemId == OrderViewIds.ignoreActionsItem)
        {
            if (isSaving)
                return true;
            requestManualAction(BpaAction.IgnoreManualActions);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
