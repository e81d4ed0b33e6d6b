package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This class represents response data from the server GetResults command.
 *
 * It includes information required to display single results associated to Clinical Review list items.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetResults.Response")
public final class GetResults$Response
    implements Serializable
{
    /**
     * Defaults to false when never set. Results stay null, not empty, until setResults runs.
     */
    private boolean _useMultiGroup;
    private GetResults$Result[] _results;

    public GetResults$Response()
    { }

    public GetResults$Result[] getResults()
    {
        return _results;
    }

    public boolean getUseMultiGroup()
    {
        return _useMultiGroup;
    }

    public void setResults(GetResults$Result[] inResults)
    {
        _results = inResults;
    }

    public void setUseMultiGroup(boolean inUseMultiGroup)
    {
        _useMultiGroup = inUseMultiGroup;
    }
}
