package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name binds this type to the server record, so renaming it breaks serialization.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrders.Request")
public final class AcknowledgeOrders$Request implements Serializable
{
    private String _patientID;

    private String _patientDAT;

    private String _lastUpdateInstant;

    public final String getLastUpdateInstant()
    { return _lastUpdateInstant; }

    public final String getPatientDAT()
    { return _patientDAT; }

    public final String getPatientID()
    { return _patientID; }

    public final void setLastUpdateInstant( String lastUpdateInstant )
    { _lastUpdateInstant = lastUpdateInstant; }

    public final void setPatientDAT( String patientDAT )
    { _patientDAT = patientDAT; }

    public final void setPatientID( String patientID )
    { _patientID = patientID; }

    public AcknowledgeOrders$Request()
    {
    }

    /**
     * Arguments go in the field order ID, DAT, last update instant. All three are left unchecked
     * and may be null.
     */
    public AcknowledgeOrders$Request( String patientID, String patientDAT, String lastUpdateInstant )
    {
        _patientID = patientID;
        _patientDAT = patientDAT;
        _lastUpdateInstant = lastUpdateInstant;
    }
}
