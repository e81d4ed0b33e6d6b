/*
 * Converts an open-patient wizard response into the OpenPatientEntity used by the patient-context
 * code. The public apply method is the only entry point. It builds three parts from the same
 * response: the patient header fields, the encounter details (main encounter, anesthesia
 * encounters and feature settings), and the patient checks (BTG data and prompts). It then copies
 * the file token and the current step. The class has no fields, and each helper creates new entity
 * objects, so no state carries from one call to the next. Null prompt and BTG reason lists become
 * empty arrays, and null entries inside those lists are skipped.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.haiku.resources.infrastructure.FeatureSettingEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGDataEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGSettingsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.EncounterDetailsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenPatientEntityMapper implements Function<OpenPatientWizard$Response, OpenPatientEntity> {

    /**
     * Shared instance; since the class holds no fields, reusing it across calls is equivalent to
     * creating a new one.
     */
    public static final OpenPatientEntityMapper INSTANCE = new OpenPatientEntityMapper();

    /**
     * ReasonCategory must be non-null because it is read without a check. Its Title and Value
     * become Name and Value, and the explanation requirement is resolved through
     * BTGRequirement.getRequirement.
     */
    private static BTGReasonEntity mapBtgReason(BTGReason btgReason) {
        BTGReasonEntity btgReasonEntity = new BTGReasonEntity();
        btgReasonEntity.ExplanationRequirement = BTGRequirement.getRequirement(btgReason.ExplanationRequirement);
        btgReasonEntity.Name = btgReason.ReasonCategory.Title;
        btgReasonEntity.Value = btgReason.ReasonCategory.Value;
        return btgReasonEntity;
    }

    /**
     * Adds the main encounter first, then each anesthesia encounter in list order as an additional
     * encounter, then the feature settings.
     */
    private static EncounterDetailsEntity mapEncounterDetails(OpenPatientWizard$Response response) {
        EncounterDetailsEntity encounterDetailsEntity = new EncounterDetailsEntity();
        encounterDetailsEntity.Encounter = mapEncounter(response.Encounter);

        encounterDetailsEntity.AdditionalEncounters = new ArrayList<>();
        // AnesthesiaEncounters is iterated without a null check, so the response must supply a
        // list. An empty list gives an empty AdditionalEncounters.
        for (Encounter anesthesiaEncounter : response.AnesthesiaEncounters) {
            encounterDetailsEntity.AdditionalEncounters.add(mapEncounter(anesthesiaEncounter));
        }

        // When Settings is null, FeatureSettings is left unassigned rather than set to an empty
        // list.
        if (response.Settings != null) {
            encounterDetailsEntity.FeatureSettings = new ArrayList<>();
            // Creates one FeatureSettingEntity per map entry, in the map's iteration order. The
            // key becomes Mnemonic, and the string value is converted by
            // DateSerialUtil.parseBoolean with false as its second argument.
            for (Map.Entry<String, String> featureSetting : response.Settings.entrySet()) {
                FeatureSettingEntity featureSettingEntity = new FeatureSettingEntity();
                featureSettingEntity.Mnemonic = featureSetting.getKey();
                featureSettingEntity.Enabled = DateSerialUtil.parseBoolean(featureSetting.getValue(), false);
                encounterDetailsEntity.FeatureSettings.add(featureSettingEntity);
            }
        }

        return encounterDetailsEntity;
    }

    /**
     * BTGData must be non-null, because mapBtgData reads its fields directly.
     */
    private static GetPatientChecksEntity mapPatientChecks(OpenPatientWizard$Response response) {
        GetPatientChecksEntity patientChecksEntity = new GetPatientChecksEntity();
        patientChecksEntity.BTGData = mapBtgData(response.BTGData);

        // A missing prompt list becomes an empty array rather than null.
        if (response.Prompts == null) {
            patientChecksEntity.Prompts = new PromptEntity[0];
        } else {
            List<PromptEntity> promptEntities = new ArrayList<>();
            for (Prompt prompt : response.Prompts) {
                // Null entries are dropped, so the result can be shorter than the input: three
                // prompts with one null give two PromptEntity elements.
                if (prompt != null) promptEntities.add(mapPrompt(prompt));
            }
            patientChecksEntity.Prompts = promptEntities.toArray(new PromptEntity[0]);
        }

        return patientChecksEntity;
    }

    /**
     * Patient, Encounter and Demographics must all be non-null because their fields are read
     * directly. Nested category and record objects are checked, and each maps to null when absent.
     */
    private static PatientEntity mapPatient(OpenPatientWizard$Response openPatientResponse) {
        PatientEntity patientEntity = new PatientEntity();

        patientEntity.PatientID = openPatientResponse.Patient.PatientID;
        patientEntity.PatientName = openPatientResponse.Patient.PreferredName;
        patientEntity.PatientDAT = openPatientResponse.Encounter.DAT;
        patientEntity.Room = openPatientResponse.Encounter.Room;
        patientEntity.Bed = openPatientResponse.Encounter.Bed;
        // Sex and SexFull both take the legal sex category's Title; SexCat takes its Value and
        // SexAbbreviation its Abbreviation.
        patientEntity.Sex = openPatientResponse.Patient.LegalSexCategory == null ? null : openPatientResponse.Patient.LegalSexCategory.Title;
        patientEntity.ServiceUnit = openPatientResponse.Encounter.ServiceUnitRecord == null ? null : openPatientResponse.Encounter.ServiceUnitRecord.DisplayName;
        patientEntity.AdmissionDx = openPatientResponse.Encounter.AdmissionDx;
        patientEntity.PrimaryDx = openPatientResponse.Encounter.PrimaryDx;
        patientEntity.MRN = openPatientResponse.Patient.MRN;
        patientEntity.Age = openPatientResponse.Demographics.AgeDescription;
        patientEntity.AttendingPhysician = openPatientResponse.Encounter.AttendingPhysician;
        patientEntity.PCP = openPatientResponse.Patient.PcpRecord == null ? null : openPatientResponse.Patient.PcpRecord.DisplayName;
        patientEntity.IsAdmitted = openPatientResponse.Encounter.Admitted;
        // A null or empty admission instant maps to null without parsing. Any other value is
        // parsed with its zone and turned into a Date through getTime.
        patientEntity.AdmissionInstant = openPatientResponse.Encounter.AdmissionInstant == null || openPatientResponse.Encounter.AdmissionInstant.length() == 0 ? null : DateSerialUtil.parseCalendarWithZone(openPatientResponse.Encounter.AdmissionInstant).getTime();
        patientEntity.ServiceUnitID = openPatientResponse.Encounter.ServiceUnitRecord == null ? null : openPatientResponse.Encounter.ServiceUnitRecord.RecordID;
        // The date of birth goes straight to parseDateWithTime, so handling of null or empty input
        // rests with that parser.
        patientEntity.DOB = DateSerialUtil.parseDateWithTime(openPatientResponse.Demographics.DateOfBirth);
        patientEntity.SSN = openPatientResponse.Demographics.SSN;
        patientEntity.Address = openPatientResponse.Demographics.Address;
        patientEntity.HomePhone = openPatientResponse.Demographics.HomePhone;
        patientEntity.CodeStatus = openPatientResponse.Encounter.CodeStatus;
        patientEntity.IsUpToDate = openPatientResponse.Patient.ChartSyncUpToDate;
        patientEntity.DobString = openPatientResponse.Demographics.DateOfBirthDescription;
        patientEntity.IsHOV = openPatientResponse.Encounter.HOV;
        patientEntity.IsDeceased = openPatientResponse.Patient.IsDeceased;
        // Same int-to-boolean conversion that mapEncounter applies to each encounter, with false
        // as the second argument.
        patientEntity.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(openPatientResponse.Encounter.MTZStatus, false);
        patientEntity.SexCat = openPatientResponse.Patient.LegalSexCategory == null ? null : openPatientResponse.Patient.LegalSexCategory.Value;
        patientEntity.SexAbbreviation = openPatientResponse.Patient.LegalSexCategory == null ? null : openPatientResponse.Patient.LegalSexCategory.Abbreviation;
        patientEntity.SexFull = openPatientResponse.Patient.LegalSexCategory == null ? null : openPatientResponse.Patient.LegalSexCategory.Title;
        patientEntity.IsVisitClosed = openPatientResponse.Encounter.ClosedEncounter;
        patientEntity.LegalName = openPatientResponse.Patient.LegalName;
        patientEntity.GenderIdentityTitle = openPatientResponse.Patient.GenderIdentityCategory == null ? null : openPatientResponse.Patient.GenderIdentityCategory.Title;
        patientEntity.GenderIdentityAbbreviation = openPatientResponse.Patient.GenderIdentityCategory == null ? null : openPatientResponse.Patient.GenderIdentityCategory.Abbreviation;
        patientEntity.TooltipTitle = openPatientResponse.Demographics.TooltipTitle;
        patientEntity.TooltipDetails = openPatientResponse.Demographics.TooltipBody;

        return patientEntity;
    }

    /**
     * Actions must be non-null because it is iterated without a check. Null actions are skipped,
     * the same way null prompts are.
     */
    private static PromptEntity mapPrompt(Prompt prompt) {
        PromptEntity promptEntity = new PromptEntity();
        promptEntity.Message = prompt.Message;
        promptEntity.Title = prompt.Title;
        promptEntity.Type = prompt.Type;
        promptEntity.Fatal = prompt.Fatal;

        List<PromptActionEntity> promptActionEntities = new ArrayList<>();
        for (PromptAction action : prompt.Actions) {
            if (action != null) {
                PromptActionEntity promptActionEntity = new PromptActionEntity();
                promptActionEntity.Text = action.Text;
                // The raw action type is looked up among the PromptActionType constants by value.
                promptActionEntity.Type = EnumUtil.findByValue(PromptActionEntity.PromptActionType.class, action.Type);
                promptActionEntity.Result = action.Result;
                promptActionEntity.RequiresCallback = action.RequiresCallback;
                promptActionEntities.add(promptActionEntity);
            }
        }

        promptEntity.Actions = promptActionEntities.toArray(new PromptActionEntity[0]);

        return promptEntity;
    }

    /**
     * The return type is fully qualified because the simple name Encounter here refers to the
     * wizard package's source type.
     */
    private static com.brivitra.haiku.resources.common.entity.Encounter mapEncounter(Encounter encounter) {
        com.brivitra.haiku.resources.common.entity.Encounter encounterEntity = new com.brivitra.haiku.resources.common.entity.Encounter();

        encounterEntity.DAT = encounter.DAT;
        // Type and Description come from the encounter type's Value and Title; both are null when
        // EncounterType is null.
        encounterEntity.Type = encounter.EncounterType == null ? null : encounter.EncounterType.Value;
        encounterEntity.Description = encounter.EncounterType == null ? null : encounter.EncounterType.Title;
        encounterEntity.IsClosed = encounter.ClosedEncounter;
        encounterEntity.IsInpatient = encounter.Inpatient;
        encounterEntity.IsHOV = encounter.HOV;
        encounterEntity.PatientMRN = encounter.MRN;
        encounterEntity.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(encounter.MTZStatus, false);
        encounterEntity.Mode = encounter.Mode;
        encounterEntity.ReadOnlyReason = encounter.ReadOnlyReason;
        encounterEntity.InpID = encounter.InpID;
        encounterEntity.DescriptionLabel = encounter.DescriptionLabel;
        encounterEntity.LocationLabel = encounter.LocationLabel;
        encounterEntity.ProviderLabel = encounter.ProviderLabel;
        encounterEntity.DateLabel = encounter.DateLabel;
        encounterEntity.MTZMessage = encounter.MTZMessage;
        encounterEntity.MTZName = encounter.MTZName;

        return encounterEntity;
    }

    /**
     * The check result and both default requirements are resolved as enum lookups by value through
     * EnumUtil.findByValue.
     */
    private static BTGDataEntity mapBtgData(BTGData btgData) {
        BTGDataEntity btgDataEntity = new BTGDataEntity();

        btgDataEntity.CheckResult = EnumUtil.findByValue(BTGCheckResult.class, btgData.CheckResult);
        BTGSettingsEntity settings = new BTGSettingsEntity();

        settings.LegalWarningMessage = btgData.LegalWarningMessage;
        settings.InappropriateWarningMessage = btgData.InappropriateWarningMessage;

        // Same rule as for prompts: a null reason list becomes an empty array, and null reasons
        // are skipped.
        if (btgData.BTGReasons == null) {
            settings.BTGReasons = new BTGReasonEntity[0];
        } else {
            List<BTGReasonEntity> btgReasonEntities = new ArrayList<>();
            for (BTGReason btgReason : btgData.BTGReasons) {
                if (btgReason != null) btgReasonEntities.add(mapBtgReason(btgReason));
            }

            settings.BTGReasons = btgReasonEntities.toArray(new BTGReasonEntity[0]);
        }

        settings.DefaultExplanationRequirement = EnumUtil.findByValue(BTGRequirement.class, btgData.DefaultExplanationRequirement);
        settings.DefaultReasonRequirement = EnumUtil.findByValue(BTGRequirement.class, btgData.DefaultReasonRequirement);
        settings.ViewType = btgData.ViewType;

        btgDataEntity.BTGSettings = settings;
        // Messages is assigned directly, without copying.
        btgDataEntity.Messages = btgData.Messages;

        return btgDataEntity;
    }

    @Override
    public OpenPatientEntity apply(OpenPatientWizard$Response response) {
        OpenPatientEntity openPatientEntity = new OpenPatientEntity();
        openPatientEntity.PatientEntity = mapPatient(response);
        openPatientEntity.EncounterDetailsEntity = mapEncounterDetails(response);
        openPatientEntity.PatientChecksEntity = mapPatientChecks(response);
        openPatientEntity.FileToken = response.FileToken;
        openPatientEntity.CurrentStep = response.CurrentStep;

        return openPatientEntity;
    }
}
