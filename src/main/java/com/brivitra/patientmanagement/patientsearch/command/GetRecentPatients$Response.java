package com.brivitra.patientmanagement.patientsearch.command;

import com.brivitra.haiku.android.infrastructure.Patient;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Holds the recent patients. getPatients returns null until setPatients is called.
 */
@TransportService
public final class GetRecentPatients$Response implements Serializable {
    private Patient[] _patients;

    public Patient[] getPatients() { return _patients; }

    public void setPatients(Patient[] patients) { _patients = patients; }
}
