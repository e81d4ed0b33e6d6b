package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.util.property.Exposed;

import app.command.TransportProperty;
import app.command.TransportService;

/**
 * An unknown national identifier record returned by the GetSSNInfo service.
 */
@TransportService(transportName = "Record")
@Exposed(1)
final class UnknownNationalIdentifier {
    /**
     * The internal ID for the NID.
     */
    @TransportProperty(transportName = "ID")
    public String nidInternalId;

    /**
     * The external ID for the NID.
     */
    @TransportProperty(transportName = "ExtID")
    public String nidExternalId;

    /**
     * The name associated with the NID.
     */
    @TransportProperty(transportName = "Name")
    public String nidName;

    /**
     * Public no-argument constructor, so each Record entry in a RecordList can be created before
     * its fields are set.
     */
    public UnknownNationalIdentifier() {}
}
