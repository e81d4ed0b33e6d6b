package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineResourceController;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.util.EnumUtil;

import java.util.EnumSet;
import java.util.Set;

/**
* This class encompasses the web services request for retrieving
* report html data.
*/
public class ReportHtmlCommands
{
    /**
    * This class disables command buttons on the resource controlled.
    */
    @IdentifierType(GetReportHTMLIdentifier.class)
    @Offline
    public static class DisabledButtonsDecorator extends OfflineResourceController {

        /**
        *  Disable buttons and refresh for the loaded resource.
        */
        @Override
        protected Entity transformLoaded(Entity entity, Identifier id) {
            // These casts assume only the @IdentifierType identifier and its report entity reach
            // this decorator. Any other type throws ClassCastException.
            ReportHTMLEntity resource = (ReportHTMLEntity)entity;
            GetReportHTMLIdentifier reportId = (GetReportHTMLIdentifier)id;
            return disableButtonsNoRefresh(resource, reportId);
        }

        /**
         * This mutates and returns the same entity rather than a copy.
         */
        protected ReportHTMLEntity disableButtonsNoRefresh(ReportHTMLEntity entity, GetReportHTMLIdentifier id) {
            // Offline-loaded reports get buttons disabled and refresh off. The online mappers set
            // the opposite values.
            entity.DisableEpicCommandButtons = true;
            entity.SupportsRefresh = false;
            return entity;
        }


    }

    /**
    * Report types categorized as summary reports. The item key is ignored
    * while making the report request for these report types.
    */
    private static final Set<ReportType> summaryReportTypes= EnumSet.of(
        ReportType.PatientSummary,
        ReportType.CareTeam,
        ReportType.TreatmentPlans,
        ReportType.MedicationsAndAllergies,
        ReportType.Encounter,
        ReportType.Link,
        ReportType.Allergies,
        ReportType.Anesthesia
        );

    /**
     * Link report types. The target ID is ignored while making the
     * timezone-aware report request for these report types.
     */
    private static final Set<ReportType> linkReportTypes = EnumSet.of(
        ReportType.Link
    );

    /**
    * This command class gets the report information using the information
    * defined in its <code>identifier</code> {@link GetReportHTMLIdentifier} object.
    * 
    * @see ReportType
    */
    @IdentifierType(GetReportHTMLIdentifier.class)
    @ResourceCapability( HaikuCapability.BASE_2012 ) 
    public static class RequestTypeReportHtmlCommand extends ServiceBoundController<GetReportHTMLIdentifier, ReportHTMLEntity> {
        /**
        * Gets the report html represented by {@code identifier}
        *
        * @param identifier the identifier that contains details on how to query this resource
        * @return Task for the ReportHTMLEntity
        */
        @Override
        public Task<ReportHTMLEntity> get(GetReportHTMLIdentifier identifier) {
            EncounterIdentifier encounterIdentifier = identifier.EncounterIdentifier;
            String patientID = encounterIdentifier.PatientIdentifier.PatientID;
            String DAT = encounterIdentifier.EncounterDAT;
            
            GetReportHTMLRequest request = new GetReportHTMLRequest();
            request.ItemKeyID = identifier.ItemKeyID != null ? identifier.ItemKeyID : "";
            request.DepartmentID = identifier.DepartmentID != null ? identifier.DepartmentID : "";
            request.PatientID = patientID != null ? patientID : "";
            
            // A non-empty item key that differs from the patient ID always uses the item's DAT,
            // even if that DAT is empty. Otherwise the encounter DAT is kept and falls back to the
            // item DAT only when it is null or empty. Example: ItemKeyID equals PatientID and the
            // encounter DAT is "", so ItemKeyDAT is sent.
            if(identifier.ItemKeyID != null && !identifier.ItemKeyID.equals(patientID) && identifier.ItemKeyID.length() > 0)
            {
            	DAT = identifier.ItemKeyDAT != null ? identifier.ItemKeyDAT : "";
            }
            else
            {
            	if (DAT == null || DAT.length() == 0)
            	{
            		DAT = identifier.ItemKeyDAT != null ? identifier.ItemKeyDAT : "";
            	}
            }

            // DAT is never null here, because every branch falls back to "".
            request.EncounterDAT = DAT;
            // The raw int from the identifier is sent even if it matches no ReportType constant.
            request.ReportType = identifier.ReportType;
            request.ReportID = identifier.ReportID != null ? identifier.ReportID : "";

        	// Summary reports are requested without the item key
        	if ( summaryReportTypes.contains( EnumUtil.findByValue( ReportType.class, identifier.ReportType ) ) ){
        		// This runs after the DAT was chosen, so a summary report keeps the DAT picked
        		// using the item key even though the key itself is blanked.
        		request.ItemKeyID = "";
        	}
            
            String urn;
            // A null TypeOfRequest throws NullPointerException from the switch itself.
            switch(identifier.TypeOfRequest)
            {
            // Both request types use the same request and response classes. Only the service
            // version in the URN differs.
            case TypeRequest:
            	urn = "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetReportHTML";
                break;
            case SpecificReportRequest:
            	urn = "urn:epicsystems-com:EpicOnHand.2011-04.Services.ClinicalReview.GetReportHTML";
                break;
            default:
            	// Any other request type fails before anything is sent. The message names
            	// ReportRequest, not the identifier class.
            	throw new IllegalArgumentException("Unknown type of request for " + ReportRequest.class.getSimpleName());
            }
            
            return 
                getRequestSender().sendDefault( urn, request, GetReportHTMLResponse.class )
                .continueWith(ReportHtmlResponseMapper.instance);
            
        }
    }

    /**
     * This is the web API variant. It ignores TypeOfRequest and DepartmentID, and it sends
     * ItemKeyDAT directly as the target DAT.
     */
    @IdentifierType(GetReportHTMLIdentifier.class)
    @ResourceCapability( HaikuCapability.WEB_API_REPORT_SERVICE )
    public static class WebApiReportHtmlCommand extends ServiceBoundController<GetReportHTMLIdentifier, ReportHTMLEntity> {

        /**
         * Gets the report html represented by {@code identifier}
         *
         * @param id the identifier that contains details on how to query this resource
         * @return Task for the ReportHTMLEntity
         */
        @Override
        public Task<ReportHTMLEntity> get( GetReportHTMLIdentifier id )
        {
            EncounterIdentifier encounterIdentifier = id.EncounterIdentifier;
            String patientID = encounterIdentifier.PatientIdentifier.PatientID;
            String DAT = encounterIdentifier.EncounterDAT;

            // PatientDAT, Context and RequestedEncounterDAT are never set here.
            GetReportWebAPIRequest request = new GetReportWebAPIRequest();
            request.TargetID = id.ItemKeyID != null ? id.ItemKeyID : "";
            request.TargetDAT = id.ItemKeyDAT != null ? id.ItemKeyDAT : "";
            request.PatientID = patientID != null ? patientID : "";
            request.ReportType = id.ReportType;
            request.ReportID = id.ReportID != null ? id.ReportID : "";

            // The patient becomes the target only when both the ID and the DAT are empty. If only
            // one is empty, the pair is sent as it is.
            if(request.TargetID.isEmpty() && request.TargetDAT.isEmpty() )
            {
                request.TargetID = request.PatientID;
                request.TargetDAT = id.EncounterIdentifier.EncounterDAT;
            }

            // Summary reports are requested without the target ID
            if ( summaryReportTypes.contains( EnumUtil.findByValue( ReportType.class, id.ReportType ) ) ){
                // This runs after the fallback, so a summary report sends an empty target ID even
                // when it was filled from the patient ID. The target DAT is kept.
                request.TargetID = "";
            }


            // Banner hiding follows the identifier's HidesMTZBanner flag.
            return getRequestSender().send( "Epic.Mobile.ClinicalReview.GetReportHTML", request, GetReportWebAPIResponse.class )
                .continueWith( new HideBannerMapper( id.HidesMTZBanner ) );

        }
    }

    /**
     * This command class gets the report information for the given identifier.
     */
    @IdentifierType( GetReportHTMLIdentifier.class )
    @ResourceCapability( HaikuCapability.IMPROVED_TIMEZONE_SUPPORT )
    public static class TimezoneReportHtmlCommand extends ServiceBoundController<GetReportHTMLIdentifier, ReportHTMLEntity>
    {

        /**
         * Gets the report html represented by {@code identifier}
         *
         * @param id the identifier that contains details on how to query this resource
         * @return Task for the ReportHTMLEntity
         */
        @Override
        public Task<ReportHTMLEntity> get( GetReportHTMLIdentifier id )
        {
            EncounterIdentifier encounterIdentifier = id.EncounterIdentifier;
            String patientId = encounterIdentifier.PatientIdentifier.PatientID;
            String encounterDat = encounterIdentifier.EncounterDAT;
            String requestedEncounterDat = id.RequestedEncounterDAT;

            GetReportWebAPIRequest request = new GetReportWebAPIRequest();
            request.TargetID = id.ItemKeyID != null ? id.ItemKeyID : "";
            request.TargetDAT = id.ItemKeyDAT != null ? id.ItemKeyDAT : "";
            request.PatientID = patientId != null ? patientId : "";
            request.PatientDAT = encounterDat != null ? encounterDat : "";
            // The requested encounter DAT is passed through, or "" when it is null.
            request.RequestedEncounterDAT = requestedEncounterDat != null ? requestedEncounterDat : "";

            // When no target is given, the patient and the encounter DAT become the target.
            if ( request.TargetID.isEmpty() && request.TargetDAT.isEmpty() )
            {
                request.TargetID = request.PatientID;
                request.TargetDAT = request.PatientDAT;
            }

            // Link reports are requested without the target ID
            if ( linkReportTypes.contains( EnumUtil.findByValue( ReportType.class, id.ReportType ) ) )
            {
                // Only Link reports drop the target ID here, a narrower set than
                // summaryReportTypes. The target DAT is still sent.
                request.TargetID = "";
            }

            request.ReportType = id.ReportType;
            request.ReportID = id.ReportID != null ? id.ReportID : "";

            return getRequestSender().send( "Epic.Mobile.ClinicalReview.GetReportHTML", request, GetReportWebAPIResponse.class )
                    .continueWith( new HideBannerMapper( id.HidesMTZBanner ) );
        }
    }
}
