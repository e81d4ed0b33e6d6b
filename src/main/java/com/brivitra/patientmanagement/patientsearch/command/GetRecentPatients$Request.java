package com.brivitra.patientmanagement.patientsearch.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportService;

import java.io.Serializable;

@TransportService
public final class GetRecentPatients$Request implements Serializable {
    private final String _empID;

    public GetRecentPatients$Request(EpicSettings settings) {
        super();
        // The user ID is taken from the settings when the request is built.
        _empID = settings.getUserID();
    }

    public String getEmpID() { return _empID; }
}
