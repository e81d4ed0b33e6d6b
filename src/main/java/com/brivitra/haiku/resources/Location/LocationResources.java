/*
 * Groups the controllers that supply and save the location list for an encounter or for a
 * non-patient admin. Each get returns a new, already-completed task holding an empty list keyed to
 * the identifier. To save, the two chained resources pass their key to saveLocationCoordinates,
 * which copies every point into a request and sends it through the request sender. responseCheck
 * then runs saveSucceeded on the reply, which records the server's error text on the entity and
 * reports success.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.encounter.EncounterChainedResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

import java.util.ArrayList;

/** All the resources for locations */
public class LocationResources {

    @IdentifierType(LocationListIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static final class LocationListDefaultResource extends BasicResourceController<LocationListIdentifier, LocationListEntity> {

        /**
         * Builds the same empty, encounter-keyed list as emptyLocationListTask, with the admin
         * index set to its NULL_IDENTIFIER.
         */
        private static LocationListEntity createDefaultEntity(LocationListIdentifier identifier) {

            final LocationListEntity entity = new LocationListEntity();
            entity.encounter = identifier.EncounterIdentifier;
            entity.nonPatientAdmin = NonPatientAdminIdentifier.NULL_IDENTIFIER;
            entity.locations = new ArrayList<>();
            return entity;
        }

        @Override
        public Task<LocationListEntity> get(LocationListIdentifier identifier) {

            // Returns a completed task without any server call, so this controller only ever
            // yields an empty list.
            return Task.fromResult(createDefaultEntity(identifier));
        }
    }


    /** Saves all location coordinates for a list of visits to the server.
     * Creates an empty list for the visit. */
    @IdentifierType(LocationListIdentifier.class)
    @ResourceCapability(HaikuCapability.CAN_TRACK_MILEAGE)
    public static final class PatientLocationListResource extends EncounterChainedResourceBase<LocationListIdentifier, LocationListEntity, SaveLocationCoordinatesResponse> {

        @Override
        public Task<LocationListEntity> get(LocationListIdentifier identifier) {

            // The admin side is set to NULL_IDENTIFIER so the entity is keyed by encounter alone.
            return emptyLocationListTask(identifier.EncounterIdentifier, NonPatientAdminIdentifier.NULL_IDENTIFIER);
        }

        @Override
        public EncounterIdentifier encounterFromIdentifier(LocationListIdentifier identifier) {

            return identifier.EncounterIdentifier;
        }

        @Override
        protected Task<SaveLocationCoordinatesResponse> buildRequestWithEncounter(LocationListIdentifier identifier, EncounterIdentifier encounter, LocationListEntity entity) {

            // The encounter passed in is used for the request and the admin is the
            // NULL_IDENTIFIER, so saveLocationCoordinates takes the patient branch unless that
            // encounter is itself the NULL_IDENTIFIER.
            return saveLocationCoordinates(encounter, NonPatientAdminIdentifier.NULL_IDENTIFIER, entity, getRequestSender());
        }
        @Override
        protected Function<SaveLocationCoordinatesResponse, Boolean> responseCheck(LocationListEntity entity) {

            // The check runs on the reply for this entity, so the entity's errorMessage is updated
            // as a side effect of judging success.
            return saveLocationCoordinatesResponse -> saveSucceeded(saveLocationCoordinatesResponse, entity);
        }
    }

    /** Saves all location coordinates for a non-patient admin to the server.
     * Creates an empty list for the non-patient admin. */
    @IdentifierType(NonPatientLocationListIdentifier.class)
    @ResourceCapability(HaikuCapability.NON_PATIENT_ADMIN)
    public static final class NonPatientLocationListResource extends EncounterChainedResourceBase<NonPatientLocationListIdentifier, LocationListEntity, SaveLocationCoordinatesResponse> {

        @Override
        public Task<LocationListEntity> get(NonPatientLocationListIdentifier identifier) {

            return emptyLocationListTask(EncounterIdentifier.NULL_IDENTIFIER, identifier.NonPatientAdminIdentifier);
        }

        @Override
        public EncounterIdentifier encounterFromIdentifier(NonPatientLocationListIdentifier identifier) {

            // Always the null encounter, since this list is keyed by an admin rather than a visit.
            return EncounterIdentifier.NULL_IDENTIFIER;
        }

        @Override
        protected Task<SaveLocationCoordinatesResponse> buildRequestWithEncounter(NonPatientLocationListIdentifier identifier, EncounterIdentifier encounter, LocationListEntity entity) {

            // The encounter argument is ignored and the NULL_IDENTIFIER is passed, so
            // saveLocationCoordinates fills AdminUUID and Date from this identifier's admin.
            return saveLocationCoordinates(EncounterIdentifier.NULL_IDENTIFIER, identifier.NonPatientAdminIdentifier, entity, getRequestSender());
        }
        @Override
        protected Function<SaveLocationCoordinatesResponse, Boolean> responseCheck(LocationListEntity entity) {

            return saveLocationCoordinatesResponse -> saveSucceeded(saveLocationCoordinatesResponse, entity);
        }
    }

    
    private static Boolean saveSucceeded(SaveLocationCoordinatesResponse saveLocationCoordinatesResponse,
                                         LocationListEntity entity){
    
        // The entity's errorMessage is overwritten on every reply, so a successful save with no
        // error message clears a message left by an earlier failed one.
        entity.errorMessage = saveLocationCoordinatesResponse._errorMessage;
        // Success means no error text: null and "" both give true, while "timeout" gives false.
        return (saveLocationCoordinatesResponse._errorMessage == null) || saveLocationCoordinatesResponse._errorMessage.isEmpty();
    }
    
    // Creates an empty location list entity and returns a Task.
    private static Task<LocationListEntity> emptyLocationListTask(EncounterIdentifier encounter, NonPatientAdminIdentifier nonPatientAdmin) {

        final LocationListEntity newEntity = new LocationListEntity();
        newEntity.encounter = encounter;
        newEntity.nonPatientAdmin = nonPatientAdmin;
        newEntity.locations = new ArrayList<>();
        return Task.fromResult(newEntity);
    }

    // Initializes a new SaveLocationCoordinatesRequest, loads application entities into it, and sends it to the web service.
    private static Task<SaveLocationCoordinatesResponse> saveLocationCoordinates(EncounterIdentifier encounter,
                                                                                 NonPatientAdminIdentifier adminId,
                                                                                 LocationListEntity entity,
                                                                                 RequestSender requestSender) {

        final SaveLocationCoordinatesRequest request = new SaveLocationCoordinatesRequest();

        // Both checks compare by reference against the shared NULL_IDENTIFIER instances. A real
        // encounter wins over an admin; when both are NULL_IDENTIFIER, none of the four key fields
        // is set.
        if(encounter != EncounterIdentifier.NULL_IDENTIFIER){
            request.PatientID = encounter.PatientIdentifier.PatientID;
            request.PatientDAT = encounter.EncounterDAT;
        }else if(adminId != NonPatientAdminIdentifier.NULL_IDENTIFIER){
            request.AdminUUID = adminId.adminUUID;
            request.Date = adminId.date;
        }

        // With a null entity LocationArray stays null; otherwise it holds one LocationModel per
        // point in list order, and an empty list yields an empty array. A null locations list
        // fails here with a NullPointerException.
        if(entity != null){
            request.LocationArray = new ArrayList<>();
            for (LocationEntity locEntity : entity.locations) {
                final LocationModel location = new LocationModel();
                location.Instant = locEntity.instant;
                location.Latitude = locEntity.latitude;
                location.Longitude = locEntity.longitude;
                location.Accuracy = locEntity.accuracy;
                request.LocationArray.add(location);
            }
        }

        // The operation name selects the server call; the reply is read into a
        // SaveLocationCoordinatesResponse.
        return requestSender.send("Epic.Mobile.HomeHealth.Location.SaveCoordinates", request, SaveLocationCoordinatesResponse.class);
    }


}
