/*
 * Expands a patient-checks entity into the encounter's child resources, chosen by the security
 * points in the shared settings. A log-open-patient-source child is always first. The others
 * follow in a fixed order: patient summary report, note settings, flowsheet settings, admin info
 * and NFC tags, care plan, then to-do and care plan task lists. Only the flowsheet child has its
 * own processor, so it is the only one expanded further. getSyncStatus turns a BTG review into an
 * error status, which blocks all of these children.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.admininfo.AdminInfoIdentifier;
import com.brivitra.haiku.resources.careplan.OverallCarePlanIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.haiku.resources.nfc.NfcTagListIdentifier;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.haiku.resources.todolist.ToDoListIdentifier;
import com.brivitra.haiku.resources.todolist.common.CarePlanTaskListIdentifier;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.util.Accessibility;

import java.util.LinkedList;
import java.util.Queue;

public class GetPatientChecksResourceProcessor<O> extends ResourceProcessor<GetPatientChecksEntity, O> {

    private final EncounterIdentifier _encounterIdentifier;

    /**
     * Builds the EncounterIdentifier from a patient ID and a DAT, then delegates to the other
     * constructor.
     */
    public GetPatientChecksResourceProcessor(EpicSettings sharedSettings, FollowUpOperationsBuilder<O> followUpOperationsBuilder, String patientId, String encounterDAT) {
        this(sharedSettings, followUpOperationsBuilder, new EncounterIdentifier(patientId, encounterDAT));
    }

    public GetPatientChecksResourceProcessor(EpicSettings sharedSettings, FollowUpOperationsBuilder<O> followUpOperationsBuilder, EncounterIdentifier encounterIdentifier) {
        super(sharedSettings, followUpOperationsBuilder);
        _encounterIdentifier = encounterIdentifier;
    }

    @Override
    public Queue<BasicSynchronizableResource> getChildResourceDependencies(GetPatientChecksEntity parentEntity) {
        Queue<BasicSynchronizableResource> childResources = new LinkedList<>();

        // Added whatever access the user has, with an empty string and the DownloadSync source.
        LogOpenPtSrcIdentifier logOpenPatientSource
                = new LogOpenPtSrcIdentifier(
                _encounterIdentifier, "", OpenPatientSource.DownloadSync);
        BasicSynchronizableResource logOpenPatientSourceRequest
                = new BasicSynchronizableResource(logOpenPatientSource, null);
        childResources.offer(logOpenPatientSourceRequest);

        // Each flag is true only when the security point is exactly Enabled. Any other
        // Accessibility value counts as no access.
        boolean patientSummaryAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.Snapshot) == Accessibility.Enabled;
        boolean notesEntryAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.NotesEntry) == Accessibility.Enabled;
        boolean flowsheetsAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.Flowsheets) == Accessibility.Enabled;
        boolean timeLogAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.TimeLog) == Accessibility.Enabled;
        boolean carePlanAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.CarePlan) == Accessibility.Enabled;
        boolean todoCarePlanAccess = getSharedSettings().getAccessibility(HaikuSecurityPoint.ToDoCarePlan) == Accessibility.Enabled;

        if(patientSummaryAccess) {
            GetReportHTMLIdentifier patientSummaryIdentifier = GetReportHTMLIdentifier.forReportTypeRequest(_encounterIdentifier, "", "", getSharedSettings(), ReportType.PatientSummary);
            childResources.offer(new BasicSynchronizableResource(patientSummaryIdentifier, null));
        }

        if (notesEntryAccess) {
            NewNoteSettingsIdentifier settingsIdentifier = NewNoteSettingsIdentifier.newInstance(_encounterIdentifier, null);
            childResources.offer(new BasicSynchronizableResource(settingsIdentifier, null));
        }

        // The flowsheet child carries a FlowsheetSettingsResourceProcessor, so its own downloaded
        // entity can add more children.
        if(flowsheetsAccess) {
            FlowsheetsSettingsAndSecurityIdentifier settingsAndSecurityIdentifier = new FlowsheetsSettingsAndSecurityIdentifier(_encounterIdentifier, getSharedSettings());
            FlowsheetSettingsResourceProcessor<O> settingsAndSecurityResourceProcessor = new FlowsheetSettingsResourceProcessor<>(getSharedSettings(), getFollowUpOperationsBuilder(), _encounterIdentifier);
            childResources.offer(new BasicSynchronizableResource(settingsAndSecurityIdentifier, settingsAndSecurityResourceProcessor));
        }

        // Time log access adds two children, admin info and the NFC tag list.
        if(timeLogAccess) {
            AdminInfoIdentifier infoIdentifier = new AdminInfoIdentifier(_encounterIdentifier);
            childResources.offer(new BasicSynchronizableResource(infoIdentifier, null));

            // The NFC list is keyed by the patient alone, through an encounter with DAT "", not by
            // this encounter.
            NfcTagListIdentifier nfcIdentifier = new NfcTagListIdentifier(new EncounterIdentifier(_encounterIdentifier.PatientIdentifier.PatientID, ""));
            childResources.offer(new BasicSynchronizableResource(nfcIdentifier, null));

        }

        if (carePlanAccess) {
            OverallCarePlanIdentifier overallCarePlanIdentifier = new OverallCarePlanIdentifier(_encounterIdentifier);
            childResources.offer(new BasicSynchronizableResource(overallCarePlanIdentifier, null));
        }

        // To-do care plan access adds both the to-do list and the care plan task list.
        if(todoCarePlanAccess) {
            ToDoListIdentifier toDoListIdentifier = new ToDoListIdentifier(_encounterIdentifier);
            childResources.offer(new BasicSynchronizableResource(toDoListIdentifier, null));
        
            CarePlanTaskListIdentifier carePlanTaskListIdentifer = new CarePlanTaskListIdentifier(_encounterIdentifier);
            childResources.offer(new BasicSynchronizableResource(carePlanTaskListIdentifer, null));
        }

        return childResources;
    }

    @Override
    public SyncStatus getSyncStatus(GetPatientChecksEntity entity) {
        // When BTG review is required the status is RecoverableSyncError, so isSynced is false and
        // getFollowUpOperations returns null. None of the children above is queued.
        if (entity != null && GetPatientChecksEntity.BtgReviewRules.requiresBtgReview(entity)) {
            return SyncStatus.RecoverableSyncError;
        }

        // Otherwise the base rule applies: Synced for a non-null entity, SyncError for null.
        return super.getSyncStatus(entity);
    }
}
