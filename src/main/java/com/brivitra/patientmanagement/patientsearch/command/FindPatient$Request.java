package com.brivitra.patientmanagement.patientsearch.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

/**
 * Request for a patient search in the current department. The transport names on the getters are
 * the keys it is sent with.
 */
@TransportService
public final class FindPatient$Request implements Serializable {
    private final String _query;
    private final String _departmentID;
    private final String _resumeInfo;
    private final String _resumeID;

    public FindPatient$Request(EpicSettings settings, String query, String resumeInfo,
                               String resumeID) {
        // The department is read from the settings when the request is built, not when it is sent.
        _departmentID = settings.getDepartment().getID();
        _query = query;
        _resumeInfo = resumeInfo;
        _resumeID = resumeID;
    }

    @TransportProperty(transportName = "DepID")
    public String getDepartmentID() { return _departmentID; }

    @TransportProperty(transportName = "SearchStr")
    public String getQuery() { return _query; }

    @TransportProperty(transportName = "ResumeID")
    public String getResumeID() { return _resumeID; }

    /**
     * This key matches the ResumeInfo key on the response, so a value from a response can be
     * passed back in.
     */
    @TransportProperty(transportName = "ResumeInfo")
    public String getResumeInfo() { return _resumeInfo; }
}
