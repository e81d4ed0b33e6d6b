package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;
import app.clinical.review.model.ClinicalReviewListType;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * This class describes the parameters passed to the Mobile command which fetches the next chunk of items.
 */
@TransportService
public final class ClinicalReviewList$IncrementalRequest
    extends ClinicalReviewList$Request
    implements Serializable
{
    private final int _count;
    private final int _offset;

    /**
     * Builds the request for a later chunk. Offset and count are stored as given, with no range
     * check, and are sent as Offset and Count alongside the base fields.
     */
    public ClinicalReviewList$IncrementalRequest(
        EpicSettings settings,
        Patient patient,
        ClinicalReviewListType inType,
        int offset,
        int count)
    {
        // The base constructor reads the department, patient and list type, so all three must be
        // non-null here too.
        super(settings, patient, inType);

        _offset = offset;
        _count = count;
    }

    /**
     * Returns the number of Clinical Review items that should be returned per chunk.
     * @return the number of Clinical Review items that should be returned per chunk
     */
    @TransportProperty(transportName = "Count")
    public int getCount()
    {
        return _count;
    }

    /**
     * Returns the offset for the Clinical Review items for the clinical review list mobile service request.
     * @return the offset for the Clinical Review items
     */
    @TransportProperty(transportName = "Offset")
    public int getOffset()
    {
        return _offset;
    }
}
