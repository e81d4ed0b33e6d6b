/*
 * Transport record with a Date and a String field; Item holds a list of these in its CD field.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@Exposed(1)
@TransportService(transportName = "FSCosignInformation")
final class CosignInformation {
    public Date CI;
    public String CU;

    public CosignInformation() {}
}
