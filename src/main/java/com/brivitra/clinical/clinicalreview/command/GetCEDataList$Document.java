package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Record for one document in the GetCEDataList response; the record name must match the server's.
 * Every field stays null until its setter runs, and setters store values unchecked, so readers
 * must allow null for any field.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.Document")
public final class GetCEDataList$Document
    extends com.brivitra.clinical.clinicalreview.command.Document2
    implements Serializable
{
    private String _departmentName;
    /**
     * The display instant is kept as the server's string; nothing here parses it.
     */
    private String _displayInstant;
    private String _documentDescription;
    private String _providerNames;
    private String _sourceName;
    private String _specialtyName;
    private String _typeName;

    public String getDepartmentName()
    {
        return _departmentName;
    }

    public String getDisplayInstant()
    {
        return _displayInstant;
    }

    public String getDocumentDescription()
    {
        return _documentDescription;
    }

    public String getProviderNames()
    {
        return _providerNames;
    }

    public String getSourceName()
    {
        return _sourceName;
    }

    public String getSpecialtyName()
    {
        return _specialtyName;
    }

    public String getTypeName()
    {
        return _typeName;
    }

    public void setDepartmentName(String inDepartmentName)
    {
        _departmentName = inDepartmentName;
    }

    public void setDisplayInstant(String inDisplayInstant)
    {
        _displayInstant = inDisplayInstant;
    }

    public void setDocumentDescription(String inDocumentDescription)
    {
        _documentDescription = inDocumentDescription;
    }

    public void setProviderNames(String inProviderNames)
    {
        _providerNames = inProviderNames;
    }

    public void setSourceName(String inSourceName)
    {
        _sourceName = inSourceName;
    }

    public void setSpecialtyName(String inSpecialtyName)
    {
        _specialtyName = inSpecialtyName;
    }

    public void setTypeName(String inTypeName)
    {
        _typeName = inTypeName;
    }
}
