package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name binds this type to the server's response record. The fields are filled by
 * deserialization through the setters.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrders.Response")
public final class AcknowledgeOrders$Response implements Serializable
{
    private String _acknowledgeSummary;

    /**
     * A primitive, so it reads false when the server sends no value.
     */
    private boolean _acknowledgeStatus;

    private String _alertHeader;

    public final boolean getAcknowledgeStatus()
    { return _acknowledgeStatus; }

    public final String getAcknowledgeSummary()
    { return _acknowledgeSummary; }

    public final String getAlertHeader()
    { return _alertHeader; }

    public final void setAcknowledgeStatus( boolean acknowledgeStatus )
    { _acknowledgeStatus = acknowledgeStatus; }

    public final void setAcknowledgeSummary( String acknowledgeSummary )
    { _acknowledgeSummary = acknowledgeSummary; }

    public final void setAlertHeader( String alertHeader )
    { _alertHeader = alertHeader; }

    public AcknowledgeOrders$Response()
    {
    }

    public AcknowledgeOrders$Response( String acknowledgeSummary, boolean acknowledgeStatus, String alertHeader )
    {
        _acknowledgeSummary = acknowledgeSummary;
        _acknowledgeStatus = acknowledgeStatus;
        _alertHeader = alertHeader;
    }
}
