/*
 * Converts the reply of the visit admin load call into the AdminInfoEntity that the resource
 * returns, with apply as the single entry point. apply passes each nested response object to a
 * private helper. Each helper builds a fresh entity and returns it empty when its input is null,
 * so no helper ever returns a null sub-entity. The encounter identifier captured at construction
 * is stamped on every result, including the one built for a null response.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

public class AdminInfoResponseMapper implements Function<LoadVisitAdminResponse, AdminInfoEntity> {

    /**
     * Taken from the identifier at construction and copied onto every AdminInfoEntity, so the
     * result stays tied to the requested encounter even when the response itself is null.
     */
    private final EncounterIdentifier encounterIdentifier;

    public AdminInfoResponseMapper(AdminInfoIdentifier identifier) {
        this.encounterIdentifier = identifier.EncounterIdentifier;
    }

    /**
     * Returns an empty AddressEntity rather than null when the response has no address. The nested
     * demographics type goes through toCategoryValueEntity, which follows the same empty-on-null
     * rule.
     */
    private AddressEntity toAddressEntity(Address address) {
        AddressEntity addressEntity = new AddressEntity();
        if (address == null) {
            return addressEntity;
        }

        addressEntity.fullDisplay = address.FullDisplay;
        addressEntity.storedAddress = address.StoredAddress;
        addressEntity.demographicsType = toCategoryValueEntity(address.DemographicsType);

        return addressEntity;
    }

    /**
     * Copies each GenericCategory into a new GenericCategoryEntity, keeping list order. A null
     * list and an empty list both give an empty, non-null list.
     */
    private ArrayList<GenericCategoryEntity> toAllowedOverrides(List<GenericCategory> allowedOverrides) {
        ArrayList<GenericCategoryEntity> overrides = new ArrayList<GenericCategoryEntity>();
        if (allowedOverrides == null)
            return overrides;

        for (GenericCategory override : allowedOverrides) {
            GenericCategoryEntity entity = new GenericCategoryEntity();

            entity.Title = override.Title;
            entity.Abbreviation = override.Abbreviation;
            entity.Value = override.Value;

            overrides.add(entity);
        }
        return overrides;
    }

    /**
     * Same element-by-element copy as toAllowedOverrides, applied to the allowed types of service;
     * a response with three types gives three entities in the same order.
     */
    private ArrayList<GenericCategoryEntity> toAllowedTypesOfService(List<GenericCategory> allowedTypesOfService) {
        ArrayList<GenericCategoryEntity> typesOfService = new ArrayList<GenericCategoryEntity>();
        if (allowedTypesOfService == null)
            return typesOfService;

        for (GenericCategory toService : allowedTypesOfService) {
            GenericCategoryEntity entity = new GenericCategoryEntity();

            entity.Title = toService.Title;
            entity.Abbreviation = toService.Abbreviation;
            entity.Value = toService.Value;

            typesOfService.add(entity);
        }
        return typesOfService;
    }


    /**
     * Shared by the address and phone mappings. A null input gives an entity whose number and
     * title keep their defaults.
     */
    private CategoryValueNumberAndTitleEntity toCategoryValueEntity(CategoryValueNumberAndTitle demographicsType) {
        CategoryValueNumberAndTitleEntity categoryValueNumberAndTitleEntity = new CategoryValueNumberAndTitleEntity();
        if (demographicsType == null) {
            return categoryValueNumberAndTitleEntity;
        }

        categoryValueNumberAndTitleEntity.number = demographicsType.Number;
        categoryValueNumberAndTitleEntity.title = demographicsType.Title;

        return categoryValueNumberAndTitleEntity;
    }

    /**
     * Mirrors toAddressEntity: an empty PhoneEntity on null, otherwise display text, stored number
     * and a mapped demographics type.
     */
    private PhoneEntity toPhoneEntity(Phone patientPhoneNumber) {
        PhoneEntity phoneEntity = new PhoneEntity();
        if (patientPhoneNumber == null) {
            return phoneEntity;
        }

        phoneEntity.fullDisplay = patientPhoneNumber.FullDisplay;
        phoneEntity.storedNumber = patientPhoneNumber.StoredNumber;
        phoneEntity.demographicsType = toCategoryValueEntity(patientPhoneNumber.DemographicsType);

        return phoneEntity;
    }

    /**
     * Copies the five encounter requirement flags unchanged; with null settings every flag keeps
     * the entity's default value.
     */
    private SettingsEntity toSettingsEntity(Settings adminInfoSettings) {
        SettingsEntity settingsEntity = new SettingsEntity();
        if(adminInfoSettings == null) {
            return settingsEntity;
        }

        settingsEntity.encounterDrivingTimesRequired = adminInfoSettings.EncounterDrivingTimesRequired;
        settingsEntity.encounterMileageRequired = adminInfoSettings.EncounterMileageRequired;
        settingsEntity.encounterStartBeforeEnd = adminInfoSettings.EncounterStartBeforeEnd;
        settingsEntity.encounterTimesRequired = adminInfoSettings.EncounterTimesRequired;
        settingsEntity.encounterTypeOfServiceRequired = adminInfoSettings.EncounterTypeOfServiceRequired;

        return settingsEntity;
    }

    /**
     * Used for both the selected and the erroneous type of service, so each gets an empty category
     * rather than null when the response omits it.
     */
    private GenericCategoryEntity toGenericCategoryEntity(GenericCategory typeOfService) {
        GenericCategoryEntity entity = new GenericCategoryEntity();

        if (typeOfService == null)
            return entity;

        entity.Value = typeOfService.Value;
        entity.Abbreviation = typeOfService.Abbreviation;
        entity.Title = typeOfService.Title;

        return entity;
    }

    /**
     * sharedFields is created before the null check, so even a missing VisitAdmin yields an entity
     * whose sharedFields can be dereferenced. Only homeCareAdminID is set on the entity itself;
     * times, mileage and comments all go into sharedFields.
     */
    private VisitAdminEntity toVisitAdminEntity(VisitAdmin visitAdmin) {
        VisitAdminEntity visitAdminEntity = new VisitAdminEntity();
        visitAdminEntity.sharedFields = new AdminInfoSharedEntity();
        if (visitAdmin == null) {
            return visitAdminEntity;
        }

        visitAdminEntity.homeCareAdminID = visitAdmin.HomeCareAdminID;
        visitAdminEntity.sharedFields.visitStartTime = visitAdmin.VisitStartTime;
        visitAdminEntity.sharedFields.visitEndTime = visitAdmin.VisitEndTime;
        visitAdminEntity.sharedFields.drivingStartTime = visitAdmin.DrivingStartTime;
        visitAdminEntity.sharedFields.drivingEndTime = visitAdmin.DrivingEndTime;
        visitAdminEntity.sharedFields.mileage = visitAdmin.Mileage;
        visitAdminEntity.sharedFields.prePostTime = visitAdmin.PrePostTime;
        visitAdminEntity.sharedFields.comments = visitAdmin.Comments;
        visitAdminEntity.sharedFields.calculatedMileage = visitAdmin.CalculatedMileage;
        visitAdminEntity.sharedFields.trackedMileage = visitAdmin.TrackedMileage;
        // The override reason is always allocated and filled only when the response carries one,
        // so readers of sharedFields.mileageOverrideReason see an empty category instead of null.
        visitAdminEntity.sharedFields.mileageOverrideReason = new GenericCategoryEntity();
        visitAdminEntity.sharedFields.overrideComment = visitAdmin.OverrideComment;

        if (visitAdmin.MileageOverrideReason != null) {
            visitAdminEntity.sharedFields.mileageOverrideReason.Value = visitAdmin.MileageOverrideReason.Value;
            visitAdminEntity.sharedFields.mileageOverrideReason.Abbreviation = visitAdmin.MileageOverrideReason.Abbreviation;
            visitAdminEntity.sharedFields.mileageOverrideReason.Title = visitAdmin.MileageOverrideReason.Title;
        }

        return visitAdminEntity;
    }

    /**
     * With a null response only the encounter is set, and every other field, including the
     * sub-entities, keeps its default. Otherwise each part of the response goes through its helper
     * and the scalar flags are copied directly.
     */
    @Override
    public AdminInfoEntity apply(LoadVisitAdminResponse visitAdminResponse) {
        AdminInfoEntity adminInfoEntity = new AdminInfoEntity();
        if (visitAdminResponse == null) {
            adminInfoEntity.encounter = this.encounterIdentifier;
            return adminInfoEntity;
        }

        adminInfoEntity.visitAdminEntity = toVisitAdminEntity(visitAdminResponse.VisitAdmin);
        adminInfoEntity.addressEntity = toAddressEntity(visitAdminResponse.PatientAddress);
        adminInfoEntity.phoneEntity = toPhoneEntity(visitAdminResponse.PatientPhoneNumber);
        adminInfoEntity.settingsEntity = toSettingsEntity(visitAdminResponse.AdminInfoSettings);
        adminInfoEntity.useMetric = visitAdminResponse.ShowMetric;
        adminInfoEntity.readOnly = visitAdminResponse.ReadOnly;
        adminInfoEntity.errorMessage = visitAdminResponse.ErrorMessage;
        adminInfoEntity.encounter = this.encounterIdentifier;
        adminInfoEntity.typeOfService = toGenericCategoryEntity(visitAdminResponse.TypeOfService);
        adminInfoEntity.allowedTypesOfService = toAllowedTypesOfService(visitAdminResponse.AllowedTypesOfService);
        adminInfoEntity.allowedOverrides = toAllowedOverrides(visitAdminResponse.AllowedOverrides);
        adminInfoEntity.homeCare = visitAdminResponse.HomeCare;
        adminInfoEntity.erroneousTypeOfService = toGenericCategoryEntity(visitAdminResponse.ErroneousTypeOfService);
        adminInfoEntity.canUseLocationServicesForVisitVerification = visitAdminResponse.CanUseLocationServicesForVisitVerification;
        adminInfoEntity.canUseLocationServicesForTracking = visitAdminResponse.CanUseLocationServicesForTracking;
        adminInfoEntity.canSaveTrackLocationCoordinates = visitAdminResponse.CanSaveTrackLocationCoordinates;
        // Starts with a fresh DirtyFieldsEntity so nothing loaded from the server counts as a user
        // change; the save path in the visit admin resource reads these flags and later resets
        // them.
        adminInfoEntity.dirtyFieldsEntity = new DirtyFieldsEntity();

        return adminInfoEntity;
    }
}
