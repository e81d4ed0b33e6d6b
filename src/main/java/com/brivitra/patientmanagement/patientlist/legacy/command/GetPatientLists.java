/*
 * Carries the GetPatientLists transport service exchange. The request is fixed at construction
 * from the settings' department ID plus caller-supplied list types and skip-children strings, sent
 * as ExtDeptID, ListTypes and SkipChildren. The reply, named Lists on the transport side, gathers
 * PatientList entries one at a time through setList.
 */
package com.brivitra.patientmanagement.patientlist.legacy.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;
import com.brivitra.patientmanagement.patientlist.legacy.model.PatientList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the GetPatientLists command.
 */
public final class GetPatientLists {
    @TransportService
    public static final class Request implements Serializable
    {
        private final String _extDeptId;
        private final String _listTypes;
        private final String _skipChildren;

        public Request(EpicSettings settings, String listTypes, String skipChildren) {
            _extDeptId = settings.getDepartment().getID();
            _listTypes = listTypes;
            _skipChildren = skipChildren;
        }

        @TransportProperty(transportName = "ExtDeptID")
        public String getExtDeptId() {
            return _extDeptId;
        }

        @TransportProperty(transportName = "ListTypes")
        public String getListTypes() {
            return _listTypes;
        }

        @TransportProperty(transportName = "SkipChildren")
        public String getSkipChildren() {
            return _skipChildren;
        }
    }

    @TransportService(transportName = "Lists")
    public static final class Response implements Serializable
    {
        /**
         * Final and created up front, so getPatientLists never returns null; it is empty when no
         * list was received.
         */
        private final ArrayList<PatientList> _patientLists = new ArrayList<>();

        @TransportProperty(local = true)
        public ArrayList<PatientList> getPatientLists()
        {
            return _patientLists;
        }

        /**
         * Appends rather than replaces: each call adds one more entry, duplicates included, so
         * three calls give three lists.
         */
        public void setList(PatientList patientList)
        {
            _patientLists.add(patientList);
        }
    }
}
