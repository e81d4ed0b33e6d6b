/*
 * Carries a patient search to a transport service and back. Request is built once from the
 * settings object, a search string and two resume values, and each of its getters is given a wire
 * name such as DepID or SearchStr through TransportProperty. Response is filled through its
 * annotated setters with a resume string, a more-to-load flag and an enrol-abort flag parsed from
 * text, and separately with a LegacyPatient array.
 */
package com.brivitra.patientmanagement.patientsearch.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyPatient;

import java.io.Serializable;

/**
 * Transport records of the FindPatient command.
 */
public final class FindPatient {
    @TransportService
    public static final class Request implements Serializable {
        private final String _query;
        private final String _departmentID;
        private final String _resumeInfo;
        private final String _resumeID;

        /**
         * The department ID is read once here, so later changes to the settings do not reach a
         * request that is already built; a null settings object or a null department throws
         * NullPointerException at this point.
         */
        public Request(EpicSettings settings, String query, String resumeInfo,
                                   String resumeID) {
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

        @TransportProperty(transportName = "ResumeInfo")
        public String getResumeInfo() { return _resumeInfo; }
    }

    @TransportService
    public static final class Response implements Serializable {
        private boolean _enrolAbort;
        private boolean _moreToLoad;
        private LegacyPatient[] _patients;
        private String _resumeInfo;

        /**
         * Unlike the other accessors, the patient array getter and setter carry no
         * TransportProperty annotation.
         */
        public LegacyPatient[] getPatients() { return _patients; }

        @TransportProperty(transportName = "ResumeInfo", useAlternateKeyType = true)
        public String getResumeInfo() { return _resumeInfo; }

        @TransportProperty(transportName = "MoreToLoad")
        public boolean hasMoreToLoad() { return _moreToLoad; }

        @TransportProperty(local = true)
        public boolean isEnrolAbort() { return _enrolAbort; }

        /**
         * Only the exact string "1" sets the flag; null, "0", "true" or " 1" all give false, which
         * the local getter then returns.
         */
        @TransportProperty(transportName = "EnrolAbort", useAlternateKeyType = true)
        public void setEnrolAbort(String enrolAbort) { _enrolAbort = enrolAbort != null && enrolAbort.equals("1"); }

        @TransportProperty(transportName = "MoreToLoad")
        public void setMoreToLoad(boolean moreToLoad) { _moreToLoad = moreToLoad; }

        public void setPatients(LegacyPatient[] patients) { _patients = patients; }

        @TransportProperty(transportName = "ResumeInfo", useAlternateKeyType = true)
        public void setResumeInfo(String resumeInfo) { _resumeInfo = resumeInfo; }
    }
}
