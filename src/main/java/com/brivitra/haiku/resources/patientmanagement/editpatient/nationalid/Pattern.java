package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.util.property.Exposed;

import app.command.TransportProperty;
import app.command.TransportService;

/**
 * A national identifier pattern returned by the GetSSNInfo service.
 */
@TransportService
@Exposed(1)
final class Pattern {
    /**
     * The pattern string.
     */
    @TransportProperty(isDefaultProperty = true)
    public String PatternString;

    /**
     * Public no-argument constructor, so an instance can be created before PatternString is set.
     */
    public Pattern() {}
}
