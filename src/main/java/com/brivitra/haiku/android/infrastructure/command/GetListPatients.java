/*
 * Defines the request and response bodies for a remote patient-list operation named by a URN. The
 * Request gathers a department ID, a show-taken flag, patient IDs and list IDs, and exposes them
 * through getters annotated with transport names, flattening each ID list into one pipe-separated
 * string. The Response only carries the returned Patient array.
 */
package com.brivitra.haiku.android.infrastructure.command;

import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Models the GetListPatients command and its request and response.
 */
public final class GetListPatients
{
    public static final String URI = "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients"; //$NON-NLS-1$

    /**
     * Private so the class serves only as a holder for the URI and the nested types.
     */
    private GetListPatients()
    {
    }

    @TransportService
    public static final class Response implements java.io.Serializable
    {
        /**
         * Null until setPatients runs; the getter hands back this same array, not a copy.
         */
        private Patient[] _patients;

        public Response()
        {
        }

        public Patient[] getPatients()
        {
            return _patients;
        }

        public void setPatients(Patient[] patients)
        {
            _patients = patients;
        }
    }

    @TransportService
    public static final class Request implements java.io.Serializable
    {
        private boolean _showTakenPatients;
        private String _deptID;
        private ArrayList<String> _patientIDs;
        private ArrayList<String> _patientListIDs;
        private ArrayList<String> _patientDATs;

        public Request()
        {
        }

        /**
         * Reads the department ID from settings once, here, and keeps the caller's listIDs list
         * itself, so later addPatientListID calls append to that caller-owned list.
         */
        public Request(EpicSettings settings, ArrayList<String> listIDs)
        {
            _deptID = settings.getDepartment().getID();
            _patientListIDs = listIDs;
        }

        /**
         * Null or empty IDs are dropped silently; the list is created on the first accepted ID,
         * and duplicates are kept.
         */
        public void addPatientID(String patientID)
        {
            if (patientID != null && !patientID.isEmpty())
            {
                if (null == _patientIDs)
                {
                    _patientIDs = new ArrayList<String>();
                }
                _patientIDs.add(patientID);
            }
        }

        public void addPatientListID(String patientListID)
        {
            if (patientListID != null && !patientListID.isEmpty())
            {
                if (null == _patientListIDs)
                {
                    _patientListIDs = new ArrayList<String>();
                }
                _patientListIDs.add(patientListID);
            }
        }

        @TransportProperty(transportName = "ExtDeptID")
        public String getDeptID()
        {
            return _deptID;
        }

        /**
         * Joins with "|", so IDs "A1" and "B2" become "A1|B2"; with no IDs added it sends ""
         * rather than null.
         */
        @TransportProperty(transportName = "PatIDs")
        public String getPatientIDs()
        {
            String result = "";
            if (null != _patientIDs)
            {
                result = TextUtils.join("|", _patientIDs);
            }
            return result;
        }

        @TransportProperty(transportName = "ListIDs")
        public String getPatientListIDs()
        {
            String result = "";
            if (null != _patientListIDs)
            {
                result = TextUtils.join("|", _patientListIDs);
            }
            return result;
        }

        /**
         * False unless setShowTakenPatients(true) is called.
         */
        @TransportProperty(transportName = "showTaken")
        public boolean getShowTakenPatients()
        {
            return _showTakenPatients;
        }

        public void setDeptID(String id)
        {
            _deptID = id;
        }

        public void setShowTakenPatients(boolean value)
        {
            _showTakenPatients = value;
        }
    }
}
