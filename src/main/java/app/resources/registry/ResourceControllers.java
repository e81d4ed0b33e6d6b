/*
 * Two fixed, read-only registries of controller classes. The first list, controllers, is what
 * ResourceServers registers into per-identifier-type ControllerSets each time it builds an online
 * or sync server; one class per identifier type is then chosen by the connected server's version
 * and capabilities. The second list, secondaryControllers, is read once by
 * IdentifierControllerActivator's static initializer and maps identifier types straight to
 * controller classes for the offline server, with no capability check. Both lists use raw Class,
 * so nothing at compile time checks that an entry is a controller.
 */
package app.resources.registry;

import com.brivitra.haiku.resources.Location.LocationListEntityProvider;
import com.brivitra.haiku.resources.Location.LocationResources;
import com.brivitra.haiku.resources.Location.NonPatientLocationListEntityProvider;
import com.brivitra.haiku.resources.admininfo.AdminInfoResource;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoBaseResource;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoResource;
import com.brivitra.haiku.resources.admininfo.VisitAdminInfoResource;
import com.brivitra.haiku.resources.audit.command.LogEventsCommand;
import com.brivitra.haiku.resources.bpa.FlowsheetBPAsResource;
import com.brivitra.haiku.resources.bpa.command.FlowsheetBPAsBaseCommand;
import com.brivitra.haiku.resources.bpa.command.FlowsheetBPAsCommand;
import com.brivitra.haiku.resources.bpa.command.MARBPAsBaseCommand;
import com.brivitra.haiku.resources.bpa.command.MARBPAsCommand;
import com.brivitra.haiku.resources.careplan.OverallCarePlanResource;
import com.brivitra.haiku.resources.careplan.OverallCarePlanResource2;
import com.brivitra.haiku.resources.clinicalreview.reports.command.CareEverywhereReportCommand;
import com.brivitra.haiku.resources.clinicalreview.reports.command.InBasketReportCommand;
import com.brivitra.haiku.resources.clinicalreview.reports.command.OrderingTypeReportCommand;
import com.brivitra.haiku.resources.clinicalreview.reports.command.OrderingTypeTimezoneReportCommand;
import com.brivitra.haiku.resources.clinicalreview.reports.command.OrderingTypeWebApiReportCommand;
import com.brivitra.haiku.resources.clinicalreview.reports.command.ReportHtmlCommands;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasFlagsResource;
import com.brivitra.haiku.resources.flowsheets.CustomFormulasResource;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsOfflineCopier;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsSecurityCopier;
import com.brivitra.haiku.resources.flowsheets.SaveFlowsheetEntityFactory;
import com.brivitra.haiku.resources.flowsheets.SuspectHtWtEntityFactory;
import com.brivitra.haiku.resources.flowsheets.command.AddRowsCommand;
import com.brivitra.haiku.resources.flowsheets.command.CascadingUpdateTimeoutCommand;
import com.brivitra.haiku.resources.flowsheets.command.EmptyAddRowsCommand;
import com.brivitra.haiku.resources.flowsheets.command.FlowsheetsSettingsAndSecurityCommand;
import com.brivitra.haiku.resources.flowsheets.command.LegacyLoadActiveLdasCommand;
import com.brivitra.haiku.resources.flowsheets.command.LoadActiveLdasCommand;
import com.brivitra.haiku.resources.flowsheets.command.AllLdaDefinitionsCommand;
import com.brivitra.haiku.resources.flowsheets.command.CascadingLoadTimeoutCommand;
import com.brivitra.haiku.resources.flowsheets.command.FlowsheetNoteResource;
import com.brivitra.haiku.resources.flowsheets.command.SuggestedLdaPropertiesResource;
import com.brivitra.haiku.resources.flowsheets.command.RecentlyUsedLdaDefinitionsResource;
import com.brivitra.haiku.resources.flowsheets.command.SuspectHtWtResource;
import com.brivitra.haiku.resources.flowsheets.facade.CustomFormulasFetcher;
import com.brivitra.haiku.resources.flowsheets.facade.FlowsheetsFacade;
import com.brivitra.haiku.resources.flowsheets.facade.FlowsheetsSettingsAndSecurityBaseFacade;
import com.brivitra.haiku.resources.flowsheets.facade.FlowsheetsSettingsAndSecurityFacade2014;
import com.brivitra.haiku.resources.flowsheets.facade.SuspectHtWtFacade;
import com.brivitra.haiku.resources.flowsheets.facade.MiniFsFacade;
import com.brivitra.haiku.resources.flowsheets.facade.MiniFsLegacyFacade;
import com.brivitra.haiku.resources.flowsheets.facade.PartialFlowsheetsController;
import com.brivitra.haiku.resources.flowsheets.facade.SaveFlowsheetController;
import com.brivitra.haiku.resources.flowsheets.facade.SaveFsNoteController;
import com.brivitra.haiku.resources.flowsheets.facade.SendHtWtIBMessageController;
import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyListResource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command.AdminInfoBaseFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command.PatientChecksBaseCommand;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command.AppointmentStatusViewHolder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command.PatientChecksEcfCommand;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.command.ClosePatientCommands;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.EncounterValidationCommand;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.CachedOpenPatient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.LogOpenPtSrcActivityCommand;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.LogOpenPtSrcBase2014Command;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.LogOpenPtSrcLegacyCommand;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.LogOpenPtSrcWizardV3Command;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.OpenPatientTasks;
import com.brivitra.haiku.resources.infrastructure.patientcontext.wizard.OpenPatientWizardV3;
import com.brivitra.haiku.resources.media.patient.PatientPhotoService;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoBaseResource;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoDefaultResource;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoRemoteResource;
import com.brivitra.haiku.resources.nfc.NfcScanListBaseResource;
import com.brivitra.haiku.resources.nfc.NfcScanListDefaultResource;
import com.brivitra.haiku.resources.nfc.NfcScanListSaveResource;
import com.brivitra.haiku.resources.nfc.NfcTagListBaseResource;
import com.brivitra.haiku.resources.nfc.NfcTagListDefaultResource;
import com.brivitra.haiku.resources.nfc.NfcTagListSyncResource;
import com.brivitra.haiku.resources.note.command.AutosaveNoteEntityNormalizer;
import com.brivitra.haiku.resources.note.command.ClinicalReviewSignedNotesController;
import com.brivitra.haiku.resources.note.command.EmptyIncompleteNotesController;
import com.brivitra.haiku.resources.note.command.EmptyOfflineNotesController;
import com.brivitra.haiku.resources.note.command.EmptySignedNotesController;
import com.brivitra.haiku.resources.note.command.IncompleteNotesController;
import com.brivitra.haiku.resources.note.command.IncompleteNotesListController;
import com.brivitra.haiku.resources.note.command.LegacyNewNoteSettingsController;
import com.brivitra.haiku.resources.note.command.MyNoteActivityController;
import com.brivitra.haiku.resources.note.command.NewNoteSettingsController;
import com.brivitra.haiku.resources.note.command.NewNoteSettingsNormalizer;
import com.brivitra.haiku.resources.note.command.NoteController;
import com.brivitra.haiku.resources.note.command.OfflineNotesController;
import com.brivitra.haiku.resources.note.command.SaveNoteDefaultController;
import com.brivitra.haiku.resources.note.command.SignAtCloseNewNoteSettingsController;
import com.brivitra.haiku.resources.note.command.SignedNotesCommand;
import com.brivitra.haiku.resources.note.command.SignedNotesListController;
import com.brivitra.haiku.resources.patientmanagement.editpatient.CreatedPatientResource;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoResource;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoResourceV2;
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientResources;
import com.brivitra.haiku.resources.pendeddata.PendedDataResource;
import com.brivitra.haiku.resources.schedule.PendingNonPatientAdminResource;
import com.brivitra.haiku.resources.schedule.ScheduleResource;
import com.brivitra.haiku.resources.schedule.auditing.ScheduleEventAudits;
import com.brivitra.haiku.resources.schedule.command.FindAppointmentsCommand;
import com.brivitra.haiku.resources.schedule.command.LegacyScheduleLoader;
import com.brivitra.haiku.resources.schedule.command.ScheduleAppointmentsResource;
import com.brivitra.haiku.resources.schedule.command.ScheduleByDateResource;
import com.brivitra.haiku.resources.schedule.command.ScheduleLoader;
import com.brivitra.haiku.resources.schedule.command.SaveStatusFiltersResources;
import com.brivitra.haiku.resources.todolist.ToDoListLoader;
import com.brivitra.haiku.resources.todolist.ToDoListResource;
import com.brivitra.haiku.resources.todolist.common.CarePlanTaskListRepository;
import com.brivitra.haiku.resources.todolist.common.CarePlanTaskListResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static state; both lists are built when the class loads and are wrapped with
 * Collections.unmodifiableList, so any attempt to add or remove at runtime throws
 * UnsupportedOperationException.
 */
public class ResourceControllers {

    /**
     * Adding a class here makes it a candidate on every call to createResourceServer and
     * createSyncServer. Each class joins the ControllerSet for the identifier type it declares.
     * For each connection, the first entry in capability order is registered, meaning the first
     * whose capability the server advertises or whose version check passes. When two classes share
     * an identifier type and their capabilities compare equal, the TreeSet keeps the one added
     * first, which is the one listed earlier here, and drops the later one. The group comments are
     * only for readers; list position affects nothing else.
     */
    public static final List<Class> controllers = Collections
            .unmodifiableList(
                    Arrays.asList(
                            // Flowsheet
                            CustomFormulasFetcher.class,
                            FlowsheetsSettingsAndSecurityBaseFacade.class,
                            FlowsheetsSettingsAndSecurityFacade2014.class,
                            SuspectHtWtFacade.class,
                            FlowsheetsFacade.class,
                            PartialFlowsheetsController.class,
                            SaveFlowsheetController.class,
                            MiniFsFacade.class,
                            MiniFsLegacyFacade.class,
                            SaveFsNoteController.class,
                            SendHtWtIBMessageController.class,
                            AllLdaDefinitionsCommand.class,
                            FlowsheetsSettingsAndSecurityCommand.class,
                            CascadingLoadTimeoutCommand.class,
                            LoadActiveLdasCommand.class,
                            LegacyLoadActiveLdasCommand.class,
                            AddRowsCommand.class,
                            EmptyAddRowsCommand.class,
                            FlowsheetNoteResource.class,
                            SuggestedLdaPropertiesResource.class,
                            CascadingUpdateTimeoutCommand.class,
                            RecentlyUsedLdaDefinitionsResource.class,
                            SuspectHtWtResource.class,

                            // Patient Management
                            SavePatientResources.SavePatientResourceV2.class,
                            SavePatientResources.SavePatientResource.class,
                            CreatedPatientResource.class,
                            DemographicsInfoResourceV2.class,
                            DemographicsInfoResource.class,

                            // Patient Context
                            EncounterValidationCommand.class,
                            AdminInfoBaseFragment.ChecksFetcherEcf.class,
                            AdminInfoBaseFragment.ChecksFetcher2012.class,
                            AdminInfoBaseFragment.ChecksFetcher2015.class,
                            PatientChecksEcfCommand.class,
                            PatientChecksBaseCommand.class,
                            AppointmentStatusViewHolder.class,

                            // Close Patient
                            ClosePatientCommands.ClosePatientWorkspaceCommand.class,
                            ClosePatientCommands.ClosePatientLegacyCommand.class,

                            //Allergy List
                            AllergyListResource.class,

                            // Open Patient
                            OpenPatientWizardV3.class,
                            LogOpenPtSrcWizardV3Command.class,
                            LogOpenPtSrcActivityCommand.class,
                            LogOpenPtSrcBase2014Command.class,
                            OpenPatientTasks.BaseOpenPatient.class,
                            OpenPatientTasks.FutureEncounterChecksOpenPatient.class,
                            OpenPatientTasks.AutomaticSelectionOpenPatient.class,

                            // Audit
                            LogEventsCommand.class,

                            // Photo
                            PatientPhotoService.class,

                            // Notes
                            MyNoteActivityController.class,
                            NewNoteSettingsController.class,
                            LegacyNewNoteSettingsController.class,
                            SignAtCloseNewNoteSettingsController.class,
                            ClinicalReviewSignedNotesController.class,
                            SignedNotesListController.class,
                            SignedNotesCommand.class,
                            IncompleteNotesController.class,
                            IncompleteNotesListController.class,
                            EmptyOfflineNotesController.class,
                            SaveNoteDefaultController.class,
                            NoteController.class,

                            // Location
                            LocationResources.PatientLocationListResource.class,
                            LocationResources.NonPatientLocationListResource.class,
                            LocationResources.LocationListDefaultResource.class,

                            // To Do List
                            ToDoListLoader.class,

                            // Carep Plan Task List
                            CarePlanTaskListRepository.class,

                            // Report Html
                            ReportHtmlCommands.TimezoneReportHtmlCommand.class,
                            ReportHtmlCommands.WebApiReportHtmlCommand.class,
                            ReportHtmlCommands.RequestTypeReportHtmlCommand.class,
                            CareEverywhereReportCommand.class,
                            OrderingTypeTimezoneReportCommand.class,
                            OrderingTypeWebApiReportCommand.class,
                            OrderingTypeReportCommand.class,
                            InBasketReportCommand.class,

                            // Nfc
                            NfcScanListSaveResource.class,
                            NfcScanListBaseResource.class,
                            NfcTagListSyncResource.class,
                            NfcTagListBaseResource.class,

                            // Schedule
                            PendingNonPatientAdminResource.PendingNonPatientAdminNoneResource.class,
                            LegacyScheduleLoader.class,
                            FindAppointmentsCommand.class,
                            ScheduleAppointmentsResource.class,
                            SaveStatusFiltersResources.PatientStatusFiltersResource.class,
                            SaveStatusFiltersResources.NoOpSaveStatusFiltersResource.class,
                            ScheduleByDateResource.class,
                            ScheduleLoader.class,

                            // Schedule Auditing
                            ScheduleEventAudits.RemoteScheduleEventAudit.class,
                            ScheduleEventAudits.InMemoryScheduleEventAudit.class,

                            // Flowsheet BPAs
                            FlowsheetBPAsCommand.class,
                            FlowsheetBPAsBaseCommand.class,

                            //MAR BPAs
                            MARBPAsCommand.class,
                            MARBPAsBaseCommand.class,

                            // Pended Data
                            PendedDataResource.PendedDataBaseResource.class,

                            // Carep Plan
                            OverallCarePlanResource2.class,

                            // Admin
                            NonPatientAdminInfoResource.class,
                            VisitAdminInfoResource.class,

                            // MyChart Info
                            GetMyChartInfoRemoteResource.class,
                            GetMyChartInfoBaseResource.class));

    /**
     * Each class here must resolve an identifier type through IdentifierType.Static; otherwise
     * IdentifierControllerActivator throws while initializing. Classes are keyed by identifier
     * type in a HashMap, so when two share a type the one listed later replaces the earlier. The
     * offline activator instantiates whichever class is mapped with its no-argument constructor.
     * Any identifier type absent here gets an OfflineResourceController.
     */
    public static final List<Class> secondaryControllers = Collections.unmodifiableList(
            Arrays.asList(
                    // Flowsheet
                    SuspectHtWtEntityFactory.class,
                    FlowsheetsOfflineCopier.class,
                    ActiveLdasFlagsResource.class,
                    SaveFlowsheetEntityFactory.class,
                    CustomFormulasResource.class,
                    FlowsheetsSettingsSecurityCopier.class,

                    // Close Patient
                    ClosePatientCommands.ClosePatientLocalCommand.class,

                    // Open Patient
                    LogOpenPtSrcLegacyCommand.class,
                    CachedOpenPatient.class,

                    // New Note
                    NewNoteSettingsNormalizer.class,
                    EmptySignedNotesController.class,
                    EmptyIncompleteNotesController.class,
                    OfflineNotesController.class,
                    AutosaveNoteEntityNormalizer.class,

                    // Location
                    LocationListEntityProvider.class,
                    NonPatientLocationListEntityProvider.class,

                    // Care Plan Task List

                    CarePlanTaskListResource.class,


                    // To Do List
                    ToDoListResource.class,

                    // Report Html
                    ReportHtmlCommands.DisabledButtonsDecorator.class,

                    // NFC
                    NfcScanListDefaultResource.class,
                    NfcTagListDefaultResource.class,

                    // Schedule
                    PendingNonPatientAdminResource.class,
                    SaveStatusFiltersResources.SaveStatusFiltersDefault.class,

                    // Auditing
                    ScheduleEventAudits.ScheduleEventAuditLogger.class,
                    ScheduleEventAudits.CachedScheduleEventAudit.class,

                    // Schedule Resource
                    ScheduleResource.class,

                    // Flowsheet BPAs
                    FlowsheetBPAsResource.class,

                    // Pended Data
                    PendedDataResource.class,

                    //Care Plan
                    OverallCarePlanResource.class,

                    // Admin
                    AdminInfoResource.class,
                    NonPatientAdminInfoBaseResource.class,

                    // MyChart Info
                    GetMyChartInfoDefaultResource.class));

}
