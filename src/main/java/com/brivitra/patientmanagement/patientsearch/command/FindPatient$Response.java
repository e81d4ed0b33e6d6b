package com.brivitra.patientmanagement.patientsearch.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyPatient;

import java.io.Serializable;

@TransportService
public final class FindPatient$Response implements Serializable {
    /**
     * EnrolAbort arrives as a string and is kept here as a boolean.
     */
    private boolean _enrolAbort;
    private boolean _moreToLoad;
    private LegacyPatient[] _patients;
    private String _resumeInfo;

    public LegacyPatient[] getPatients() { return _patients; }

    @TransportProperty(transportName = "ResumeInfo", useAlternateKeyType = true)
    public String getResumeInfo() { return _resumeInfo; }

    @TransportProperty(transportName = "MoreToLoad")
    public boolean hasMoreToLoad() { return _moreToLoad; }

    /**
     * Local property with no transport name. The value on the wire comes in through setEnrolAbort
     * instead.
     */
    @TransportProperty(local = true)
    public boolean isEnrolAbort() { return _enrolAbort; }

    @TransportProperty(transportName = "EnrolAbort", useAlternateKeyType = true)
    public void setEnrolAbort(String enrolAbort) { _enrolAbort = enrolAbort != null && enrolAbort.equals("1"); }

    @TransportProperty(transportName = "MoreToLoad")
    public void setMoreToLoad(boolean moreToLoad) { _moreToLoad = moreToLoad; }

    /**
     * Unlike the other fields, the patients setter carries no TransportProperty annotation.
     */
    public void setPatients(LegacyPatient[] patients) { _patients = patients; }

    @TransportProperty(transportName = "ResumeInfo", useAlternateKeyType = true)
    public void setResumeInfo(String resumeInfo) { _resumeInfo = resumeInfo; }
}
