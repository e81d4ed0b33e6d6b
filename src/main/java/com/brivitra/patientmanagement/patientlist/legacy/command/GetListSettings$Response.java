package com.brivitra.patientmanagement.patientlist.legacy.command;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TransportService
public final class GetListSettings$Response implements Serializable
{
    private String _defaultList;
    private String _defaultListAccessLevel;
    private String _statusIcons;
    private boolean _isDefaultListOwner;
    private boolean _hideSystemList;

    @TransportProperty(transportName = "DefaultList")
    public String getDefaultList()
    {
        return _defaultList;
    }

    @TransportProperty(transportName = "DefaultListAccessLevel")
    public String getDefaultListAccessLevel()
    {
        return _defaultListAccessLevel;
    }

    @TransportProperty(transportName = "StatusIcons")
    public String getStatusIcons()
    {
        return _statusIcons;
    }

    /**
     * Splits on ";" on every call, e.g. "a;b" gives [a, b]. Null gives a new modifiable list;
     * otherwise the list is fixed-size, so adding to it throws.
     */
    public List<String> getStatusIconsCollection()
    {
        if (getStatusIcons() == null)
            return new ArrayList<>();
        else
        {
            String[] icons = getStatusIcons().split(";");
            return Arrays.asList(icons);
        }
    }

    @TransportProperty(transportName = "IsDefaultListOwner")
    public boolean isDefaultListOwner()
    {
        return _isDefaultListOwner;
    }

    @TransportProperty(transportName = "DefaultList")
    public void setDefaultList(String _defaultList)
    {
        this._defaultList = _defaultList;
    }

    @TransportProperty(transportName = "DefaultListAccessLevel")
    public void setDefaultListAccessLevel(String _defaultListAccessLevel)
    {
        this._defaultListAccessLevel = _defaultListAccessLevel;
    }

    @TransportProperty(transportName = "IsDefaultListOwner")
    public void setDefaultListOwner(boolean isDefaultListOwner)
    {
        _isDefaultListOwner = isDefaultListOwner;
    }

    /**
     * Any non-empty text, even "0", sets the flag to true. Only null or "" leave the system list
     * shown.
     */
    @TransportProperty(transportName = "HideSystemList")
    public void setHideSystemList(String hideSystemList)
    {
        _hideSystemList = hideSystemList != null && !hideSystemList.isEmpty();
    }

    @TransportProperty(transportName = "StatusIcons")
    public void setStatusIcons(String _statusIcons)
    {
        this._statusIcons = _statusIcons;
    }

    /**
     * There is no getter under the HideSystemList name. This reads the flag that setHideSystemList
     * derives.
     */
    @TransportProperty(local = true)
    public boolean shouldHideSystemList()
    {
        return _hideSystemList;
    }
}
