/*
 * Serializable data holder for a banner in the message composer: a message text, a flag saying
 * whether to show it, and an integer type. The RecordClass annotation maps the class to a named
 * record for the serialization layer.
 */
package com.brivitra.inbasket;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.ComposerPatientBanner")
public class ComposerPatientBanner implements Serializable
{
    private String _message;
    private boolean _showBanner;
    private int _type;

    public String getMessage()
    {
        return _message;
    }

    public void setMessage(String message)
    {
        _message = message;
    }

    public boolean getShowBanner()
    {
        return _showBanner;
    }

    public void setShowBanner(boolean showBanner)
    {
        _showBanner = showBanner;
    }

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }
}
