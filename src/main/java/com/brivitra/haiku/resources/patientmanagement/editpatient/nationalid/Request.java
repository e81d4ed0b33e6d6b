package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.util.property.Exposed;

import app.command.TransportService;

/**
 * A request to the GetSSNInfo service for accessing national identifier properties.
 */
@TransportService
@Exposed(1)
final class Request {
}
