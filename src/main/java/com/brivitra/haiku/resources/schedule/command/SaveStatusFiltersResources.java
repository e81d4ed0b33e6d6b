/*
 * Provides three resource controllers for a schedule's status filters, all keyed by
 * SaveStatusFiltersIdentifier and told apart by their capability annotations. The two
 * base-capability controllers send no request: get returns an empty entity and put returns a task
 * whose start body is empty. PatientStatusFiltersResource sends the entity's four filter fields in
 * a SavePatientStatusFilters request on put. Its get always answers with the shared DEFAULT_ENTITY
 * and does not read saved filters back.
 */
package com.brivitra.haiku.resources.schedule.command;

import androidx.annotation.NonNull;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

public class SaveStatusFiltersResources {

    /**
     * One instance is shared by every PatientStatusFiltersResource.get call, so a caller that
     * mutates it changes what later calls receive.
     */
    public static final SaveStatusFiltersEntity DEFAULT_ENTITY = new SaveStatusFiltersEntity();

    @IdentifierType(SaveStatusFiltersIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static class NoOpSaveStatusFiltersResource extends ServiceBoundController<SaveStatusFiltersIdentifier, SaveStatusFiltersEntity> {
        @NonNull
        @Override
        public Task<SaveStatusFiltersEntity> get(@NonNull SaveStatusFiltersIdentifier identifier) {
            // Each call gets a fresh entity, unlike PatientStatusFiltersResource, which returns
            // the shared DEFAULT_ENTITY.
            return Task.fromResult(new SaveStatusFiltersEntity());
        }

        @NonNull
        @Override
        public Task<Void> put(@NonNull SaveStatusFiltersIdentifier identifier, @NonNull SaveStatusFiltersEntity entity) {
            // The returned task does no work when started, and the identifier and entity are
            // ignored.
            return new Task<Void>() {
                @Override
                public void start() {

                }
            };
        }
    }

    /**
     * Inherits both no-op methods unchanged and only adds the Offline annotation.
     */
    @IdentifierType(SaveStatusFiltersIdentifier.class)
    @Offline
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static class SaveStatusFiltersDefault extends NoOpSaveStatusFiltersResource { }

    @IdentifierType(SaveStatusFiltersIdentifier.class)
    @ResourceCapability(HaikuCapability.MOBILE_PATIENT_STATUS_FILTER_SAVING)
    public static class PatientStatusFiltersResource extends ServiceBoundController<SaveStatusFiltersIdentifier, SaveStatusFiltersEntity> {
        @NonNull
        private Task<SavePatientStatusFiltersResponse> saveFilters(@NonNull SaveStatusFiltersEntity entity) {
            final SavePatientStatusFiltersRequest request = new SavePatientStatusFiltersRequest();

            // The field values are assigned directly, so the request refers to the same objects
            // the entity holds.
            request.FiltersOn = entity.FiltersOn;
            request.IsToday = entity.IsToday;
            request.FilteredStatuses = entity.FilteredStatuses;
            request.FilteredGroups = entity.FilteredGroups;

            return getRequestSender().send("Epic.Mobile.PatientManager.SavePatientStatusFilters", request, SavePatientStatusFiltersResponse.class);
        }

        @NonNull
        @Override
        public Task<SaveStatusFiltersEntity> get(@NonNull SaveStatusFiltersIdentifier identifier) {
            return Task.fromResult(DEFAULT_ENTITY);
        }

        @NonNull
        @Override
        public Task<Void> put(@NonNull SaveStatusFiltersIdentifier identifier, @NonNull SaveStatusFiltersEntity entity) {
            // asVoidTask turns the response task into a Task<Void>, so put exposes no response
            // content to its callers.
            return saveFilters(entity)
                    .asVoidTask();
        }
    }
}
