package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Summary record holding an organization ID and name. Both stay null until set, and values are
 * stored unchecked.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.Summary")
public final class GetCEDataList$Summary
    extends com.brivitra.clinical.clinicalreview.command.Document2
    implements Serializable
{
    private String _organizationID;
    private String _organizationName;

    public String getOrganizationID()
    {
        return _organizationID;
    }

    public String getOrganizationName()
    {
        return _organizationName;
    }

    public void setOrganizationID(String inOrganizationID)
    {
        _organizationID = inOrganizationID;
    }

    public void setOrganizationName(String inOrganizationName)
    {
        _organizationName = inOrganizationName;
    }
}
