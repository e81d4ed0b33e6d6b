package com.brivitra.patientmanagement.patientlist.legacy.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

@TransportService
public final class GetPatientStatus$Request implements Serializable
{
    private final String _deptId;
    private final String _types;
    private final String _patientInfo;

    /**
     * patientIds is sent under "Patients" exactly as given. Nothing is joined or checked here, and
     * the department ID is captured once.
     */
    public GetPatientStatus$Request(EpicSettings settings, String types, String patientIds)
    {
        this._deptId = settings.getDepartment().getID();
        this._types = types;
        this._patientInfo = patientIds;
    }

    @TransportProperty(transportName = "DepID")
    public String getDeptId()
    {
        return _deptId;
    }

    @TransportProperty(transportName = "Patients")
    public String getPatientInfo()
    {
        return _patientInfo;
    }

    @TransportProperty(transportName = "Types")
    public String getTypes()
    {
        return _types;
    }
}
