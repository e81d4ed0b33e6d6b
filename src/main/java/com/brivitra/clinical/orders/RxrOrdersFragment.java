package com.brivitra.clinical.orders;

import android.os.Bundle;

import com.brivitra.clinical.orders.model.RxRequestOrderSession;
import com.brivitra.android.TitledFragment;

/**
 * Holds the refill request session that OrdersActivity opens. The session is not in the
 * arguments: OrdersActivity hands it over through setOrderSession, and saved state keeps it.
 */
public final class RxrOrdersFragment extends TitledFragment {

    private RxRequestOrderSession orderSession;

    public static Bundle createArguments(String displayName) {
        Bundle args = new Bundle();
        args.putString("DisplayName", displayName);
        return args;
    }

    public void setOrderSession(RxRequestOrderSession orderSession) {
        this.orderSession = orderSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (orderSession == null && savedInstanceState != null) {
            orderSession = (RxRequestOrderSession) savedInstanceState.getSerializable("OrderSession");
        }
        String displayName = getArguments() != null ? getArguments().getString("DisplayName") : null;
        if (displayName != null) {
            setTitle(displayName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("OrderSession", orderSession);
    }
}
