/*
 * Request for the legacy facade call; fetchChecks fills all five fields from the identifier and
 * the checks string.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService
final class FacadeGetPatientChecksRequest {

    public String PatID;
    public String PatDAT;

    public String EmpID;
    public String DepID;

    public String Checks;

}
