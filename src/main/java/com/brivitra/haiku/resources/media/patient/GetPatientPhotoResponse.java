/*
 * Response payload carrying the photo bytes in Data, the field marked as the default transport
 * property.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.util.property.Exposed;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService
@Exposed(1)
final class GetPatientPhotoResponse implements Serializable {
    @TransportProperty(isDefaultProperty = true)
    public byte[] Data;
}
