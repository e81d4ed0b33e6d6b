/*
 * Serializable permission flags sent under the transport name FSSecurity, each false until set,
 * with convertToEntity copying them into a FlowsheetsSecurityEntity.
 */
package com.brivitra.clinical.model;

import com.brivitra.haiku.resources.flowsheets.FlowsheetsSecurityEntity;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "FSSecurity")
public class Security implements Serializable
{
    private boolean _allowedAccess;
    private boolean _canCreateNotes;
    /**
     * Stored and exposed through getCanDataValidate, but convertToEntity does not copy it, so code
     * that needs it must read it from this object.
     */
    private boolean _canDataValidate;
    private boolean _canMarkSignificant;
    private boolean _canPendNotes;
    private boolean _canSignNotes;
    /**
     * Stored in negative form; convertToEntity inverts it, so setting it to true gives
     * canEditOtherUsersData false, and false gives true.
     */
    private boolean _disallowEditting;

    /**
     * Builds a new entity on every call and fills it with primitive values, so later changes to
     * either object do not affect the other. Five flags are copied directly and the editing flag
     * is inverted.
     */
    public FlowsheetsSecurityEntity convertToEntity()
    {
        FlowsheetsSecurityEntity toReturn = new FlowsheetsSecurityEntity();
        toReturn.allowedAccess = _allowedAccess;
        toReturn.canCreateNotes = _canCreateNotes;
        toReturn.canMarkSignificant = _canMarkSignificant;
        toReturn.canPendNotes = _canPendNotes;
        toReturn.canSignNotes = _canSignNotes;
        toReturn.canEditOtherUsersData = !_disallowEditting;
        return toReturn;
    }

    public boolean getAllowedAccess()
    {
        return _allowedAccess;
    }

    public boolean getCanCreateNotes()
    {
        return _canCreateNotes;
    }

    public boolean getCanDataValidate()
    {
        return _canDataValidate;
    }

    public boolean getCanMarkSignificant()
    {
        return _canMarkSignificant;
    }

    public boolean getCanPendNotes()
    {
        return _canPendNotes;
    }

    public boolean getCanSignNotes()
    {
        return _canSignNotes;
    }

    public boolean getDisallowEditting()
    {
        return _disallowEditting;
    }

    public void setAllowedAccess(boolean allowedAccess)
    {
        _allowedAccess = allowedAccess;
    }

    public void setCanCreateNotes(boolean canCreateNotes)
    {
        _canCreateNotes = canCreateNotes;
    }

    public void setCanDataValidate(boolean canDataValidate)
    {
        _canDataValidate = canDataValidate;
    }

    public void setCanMarkSignificant(boolean canMarkSignificant)
    {
        _canMarkSignificant = canMarkSignificant;
    }

    public void setCanPendNotes(boolean canPendNotes)
    {
        _canPendNotes = canPendNotes;
    }

    public void setCanSignNotes(boolean canSignNotes)
    {
        _canSignNotes = canSignNotes;
    }

    public void setDisallowEditting(boolean disallowEditting)
    {
        _disallowEditting = disallowEditting;
    }
}
