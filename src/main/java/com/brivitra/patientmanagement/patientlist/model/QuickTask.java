package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 This class represents a single quick task
 */
@RecordClass(name="Epic.Mobile.PatientManager.Task")
public final class QuickTask implements Serializable
{
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private String _flowsheetTemplate;
    /**
     * Fields stay null until set. No setter checks its input, so null and empty values pass
     * through unchanged.
     */
    private String _id;
    private String _name;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////

    /**
     Gets the underlying flowsheet template
     @return The template as a string.
     */
    public String getFlowsheetTemplate()
    {
        return _flowsheetTemplate;
    }

    /**
     Gets the ID of the task
     @return The ID as a string
     */
    public String getID()
    {
        // The ID is stored as given; nothing here checks it for format or uniqueness.
        return _id;
    }

    /**
     Gets the name of the task
     @return The name as a string.
     */
    public String getName()
    {
        return _name;
    }

    /**
     Sets the underlying flowsheet template of the task.
     @param flowsheetTemplate The value to use.
     */
    public void setFlowsheetTemplate(String flowsheetTemplate)
    {
        _flowsheetTemplate = flowsheetTemplate;
    }

    /**
     Sets the ID of the task.
     @param id The ID to use.
     */
    public void setID(String id)
    {
        _id = id;
    }

    /**
     Sets the name of the task.
     @param name The name to use.
     */
    public void setName(String name)
    {
        _name = name;
    }
}
