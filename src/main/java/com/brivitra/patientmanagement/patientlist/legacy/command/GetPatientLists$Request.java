package com.brivitra.patientmanagement.patientlist.legacy.command;

import com.brivitra.communication.EpicSettings;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

@TransportService
public final class GetPatientLists$Request implements Serializable
{
    private final String _extDeptId;
    private final String _listTypes;
    private final String _skipChildren;

    /**
     * The department ID is read from settings once. List types and the skip-children value are
     * passed through as given, with no parsing or checks.
     */
    public GetPatientLists$Request(EpicSettings settings, String listTypes, String skipChildren) {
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
