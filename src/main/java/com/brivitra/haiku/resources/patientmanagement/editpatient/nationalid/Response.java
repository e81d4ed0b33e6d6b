package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.util.property.Exposed;

import app.command.TransportProperty;
import app.command.TransportService;

/**
 * A response from the GetSSNInfo service containing national identifier properties.
 */
@TransportService
@Exposed(1)
final class Response {
    /**
     * Whether the national identifier field is used.
     */
    @TransportProperty(transportName = "UseSSN")
    public boolean useNationalIdentifier;

    /**
     * Label for the national identifier field.
     */
    @TransportProperty(transportName = "SSNLabel")
    public String nationalIdentifierLabel;

    /**
     * Patterns for the national identifier.
     */
    @TransportProperty(transportName = "List")
    public Pattern[] nationalIdentifierPatterns;

    /**
     * List of unknown Nids.
     */
    @TransportProperty(transportName = "RecordList")
    public UnknownNationalIdentifier[] unknownNationalIdentifiers;
}
