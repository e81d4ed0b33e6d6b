/*
 * Lets an activity start automatic encounter creation by implementing one listener whose default
 * methods forward each AutoEncounterFragment callback to a host-named method. create only hands
 * the activity to AutoEncounterFragment.show and returns its result.
 */
package com.brivitra.haiku.android.clinicalreview;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Starts the automatic encounter creation for the patient of an activity, through
 * {@link AutoEncounterFragment}.
 */
public final class EncounterCreator {
    /**
     * Only static members are used; the private constructor blocks instances.
     */
    private EncounterCreator() {}

    /**
     * Outcome of the encounter creation, in the host's terms. The fragment's callbacks are passed
     * on to these.
     */
    public interface EncounterCreatorListener extends AutoEncounterFragment.EncounterCreatorListener {
        void onEncounterSelected(Encounter encounter, OpenPatientSource sourceActivity);
        void onErrorMessage(String errorText);
        void onError(CommandError commandError);
        PatientLoadedListener getPatientHolder();
        void onCancel();

        /**
         * The encounter and the original open-patient source are passed on unchanged.
         */
        @Override
        default void onEncounterReady(Encounter encounter, OpenPatientSource originalOpenPatientSource) {
            onEncounterSelected(encounter, originalOpenPatientSource);
        }

        @Override
        default void showError(String message) {
            onErrorMessage(message);
        }

        @Override
        default void showCommandError(CommandError commandError) {
            onError(commandError);
        }

        @Override
        default PatientLoadedListener getPatientLoadListener() {
            return getPatientHolder();
        }

        /**
         * Dismissing the loading state is reported to the host as a cancel.
         */
        @Override
        default void dismissLoading() {
            onCancel();
        }
    }

    /**
     * The type bound requires the activity to be both a FragmentActivity and an
     * EncounterCreatorListener, so a single argument serves as both.
     */
    public static <A extends FragmentActivity & EncounterCreatorListener> boolean create(A activity) {
        return AutoEncounterFragment.show(activity);
    }
}
