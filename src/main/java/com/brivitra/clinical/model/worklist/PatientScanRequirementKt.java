/*
 * Decides whether a patient scan prompt is needed when a task is opened, when it is saved, or when
 * a specimen is marked as collected. Each decision combines a PatientScanRequirement with answers
 * from a PatientScanManager. A ForwardingPatientScanManager is swapped for the manager it wraps
 * whenever that manager is non-null, so needsPatientScanPrompt is asked of the inner one. The
 * collected case simply calls the saving rule with every flag false.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.haiku.android.clinicalreview.ForwardingPatientScanManager;
import com.brivitra.haiku.android.clinicalreview.PatientScanManager;

public final class PatientScanRequirementKt {
   /**
    * With all three flags false, the Always shortcut in the saving rule cannot fire. Both Always
    * and Yes therefore ask needsPatientScanPrompt, Always of the manager as passed in and Yes of
    * the unwrapped one. Any other requirement yields false.
    */
   public static final boolean shouldPromptForPatientScanOnMarkingSpecimenAsCollected(PatientScanManager $this$shouldPromptForPatientScanOnMarkingSpecimenAsCollected, PatientScanRequirement patientScanRequirement) {
      return shouldPromptForPatientScanOnSavingTask($this$shouldPromptForPatientScanOnMarkingSpecimenAsCollected, patientScanRequirement, false, false, false);
   }

   public static final boolean shouldPromptForPatientScanOnOpeningTask(PatientScanManager $this$shouldPromptForPatientScanOnOpeningTask, PatientScanRequirement patientScanRequirement, boolean isTaskSynchronizing) {
      // A forwarding manager defers to the manager it wraps, when it has one
      if ($this$shouldPromptForPatientScanOnOpeningTask instanceof ForwardingPatientScanManager) {
         PatientScanManager wrappedManager = ((ForwardingPatientScanManager)$this$shouldPromptForPatientScanOnOpeningTask).getManager();
         if (wrappedManager != null) {
            wrappedManager = ((ForwardingPatientScanManager)$this$shouldPromptForPatientScanOnOpeningTask).getManager();

            $this$shouldPromptForPatientScanOnOpeningTask = wrappedManager;
         }
      }

      // While the task is synchronizing, the result is false for every requirement. Otherwise
      // Always prompts without asking the manager, Yes defers to the possibly unwrapped manager,
      // and any other requirement, null included, gives false.
      boolean shouldPrompt;
      decided: {
         if (!isTaskSynchronizing) {
            if (patientScanRequirement == PatientScanRequirement.Always) {
               shouldPrompt = true;
               break decided;
            }

            if (patientScanRequirement == PatientScanRequirement.Yes) {
               shouldPrompt = $this$shouldPromptForPatientScanOnOpeningTask.needsPatientScanPrompt();
               break decided;
            }
         }

         shouldPrompt = false;
      }

      return shouldPrompt;
   }

   public static final boolean shouldPromptForPatientScanOnSavingTask(PatientScanManager $this$shouldPromptForPatientScanOnSavingTask, PatientScanRequirement patientScanRequirement, boolean hasCollection, boolean hasResults, boolean isTaskSynchronizing) {
      // Unwrapping is skipped under Always, so in that case the manager passed in, forwarding or
      // not, answers needsPatientScanPrompt.
      if (patientScanRequirement != PatientScanRequirement.Always && $this$shouldPromptForPatientScanOnSavingTask instanceof ForwardingPatientScanManager) {
         PatientScanManager wrappedManager = ((ForwardingPatientScanManager)$this$shouldPromptForPatientScanOnSavingTask).getManager();
         if (wrappedManager != null) {
            wrappedManager = ((ForwardingPatientScanManager)$this$shouldPromptForPatientScanOnSavingTask).getManager();

            $this$shouldPromptForPatientScanOnSavingTask = wrappedManager;
         }
      }

      boolean hasCollectionOrResults = hasCollection || hasResults;

      boolean shouldPrompt;
      // For example, Always with results present and no synchronization prompts without any
      // manager call. Always while synchronizing still asks the manager, unlike the opening rule,
      // where synchronizing always means false. Yes asks the manager whatever the three flags are.
      if (hasCollectionOrResults && patientScanRequirement == PatientScanRequirement.Always && !isTaskSynchronizing) {
         shouldPrompt = true;
      } else if (patientScanRequirement == PatientScanRequirement.Always || patientScanRequirement == PatientScanRequirement.Yes) {
         shouldPrompt = $this$shouldPromptForPatientScanOnSavingTask.needsPatientScanPrompt();
      } else {
         shouldPrompt = false;
      }

      return shouldPrompt;
   }
}
