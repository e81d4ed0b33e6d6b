/*
 * Describes a request to open a patient: the target encounter, file token and step, department,
 * case ID, prompt answers, locking choice, workflow and the activity that started it. Instances
 * come from the Builder, because the constructor is private. They can also be derived with copy or
 * copyWithNewSource. getURI and the Index annotation both tie the identifier to its encounter.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.ArrayList;
import java.util.List;

public final class OpenPatientIdentifier extends Identifier {
    @Index(IndexType.Encounter)
    public final EncounterIdentifier EncounterIdentifier;
    public final String FileToken;
    public final String CurrentStep;
    public final String DepartmentID;
    public final String UserID;
    public final String caseID;
    public final PromptSelection PromptSelections[];
    public final boolean AcquireLock;
    public final WorkflowType Workflow;
    public final OpenPatientSource SourceActivity;

    /**
     * Deep-copies only the encounter identifier and replaces only the source activity. For
     * example, an identifier from Schedule copied with PatientSearch keeps every other field, and
     * shares the same PromptSelections array.
     */
    public static OpenPatientIdentifier copyWithNewSource(
            final OpenPatientIdentifier source, final OpenPatientSource newSource) {

        return new OpenPatientIdentifier(
                source.EncounterIdentifier.copy(),
                source.FileToken,
                source.CurrentStep,
                source.DepartmentID,
                source.UserID,
                source.caseID,
                source.PromptSelections,
                source.AcquireLock,
                source.Workflow,
                newSource);
    }

    /**
     * Depends on EncounterIdentifier being set, so the Builder needs setEncounter or
     * setEncounterIdentifier before build.
     */
    @Override public String getURI() {
        return EncounterIdentifier.getURI();
    }

    private OpenPatientIdentifier(
            EncounterIdentifier encounterIdentifier,
            String fileToken,
            String currentStep,
            String departmentID,
            String userID,
            String caseID,
            PromptSelection promptSelections[],
            boolean acquireLock,
            WorkflowType workflow,
            OpenPatientSource sourceActivity) {
        // Only encounter, file token, step, department, prompt selections and source go to the
        // base constructor; user ID, case ID, lock flag and workflow do not.
        super(
                encounterIdentifier,
                fileToken,
                currentStep,
                departmentID,
                promptSelections,
                sourceActivity);

        EncounterIdentifier = encounterIdentifier;
        FileToken = fileToken;
        CurrentStep = currentStep;
        UserID = userID;
        DepartmentID = departmentID;
        this.caseID = caseID;
        PromptSelections = promptSelections;
        AcquireLock = acquireLock;
        Workflow = workflow;
        SourceActivity = sourceActivity;
    }

    /**
     * Like copyWithNewSource, but keeps the source activity; the PromptSelections array reference
     * is shared, not cloned.
     */
    @Override public OpenPatientIdentifier copy() {
        return new OpenPatientIdentifier(
                EncounterIdentifier.copy(),
                FileToken,
                CurrentStep,
                DepartmentID,
                UserID,
                caseID,
                PromptSelections,
                AcquireLock,
                Workflow,
                SourceActivity);
    }

    /**
     * Gathers values one at a time and produces an immutable identifier; each setter returns this
     * so calls can be chained. The source activity is fixed in the constructor.
     */
    public static class Builder {
        private EncounterIdentifier encounterIdentifier;
        private String fileToken;
        private String currentStep;
        private String departmentId;
        private String userId;
        private WorkflowType workflow;
        private String caseId;

        /**
         * Starts empty, so a build with no prompts gives a zero-length array, never null.
         */
        private final List<PromptSelection> promptSelections = new ArrayList<>();
        /**
         * Defaults to true; a caller must call setAcquireLock(false) to open without a lock.
         */
        private boolean acquireLock = true;

        private final OpenPatientSource sourceActivity;

        public Builder(final OpenPatientSource sourceActivity) {
            this.sourceActivity = sourceActivity;
        }

        public Builder setEncounterIdentifier(EncounterIdentifier encounterIdentifier) {
            this.encounterIdentifier = encounterIdentifier;

            return this;
        }

        /**
         * Sets both fields together; a later call replaces both.
         */
        public Builder setFileTokenAndCurrentStep(String fileToken, String currentStep) {
            this.fileToken = fileToken;
            this.currentStep = currentStep;

            return this;
        }

        /**
         * Replaces any identifier set earlier through setEncounterIdentifier; the last call wins.
         */
        public Builder setEncounter(String csn, String sourceLocationID) {
            setEncounterIdentifier(new EncounterIdentifier(csn, sourceLocationID));

            return this;
        }

        public Builder setDepartmentId(String departmentId) {
            this.departmentId = departmentId;

            return this;
        }

        /**
         * Reads the ID when called, so later changes to the settings are not seen; settings and
         * its department must be non-null.
         */
        public Builder setDepartmentFromSettings(EpicSettings settings) {
            setDepartmentId(settings.getDepartment().getID());

            return this;
        }

        public Builder setWorkflow(WorkflowType workflow) {
            this.workflow = workflow;

            return this;
        }

        public Builder setCaseId(String caseId) {
            this.caseId = caseId;

            return this;
        }

        /**
         * Nulls are dropped, so the built array holds only real selections, in the order they were
         * added.
         */
        public Builder addPromptSelection(PromptSelection promptSelection) {
            if (promptSelection != null) {
                promptSelections.add(promptSelection);
            }

            return this;
        }

        public Builder setAcquireLock(boolean acquireLock) {
            this.acquireLock = acquireLock;

            return this;
        }

        /**
         * Each call takes a fresh snapshot array of the prompt list. A null workflow becomes
         * OpenWorkspace, so building without setWorkflow gives OpenWorkspace.
         */
        public OpenPatientIdentifier build() {
            return new OpenPatientIdentifier(
                    encounterIdentifier,
                    fileToken,
                    currentStep,
                    departmentId,
                    userId,
                    caseId,
                    promptSelections.toArray(new PromptSelection[0]),
                    acquireLock,
                    workflow == null ? WorkflowType.OpenWorkspace : workflow,
                    sourceActivity);
        }
    }
}
