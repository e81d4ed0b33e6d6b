package com.brivitra.patientmanagement.patientlist.legacy.command;

import android.text.TextUtils;

import com.brivitra.communication.EpicSettings;

import app.command.TransportService;
import app.command.TransportProperty;

import java.util.ArrayList;

/**
 * Request for patients in one department; patient IDs and list IDs travel as single "|"-joined
 * strings.
 */
@TransportService
public class GetListPatients$Request
{
    private String _deptID;
    private boolean _showTakenPatients;
    private ArrayList<String> _patientIDs;
    private ArrayList<String> _patientListIDs;
    private ArrayList<String> _patientDATs;

    public GetListPatients$Request()
    {
    }

    /**
     * Null or empty IDs are dropped. The list is created on the first add, so an untouched request
     * sends "" for PatIDs.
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
        // No list means nothing was added, so "" is sent instead of null.
        if (_patientIDs == null)
            return "";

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
     * The caller's list is kept by reference, so later addPatientListID calls append to it. A null
     * listIDs is allowed; the list is then created on the first add.
     */
    public GetListPatients$Request(EpicSettings settings, ArrayList<String> listIDs)
    {
        _deptID = settings.getDepartment().getID();
        _patientListIDs = listIDs;
    }
}
