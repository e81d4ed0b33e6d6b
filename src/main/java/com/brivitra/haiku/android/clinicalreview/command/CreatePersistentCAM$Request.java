package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name ties this request to the server record under the MAR namespace.
 */
@RecordClass(name = "Epic.Mobile.MAR.CreatePersistentCAM.Request")
public final class CreatePersistentCAM$Request implements Serializable
{
    private String _dueTimeSectionKey;

    private String _eptDAT;

    private String _eptID;

    /**
     * Setters store the caller's arrays and getters return them as-is, so later changes to those
     * arrays show up in the request.
     */
    private String[] _groupedDueTimes;

    private String _ordID;

    private String[] _orderIDList;

    private String[] _selectedOrders;

    public final String getDueTimeSectionKey()
    { return _dueTimeSectionKey; }

    public final String getEptDAT()
    { return _eptDAT; }

    public final String getEptID()
    { return _eptID; }

    public final String[] getGroupedDueTimes()
    { return _groupedDueTimes; }

    public final String getOrdID()
    { return _ordID; }

    public final String[] getOrderIDList()
    { return _orderIDList; }

    public final String[] getSelectedOrders()
    { return _selectedOrders; }

    public final void setDueTimeSectionKey( String dueTimeSectionKey )
    {
        _dueTimeSectionKey = dueTimeSectionKey;
    }

    public final void setEptDAT( String eptDAT )
    {
        _eptDAT = eptDAT;
    }

    public final void setEptID( String eptID )
    {
        _eptID = eptID;
    }

    public final void setGroupedDueTimes( String[] groupedDueTimes )
    {
        _groupedDueTimes = groupedDueTimes;
    }

    public final void setOrdID( String ordID )
    {
        _ordID = ordID;
    }

    public final void setOrderIDList( String[] orderIDList )
    {
        _orderIDList = orderIDList;
    }

    public final void setSelectedOrders( String[] selectedOrders )
    {
        _selectedOrders = selectedOrders;
    }
}
