/*
 * List request naming a patient, a department and an int list type, sent under the transport name
 * Request.
 */
package com.brivitra.haiku.resources.note.command;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@TransportService(transportName = "Request")
@Exposed(1)
final class GetListRequest implements Serializable
{
    public String PatientID;
    public String DepartmentID;
    public int Type;
}
