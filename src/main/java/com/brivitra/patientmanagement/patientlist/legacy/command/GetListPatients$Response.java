package com.brivitra.patientmanagement.patientlist.legacy.command;

import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyPatient;
import com.brivitra.patientmanagement.patientlist.legacy.model.Mapping;

import app.command.TransportService;

/**
 * Patients and mappings arrive as arrays. Either one stays null until its setter runs.
 */
@TransportService
public class GetListPatients$Response
{
    private LegacyPatient[] _patients;
    private Mapping[] _mappings;

    public Mapping[] getMappings() {
        return _mappings;
    }

    public LegacyPatient[] getPatients()
    {
        return _patients;
    }
    public void setMappings(Mapping[] mappings) {
        _mappings = mappings;
    }

    public void setPatients(LegacyPatient[] patients)
    {
        _patients = patients;
    }
}
