/*
 * Serializable bean sent under the transport name MARNoMatchingOrdersInfo and held by ScanResult:
 * an alert type, a code, order and erx identifiers, an ndcCsn string, and separate technical and
 * user error messages.
 */
package com.brivitra.clinical.model;

import com.brivitra.clinical.model.mar.AlertType;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Tracked in the context of a scan and its results.
 */
@TransportService(transportName = "MARNoMatchingOrdersInfo")
public class NoMatchingOrdersInfo implements Serializable
{
    /**
     * Every field starts null and no setter validates its input, so each setter replaces the
     * stored value, including with null.
     */
    private AlertType _alertType;
    private String _code;
    private String _erxID;
    private String _ndcCsn;
    private String _orderID;
    /**
     * The technical and user messages are set and read independently, and neither is derived from
     * the other.
     */
    private String _technicalErrorMessage;
    private String _userErrorMessage;

    public AlertType getAlertType()
    {
        return _alertType;
    }

    public String getCode()
    {
        return _code;
    }

    public String getErxID()
    {
        return _erxID;
    }

    public String getNdcCsn()
    {
        return _ndcCsn;
    }

    public String getOrderID()
    {
        return _orderID;
    }

    public String getTechnicalErrorMessage()
    {
        return _technicalErrorMessage;
    }

    public String getUserErrorMessage()
    {
        return _userErrorMessage;
    }

    public void setAlertType(AlertType a)
    {
        _alertType = a;
    }

    public void setCode(String c)
    {
        _code = c;
    }

    public void setErxID(String erxID)
    {
        _erxID = erxID;
    }

    public void setNdcCsn(String n)
    {
        _ndcCsn = n;
    }

    public void setOrderID(String o)
    {
        _orderID = o;
    }

    public void setTechnicalErrorMessage(String t)
    {
        _technicalErrorMessage = t;
    }

    public void setUserErrorMessage(String u)
    {
        _userErrorMessage = u;
    }
}
