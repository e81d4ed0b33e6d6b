package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This class represents response data from the server GetCEDataList command.
 *
 * It contains the documents and summaries for the Clinical Review list.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetCEDataList.Response")
public final class GetCEDataList$Response
    implements Serializable
{
    /**
     * Both arrays are null, not empty, until set. Getters return the stored array itself, so edits
     * by callers change this response.
     */
    private GetCEDataList$Document[] _documents;
    private GetCEDataList$Summary[] _summaries;

    public GetCEDataList$Response()
    { }

    public GetCEDataList$Document[] getDocuments()
    {
        return _documents;
    }

    public GetCEDataList$Summary[] getSummaries()
    {
        return _summaries;
    }

    public void setDocuments(GetCEDataList$Document[] inDocuments)
    {
        _documents = inDocuments;
    }

    public void setSummaries(GetCEDataList$Summary[] inSummaries)
    {
        _summaries = inSummaries;
    }
}
