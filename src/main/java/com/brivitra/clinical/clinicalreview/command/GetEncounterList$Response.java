package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This class represents response data from the server GetEncounterList command.
 *
 * It contains the review encounters for the Clinical Review list.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetEncounterList.Response")
public final class GetEncounterList$Response
    implements Serializable
{
    private GetEncounterList$ReviewEncounter[] _reviewEncounters;

    public GetEncounterList$Response()
    { }

    /**
     * Null, not empty, until setReviewEncounters runs; the stored array itself is returned, not a
     * copy.
     */
    public GetEncounterList$ReviewEncounter[] getReviewEncounters()
    {
        return _reviewEncounters;
    }

    public void setReviewEncounters(GetEncounterList$ReviewEncounter[] inReviewEncounters)
    {
        _reviewEncounters = inReviewEncounters;
    }
}
