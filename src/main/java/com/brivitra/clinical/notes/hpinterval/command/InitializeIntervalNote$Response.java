package com.brivitra.clinical.notes.hpinterval.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Response record that seeds an interval note editor. Booleans default to false and object fields
 * to null if the reply leaves them unset.
 */
@RecordClass(
    name = "Epic.Mobile.HPInterval.InitializeIntervalNote.Response"
)
public final class InitializeIntervalNote$Response
    implements Serializable
{


    private boolean _canCreateInterval;
    private boolean _canSignInterval;
    private String _defaultNoteText;
    private GenericCategory _defaultService;
    /**
     * Carried next to the permission flags, so read both together rather than treating false as
     * the only failure signal.
     */
    private String _errorMessage;
    /**
     * The getter returns this same map, not a copy. Changes made by a caller affect this response.
     */
    private HashMap<String, String> _noteSettings;

    public InitializeIntervalNote$Response()
    {
        super();
    }

    public boolean getCanCreateInterval()
    {
        return _canCreateInterval;
    }

    public boolean getCanSignInterval()
    {
        return _canSignInterval;
    }

    public String getDefaultNoteText()
    {
        return _defaultNoteText;
    }

    public GenericCategory getDefaultService()
    {
        return _defaultService;
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public HashMap<String, String> getNoteSettings()
    {
        return _noteSettings;
    }

    public void setCanCreateInterval(boolean flag)
    {
        _canCreateInterval = flag;
    }

    public void setCanSignInterval(boolean flag)
    {
        _canSignInterval = flag;
    }

    public void setDefaultNoteText(String s)
    {
        _defaultNoteText = s;
    }

    public void setDefaultService(GenericCategory genericcategory)
    {
        _defaultService = genericcategory;
    }

    public void setErrorMessage(String s)
    {
        _errorMessage = s;
    }

    public void setNoteSettings(HashMap<String, String> hashmap)
    {
        _noteSettings = hashmap;
    }
}
