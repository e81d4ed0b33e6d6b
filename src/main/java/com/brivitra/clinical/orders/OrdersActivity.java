/*
 * Hosts order entry for an open encounter and chooses between new e-prescribing and refill-request
 * handling from the session passed in the intent. onCreateHook reads the settings, display name
 * and session, fixes the session type and sets up the toolbar. When an encounter is delivered,
 * handleEncounter pushes the matching fragment. The refill fragment is handed the session through
 * a creation callback, and results for one request code are relayed to the current fragment.
 */
package com.brivitra.clinical.orders;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.clinical.orders.model.OrderSettings;
import com.brivitra.clinical.orders.model.RxRequestOrderSession;
import com.brivitra.haiku.android.clinicalreview.EncounterOpenActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.communication.session.LoginOrderSettingsHolder;

public class OrdersActivity extends EncounterOpenActivity {

    private String displayName;
    private IOrderSession orderSession;
    private OrderSettings orderSettings;
    private OrderSessionType sessionType;

    private void showEPrescribingFragment() {
        // The push is skipped when a fragment tagged with its class name already exists, for
        // example after the activity is recreated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(OrderEntryFragment.class.getName());

        if (fragment == null) {
            pushFragment(OrderEntryFragment.class);
        }

    }

    private void showRefillFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(RxrOrdersFragment.class.getName());

        if (fragment == null) {

            final Bundle args = RxrOrdersFragment.createArguments(displayName);
            // The cast holds because the session type is RefillRequest only when the session is an
            // RxRequestOrderSession.
            final RefillSessionCallback callback = new RefillSessionCallback((RxRequestOrderSession)orderSession);
            pushFragment(
                    RxrOrdersFragment.class,
                    new FragmentNavigationTransaction.Preparer<RxrOrdersFragment>() {
                        @Override
                        public void prepare(FragmentNavigationTransaction<RxrOrdersFragment> transaction) {
                            transaction.withArguments(args);
                            // The callback injects the session into the fragment once it is
                            // created, since the session is not part of its arguments bundle.
                            transaction.withPreparer(callback);
                        }
                    }
            );

        }
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);


        orderSettings = new OrderSettings(this.getEpicSettings().sharedObject(LoginOrderSettingsHolder.class).getOrderSettings());
        displayName = getIntent().getStringExtra("DisplayName");

        // A missing session extra results in EPrescribing, because the null check and instanceof
        // both fail.
        orderSession = (IOrderSession)getIntent().getSerializableExtra("OrderSession");

        if(orderSession!=null && orderSession instanceof RxRequestOrderSession){
            sessionType = OrderSessionType.RefillRequest;

        } else {
            sessionType = OrderSessionType.EPrescribing;

        }

        // The layout brings its own app bar (getLayoutId's layouts get none from HaikuActivity).
        setSupportActionBar((Toolbar) findViewById(OrderViewIds.haikuHomeToolbar));
        // The title is set only when the toolbar was actually installed as the action bar.
        if (getSupportActionBar() != null && getResources() != null) {
            getSupportActionBar().setTitle(getResources().getString(OrderResourceIds.ordersTitle));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 92 is passed on, and only to a container fragment that is a
        // CommandWrapper, while the superclass still receives every result.
        if(requestCode == 92) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(OrderViewIds.fragmentContainer);
            if (fragment != null && fragment instanceof CommandWrapper) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The references are dropped after the base class has been torn down.
        super.onDestroy();
        this.orderSession = null;
        this.orderSettings = null;
        this.sessionType = null;
        this.displayName = null;
    }

    @Override
    protected int getLayoutId() {
        return OrderLayoutIds.activityOrders;
    }

    @Override
    protected void handleEncounter(Encounter encounter) {
        // This depends on onCreateHook having already set sessionType; it picks one of the two
        // fragments for each encounter delivered.
        switch (sessionType) {
            case EPrescribing:
                showEPrescribingFragment();
                break;
            case RefillRequest:
                showRefillFragment();
                break;
        }
    }

    /**
     * Carries the refill session to the fragment when it is created.
     */
    private class RefillSessionCallback implements BaseFragmentNavigator.FragmentCallback<RxrOrdersFragment> {

        private final RxRequestOrderSession session;

        RefillSessionCallback(RxRequestOrderSession session){
            this.session = session;
        }

        @Override
        public void onFragmentCreated(RxrOrdersFragment fragment) {
            fragment.setOrderSession(this.session);
        }
    }

    public OrderSettings getOrderSettings2(){
        return this.orderSettings;
    }

    enum OrderSessionType {
        EPrescribing, RefillRequest
    }

}
