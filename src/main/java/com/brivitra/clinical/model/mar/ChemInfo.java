package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/** Detailed properties of the medication's chemical information. */
@TransportService(transportName="MARChemInfo")
public class ChemInfo implements Serializable
{
    /**
     * All three fields stay null until their setter runs. The getters apply no default and do no
     * escaping.
     */
    private String _html;
    private String _label;
    private String _value;


    /** Additional chemical information parsed and formatted as HTML. */
    public String getHtml()
    {
        return _html;
    }

    /** The titled section containing chemical information. */
    public String getLabel()
    {
        return _label;
    }

    /** Additional chemical information. */
    public String getValue()
    {
        return _value;
    }

    public void setHtml(String html)
    {
        _html = html;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public void setValue(String value)
    {
        _value = value;
    }
    
}
