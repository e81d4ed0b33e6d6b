/*
 * Handles saving a patient through two controllers, one per capability. Both return a shared
 * default entity on get. On putAction, each picks a server request, maps the reply into a
 * SavedPatientEntity and wraps it as a cache update. SavePatientResource always uses the legacy
 * CreatePatient calls. SavePatientResourceV2 uses the legacy photo call only when facesheet image
 * data is present, and otherwise the multi-step SavePatient call, whose Step and Token travel back
 * and forth. Both routes end in PatientSaveResponseHandler, which publishes the result under a new
 * CreatedPatientIdentifier.
 */
package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.EnumUtil;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

public class SavePatientResources
{
    /**
     * Both get methods return this one instance, so every caller receives the same object.
     */
    public static SavePatientEntity defaultSaveEntity = new SavePatientEntity();

    /**
     * Maps the V2 SavePatient reply field by field. Token and Step are carried through so the
     * client can send them back on the next put.
     */
    private static final Function<SavePatientResponse, SavedPatientEntity> savePatientMapper =
            new Function<SavePatientResponse, SavedPatientEntity>()
            {
                @Override
                public SavedPatientEntity apply(SavePatientResponse source)
                {
                    SavedPatientEntity e = new SavedPatientEntity();
                    e.PatientID = source.PatientID;
                    e.PatientName = source.PatientName;
                    e.EncounterDAT = source.EncounterDAT;

                    e.ErrorMessage = source.ErrorMessage;
                    e.Token = source.Token;

                    // For example, a null or empty Step gives "Completed", the same value the
                    // legacy mapper always sets. Any other text is passed through unchanged.
                    if(source.Step == null || source.Step.isEmpty())
                    {
                        e.Step = "Completed";
                    }
                    else
                    {
                        e.Step = source.Step;
                    }

                    e.ErrorType = EnumUtil.findByValue(SavePatientErrorType.class, source.ErrorType);
                    //If save request returns an error msg but there's no error type that matches any enum values, we will default
                    //the error type to required.
                    if(e.ErrorType == null && e.ErrorMessage != null && !e.ErrorMessage.isEmpty())
                    {
                        e.ErrorType = SavePatientErrorType.Required;
                    }

                    return e;
                }
            };

    /**
     * Maps the legacy CreatePatient reply, which carries no encounter, token or step. EncounterDAT
     * is therefore empty and Step is always Completed. A missing Patient leaves PatientID and
     * PatientName null, and ErrorType stays unset when there is no error message.
     */
    private static final Function<LegacyCreatePatientResponse, SavedPatientEntity> legacyCreateMapper =
            new Function<LegacyCreatePatientResponse, SavedPatientEntity>()
            {
                @Override
                public SavedPatientEntity apply(LegacyCreatePatientResponse source)
                {
                    SavedPatientEntity e = new SavedPatientEntity();
                    e.PatientID = source.Patient != null ? source.Patient.PatientID : null;
                    e.PatientName = source.Patient != null ? source.Patient.PatientName : null;

                    e.EncounterDAT = "";

                    e.ErrorMessage = source.ErrorMessage;

                    //If save request returns an error msg, we will default the error type to required.
                    if(e.ErrorMessage != null && !e.ErrorMessage.isEmpty())
                    {
                        e.ErrorType = SavePatientErrorType.Required;
                    }
                    e.Step = "Completed";

                    return e;
                }
            };

    /**
     * Builds the legacy request from the basic fields only, sending SexCategoryID as Sex. It uses
     * sendDefault, where the V2 call uses send.
     */
    private static Task<LegacyCreatePatientResponse> createLegacyPatient(RequestSender sender, SavePatientEntity update)
    {
        LegacyCreatePatientRequest request = new LegacyCreatePatientRequest();

        request.FirstName = update.FirstName;
        request.LastName = update.LastName;
        request.DeptID = update.DeptID;
        request.DateOfBirth = update.DateOfBirth;
        request.SSN = update.SSN;
        request.Sex = update.SexCategoryID;

        return sender.sendDefault("urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.CreatePatient", request, LegacyCreatePatientResponse.class);
    }

    /**
     * Copies the entity into the V2 request: SSN becomes NationalIdentifier, SexCategoryID becomes
     * LegalSex, and PatientDAT is sent as EncounterDAT.
     */
    private static Task<SavePatientResponse> savePatient(RequestSender sender, SavePatientEntity update)
    {
        PatientDemographics patientDemographics = new PatientDemographics();
        patientDemographics.FirstName = update.FirstName;
        patientDemographics.LastName = update.LastName;
        patientDemographics.DateOfBirth = update.DateOfBirth;
        patientDemographics.NationalIdentifier = update.SSN;
        patientDemographics.LegalSex = update.SexCategoryID;

        patientDemographics.PhoneNumber = update.PhoneNumber;
        //Mobile Phone and Phone use the same field
        patientDemographics.MobilePhoneNumber = patientDemographics.PhoneNumber;
        patientDemographics.EmailAddress = update.EmailAddress;
        patientDemographics.ZipCode = update.ZipCode;
        patientDemographics.Ethnicity = update.Ethnicity;
        patientDemographics.Language = update.Language;
        patientDemographics.Races = update.Races;
        patientDemographics.OtherPhoneNumber = update.OtherPhoneNumber;
        patientDemographics.NoEmailReason = update.NoEmailReason;

        SavePatientRequest request = new SavePatientRequest();
        request.PatientDemographics = patientDemographics;
        // PatientID, Token and Step carry the state of a multi-step save from one put to the next.
        // savePatientMapper returns Token and Step from each reply.
        request.PatientID = update.PatientID;
        request.EncounterDAT = update.PatientDAT;
        request.Token = update.Token;
        //Determines what step of the save process we are on
        request.Step = update.Step;

        return sender.send("Epic.Mobile.Demographics.SavePatient", request, SavePatientResponse.class);
    }

    /**
     * The photo request sends only the name, department and image data, so date of birth, SSN and
     * sex are not sent on this route.
     */
    private static Task<LegacyCreatePatientResponse> createLegacyPatientWithPhoto(RequestSender sender, SavePatientEntity update)
    {
        LegacyCreatePatientRequestWithPhoto request = new LegacyCreatePatientRequestWithPhoto();
        request.FirstName = update.FirstName;
        request.LastName = update.LastName;
        request.DeptID = update.DeptID;
        request.FileData = update.FacesheetImageData;

        return sender.sendDefault("urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.CreatePatientWithPhoto", request, LegacyCreatePatientResponse.class);
    }

    /**
     * Base-capability controller. Every put goes through a legacy create call and
     * legacyCreateMapper.
     */
    @IdentifierType(EditPatientIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static class SavePatientResource extends ServiceBoundController<EditPatientIdentifier, SavePatientEntity>
    {
        @Override
        public Task<SavePatientEntity> get(EditPatientIdentifier identifier)
        {
            return Task.fromResult(defaultSaveEntity);
        }

        @Override
        public Task<MultiResponseMessage> putAction(EditPatientIdentifier identifier, ResourceContent<SavePatientEntity> content)
        {
            Task<SavedPatientEntity> saveTask;
            // Any non-null FacesheetImageData selects the photo request.
            if (content.getEntity().FacesheetImageData != null)
            {
                saveTask = createLegacyPatientWithPhoto(getRequestSender(), content.getEntity()).continueWith(legacyCreateMapper);
            }
            else
            {
                saveTask = createLegacyPatient(getRequestSender(), content.getEntity()).continueWith(legacyCreateMapper);
            }

            // The anonymous handler captures the identifier and calls this controller's
            // makeContent, because the static handler class cannot reach either on its own.
            return saveTask.continueWith(new PatientSaveResponseHandler()
            {
                @Override
                protected EditPatientIdentifier getIdentifier()
                {
                    return identifier;
                }

                @Override
                protected <T extends Entity> ResourceContent<T> toContent(T entity)
                {
                    return makeContent(entity);
                }
            });
        }
    }

    /**
     * Same get and response handling as the base controller, but the path without a photo uses the
     * V2 SavePatient request and savePatientMapper.
     */
    @IdentifierType(EditPatientIdentifier.class)
    @ResourceCapability(HaikuCapability.CREATE_PATIENT_V2)
    public static class SavePatientResourceV2 extends ServiceBoundController<EditPatientIdentifier, SavePatientEntity>
    {
        @Override
        public Task<SavePatientEntity> get(EditPatientIdentifier identifier)
        {
            return Task.fromResult(defaultSaveEntity);
        }

        @Override
        public Task<MultiResponseMessage> putAction(EditPatientIdentifier identifier, ResourceContent<SavePatientEntity> content)
        {
            Task<SavedPatientEntity> saveTask;
            if (content.getEntity().FacesheetImageData != null)
            {
                saveTask = createLegacyPatientWithPhoto(getRequestSender(), content.getEntity()).continueWith(legacyCreateMapper);
            }
            else
            {
                saveTask = savePatient(getRequestSender(), content.getEntity()).continueWith(savePatientMapper);
            }

            return saveTask.continueWith(new PatientSaveResponseHandler()
            {
                @Override
                protected EditPatientIdentifier getIdentifier()
                {
                    return identifier;
                }

                @Override
                protected <T extends Entity> ResourceContent<T> toContent(T entity)
                {
                    return makeContent(entity);
                }
            });
        }
    }

    /**
     * Turns a mapped save result into the put response. The entity is wrapped as content and sent
     * as a cache update keyed by a new CreatedPatientIdentifier, not by the edit identifier. The
     * returned message is tagged with the edit identifier that subclasses supply through
     * getIdentifier.
     */
    private static abstract class PatientSaveResponseHandler implements Function<SavedPatientEntity, MultiResponseMessage>
    {
        @Override
        public MultiResponseMessage apply(SavedPatientEntity entity)
        {
            CacheMessage cacheMessage = CacheMessages.update(new CreatedPatientIdentifier(), toContent(entity));
            return new MultiResponseMessage(getIdentifier(), cacheMessage);
        }

        protected abstract EditPatientIdentifier getIdentifier();

        protected abstract <T extends Entity> ResourceContent<T> toContent(T entity);
    }
}
