package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 An individual patient list
 */
@RecordClass(name = "Epic.Mobile.PatientManager.PLList")
public final class PLList implements Serializable, Comparable<PLList>
{
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private boolean _legacyIsReadOnly;
    private String _listID;
    private String _listName;
    private int _listType;
    private PLNodeType _nodeType;
    private String _parentID;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////

    /**
     The base list object does not contain patients. This property can be used to determine that state of an object and
     whether the item should be in a list of patients.
     @return `true` if the list contains a patient.
     */
    @RecordProperty(local=true)
    public boolean containsPatient()
    {
        // Only these four node types hold patients; a null node type gives false.
        return getNodeType() == PLNodeType.PLNodeUserList ||
                getNodeType() == PLNodeType.PLNodeSharedList ||
                getNodeType() == PLNodeType.PLNodeSystemList ||
                getNodeType() == PLNodeType.PLNodeBrainList;
    }

    /**
     Indicates whether this list is read only
     @return `true` if read only.
     */
    public boolean getLegacyIsReadOnly()
    {
        return _legacyIsReadOnly;
    }

    /**
     Retrieves the ID of the list
     @return The list's ID as a string.
     */
    public String getListID()
    {
        return _listID;
    }

    /**
     Retrieves the name of the list
     @return The list's name.
     */
    public String getListName()
    {
        return _listName;
    }

    /**
     The type ID of the node.
     @return The type of the node.
     */
    public int getListType()
    {
        return _listType;
    }

    /**
     Retrieves the type of the Patient List
     @return An instance of `PLNodeType`.
     */
    public PLNodeType getNodeType()
    {
        return _nodeType;
    }

    /**
     Retrieves the parent ID of the list
     @return The parent ID string.
     */
    public String getParentID()
    {
        return _parentID;
    }

    /**
     Sets whether the Patient List is read only.
     @param legacyIsReadOnly A bool indicating read access of legacy list.
     */
    public void setLegacyIsReadOnly(boolean legacyIsReadOnly)
    {
        _legacyIsReadOnly = legacyIsReadOnly;
    }

    /**
     Setter for the node type, using legacy type
     @param legacyListType The type as a `PLNodeType`.
     */
    public void setLegacyListType(PLNodeType legacyListType)
    {
        // Changes only the node type and leaves the list type number as it is, so the two may no
        // longer match.
        _nodeType = legacyListType;
    }

    /**
     Sets the ID of the Patient List.
     @param listID The ID as a string.
     */
    public void setListID(String listID)
    {
        _listID = listID;
    }

    /**
     Sets the name of the Patient List.
     @param listName The name of the list.
     */
    public void setListName(String listName)
    {
        _listName = listName;
    }

    /**
     Setter for the type of the list
     @param listType The type ID for the list..
     */
    public void setListType(int listType)
    {
        // Setting the list type also derives the node type from it, replacing any value from
        // setLegacyListType. Whichever of the two setters runs last wins.
        _listType = listType;
        _nodeType = PLNodeType.getPLNodeType(_listType);
    }

    /**
     Sets the parent ID of the Patient List.
     @param parentID The parent ID as a string.
     */
    public void setParentID(String parentID)
    {
        _parentID = parentID;
    }

    @Override
    public int compareTo(PLList another)
    {
        // Orders lists alphabetically by name, ignoring case; names that differ only in case
        // compare as 0.
        return getListName().compareToIgnoreCase(another.getListName());
    }
}
