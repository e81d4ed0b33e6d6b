/*
 * Identifies a request for report HTML for an encounter, in one of two kinds: by report type alone
 * or by a specific report ID. The constructor is private, so instances come only from the nested
 * builders or the static factory methods. Both builders inherit the encounter, item key,
 * department and banner fields from the base builder, and each build call fixes the request kind.
 * getURI turns the report type into an offline resource name, and toIdentifierHidingMTZBanner
 * rebuilds an identifier through the builder that matches its kind, with the banner flag set.
 */
package com.brivitra.haiku.resources.clinicalreview.reports;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

public final class GetReportHTMLIdentifier extends Identifier {
    /**
     * Holds the fields that both request kinds share; it has no build method, so a subclass
     * builder is needed to get an identifier.
     */
    public static class BaseReportIdentifierBuilder {
        protected EncounterIdentifier encounter;
        protected String itemKeyID;
        protected String itemKeyDAT;
        protected String departmentID;
        /**
         * Until a setter runs, hidesMTZBanner is false and requestedEncounterDAT is null; both
         * build methods turn a null DAT into an empty string.
         */
        protected boolean hidesMTZBanner;
        protected String requestedEncounterDAT;

        public BaseReportIdentifierBuilder(EncounterIdentifier encounterIdentifier, String itemKeyID, String itemKeyDAT,
                EpicSettings settings) {
            this.encounter = encounterIdentifier;
            this.itemKeyID = itemKeyID;
            this.itemKeyDAT = itemKeyDAT;
            // Only the department ID is read from the settings, once, when the builder is made; a
            // null settings object or department makes this line throw a NullPointerException.
            this.departmentID = settings.getDepartment().getID();
        }
        
        public BaseReportIdentifierBuilder(String patientID, String contactID, String itemKeyID, String itemKeyDAT,
                EpicSettings settings) {
            
            // Goes through the setter so that this constructor ends with a new EncounterIdentifier
            // in place, just as the other constructor stores the one it is given.
            setEncounterFromIds(patientID, contactID);
            
            this.itemKeyID = itemKeyID;
            this.itemKeyDAT = itemKeyDAT;
            this.departmentID = settings.getDepartment().getID();
        }
        
        /**
         * Takes every shared field from an existing identifier. The EncounterIdentifier reference
         * is stored directly, not copied, so the new identifier and the old one share it.
         */
        public BaseReportIdentifierBuilder(GetReportHTMLIdentifier base) {
            this.encounter = base.EncounterIdentifier;
            this.itemKeyID = base.ItemKeyID;
            this.itemKeyDAT = base.ItemKeyDAT;
            this.departmentID = base.DepartmentID;
            RequestType typeOfRequest = base.TypeOfRequest;
            this.hidesMTZBanner = base.HidesMTZBanner;
            this.requestedEncounterDAT = base.RequestedEncounterDAT;
        }

        /**
         * Each setter returns this so calls can be chained, as the factory methods below do.
         */
        public BaseReportIdentifierBuilder setEncounter(EncounterIdentifier encounter) {
            this.encounter = encounter;
            return this;
        }
        
        public BaseReportIdentifierBuilder setEncounterFromIds(String patientID, String contactID) {
            return setEncounter(new EncounterIdentifier(patientID, contactID));
        }
        
        public BaseReportIdentifierBuilder setHidesMTZBanner(boolean hidesMTZBanner) {
            this.hidesMTZBanner = hidesMTZBanner;
            return this;
        }
        
        public BaseReportIdentifierBuilder setRequestedEncounterDAT(String requestedEncounterDAT) {
            this.requestedEncounterDAT = requestedEncounterDAT;
            return this;
        }
    }
    
    public static class TypeReportRequestBuilder extends BaseReportIdentifierBuilder {
        /**
         * Stays 0 unless set or taken from a base identifier, and 0 is the server value of
         * PatientSummary.
         */
        private int reportType;

        public TypeReportRequestBuilder(EncounterIdentifier encounterIdentifier, String itemKeyID, String itemKeyDAT,
                EpicSettings settings) {
            super(encounterIdentifier, itemKeyID, itemKeyDAT, settings);
        }
        
        public TypeReportRequestBuilder(String patientID, String contactID, String itemKeyID, String itemKeyDAT,
                EpicSettings settings) {
            super(patientID, contactID, itemKeyID, itemKeyDAT, settings);
        }
        
        /**
         * Only the report type is carried over here, so a rebuilt type request still gets an empty
         * report ID from build.
         */
        public TypeReportRequestBuilder(GetReportHTMLIdentifier base) {
            super(base);
            this.reportType = base.ReportType;
        }
        
        public TypeReportRequestBuilder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }
        
        /**
         * A type request always has an empty report ID and the TypeRequest kind. A null requested
         * encounter DAT becomes an empty string, so built identifiers never hold null there.
         */
        public GetReportHTMLIdentifier build() {
            return new GetReportHTMLIdentifier(encounter, itemKeyID, itemKeyDAT, departmentID, "", reportType, 
                    RequestType.TypeRequest, hidesMTZBanner, 
                    requestedEncounterDAT != null ? requestedEncounterDAT : "");
        }
    }
    
    public static class SpecificReportRequestBuilder extends BaseReportIdentifierBuilder {
        /**
         * Stays null unless set or taken from a base identifier; build passes it on unchanged, so
         * a null ID reaches the identifier as null.
         */
        private String specificReportID;
        private int reportType;
        
        public SpecificReportRequestBuilder(EncounterIdentifier encounterIdentifier, String itemKeyID,
                String itemKeyDAT, EpicSettings settings) {
            super(encounterIdentifier, itemKeyID, itemKeyDAT, settings);
        }
        
        public SpecificReportRequestBuilder(String patientID, String contactID, String itemKeyID, String itemKeyDAT,
                EpicSettings settings) {
            super(patientID, contactID, itemKeyID, itemKeyDAT, settings);
        }
        
        /**
         * Carries over both the report ID and the report type, so a rebuilt specific request keeps
         * pointing at the same report.
         */
        public SpecificReportRequestBuilder(GetReportHTMLIdentifier base) {
            super(base);
            this.specificReportID = base.ReportID;
            this.reportType = base.ReportType;
        }
        
        public SpecificReportRequestBuilder setSpecificReportID(String specificReportID) {
            this.specificReportID = specificReportID;
            return this;
        }
        
        public SpecificReportRequestBuilder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }
        
        /**
         * Matches the type builder except that it passes the chosen report ID and marks the
         * request as SpecificReportRequest.
         */
        public GetReportHTMLIdentifier build() {
            return new GetReportHTMLIdentifier(encounter, itemKeyID, itemKeyDAT, departmentID, specificReportID, reportType, 
                    RequestType.SpecificReportRequest, hidesMTZBanner, 
                    requestedEncounterDAT != null ? requestedEncounterDAT : "");
        }
    }
    
    /**
     * Turns the enum into its server int through getValue and builds a type request; the banner
     * stays shown and the requested encounter DAT ends up empty.
     */
    public static GetReportHTMLIdentifier forReportTypeRequest (EncounterIdentifier encounterIdentifier, 
            String itemKeyID, String itemKeyDAT, EpicSettings settings, ReportType reportType) {
        TypeReportRequestBuilder builder = new TypeReportRequestBuilder(encounterIdentifier, itemKeyID, itemKeyDAT, settings);
        return builder.setReportType(reportType.getValue()).build();
    }
    
    public static GetReportHTMLIdentifier forReportTypeRequest (String patientID, String contactID,
            String itemKeyID, String itemKeyDAT, EpicSettings settings, ReportType reportType) {
        TypeReportRequestBuilder builder = new TypeReportRequestBuilder(patientID, contactID, itemKeyID, itemKeyDAT, settings);
        return builder.setReportType(reportType.getValue()).build();
    }
    
    /**
     * Unlike the other factories, this one takes the report type as a raw int and passes it
     * through without checking it against ReportType.
     */
    public static GetReportHTMLIdentifier forSpecificReportRequest (EncounterIdentifier encounterIdentifier, 
            String itemKeyID, String itemKeyDAT, EpicSettings settings, String specificReportID, int reportType) {
        SpecificReportRequestBuilder builder = new SpecificReportRequestBuilder(encounterIdentifier, itemKeyID, itemKeyDAT, settings);
        return builder.setSpecificReportID(specificReportID).setReportType(reportType).build();
    }
    
    public static GetReportHTMLIdentifier forSpecificReportRequest (String patientID, String contactID,
            String itemKeyID, String itemKeyDAT, EpicSettings settings, String specificReportID, int reportType) {
        SpecificReportRequestBuilder builder = new SpecificReportRequestBuilder(patientID, contactID, itemKeyID, itemKeyDAT, settings);
        return builder.setSpecificReportID(specificReportID).setReportType(reportType).build();
    }
    
    /**
     * Matches the previous overload except that the report type comes in as a ReportType and is
     * turned into its int value here.
     */
    public static GetReportHTMLIdentifier forSpecificReportRequest (String patientID, String contactID,
            String itemKeyID, String itemKeyDAT, EpicSettings settings, String specificReportID, ReportType reportType) {
        SpecificReportRequestBuilder builder = new SpecificReportRequestBuilder(patientID, contactID, itemKeyID, itemKeyDAT, settings);
        return builder.setSpecificReportID(specificReportID).setReportType(reportType.getValue()).build();
    }
    
    /**
     * For offline mode - converts a report type value to the corresponding resource name. Throws an exception if 
     *  the specified type is not currently supported in offline mode. 
     * @param reportType the server value of the specific ReportType
     * @return a string that represents the resource name
     */
    private static String getResourceNameForType(int reportType)
    {
        // Only report type 0 has a resource name; any other value, such as 2 for Result, throws
        // UnsupportedOperationException.
        switch (reportType) {
        case 0:
            return "summary";
        default:
            throw new UnsupportedOperationException("only patient summary is supported in offline mode");
        }
    }
    
    /** The types of requests that we can make. */
    public enum RequestType {
        /**
         * TypeRequest finds a report by type alone with an empty report ID; SpecificReportRequest
         * also carries a report ID.
         */
        TypeRequest,
        SpecificReportRequest
    }
    
    /** This patient-encounter association. */
    @Index(IndexType.Encounter)
    public final EncounterIdentifier EncounterIdentifier;
    
    /** The item identifier to use. */
    public final String ItemKeyID;
    
    /** The item date to use. */
    public final String ItemKeyDAT;
    
    /** The department ID to use. */
    public final String DepartmentID;
    
    /** The type of report to use. */
    public final int ReportType;
    
    /** The report ID to use. */
    public final String ReportID;
    
    /** Our kind of request. */
    public final RequestType TypeOfRequest;
    
    /** Whether or not to hide the "Viewing MTZ" banner on the local report */
    public final boolean HidesMTZBanner;
    
    /** The encounter DAT for which this report should be fetched. Built identifiers default to an empty string. */
    public final String RequestedEncounterDAT;
    
    /** Create a copy of this identifier. */
    @Override
    public GetReportHTMLIdentifier copy() {
        // Keeps every value, including the request kind and the banner flag, and gives the copy
        // its own copy of the encounter part.
        return new GetReportHTMLIdentifier(EncounterIdentifier.copy(), ItemKeyID, ItemKeyDAT, DepartmentID, ReportID, ReportType, TypeOfRequest, HidesMTZBanner, RequestedEncounterDAT);
    }
    
    /** Get the URI for this identifier. */
    @Override
    public String getURI() {
        // With ReportType 0 this gives the encounter URI followed by /activity/summary; any other
        // type makes this call throw, through getResourceNameForType.
        return EncounterIdentifier.getURI() + "/activity/" + getResourceNameForType(ReportType);
    }
    
    /** Converts the given GetReportHTMLIdentifier to one which will hide the local report's "Viewing MTZ" banner */
    public static GetReportHTMLIdentifier toIdentifierHidingMTZBanner(GetReportHTMLIdentifier identifier) {
        // Picks the builder by request kind so the result keeps the same kind: a type request
        // keeps its report type, and any other kind goes through the specific builder, which also
        // keeps ReportID. The identifier passed in is left unchanged, and a new one is returned.
        if (identifier.TypeOfRequest == RequestType.TypeRequest) {
            TypeReportRequestBuilder builder = new TypeReportRequestBuilder(identifier);
            builder.setHidesMTZBanner(true);
            return builder.build();
        }
        else {
            SpecificReportRequestBuilder builder = new SpecificReportRequestBuilder(identifier);
            builder.setHidesMTZBanner(true);
            return builder.build();
        }
    }
    
    /** Create a new get report html identifier with the given values. */
    private GetReportHTMLIdentifier(EncounterIdentifier encounterIdentifier, String itemKeyID, String itemKeyDAT, String departmentID, String reportID, int reportType, RequestType typeOfRequest, boolean hidesMTZBanner, String requestedEncounterDAT) {
        // The superclass gets seven of the nine values; the request kind and the requested
        // encounter DAT are held only in this class's fields.
        super(encounterIdentifier, itemKeyID, itemKeyDAT, departmentID, reportType, reportID, hidesMTZBanner);
        
        EncounterIdentifier = encounterIdentifier;
        ItemKeyID = itemKeyID;
        ItemKeyDAT = itemKeyDAT;
        DepartmentID = departmentID;
        ReportID = reportID;
        ReportType = reportType;
        TypeOfRequest = typeOfRequest;
        HidesMTZBanner = hidesMTZBanner;
        RequestedEncounterDAT = requestedEncounterDAT;
    }
}
