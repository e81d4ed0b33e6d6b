/*
 * Serializable holder for one alert: a message, a title, the order ID it concerns, a severity and
 * a type, each read and written through a plain getter and setter with no checks. The
 * TransportService annotation gives the class the transport name MARAlertTemplate.
 */
package com.brivitra.clinical.model;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Declares a constant alert template.
 */
@TransportService(transportName = "MARAlertTemplate")
public class AlertTemplate implements Serializable
{
    private String _message;
    private String _orderID;
    /**
     * Severity and type are enums whose getValue returns a fixed integer; each field stays null
     * until its setter is called.
     */
    private AlertTemplateSeverity _severity;
    private String _title;
    private AlertTemplateType _type;

    public String getMessage()
    {
        return _message;
    }

    public String getOrderID()
    {
        return _orderID;
    }

    public AlertTemplateSeverity getSeverity()
    {
        return _severity;
    }

    public String getTitle()
    {
        return _title;
    }

    public AlertTemplateType getType()
    {
        return _type;
    }

    public void setMessage(String m)
    {
        _message = m;
    }

    public void setOrderID(String o)
    {
        _orderID = o;
    }

    public void setSeverity(AlertTemplateSeverity s)
    {
        _severity = s;
    }

    public void setTitle(String t)
    {
        _title = t;
    }

    public void setType(AlertTemplateType t)
    {
        _type = t;
    }
}
