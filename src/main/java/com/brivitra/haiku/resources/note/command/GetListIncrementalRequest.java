/*
 * Paged list request that has GetListRequest's fields plus Offset and Count to select a window. It
 * shares the transport name Request.
 */
package com.brivitra.haiku.resources.note.command;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@TransportService(transportName = "Request")
@Exposed(1)
final class GetListIncrementalRequest implements Serializable
{
    public String PatientID;
    public String DepartmentID;
    public int Type;
    public int Offset;
    public int Count;
}
