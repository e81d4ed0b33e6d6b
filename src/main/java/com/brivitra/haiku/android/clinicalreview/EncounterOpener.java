package com.brivitra.haiku.android.clinicalreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;

/**
 * Headless fragment that opens an existing encounter of the patient: it runs the patient checks
 * (break the glass and prompts) through {@link PatientCheckFragment} and tells the activity the
 * outcome. It removes itself before each callback.
 */
public class EncounterOpener extends Fragment implements PatientCheckFragment.PatientCheckView {

    public interface EncounterOpenerListener {
        /**
         * The checks were cancelled: the chart is to be closed.
         */
        void onFinishRequested();

        /**
         * The checks passed, or a prompt action needs the host.
         */
        void onPromptAction(PromptEntity promptEntity, PromptActionEntity promptActionEntity);

        /**
         * The checks ended with a reason, or null, why the encounter can't be opened.
         */
        void onFailure(String reasonDisplayString);
    }

    private EncounterOpenerListener listener;

    public static <A extends FragmentActivity & EncounterOpenerListener> void open(A activity, Patient patient, Encounter encounter, GetPatientChecksEntity checks, boolean showLegacyPrompts) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(EncounterOpener.class.getName()) == null) {
            EncounterOpener opener = new EncounterOpener();
            opener.setArguments(PatientCheckFragment.createArguments(patient, encounter, checks, showLegacyPrompts));
            fm.beginTransaction().add(opener, EncounterOpener.class.getName()).commit();
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        listener = FragmentUtils.findCallback(this, EncounterOpenerListener.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            PatientCheckFragment.showFragment(getChildFragmentManager(), (Patient) args.getSerializable("Patient"),
                    (Encounter) args.getSerializable("Encounter"), (GetPatientChecksEntity) args.getSerializable("Btg"),
                    args.getBoolean("ShowLegacyPrompts", false));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void close() {
        remove();
        listener.onFinishRequested();
    }

    @Override
    public void onPromptAction(PromptEntity prompt, PromptActionEntity action) {
        remove();
        listener.onPromptAction(prompt, action);
    }

    @Override
    public void showError(@Nullable String message) {
        remove();
        listener.onFailure(message);
    }
}
