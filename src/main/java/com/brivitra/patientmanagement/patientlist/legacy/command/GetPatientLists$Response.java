package com.brivitra.patientmanagement.patientlist.legacy.command;

import com.brivitra.patientmanagement.patientlist.legacy.model.PatientList;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "Lists")
public final class GetPatientLists$Response implements Serializable
{
    private final ArrayList<PatientList> _patientLists = new ArrayList<>();

    @TransportProperty(local = true)
    public ArrayList<PatientList> getPatientLists()
    {
        return _patientLists;
    }

    /**
     * Each call appends rather than replaces, so lists pile up in call order. getPatientLists
     * returns this same live list.
     */
    public void setList(PatientList patientList)
    {
        _patientLists.add(patientList);
    }
}
