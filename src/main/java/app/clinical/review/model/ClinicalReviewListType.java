/*
 * Lists the review list kinds, each with a server code and two flags, incremental loading and
 * filterable. Shorter constructors pass false for flags not given, e.g. Encounters(1) is neither,
 * IncompleteNotes(11, false, true) is filterable only, and SignedNotes(15, true, true) is both.
 */
package app.clinical.review.model;

import com.brivitra.util.ValueHolder;

public enum ClinicalReviewListType implements ValueHolder<Integer>, FilterableSection
{
    Encounters(1),
    Results(2),
    CareEverywhereSummaries(9),
    CareEverywhereDocuments(10),
    /**
     * Its code is -1, unlike the others, which are all positive.
     */
    @Deprecated OfflineNotes(-1),
    IncompleteNotes(11, false, true),
    SignedNotes(15, true, true),
    @Deprecated SignedNotesPre2014(3, true, true),
    EDProviderNote(33);

    private final int _serverValue;
    private final boolean _incremental;
    private final boolean _filterable;

    private ClinicalReviewListType(int serverValue)
    {
        this(serverValue, false);
    }

    private ClinicalReviewListType(int serverValue, boolean incremental)
    {
        this(serverValue, incremental, false);
    }

    private ClinicalReviewListType(int serverValue, boolean incremental, boolean filterable)
    {
        _serverValue = serverValue;
        _incremental = incremental;
        _filterable = filterable;
    }

    public int getServerValue()
    {
        return _serverValue;
    }

    @Override
    public boolean isFilterable()
    {
        return _filterable;
    }

    public boolean usesIncrementalLoading()
    {
        return _incremental;
    }

    @Override
    public Integer getValue()
    {
        // Exposes the server code boxed as an Integer, through ValueHolder.
        return getServerValue();
    }
}
