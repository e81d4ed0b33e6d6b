/*
 * Builds a WizardFragment with its arguments bundle already attached, choosing the class by a
 * server capability check at creation time. Both public entry points funnel into one private
 * create method. They differ only in the workflow passed, the state handed over and the
 * onlyNewDiagnoses flag.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.os.Bundle;

import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.dxwizard.FileDxFragment;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.DxQuickListButton;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.util.CapabilityProvider;

import java.util.ArrayList;
import java.util.List;

import app.wizard.WizardFragment;

/**
 * Creates the wizard that files associated diagnoses: the FileDx wizard on servers with the file
 * wizard, else the legacy wizard (interactions, BPAs, then SaveDxActivity).
 */
public final class DxAssociationFragments {

    private DxAssociationFragments() {
    }

    /**
     * For the diagnoses and orders of an association screen.
     */
    public static WizardFragment createOrderFragment(CapabilityProvider capabilities, Patient patient, Encounter encounter,
                                                     OpenPatientSource openPatientSource, String orderSession,
                                                     FileDx.Workflow workflow, DxAssociationState<AssociationOrder> state) {
        // The caller's workflow and state go through unchanged, with onlyNewDiagnoses false.
        return create(capabilities, patient, encounter, openPatientSource, orderSession, workflow, state, false);
    }

    /**
     * For the diagnoses just resolved by the calculator, which are the only new ones.
     */
    public static WizardFragment createDiagnosisFragment(CapabilityProvider capabilities, Patient patient, Encounter encounter,
                                                         OpenPatientSource openPatientSource, String orderSession,
                                                         List<EncounterDiagnosis> diagnoses, List<AssociationOrder> orders) {
        // Wraps the given lists in a fresh state whose three DxQuickListButton lists start empty.
        DxAssociationState<AssociationOrder> state = new DxAssociationState<>(diagnoses, orders,
                new ArrayList<DxQuickListButton>(), new ArrayList<DxQuickListButton>(), new ArrayList<DxQuickListButton>());
        // No workflow is passed, so the chosen wizard gets a null workflow, and onlyNewDiagnoses
        // is true.
        return create(capabilities, patient, encounter, openPatientSource, orderSession, null, state, true);
    }

    private static WizardFragment create(CapabilityProvider capabilities, Patient patient, Encounter encounter,
                                         OpenPatientSource openPatientSource, String orderSession, FileDx.Workflow workflow,
                                         DxAssociationState<AssociationOrder> state, boolean onlyNewDiagnoses) {
        WizardFragment fragment;
        Bundle arguments;
        // The capability decides the wizard class. The FileDx path reads the diagnoses and
        // associable items out of the state and passes null for added problems, while the legacy
        // path receives the whole state.
        if (capabilities.hasCapability(HaikuCapability.FILE_WIZARD)) {
            fragment = new FileDxFragment();
            arguments = FileDxFragment.createArguments(patient, encounter, openPatientSource, orderSession, workflow,
                    state.getAllEncounterDiagnoses(), null, state.getAssociableItems(), onlyNewDiagnoses);
        } else {
            fragment = new LegacyDxFileWizard();
            arguments = LegacyDxFileWizard.Companion.createArguments(patient, encounter, openPatientSource, orderSession, state, onlyNewDiagnoses);
        }
        // Arguments are attached before the fragment is returned, so the caller only has to show
        // it.
        fragment.setArguments(arguments);
        return fragment;
    }
}
