/*
 * Builds the request for the GetListPatients transport service and holds its reply. The request
 * gathers a department ID, a show-taken flag and two ID lists, and its annotated getters expose
 * the lists as single "|"-joined strings under the transport names PatIDs and ListIDs, next to
 * ExtDeptID and showTaken. The reply carries LegacyPatient and Mapping arrays.
 */
package com.brivitra.patientmanagement.patientlist.legacy.command;

import android.text.TextUtils;
import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyPatient;
import com.brivitra.patientmanagement.patientlist.legacy.model.Mapping;

import java.util.ArrayList;

/**
 * Transport records of the GetListPatients command.
 */
public final class GetListPatients {
    @TransportService
    public static class Request
    {
        private String _deptID;
        private boolean _showTakenPatients;
        /**
         * Created on the first accepted addPatientID call, so it stays null while no patient ID
         * has been added.
         */
        private ArrayList<String> _patientIDs;
        private ArrayList<String> _patientListIDs;
        private ArrayList<String> _patientDATs;

        public Request()
        {
        }

        /**
         * Skips null and empty IDs, so they never show up as empty slots between "|" separators in
         * PatIDs.
         */
        public void addPatientID(String patientID)
        {
            if (patientID == null || patientID.isEmpty())
                return;

            if (_patientIDs == null)
                _patientIDs = new ArrayList<>();

            _patientIDs.add(patientID);
        }

        public void addPatientListID(String patientListID)
        {
            if (patientListID == null || patientListID.isEmpty())
                return;

            if (_patientListIDs == null)
                _patientListIDs = new ArrayList<>();

            _patientListIDs.add(patientListID);
        }

        @TransportProperty(transportName = "ExtDeptID")
        public String getDeptID()
        {
            return _deptID;
        }

        @TransportProperty(transportName = "PatIDs")
        public String getPatientIDs()
        {
            if (_patientIDs == null)
                return "";

            // IDs "A" and "B" become "A|B"; a null list yields an empty string rather than null,
            // and getPatientListIDs follows the same rule.
            return TextUtils.join("|", _patientIDs);
        }

        @TransportProperty(transportName = "ListIDs")
        public String getPatientListIDs()
        {
            if (_patientListIDs == null)
                return "";

            return TextUtils.join("|", _patientListIDs);
        }

        @TransportProperty(transportName = "showTaken")
        public boolean getShowTakenPatients()
        {
            return _showTakenPatients;
        }

        public void setDeptID(String deptID)
        {
            _deptID = deptID;
        }

        public void setShowTakenPatients(boolean showTakenPatients)
        {
            _showTakenPatients = showTakenPatients;
        }

        /**
         * Reads the department ID from the settings and keeps the given list object itself, so
         * later addPatientListID calls append to the caller's list; if the given list is null, one
         * is created on the first add.
         */
        public Request(EpicSettings settings, ArrayList<String> listIDs)
        {
            _deptID = settings.getDepartment().getID();
            _patientListIDs = listIDs;
        }
    }

    @TransportService
    public static class Response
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
}
