/*
 * Runs the pharmacy selection flow for an open patient and returns the choice to the activity that
 * started it. The starting intent must carry the pharmacy info and an order session, which
 * IntentBuilder adds. The first screen confirms the default pharmacy when there is one and shows
 * the preferred list otherwise. A search screen can be pushed on top. Confirming, refreshing or an
 * external save puts the logging request and the pharmacy into a RESULT_OK intent and finishes.
 * Backing out of the last screen finishes with RESULT_CANCELED.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.orders.command.LoadPharmacies;
import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.model.OrderSettings;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.communication.session.LoginOrderSettings;
import com.brivitra.haiku.communication.session.LoginOrderSettingsHolder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.orderentry.AssociationOrder;

import java.io.Serializable;
import java.util.ArrayList;

public final class PharmacySelectionActivity
		extends BaseOpenPatientActivity
		implements ConfirmPharmacyFragment.ConfirmPharmacyListener, PharmacySearchHost {

    /**
     * The only IntentBuilder instance, since its constructor is private.
     */
    public static final PharmacySelectionActivity.IntentBuilder BUILDER =
            new PharmacySelectionActivity.IntentBuilder();

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // Runs only on a first creation; a recreated activity (savedInstanceState non-null) keeps
        // the fragment it already shows instead of replacing it.
        if (savedInstanceState == null) {
            Pharmacy defaultPharmacy = getPharmacyInfo().getDefaultPharmacy();
            if (defaultPharmacy != null) {
                showConfirmPharmacy(defaultPharmacy);
            } else {
                showPharmacyList(getPharmacyInfo());
            }
        }

    }

    /**
     * Replaces the content with the preferred-pharmacies list, passing the patient ID, the order
     * session, the type-search flag and the loaded pharmacy info.
     */
    private final void showPharmacyList(final LoadPharmacies.Response pharmacyInfo) {
        this.setContentFragmentWithBuilder(PreferredPharmaciesFragment.class,
                new FragmentNavigationTransaction.Preparer<PreferredPharmaciesFragment>() {
                    @Override
                    public void prepare(FragmentNavigationTransaction<PreferredPharmaciesFragment> transaction) {
                        transaction.withArguments(PreferredPharmaciesFragment
                                .newArgumentsWithInfo(PharmacySelectionActivity.this.getPatient().getID(),
                                        PharmacySelectionActivity.this.getOrderSession(),
                                        PharmacySelectionActivity.this.isTypeSearchEnabled(),
                                        pharmacyInfo));
                    }
                });
    }

    /**
     * Replaces the content with the confirm screen for the given pharmacy.
     */
    private final void showConfirmPharmacy(final Pharmacy pharmacy) {
        this.setContentFragmentWithBuilder(ConfirmPharmacyFragment.class,
                new FragmentNavigationTransaction.Preparer<ConfirmPharmacyFragment>() {
                    @Override
                    public void prepare(FragmentNavigationTransaction<ConfirmPharmacyFragment> transaction) {
                        transaction.withArguments(ConfirmPharmacyFragment
                                .createArguments(pharmacy,
                                        PharmacySelectionActivity.this.isTypeSearchEnabled()));
                    }
                });
    }

    @Override
    public void showPharmacyFilters(final AssociationOrder[] orders,
                                    final boolean typeFilter, final ArrayList<PharmacyType> types,
                                    final int searchRadius) {
        // Unlike the two content swaps above, the search screen is pushed, so back returns to the
        // screen beneath it.
        FragmentNavigationTransaction.Preparer<PharmacySearchFragment> preparer =
                new FragmentNavigationTransaction.Preparer<PharmacySearchFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<PharmacySearchFragment> transaction) {
                transaction.withArguments(PharmacySearchFragment
                        .newArguments(PharmacySelectionActivity.this.getPatient().getID(),
                                PharmacySelectionActivity.this.getOrderSession(), typeFilter,
                                types, orders, true, searchRadius));
            }
        };
        this.pushFragment(PharmacySearchFragment.class, preparer);
    }

    /**
     * Saves the default pharmacy from the loaded info rather than a pharmacy passed in, together
     * with its ID and the loaded orders.
     */
    private final void saveSelection() {
        this.saveExternally(new SavePharmacies.Request(this.getOrderSession(),
                this.getPharmacyInfo().getDefaultPharmacyID(), false, this.getPharmacyInfo()
                        .getOrders()), this.getPharmacyInfo().getDefaultPharmacy());
    }

    @Override
    public void saveExternally(SavePharmacies.Request pharmacyLoggingInfo,
                               Pharmacy pharmacy) {
        Intent intent = new Intent();
        // The extra keys "LoggingInfo" and "Pharmacy" are what the caller must read from the
        // result intent.
        intent.putExtra("LoggingInfo", pharmacyLoggingInfo);
        intent.putExtra("Pharmacy", pharmacy);
        // Finishing delivers this intent to the caller.
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void refreshPharmacies() {
        // A refresh in this activity saves the current default and finishes instead of reloading
        // anything.
        this.saveSelection();
    }

    @Override
    public void showSaveErrors(Pharmacy pharmacy, String[] errors,
                               String title, boolean displayAsWarning) {
        // Errors are never shown here, because every save path returns its result to the caller
        // instead.
        throw new IllegalStateException("PharmacySelectionActivity should always use " +
                "externalSave and onPharmacySelectionFinished");
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to handle back; after that a back-stack entry is popped,
        // such as a pushed search screen.
        if (!this.handleBackFragments()) {
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                this.getSupportFragmentManager().popBackStackImmediate();
            } else {
                // Canceled, so the caller receives no pharmacy or logging info.
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
            }
        }

    }

    @Override
    public void onChangePharmacy() {
        this.showPharmacyList(this.getPharmacyInfo());
    }

    @Override
    public void onSaveConfirmed() {
        this.saveSelection();
    }

    private final String getOrderSession() {
        // Read on each call; a missing session throws instead of being sent as null in a request.
        String orderSession = this.getIntent().getStringExtra("OrderSession");
        if (orderSession == null) {
            throw new IllegalArgumentException("PharmacySelectionActivity must be " +
                    "started with intent containing an order session");
        } else {
            return orderSession;
        }
    }

    private final OrderSettings getOrderSettings() {
        // The cast assumes the shared object registered under LoginOrderSettingsHolder is of that
        // type.
        SharedObject shared = this.getEpicSettings().sharedObject(LoginOrderSettingsHolder.class);
        LoginOrderSettings settings = ((LoginOrderSettingsHolder) shared).getOrderSettings();
        return new OrderSettings(settings);
    }

    private final LoadPharmacies.Response getPharmacyInfo() {
        // Deserialized again on each call. A value of the wrong type is treated like a missing one
        // and throws.
        Serializable serializableExtra = this.getIntent().getSerializableExtra("PharmacyInfo");
        LoadPharmacies.Response response = serializableExtra instanceof LoadPharmacies.Response
                ? (LoadPharmacies.Response) serializableExtra : null;

        if (response == null) {
            throw new IllegalArgumentException("PharmacySelectionActivity must be " +
                    "started with intent containing pharmacy info");
        } else {
            return response;
        }
    }

    private final boolean isTypeSearchEnabled() {
        // Either source can turn type search on; for example, login settings off and the loaded
        // info on gives true.
        return this.getOrderSettings().getTypeSearchEnabled() || this.getPharmacyInfo().isTypeFilteringEnabled();
    }

    public static final class IntentBuilder {
        private IntentBuilder() {
        }

        /**
         * Adds the two extras that getPharmacyInfo and getOrderSession require, on top of the
         * patient intent built by createIntent.
         */
        public final Intent newIntent(Context context, Patient patient, Encounter encounter, OpenPatientSource openPatientSource, String orderSession, LoadPharmacies.Response pharmacyInfo) {
            Intent intent = PharmacySelectionActivity.createIntent(context, PharmacySelectionActivity.class, patient, encounter, openPatientSource);
            intent.putExtra("PharmacyInfo", pharmacyInfo);
            intent.putExtra("OrderSession", orderSession);
            return intent;
        }
    }
}
