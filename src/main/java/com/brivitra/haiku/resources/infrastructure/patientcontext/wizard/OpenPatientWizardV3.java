package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyListEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyListIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyListResource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientFetcher;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskFactory;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard OpenPatient endpoint. Should only be used with OpenPatientV3
 * capability.
 */
@IdentifierType(OpenPatientIdentifier.class)
@ResourceCapability(HaikuCapability.HKU_OPEN_PATIENT_WIZARD_V3)
public class OpenPatientWizardV3 extends OpenPatientFetcher {

  @Override
  protected Task<OpenPatientEntity> fetchEntity(OpenPatientIdentifier id) {

    // Workflow and SourceActivity must be non-null, because their getValue results are read for
    // the request.
    final OpenPatientWizard$Request request = new OpenPatientWizard$Request();
    request.PatientID = id.EncounterIdentifier.PatientIdentifier.PatientID;
    request.PatientDAT = id.EncounterIdentifier.EncounterDAT;
    request.CaseID = id.caseID;
    request.WorkflowType = id.Workflow.getValue().toString();
    request.FileToken = id.FileToken;
    request.CurrentStep = id.CurrentStep;
    request.SourceActivity = id.SourceActivity.getValue();

    // transform selections
    List<PromptSelection> selectionList = new ArrayList<>();
    // Copies each shared PromptSelection into this package's record type and keeps the order. An
    // empty array sends an empty array, and a null one throws.
    for (com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection inputSelection : id.PromptSelections) {
      PromptSelection promptSelection = new PromptSelection();
      promptSelection.Type = inputSelection.Type;
      promptSelection.Result = inputSelection.Result;
      selectionList.add(promptSelection);
    }
    request.PromptSelections = selectionList.toArray(new PromptSelection[0]);

    Task<OpenPatientEntity> openPatientTask =
      getRequestSender()
      .send("Epic.Mobile.PatientCore.OpenPatient", request, OpenPatientWizard$Response.class)
      .continueWith(OpenPatientEntityMapper.INSTANCE);

    // if a patient dat is specified, continue with the requested encounter dat
    if ((null != request.PatientDAT) && (!request.PatientDAT.isEmpty())) {
      openPatientTask =
        openPatientTask.continueWith(new RequestedEncounterDatApplier(request.PatientDAT));
    }

    // when the openPatient task is complete, if its entity indicates completion,
    // fetch the allergy list for the associated patient and merge the data into
    // the entity that task produced
    return openPatientTask.continueWith(new TaskFactory<OpenPatientEntity, OpenPatientEntity>() {
      @Override
      public Task<OpenPatientEntity> apply(OpenPatientEntity openPatientEntity) {
        // The literal comes first, so a null CurrentStep skips the allergy fetch instead of
        // throwing.
        if (!"Completed".equals(openPatientEntity.CurrentStep)) {
          // the entity doesn't indicate completion; return it as it is
          return Task.fromResult(openPatientEntity);
        }

        // the entity indicates completion and that an allergy list needs to be
        // merged into this entity

        final OpenPatientEntity finalOpenPatientEntity = openPatientEntity;

        // Runs in series after OpenPatient, so a completed open costs two requests.
        Task<AllergyListEntity> allergyListTask =
          AllergyListResource.fetchAllergyList(
            new AllergyListIdentifier(finalOpenPatientEntity.PatientEntity.PatientID, false, false),
            getRequestSender());

        return allergyListTask.continueWith(
          new AllergyListMerger(finalOpenPatientEntity));
      }
    });
  }

  /**
   * Merges a resolved {@link AllergyListEntity} into a {@link OpenPatientEntity}
   * instance
   */
  private static class AllergyListMerger implements Function<AllergyListEntity, OpenPatientEntity> {
    private final OpenPatientEntity openPatient;

    private AllergyListMerger(OpenPatientEntity openPatient) {
      this.openPatient = openPatient;
    }

    /**
     * Mutates and returns the same entity given to the constructor; no new entity is built.
     */
    @Override
    public OpenPatientEntity apply(AllergyListEntity allergyList) {
      openPatient.AllergyListEntity = allergyList;

      // the simple list of allergies holds only the allergy names
      List<String> names = new ArrayList<>();
      // Names keep the list order, so allergies named A and B give [A, B]. A null Allergies list
      // would throw.
      for (AllergyEntity allergy : allergyList.Allergies)
        names.add(allergy.Name);

      openPatient.PatientEntity.AllergiesList = names.toArray(new String[0]);
      openPatient.PatientEntity.AllergyStatusMessage = allergyList.StatusMessage;
      return openPatient;
    }
  }
}
