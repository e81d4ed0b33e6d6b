/*
 * Holds the id, name, parent id, prefix and access level of one patient list as read from a List
 * transport element. Each field is a plain string, and nothing is checked or converted.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "List")
public final class PatientList implements Serializable
{
    private String _accLevel;
    private String _id;
    private String _name;
    /**
     * Stored as received, with no check that it matches the id of another list.
     */
    private String _parentId;
    private String _prefix;

    /**
     * Unlike the other getters it has no TransportProperty annotation; the value still arrives
     * through setAccLevel.
     */
    public String getAccLevel()
    {
        return _accLevel;
    }

    @TransportProperty(transportName = "Id")
    public String getId()
    {
        return _id;
    }

    @TransportProperty(transportName = "Name")
    public String getName()
    {
        return _name;
    }

    @TransportProperty(transportName = "ParentId")
    public String getParentId()
    {
        return _parentId;
    }

    @TransportProperty(transportName = "Prefix")
    public String getPrefix()
    {
        return _prefix;
    }

    @TransportProperty(transportName = "AccLevel")
    public void setAccLevel(String _accLevel)
    {
        this._accLevel = _accLevel;
    }

    @TransportProperty(transportName = "Id")
    public void setId(String _id)
    {
        this._id = _id;
    }

    @TransportProperty(transportName = "Name")
    public void setName(String _name)
    {
        this._name = _name;
    }

    @TransportProperty(transportName = "ParentId")
    public void setParentId(String _parentId)
    {
        this._parentId = _parentId;
    }

    @TransportProperty(transportName = "Prefix")
    public void setPrefix(String _prefix)
    {
        this._prefix = _prefix;
    }
}
