package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * The transportName on each getter is the key the server reads.
 */
@TransportService
public final class CheckPatient$Request implements Serializable
{
    private String _BTGChecks;

    private String _depID;

    private String _empID;

    private String _encounterDAT;

    private String _patientID;

    @TransportProperty( transportName = "Checks" )
    public final String getBTGChecks()
    { return _BTGChecks; }

    @TransportProperty( transportName = "DepID" )
    public final String getDepartmentID()
    { return _depID; }

    @TransportProperty( transportName = "PatDAT" )
    public final String getEncounterDAT()
    {
        String value;

        // Only the encounter DAT is coerced from null to "". The other getters may return null.
        if ( ( value = _encounterDAT ) == null )
            value = "";
        return value;
    }

    @TransportProperty( transportName = "PatID" )
    public final String getPatientID()
    { return _patientID; }

    @TransportProperty( transportName = "EmpID" )
    public final String getUserID()
    { return _empID; }

    public final void setBTGChecks( String BTGChecks )
    { _BTGChecks = BTGChecks; }

    public final void setDepartmentID( String depID )
    { _depID = depID; }

    public final void setEncounterDAT( String encounterDAT )
    { _encounterDAT = encounterDAT; }

    public final void setPatientID( String patientID )
    { _patientID = patientID; }

    public final void setUserID( String empID )
    { _empID = empID; }

    public CheckPatient$Request()
    {
    }

    /**
     * The department from settings must be non-null, since its ID is read here.
     */
    public CheckPatient$Request( EpicSettings epicSettings, String patientID, String encounterDAT, String BTGChecks )
    {
        _empID = epicSettings.getLoginID();
        _depID = epicSettings.getDepartment().getID();
        _patientID = patientID;
        _encounterDAT = encounterDAT;
        _BTGChecks = BTGChecks;
    }
}
