package com.brivitra.clinical.orders.signing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.GetInteractions;
import com.brivitra.clinical.orders.command.SaveInteractions;
import com.brivitra.haiku.android.HaikuLayoutIds;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.io.Serializable;

/**
 * An {@link InteractionsActivity} that allows the user to respond to {@link Interaction} warnings.
 */
public class InteractionsActivity extends BaseOpenPatientActivity implements EncounterProvider, InteractionsResultListener {

    /**
     * Maps each screen variant to its fragment class. It is Serializable so it can travel in the
     * intent extras and be read back in onCreateHook.
     */
    private enum InteractionsFragmentType implements Serializable {
        OE_INTERACTIONS_FRAGMENT(InteractionsFragment.class),
        OE_INTERACTIONS_EXTERNAL_SAVE_FRAGMENT(ExternalSaveFragment.class),
        OE_INTERACTIONS_SPLASH_FRAGMENT(InteractionWarningFragment.class);

        private final Class<? extends InteractionsFragmentBase> _fragmentClass;

        InteractionsFragmentType(final Class<? extends InteractionsFragmentBase> fragmentClass) {
            _fragmentClass = fragmentClass;

        }

        /**
         * Determine the type of {@link InteractionsFragment} based on response from get interactions.
         *
         * @param response {@link GetInteractions.Response} object
         * @param externalSave {@code true} for the external save flow
         *
         * @return An appropriate {@link InteractionsFragmentType} or {@code null} if no fragment is needed.
         */
        @Nullable
        private static InteractionsFragmentType getTypeBasedOnInteractionDetails(final GetInteractions.Response response, final Boolean externalSave) {
            // The external save flow wins over everything in the response; a null flag counts as
            // false.
            if (externalSave != null && externalSave) {
                return OE_INTERACTIONS_EXTERNAL_SAVE_FRAGMENT;
            } else if (response.hasAlerts()) {
                return OE_INTERACTIONS_FRAGMENT;
            } else if (response.hasErrorMessage()) {
                return OE_INTERACTIONS_SPLASH_FRAGMENT;
            } else {
                // Null means nothing to show. An activity started with a null type throws in
                // onCreateHook.
                return null;
            }
        }

        public Class<? extends InteractionsFragmentBase> getFragmentClass() {
            return _fragmentClass;
        }
    }

    /**
     * Create an intent to start {@link InteractionsActivity}
     *
     * @param context The context
     * @param orderSession The order session
     * @param response     The previous request containing interactions
     * @param patient The patient for access to patient details
     * @param encounter     The encounter
     * @param source    The {@link OpenPatientSource} of this patient context.
     * @param dismissable {@code true} to be able to dismiss alerts
     *
     * @return {@link Intent} to start {@link InteractionsActivity}
     */
    public static Intent createIntent(Context context, String orderSession, final GetInteractions.Response response, final Patient patient, final Encounter encounter, final OpenPatientSource source, final boolean dismissable) {
        return createIntentWithFlags(context, orderSession, response, patient, encounter, source, dismissable, false);
    }

    /**
     * Create an intent to start {@link InteractionsActivity}
     *
     * @param context The context
     * @param orderSession The order session
     * @param response     The previous request containing interactions
     * @param patient The patient for access to patient details
     * @param encounter     The encounter
     * @param source    The {@link OpenPatientSource} of this patient context.
     * @param dismissable {@code true} to be able to dismiss alerts
     * @param externalSave {@code true} for the external save flow
     *
     * @return {@link Intent} to start {@link InteractionsActivity}
     */
    public static Intent createIntentWithFlags(Context context, String orderSession, final GetInteractions.Response response, final Patient patient, final Encounter encounter, final OpenPatientSource source, final boolean dismissable, boolean externalSave) {
        Bundle args = new Bundle();
        // May store null when the response has neither alerts nor an error message and
        // externalSave is false. hasInteractions checks for exactly that case.
        args.putSerializable("arg_key_fragment_type", InteractionsFragmentType.getTypeBasedOnInteractionDetails(response, externalSave));
        // Fragment arguments are nested as their own bundle and passed to the fragment unchanged
        // in onCreateHook.
        args.putBundle("InteractionsFragmentArguments", InteractionsFragmentBase.createArguments(orderSession, response, dismissable));
        final Intent intent = BaseOpenPatientActivity.createIntent(context, InteractionsActivity.class, patient, encounter, source);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Checks if the response given has interactions for {@link InteractionsActivity}
     * @param response {@link GetInteractions.Response}
     * @return True if interactions, false otherwise
     */
    public static boolean hasInteractions(final GetInteractions.Response response) {
        // Passing null for externalSave means only alerts or an error message count as
        // interactions.
        return InteractionsFragmentType.getTypeBasedOnInteractionDetails(response, null) != null;
    }

    @Override
    public void onResolved(SigningAction resolution) {
        // Both result paths use the same resolution key; onSaved additionally carries the save
        // request.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_key_resolution", resolution);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onSaved(final SigningAction resolution, final SaveInteractions.Request request) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("result_key_resolution", resolution);
        resultIntent.putExtra("result_key_request", request);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected int getAppBarLayoutId() {
        return HaikuLayoutIds.interactionsAppBar;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // Both a patient and an existing encounter are required; without them the activity fails
        // at creation.
        if(getPatient() == null || !Encounter.exists(getEncounter()))
            throw new IllegalStateException("Patient and encounter are required for Dx Association");

        // The key must match the one written in createIntentWithFlags.
        InteractionsFragmentType interactionsFragmentType = (InteractionsFragmentType) getIntent().getExtras().getSerializable("arg_key_fragment_type");
        if (interactionsFragmentType == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        setContentFragmentWithArguments(interactionsFragmentType.getFragmentClass(), getIntent().getExtras().getBundle("InteractionsFragmentArguments"));


    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState newNavigationState) {

        // Deep links are refused here: the navigation state is released, a toast explains it, and
        // true consumes the request. Other targets fall through to the base handling.
        switch (newNavigationState.getScreen().getType()) {
            case DeepLink:
                newNavigationState.notifyReady(this);
                Toast.makeText(this, OrderResourceIds.deepLinkUnavailable, Toast.LENGTH_LONG).show();
                return true;
        }

        return super.onNavigationChangeRequested(newNavigationState);
    }
}
