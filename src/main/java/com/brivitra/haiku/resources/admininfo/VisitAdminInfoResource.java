/*
 * Loads and saves a patient visit's admin information, keyed by an AdminInfoIdentifier that wraps
 * an encounter identifier. get sends a load request for the encounter's patient ID and encounter
 * DAT and maps the reply with AdminInfoResponseMapper. Saving uses three overrides of the
 * encounter-chained base: encounterFromIdentifier names the encounter, buildRequestWithEncounter
 * sends the edited entity, and responseCheck turns the reply into success or failure. The private
 * helpers convert entities back into the wire objects the save request needs.
 */
package com.brivitra.haiku.resources.admininfo;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.infrastructure.encounter.EncounterChainedResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

/**
 * This is the Switchboard resource for loading and saving data related to
 * visit admin info.
 *
 */
@IdentifierType(AdminInfoIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018)
public final class VisitAdminInfoResource extends EncounterChainedResourceBase<AdminInfoIdentifier, AdminInfoEntity, SaveVisitAdminResponse> {

    /**
     * Copies the twelve change flags one to one. The argument is read without a null check, so
     * callers must pass a non-null entity.
     */
    private DirtyFields toDirtyFields(DirtyFieldsEntity dirtyFieldsEntity) {
        DirtyFields dirtyFields = new DirtyFields();
        dirtyFields.TypeOfService = dirtyFieldsEntity.typeOfService;
        dirtyFields.VisitStartTime = dirtyFieldsEntity.visitStartTime;
        dirtyFields.VisitEndTime = dirtyFieldsEntity.visitEndTime;
        dirtyFields.Mileage = dirtyFieldsEntity.mileage;
        dirtyFields.DrivingStartTime = dirtyFieldsEntity.drivingStartTime;
        dirtyFields.DrivingEndTime = dirtyFieldsEntity.drivingEndTime;
        dirtyFields.PrePostTime = dirtyFieldsEntity.prePostTime;
        dirtyFields.Comments = dirtyFieldsEntity.comments;
        dirtyFields.CalculatedMileage = dirtyFieldsEntity.calculatedMileage;
        dirtyFields.MileageOverrideReason = dirtyFieldsEntity.mileageOverrideReason;
        dirtyFields.TrackedMileage = dirtyFieldsEntity.trackedMileage;
        dirtyFields.OverrideComment = dirtyFieldsEntity.overrideComment;

        return dirtyFields;
    }

    /**
     * Reads the fields declared directly on VisitAdminEntity rather than its sharedFields;
     * toVisitAdminWithShared uses it only when sharedFields is null. MileageOverrideReason stays
     * at its default when the entity has no reason.
     */
    private VisitAdmin toVisitAdmin(VisitAdminEntity visitAdminEntity) {
        VisitAdmin visitAdmin = new VisitAdmin();
        visitAdmin.HomeCareAdminID = visitAdminEntity.homeCareAdminID;
        visitAdmin.VisitStartTime = visitAdminEntity.visitStartTime;
        visitAdmin.VisitEndTime = visitAdminEntity.visitEndTime;
        visitAdmin.DrivingStartTime = visitAdminEntity.drivingStartTime;
        visitAdmin.DrivingEndTime = visitAdminEntity.drivingEndTime;
        visitAdmin.Mileage = visitAdminEntity.mileage;
        visitAdmin.PrePostTime = visitAdminEntity.prePostTime;
        visitAdmin.Comments = visitAdminEntity.comments;
        visitAdmin.CalculatedMileage = visitAdminEntity.calculatedMileage;
        visitAdmin.TrackedMileage = visitAdminEntity.trackedMileage;

        if (visitAdminEntity.mileageOverrideReason != null) {
            visitAdmin.MileageOverrideReason = new GenericCategory();
            visitAdmin.MileageOverrideReason.Abbreviation = visitAdminEntity.mileageOverrideReason.Abbreviation;
            visitAdmin.MileageOverrideReason.Title = visitAdminEntity.mileageOverrideReason.Title;
            visitAdmin.MileageOverrideReason.Value = visitAdminEntity.mileageOverrideReason.Value;
        }

        visitAdmin.OverrideComment = visitAdminEntity.overrideComment;

        return visitAdmin;
    }

    /**
     * A fresh mapper for each load, because each mapper captures the encounter of its own
     * identifier.
     */
    private Function<LoadVisitAdminResponse, AdminInfoEntity> createLoadMapper(AdminInfoIdentifier identifier) {
        return new AdminInfoResponseMapper(identifier);
    }

    /**
     * Expects a non-null entity; buildRequestWithEncounter checks typeOfService before calling it.
     */
    private GenericCategory toGenericCategory(GenericCategoryEntity genericCategoryEntity) {
        GenericCategory category = new GenericCategory();
        category.Abbreviation = genericCategoryEntity.Abbreviation;
        category.Title = genericCategoryEntity.Title;
        category.Value = genericCategoryEntity.Value;
        return category;
    }

    /**
     * Prefers sharedFields, where AdminInfoResponseMapper puts loaded values, while
     * homeCareAdminID is still read from the entity itself.
     */
    private VisitAdmin toVisitAdminWithShared(VisitAdminEntity visitAdminEntity) {
        VisitAdmin visitAdmin = new VisitAdmin();
        AdminInfoSharedEntity sharedEntity = visitAdminEntity.sharedFields;
        // Without shared fields, fall back to the entity's own fields
        if (sharedEntity == null) {
            return toVisitAdmin(visitAdminEntity);
        }

        visitAdmin.HomeCareAdminID = visitAdminEntity.homeCareAdminID;
        visitAdmin.VisitStartTime = sharedEntity.visitStartTime;
        visitAdmin.VisitEndTime = sharedEntity.visitEndTime;
        visitAdmin.DrivingStartTime = sharedEntity.drivingStartTime;
        visitAdmin.DrivingEndTime = sharedEntity.drivingEndTime;
        visitAdmin.Mileage = sharedEntity.mileage;
        visitAdmin.PrePostTime = sharedEntity.prePostTime;
        visitAdmin.Comments = sharedEntity.comments;
        visitAdmin.CalculatedMileage = sharedEntity.calculatedMileage;
        visitAdmin.TrackedMileage = sharedEntity.trackedMileage;

        // The reason is sent only when present; otherwise the request's MileageOverrideReason
        // keeps its default.
        if (sharedEntity.mileageOverrideReason != null) {
            visitAdmin.MileageOverrideReason = new GenericCategory();
            visitAdmin.MileageOverrideReason.Abbreviation = visitAdminEntity.sharedFields.mileageOverrideReason.Abbreviation;
            visitAdmin.MileageOverrideReason.Title = visitAdminEntity.sharedFields.mileageOverrideReason.Title;
            visitAdmin.MileageOverrideReason.Value = visitAdminEntity.sharedFields.mileageOverrideReason.Value;
        }

        visitAdmin.OverrideComment = visitAdminEntity.sharedFields.overrideComment;

        return visitAdmin;
    }

    @Override
    public Task<AdminInfoEntity> get(AdminInfoIdentifier identifier) {
        // The load request is keyed only by the encounter's patient ID and encounter DAT, both
        // taken from the identifier.
        LoadVisitAdminRequest request = new LoadVisitAdminRequest();
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = identifier.EncounterIdentifier.EncounterDAT;

        return getRequestSender().send(
                "Epic.Mobile.HomeHealth.AdminInfo.LoadVisitAdminInfo",
                request,
                LoadVisitAdminResponse.class)
                .continueWith(this.createLoadMapper(identifier));
    }


    @Override
    public EncounterIdentifier encounterFromIdentifier(AdminInfoIdentifier identifier) {
        return identifier.EncounterIdentifier;
    }

    /**
     * Each part of the request is filled only when its source is present, so a null entity sends
     * just the patient ID and DAT. The dirty flags come from the entity's dirtyFieldsEntity, which
     * the load mapper initialises.
     */
    @Override
    protected Task<SaveVisitAdminResponse> buildRequestWithEncounter(AdminInfoIdentifier identifier, EncounterIdentifier encounterIdentifier, AdminInfoEntity updatedEntity) {
        final SaveVisitAdminRequest saveVisitAdminRequest = new SaveVisitAdminRequest();
        saveVisitAdminRequest.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        saveVisitAdminRequest.PatientDAT = encounterIdentifier.EncounterDAT;

        if(updatedEntity != null) {
            saveVisitAdminRequest.DirtyFields = toDirtyFields(updatedEntity.dirtyFieldsEntity);
        }

        if(updatedEntity != null && updatedEntity.typeOfService != null) {
            saveVisitAdminRequest.TypeOfService = toGenericCategory(updatedEntity.typeOfService);
        }

        if(updatedEntity != null && updatedEntity.visitAdminEntity != null) {
            saveVisitAdminRequest.VisitAdmin = toVisitAdminWithShared(updatedEntity.visitAdminEntity);
        }

        return getRequestSender().send(
                "Epic.Mobile.HomeHealth.AdminInfo.SaveVisitAdminInfo",
                saveVisitAdminRequest,
                SaveVisitAdminResponse.class);
    }


    /**
     * Records the server's error message on the submitted entity and clears all twelve dirty flags
     * whether or not the save succeeded. Success means no error message: a null or empty string
     * returns true, and any non-empty text returns false.
     */
    @Override
    protected Function<SaveVisitAdminResponse, Boolean> responseCheck(final AdminInfoEntity adminInfo) {
        return new Function<SaveVisitAdminResponse, Boolean>() {
            @Override
            public Boolean apply(SaveVisitAdminResponse response) {
                String errorMessage = response.ErrorMessage;
                adminInfo.errorMessage = errorMessage;
                adminInfo.dirtyFieldsEntity.typeOfService = false;
                adminInfo.dirtyFieldsEntity.visitStartTime = false;
                adminInfo.dirtyFieldsEntity.visitEndTime = false;
                adminInfo.dirtyFieldsEntity.mileage = false;
                adminInfo.dirtyFieldsEntity.drivingStartTime = false;
                adminInfo.dirtyFieldsEntity.drivingEndTime = false;
                adminInfo.dirtyFieldsEntity.prePostTime = false;
                adminInfo.dirtyFieldsEntity.comments = false;
                adminInfo.dirtyFieldsEntity.calculatedMileage = false;
                adminInfo.dirtyFieldsEntity.mileageOverrideReason = false;
                adminInfo.dirtyFieldsEntity.trackedMileage = false;
                adminInfo.dirtyFieldsEntity.overrideComment = false;

                return errorMessage == null || errorMessage.isEmpty();
            }
        };

    }
}
