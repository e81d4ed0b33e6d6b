/*
 * Translates between the wire objects of the non-patient admin service and the entities held by
 * the resource, in both directions. apply turns a load response into a NonPatientAdminInfoEntity
 * and puts activity times, driving times, mileage and comments into the AdminInfoSharedEntity that
 * visit admin also uses. The static toNonPatientAdmin and toDirtyFields do the reverse for the
 * save request. Activity start and end times map onto the shared visit start and end fields, so
 * both kinds of admin record use one set of shared names.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.support.Function;

public class NonPatientAdminResponseMapper implements Function<LoadNonPatientAdminResponse, NonPatientAdminInfoEntity> {

    /**
     * Attached to every entity built from a non-null response, so the entity carries its own key.
     */
    private final NonPatientAdminIdentifier identifier;

    public NonPatientAdminResponseMapper(NonPatientAdminIdentifier identifier) {
        this.identifier = identifier;
    }

    /**
     * A null entity gives a DirtyFields with every flag left at its default. Thirteen flags are
     * copied one to one, ActivityType among them.
     */
    public static DirtyFields toDirtyFields(DirtyFieldsEntity dirtyFieldsEntity) {
        DirtyFields dirtyFields = new DirtyFields();
        if (dirtyFieldsEntity != null) {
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
            dirtyFields.ActivityType = dirtyFieldsEntity.activityType;
        }

        return dirtyFields;
    }

    /**
     * Reads times, mileage and comments from sharedFields, which must be non-null whenever the
     * entity itself is non-null. The override reason and activity type are always allocated, so
     * the request carries empty categories rather than null when the entity has none.
     */
    public static NonPatientAdmin toNonPatientAdmin(NonPatientAdminEntity nonPatientAdmin) {
        NonPatientAdmin nonPatAdmin = new NonPatientAdmin();
        if (nonPatientAdmin == null) {
            return nonPatAdmin;
        }

        nonPatAdmin.ActivityStartTime = nonPatientAdmin.sharedFields.visitStartTime;
        nonPatAdmin.ActivityEndTime = nonPatientAdmin.sharedFields.visitEndTime;
        nonPatAdmin.DrivingStartTime = nonPatientAdmin.sharedFields.drivingStartTime;
        nonPatAdmin.DrivingEndTime = nonPatientAdmin.sharedFields.drivingEndTime;
        nonPatAdmin.AdminIsPending = nonPatientAdmin.adminIsPending;
        nonPatAdmin.Comments = nonPatientAdmin.sharedFields.comments;
        nonPatAdmin.Mileage = nonPatientAdmin.sharedFields.mileage;
        nonPatAdmin.OverrideComment = nonPatientAdmin.sharedFields.overrideComment;
        nonPatAdmin.PrePostTime = nonPatientAdmin.sharedFields.prePostTime;
        nonPatAdmin.TrackedMileage = nonPatientAdmin.sharedFields.trackedMileage;

        nonPatAdmin.MileageOverrideReason = new GenericCategory();
        if (nonPatientAdmin.sharedFields.mileageOverrideReason != null) {
            nonPatAdmin.MileageOverrideReason.Abbreviation = nonPatientAdmin.sharedFields.mileageOverrideReason.Abbreviation;
            nonPatAdmin.MileageOverrideReason.Value = nonPatientAdmin.sharedFields.mileageOverrideReason.Value;
            nonPatAdmin.MileageOverrideReason.Title = nonPatientAdmin.sharedFields.mileageOverrideReason.Title;
        }

        nonPatAdmin.ActivityType = new GenericCategory();
        if (nonPatientAdmin.activityType != null) {
            nonPatAdmin.ActivityType.Title = nonPatientAdmin.activityType.Title;
            nonPatAdmin.ActivityType.Abbreviation = nonPatientAdmin.activityType.Abbreviation;
            nonPatAdmin.ActivityType.Value = nonPatientAdmin.activityType.Value;
        }

        return nonPatAdmin;
    }

    /**
     * A null input returns the entity as constructed. Otherwise the shared fields come from
     * toSharedFieldsEntity and the pending flag and activity type are copied here.
     */
    private NonPatientAdminEntity toNonPatientAdminEntity(NonPatientAdmin nonPatientAdmin) {
        NonPatientAdminEntity nonPatientAdminEntity = new NonPatientAdminEntity();
        if (nonPatientAdmin == null) {
            return nonPatientAdminEntity;
        }

        nonPatientAdminEntity.sharedFields = toSharedFieldsEntity(nonPatientAdmin);
        nonPatientAdminEntity.adminIsPending = nonPatientAdmin.AdminIsPending;

        // activityType is always allocated and filled only when the response carries one, so
        // readers need no null check.
        nonPatientAdminEntity.activityType = new GenericCategoryEntity();
        if (nonPatientAdmin.ActivityType != null) {
            nonPatientAdminEntity.activityType.Title = nonPatientAdmin.ActivityType.Title;
            nonPatientAdminEntity.activityType.Abbreviation = nonPatientAdmin.ActivityType.Abbreviation;
            nonPatientAdminEntity.activityType.Value = nonPatientAdmin.ActivityType.Value;
        }

        return nonPatientAdminEntity;
    }

    /**
     * Inverse of the shared-field part of toNonPatientAdmin: ActivityStartTime becomes
     * visitStartTime and ActivityEndTime becomes visitEndTime, with the remaining fields copied
     * under the same names.
     */
    private static AdminInfoSharedEntity toSharedFieldsEntity(NonPatientAdmin nonPatientAdmin) {
        AdminInfoSharedEntity adminInfoSharedEntity = new AdminInfoSharedEntity();
        if (nonPatientAdmin == null) {
            return adminInfoSharedEntity;
        }

        adminInfoSharedEntity.visitStartTime = nonPatientAdmin.ActivityStartTime;
        adminInfoSharedEntity.visitEndTime = nonPatientAdmin.ActivityEndTime;
        adminInfoSharedEntity.drivingStartTime = nonPatientAdmin.DrivingStartTime;
        adminInfoSharedEntity.drivingEndTime = nonPatientAdmin.DrivingEndTime;
        adminInfoSharedEntity.comments = nonPatientAdmin.Comments;
        adminInfoSharedEntity.mileage = nonPatientAdmin.Mileage;
        adminInfoSharedEntity.overrideComment = nonPatientAdmin.OverrideComment;
        adminInfoSharedEntity.prePostTime = nonPatientAdmin.PrePostTime;
        adminInfoSharedEntity.trackedMileage = nonPatientAdmin.TrackedMileage;

        // Allocated before the check for the same reason as activityType: the shared entity never
        // exposes a null override reason.
        adminInfoSharedEntity.mileageOverrideReason = new GenericCategoryEntity();
        if (nonPatientAdmin.MileageOverrideReason != null) {

            adminInfoSharedEntity.mileageOverrideReason.Abbreviation = nonPatientAdmin.MileageOverrideReason.Abbreviation;
            adminInfoSharedEntity.mileageOverrideReason.Value = nonPatientAdmin.MileageOverrideReason.Value;
            adminInfoSharedEntity.mileageOverrideReason.Title = nonPatientAdmin.MileageOverrideReason.Title;
        }

        return adminInfoSharedEntity;
    }

    /**
     * A null response returns the entity as constructed. Otherwise the result gets the identifier,
     * the mapped admin record, the error message, the read-only flag and a fresh
     * DirtyFieldsEntity, so nothing loaded counts as edited.
     */
    @Override
    public NonPatientAdminInfoEntity apply(LoadNonPatientAdminResponse response) {
        NonPatientAdminInfoEntity nonPatientAdminInfoEntity = new NonPatientAdminInfoEntity();
        if (response == null) {
            return nonPatientAdminInfoEntity;
        }

        nonPatientAdminInfoEntity.nonPatientAdminIdentifier = this.identifier;
        nonPatientAdminInfoEntity.nonPatientAdminEntity = toNonPatientAdminEntity(response.NonPatientAdmin);
        nonPatientAdminInfoEntity.errorMessage = response.ErrorMessage;
        nonPatientAdminInfoEntity.readOnly = response.ReadOnly;
        nonPatientAdminInfoEntity.dirtyFieldsEntity = new DirtyFieldsEntity();

        return nonPatientAdminInfoEntity;
    }
}
